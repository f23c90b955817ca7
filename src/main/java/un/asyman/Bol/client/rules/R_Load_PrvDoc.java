package un.asyman.Bol.client.rules;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asyman.Bol.C_Bol;

/**
 * Loads into PRV the previous (T1) documents of a waybill whose voyage number starts with "TRS",
 * the list the previous documents page shows.
 */
public class R_Load_PrvDoc implements RuleInterface, C_Bol {

    public void execute(KernelEvent event) {
        Document doc = (Document) event.getSource();
        if (doc.ds(IDE).de(VOY).getString("").toUpperCase().startsWith("TRS")) {
            R_Load_HisWriteOff.load(doc, 1135, "PRV");
        }
    }
}
