/*
 * Checks the locks on the waybills in TEMP with the server, then asks the user to confirm;
 * consuming the event stops the action. The TEMP list is sent to middle event 1028 under BLS.
 */
package un.asyman.client.rules;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

/**
 * For the waybill list documents, the last step before sending: the server checks the locks on
 * the waybills in TEMP, then the user confirms. Consuming the event cancels the sending.
 */
public class R_ListFinalAction extends Rule {

	private final String question;

	public R_ListFinalAction(String question) {
		this.question = question;
	}

	public void apply(KernelEvent e) {
		Document doc = (Document) e.getSource();
		KNumberedSubDataSet sel_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		DataSet criteria = new DataSet();
		criteria.add("BLS").tryToSetContent(sel_sds);
		TransactionEvent te = doc.applyMiddleEvent(1028, criteria);
		DataSet result = te.getResult();
		// An exception or a null result gives a fixed message key; a missing ERROR field counts as
		// no error, so only a non-empty ERROR string shows an error dialog and consumes the event.
		String error = te.getException() != null || result == null ? "Cannot check waybills locks"
				: result.de("ERROR") == null ? "" : result.de("ERROR").getString("");
		if (!"".equals(error)) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), R_ListDone.lng(error), R_ListDone.lng("Error"), KOptionPane.ERROR_MESSAGE);
			e.consume();
			return;
		}
		// The count comes from countDocuments; for example, three TEMP rows give "3 waybill(s)
		// selected" above the translated question.
		String message = sel_sds.countDocuments() + " " + R_ListDone.lng("waybill(s) selected") + "\n" + R_ListDone.lng(question);
		// Cancel, or closing the dialog without OK, also consumes the event.
		if (KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message, R_ListDone.lng("Confirmation"), KOptionPane.OK_CANCEL_OPTION) != KOptionPane.OK_OPTION) {
			e.consume();
		}
	}
}
