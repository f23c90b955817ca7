// Stand-in for the shared kernel's end-of-transaction display helper (not available).
package un.kernel.client;

import java.awt.Component;

import javax.swing.JLabel;

import so.kernel.client.KEndOfTransactionDialog;

public class KEndOfTransactionDialogDisplayer {

    public static KEndOfTransactionDialog createKEndOfTransactionDialog(Component parent, String message, int type,
            JLabel info) {
        return new KEndOfTransactionDialog(parent, message, type, info);
    }

    /** Shows the dialog and returns when the user has answered it. */
    public static void showKEndOfTransaction(KEndOfTransactionDialog dialog) {
        dialog.setVisible(true);
    }
}
