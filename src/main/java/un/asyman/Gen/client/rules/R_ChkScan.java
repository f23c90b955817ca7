/*
 * Rule that resolves a scanned document from the reference and date held in SCNTMP, except during
 * the View operation. It copies REF and DAT into a request under SCN, resets SCNTMP/INSTANCE_ID to
 * -1 and calls middle event 4099. When the result carries a CAR owner different from the
 * document's carrier code it reports access denied. Otherwise it copies the instance id, document
 * code and name, and owner into SCNTMP.
 */
package un.asyman.Gen.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asyman.Gen.D_Gen;

/**
 * This rule controls the scan document reference number.
 *
 */
public class R_ChkScan extends Rule
{	private D_Gen gen;
    public R_ChkScan(D_Gen gen_)
    {	gen = gen_;
    }

    protected void apply(KernelEvent e)
    {	DataField d = e.getDataField();
        // Both the View test and the missing date or reference test end the rule before any server
        // call is made.
        if("View".equals(d.getDocument().getStartedOperation().getName())) return;    		if(gen.ds("SCNTMP").de("DAT").getContent()== null || gen.ds("SCNTMP").de("REF").getContent()== null)
            return;
        DataSet source =  new DataSet();
        source.seg("SCN").add("REF");
        source.ds("SCN").add("DAT");
        source.ds("SCN").de("REF").tryToSetContent(gen.ds("SCNTMP").de("REF").getContent());
        source.ds("SCN").de("DAT").tryToSetContent(gen.ds("SCNTMP").de("DAT").getContent());

        MessageDestination md = Rule.getList(new MessageDestination[]{gen.ds("SCNTMP").de("DAT"),
                gen.ds("SCNTMP").de("REF")});

        // Resetting to -1 first means a failed or rejected lookup leaves no earlier instance id
        // behind.
        gen.ds("SCNTMP").de("INSTANCE_ID").tryToSetContent(-1);
        TransactionEvent te = gen.applyMiddleEvent(4099, source);
        if(te.getException() == null && te.getResult() != null) {
            if(te.getResult().de("INSTANCE_ID") == null) {
                setError(md, lng("Scan document code incorrect"), e);
            }
            else {
                DataSet result = te.getResult();
                if (result.de("INSTANCE_ID").getInt(-1) == -1) {
                    setError(md, lng("Scanned document not found"), e);
                }
                // An empty CAR in the result skips the carrier comparison, so a result with CAR ""
                // goes straight to the copy branch.
                if(!result.de("CAR").getString("").equals("") && !result.de("CAR").getString("").equals(gen.ds("GEN").ds("CAR").de("COD").getString("")))
                    setError(md, lng("Access denied "), e);
                else {
                    gen.ds("SCNTMP").de("INSTANCE_ID").tryToSetContent(result.de("INSTANCE_ID").getInt(-1));
                    gen.ds("SCNTMP").ds("DOC").de("COD").tryToSetContent(result.ds("DOC").de("COD").getString(""));
                    gen.ds("SCNTMP").ds("DOC").de("NAM").tryToSetContent(result.ds("DOC").de("NAM").getString(""));
                    gen.ds("SCNTMP").de("OWN").tryToSetContent(result.de("CAR").getString(""));
                }
            }
        }
        else
            setError(md, lng("System error: Server exception in rule un.broker.asygen.client.rules.R_ChkScan"), e);
    }

    private static String lng(String property)
    {	return IntlObj.createMessage("un.asybrk", property);
    }
}
