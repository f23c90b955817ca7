// Stand-in for the shared kernel's end-of-transaction display helper (not available).
package un.kernel.client;

import so.kernel.client.KEndOfTransactionDialog;

public class KEndOfTransactionDialogDisplayer {

    /** Shows the dialog and returns when the user has answered it. */
    public static void showKEndOfTransaction(KEndOfTransactionDialog dialog) {
        dialog.setVisible(true);
    }
}
