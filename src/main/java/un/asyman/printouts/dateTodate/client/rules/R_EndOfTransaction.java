/*
 * Shows a message dialog over the desktop when an operation finishes, naming the event's final
 * action followed by the translated text "is done.".
 */
package un.asyman.printouts.dateTodate.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.client.VD_DateToDate;

/**
 * Tells the user that the final action is done; KR_Close closes the report.
 */
public class R_EndOfTransaction extends Rule implements C_DateToDate {
    public R_EndOfTransaction(VD_DateToDate vd) {
    }

    public void apply(KernelEvent e) {
        // The cast means this rule must only be registered for OperationDoneEvent; any other event
        // class throws ClassCastException here.
        OperationDoneEvent ev = (OperationDoneEvent) e;
        KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), ev.getFinalAction().getHumanName() + " " + lng("is done."));
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }
}
