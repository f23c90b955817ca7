/*
 * Shows the end-of-transaction dialog after an operation finishes, with a coloured status label
 * chosen from the final operation's ID. For operation 259 it first copies REG year, number and
 * date and INSTANCE_ID from the server's EVENT_RESULT into the document, because the message then
 * prints those values. Operations 6 and 7 get a plain information dialog. Every other operation
 * gets the displayer's dialog, and option 1 there fires a DoCloseEvent on the document.
 */
package un.asyman.amend.client.rules;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.FormatDictionary;
import so.kernel.client.KEndOfTransactionDialog;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.i18n.format.DateFormatProxy;

import un.kernel.client.KEndOfTransactionDialogDisplayer;

public class R_EndOfTransaction extends Rule {

	public void apply(KernelEvent e) {
		// The cast assumes this rule receives only OperationDoneEvent; any other event type throws
		// ClassCastException.
		OperationDoneEvent ev = (OperationDoneEvent) e;
		Operation op = ev.getFinalAction();
		Document doc = ev.getDocument();
		boolean isApprove = false;
		boolean isWaiveApprove = false;
		// Payment pending defaults to true, so an approval path has to set it false to show plain
		// APPROVED.
		boolean isPendingForPayment = true;
		if (op.getID() == 259) {
			// It is the process of manifest submission
			DataSet result = ev.getServerEvent().getDataSet().ds("EVENT_RESULT");
			doc.ds("REG").de("YEA").tryToSetContent(result.ds("REG").de("YEA").getContent());
			doc.ds("REG").de("NBR").tryToSetContent(result.ds("REG").de("NBR").getContent());
			doc.ds("REG").de("DAT").tryToSetContent(result.ds("REG").de("DAT").getContent());
			doc.de("INSTANCE_ID").tryToSetContent(result.de("INSTANCE_ID").getContent());

			// A result whose DAT is present and false counts as approval without payment; an
			// absent DAT or a true one leaves the label at ASSESS REQUIRED.
			if ((result.de("DAT") != null) && !result.de("DAT").getBoolean(true)) {
				isApprove = true;
				isPendingForPayment = false;
			}
		} else if (op.getID() == 261) {
			// Approval Process
			isApprove = true;
			// Verify whether payment is required or not
			isPendingForPayment = doc.ds("GEN").de("RCP").getBoolean(false);
		} else if (op.getID() == 264) {
			isWaiveApprove = true;
		}
		// Only ID 262 means rejection; IDs other than 259, 261, 262 and 264 leave the label opaque
		// but with no text.
		boolean isRejected = op.getID() == 262;
		JLabel labelInfo = new JLabel();
		labelInfo.setOpaque(true);
		// The waiver label is set first and is never overwritten, since isApprove stays false for
		// 264.
		if (isWaiveApprove) {
			labelInfo.setBackground(Color.green);
			labelInfo.setForeground(Color.black);
			labelInfo.setText("  " + lng("PAYMENT WAIVER APPROVED") + "  ");
		}
		if (isApprove) {
			labelInfo.setBackground(Color.blue);
			labelInfo.setForeground(Color.white);

			if (isPendingForPayment) {
				labelInfo.setText("  " + lng("APPROVED - Payment Required") + "  ");
			} else {
				labelInfo.setText("  " + lng("APPROVED") + "  ");
			}
		} else if (isRejected) {
			labelInfo.setText("  " + lng("REJECTED") + "  ");
			labelInfo.setBackground(Color.red);
			labelInfo.setForeground(Color.white);
		} else if (op.getID() == 259) {
			labelInfo.setText("  " + lng("ASSESS REQUIRED") + "  ");
			labelInfo.setBackground(Color.lightGray);
			labelInfo.setForeground(Color.white);
		}

		if (isApprove) {
			labelInfo.setBackground(Color.blue);
			labelInfo.setForeground(Color.white);

			if (isPendingForPayment) {
				labelInfo.setText("  " + lng("APPROVED - Payment Required") + "  ");
			} else {
				labelInfo.setText("  " + lng("APPROVED") + "  ");
			}
		}

		StringBuilder sb = new StringBuilder();

		sb.append(MessageFormat.format(lng("{0} application is done!"), new Object[] { op.getHumanName() }));

		// Operations 6 and 7 skip the registration lines; for every other operation REG/YEA and
		// REG/NBR must hold content, or toString throws.
		if (op.getID() != 6
				&& op.getID() != 7) {
			sb.append("\n");
			sb.append("\n");
			sb.append(MessageFormat.format(lng("Application ID: {0} - {1}"), new String[] {
					doc.ds("REG").de("YEA").getContent().toString(), doc.ds("REG").de("NBR").getContent().toString() }));

			sb.append("\n");
			// The submission date line is added only when REG/DAT has content, and it is formatted
			// with the "Date" format from FormatDictionary.
			if (doc.ds("REG").de("DAT").getContent() != null) {
				DateFormatProxy dateFormat = (DateFormatProxy) FormatDictionary.getInstance().getDateFormat("Date");
				sb.append(MessageFormat.format(lng("Application submitted on: {0}"), dateFormat
						.format((Date) doc.ds("REG").de("DAT").getContent())));
			}

			int type = JOptionPane.QUESTION_MESSAGE;

			KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(DesktopMain
					.sharedInstance(), sb.toString(), type, labelInfo);
			KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);
			int option = dlg.getOption();

			// Only option 1 closes the document; any other choice leaves it open.
			if (option == 1) {
				doc.fire(new DoCloseEvent(doc));
			}
		} else {
			// For 6 and 7 the dialog is built directly and its option is never read, so the
			// document is not closed from here.
			KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(DesktopMain.sharedInstance(), sb.toString(),
					JOptionPane.INFORMATION_MESSAGE, labelInfo);

			dlg.show();
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
