package un.asyman.Bol.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;
import so.kernel.core.TransactionEvent;

import un.asyman.Bol.C_Bol;

/**
 * Loads the write-off history of a written-off waybill into HIS, the list the write-off page shows.
 * A waybill that is new or only stored has no history.
 */
public class R_Load_HisWriteOff implements RuleInterface, C_Bol {

    public void execute(KernelEvent event) {
        Document doc = (Document) event.getSource();
        String status = doc.getDocumentStatus();
        if (status == null || status.equals("") || status.equals("Stored")) {
            return;
        }
        load(doc, 1133, "HIS");
    }

    /**
     * Asks the server for the list of the waybill named by its manifest key and reference and
     * puts it into the top-level field of that name; nothing is asked while the key is incomplete,
     * and a failed call leaves the field as it was.
     */
    static void load(Document doc, int middleEvent, String field) {
        DataSet ide = doc.ds(IDE);
        if (ide.ds(CUO).de(COD).getString("").trim().equals("") || ide.de(VOY).getString("").trim().equals("")
                || ide.de(DAT).getContent() == null || ide.de(REF).getString("").trim().equals("")) {
            return;
        }
        DataSet source = new DataSet();
        source.seg(IDE).seg(CUO).add(COD).tryToSetContent(ide.ds(CUO).de(COD).getContent());
        source.ds(IDE).add(VOY).tryToSetContent(ide.de(VOY).getContent());
        source.ds(IDE).add(DAT).tryToSetContent(ide.de(DAT).getContent());
        source.ds(IDE).add(REF).tryToSetContent(ide.de(REF).getContent());
        TransactionEvent te = doc.applyMiddleEvent(middleEvent, source);
        if (te.getException() == null && te.getResult() != null && te.getResult().de(field) != null) {
            doc.de(field).tryToSetContent(te.getResult().de(field).getContent());
            doc.de(field).changeOriginalContent();
        }
    }
}
