// Stand-in for the framework's end-of-transaction rule (not available): on OPERATION_DONE it tells
// the user the final action succeeded and closes the document.
package so.kernel.core.client.rules;

import so.kernel.client.DesktopMain;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

public class KR_EndOfTransaction extends Rule {

    public KR_EndOfTransaction(int options) {
    }

    @Override
    protected void apply(KernelEvent e) {
        OperationDoneEvent done = (OperationDoneEvent) e;
        KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                done.getFinalAction().getHumanName() + " was successful");
        Document doc = done.getDocument();
        doc.fire(new DoCloseEvent(doc));
    }
}
