/*
 * Runs before an amendment is sent, and only for operation id 261. It asks the server for the
 * current RCP flag of the manifest, copies it into the document and into the event's outgoing
 * result, and, when the flag is set, lets the user confirm, decline or cancel. The lookup sends
 * middle event 2049 with the GEN segment and the trimmed customs office code as criteria. A
 * missing or unexpected answer ends the rule with nothing changed.
 */
package un.asyman.amend.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.swing.KOptionPane;

import un.asyman.amend.D_Amend;

public class R_PaymentWarning extends Rule {

    public void apply(KernelEvent e) {
        PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;

        int op = ev.getOperation().getID();
        if (261 != op) return;

        D_Amend doc = (D_Amend) ev.getDocument();

        DataSet criteria = new DataSet();
        criteria.seg("GEN").copyFrom(doc.ds("GEN"));
        criteria.seg("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString("").trim());
        TransactionEvent te = doc.applyMiddleEvent(2049, criteria);
        if (te == null || te.getResult() == null) return;
        if (!(te.getResult().getContent() instanceof DocumentRead_Item)) return;
        DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
        // An item of type 3 ends the rule as well, leaving RCP as it was.
        if (item.getType() == 3) return;
        DataSet result = item.getDataSet();
        // The value is written to the document and, when the event has a result, to its normal
        // data set too, so both copies hold the same value.
        doc.ds("GEN").de("RCP").tryToSetContent(result.ds("GEN").de("RCP").getContent());
        if (ev.isHaveResult())
            ev.getResult().ds("normal").ds("GEN").de("RCP").tryToSetContent(result.ds("GEN").de("RCP").getContent());

        // Only true opens the dialog; an empty flag reads as false. After a Yes answer both copies
        // keep true.
        boolean isPaymentRequired = doc.ds("GEN").de("RCP").getBoolean(false);
        if (isPaymentRequired) {
            String message = lng("The stamp duty has not been paid for the requested manifest amendment. Do you want to request payment?");
            int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message, "Confirmation", JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel aborts sending; No clears the payment request
            if (JOptionPane.CANCEL_OPTION == answer)
                ev.consume();
            else if (JOptionPane.NO_OPTION == answer) {
                doc.ds("GEN").de("RCP").tryToSetContent(false);
                if (ev.isHaveResult())
                    ev.getResult().ds("normal").ds("GEN").de("RCP").tryToSetContent(false);
            }
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }

}
