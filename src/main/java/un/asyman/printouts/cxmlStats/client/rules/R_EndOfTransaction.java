/*
 * Runs after the operation is done. It shows a "Request is done." message over the desktop and
 * then fires a close event for the document carried by the event.
 */
package un.asyman.printouts.cxmlStats.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

import un.asyman.printouts.cxmlStats.D_cxmlStats;
import un.asyman.printouts.cxmlStats.client.VD_cxmlStats;
import un.kernel.core.Rule;

public class R_EndOfTransaction extends Rule {

    private D_cxmlStats report;

    public R_EndOfTransaction(D_cxmlStats pDoc, VD_cxmlStats pVDoc) {
        super();
        report = pDoc;
    }

    public void apply(KernelEvent pKEVT) {
        // The cast relies on the rule being registered for OPERATION_DONE, as DC_cxmlStats does.
        OperationDoneEvent ev = (OperationDoneEvent) pKEVT;

        KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Request is done."));
        //close current document
        report.fire(new DoCloseEvent(ev.getDocument()));
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }

}
