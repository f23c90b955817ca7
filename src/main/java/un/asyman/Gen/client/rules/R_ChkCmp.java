/*
 * Rule fired on a company code field that looks the company up on the server and fills in its
 * name. It sends the trimmed language, the code and the WDE date through middle event 9048. An
 * unknown code, a company whose STA flag is false or missing, or a failed call sets an error on
 * the field. A valid company writes NAM, records it as original content and locks it.
 */
package un.asyman.Gen.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;

/**
 * Rule for checking company
 */
public class R_ChkCmp extends Rule implements C_Gen
{	private D_Gen gen;

    public R_ChkCmp(D_Gen gen)
    {	this.gen = gen;
    }
    // Rule interface
    protected void apply(KernelEvent e)
    {	DataField d = e.getDataField();
        if(d == null) return;
        DataSet ds = d.getParent();

        if(!d.isEnabled()) return;
        // Clearing the code re-enables NAM so a name can be typed by hand again, and a disabled
        // code field is skipped altogether.
        if(d.getContent() == null || d.getContentString().trim().equals("")) {
            ds.de("NAM").setEnabled(true); return;
        }

        DataSet source =  new DataSet();
        source.add("LNG").tryToSetContent(gen.de("LNG").getString("").trim());
        source.add("COD");
        // The code is read from the COD sibling in the triggering field's parent DataSet rather
        // than from d itself.
        source.de("COD").tryToSetContent(ds.de("COD").getContent());
        source.add("DAT");

        source.de("DAT").tryToSetContent(gen.de("WDE").getContent());
        TransactionEvent te = gen.applyMiddleEvent(9048, source);
        if(te.getException() == null && te.getResult() != null) {
            if(te.getResult().de("NAM") == null)
                setError(d, lng("Company code incorrect"));
            else
                if(te.getResult().de("STA") != null && te.getResult().de("STA").getBoolean(false)) {
                    DataSet result = te.getResult();
                    ds.de("NAM").tryToSetContent(result.de("NAM").getString(""));
                    ds.de("NAM").changeOriginalContent();
                    ds.de("NAM").setEnabled(false);
                }
                else
                    setError(d, lng("Company is suspended"));
        }
        else
            setError(d, lng("System error: Server exception in rule un.broker.asyman.gen.client.rules.R_ChkCmp"), e);
    }

    private static String lng(String property)
    {	return IntlObj.createMessage("un.asyman", property);
    }
}
