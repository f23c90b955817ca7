/*
 * Builds a line from the finished operation's human name and the waybill's office, voyage and B/L
 * reference, and shows it in the end-of-transaction dialog with a print checkbox. Once the dialog
 * is done, the chosen option and checkbox decide which kernel events are fired. Event 2524 and the
 * restart go to the document captured at construction. The close events go to the event's
 * document.
 */
package un.asyman.Bol.client.rules;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KEndOfTransactionDialog;
import so.kernel.core.AbstractOperation;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.StartOperationEvent;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.kernel.client.KEndOfTransactionDialogDisplayer;

/**
 * Runs when a waybill operation finishes. It shows the end-of-transaction dialog, then prints,
 * closes or starts a new waybill according to what the user picked.
 */
public class R_EndOfTransaction extends Rule implements C_Bol {
	/**
	 * Taken from the view's document once, so every event this rule fires after the dialog goes to
	 * that waybill.
	 */
	private D_Bol doc;

	public R_EndOfTransaction(VD_Bol vd) {
		doc = (D_Bol) vd.getDocument();
	}

	public void apply(KernelEvent e) {
		OperationDoneEvent ev = (OperationDoneEvent) e;

		JLabel labelInfo = new JLabel();
		labelInfo.setOpaque(true);

		// Each missing office, voyage or reference reads as an empty string through getString(""),
		// so the message is still built when the key is incomplete.
		String msg = ev.getFinalAction().getHumanName() + " " + lng("is done.") + " "
				+ IntlFormat.createIntlMessageObject("un.asyman", lng("OFFICE {0}, VOYAGE {1}, B/L {2}"),
						new Object[] { doc.ds("IDE").ds("CUO").de("COD").getString(""),
								doc.ds("IDE").de("VOY").getString(""),
								doc.ds("IDE").de("REF").getString("") }).getTranslation();

		KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(DesktopMain.sharedInstance(), msg, labelInfo);

		JCheckBox printDocument = new JCheckBox(lng("Print Waybill"));
		dlg.addSelectionComponent(printDocument);

		KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);

		int option = dlg.getOption();
		// The checkbox is handled before the option, so event 2524 reaches the document before any
		// close is fired.
		if (printDocument.isSelected())
			doc.fire(new KernelEvent(doc, 2524));

		// Option 1 only closes. Options other than 1 and 4 leave the waybill open.
		if (option == 1)
			doc.fire(new DoCloseEvent(ev.getDocument()));

		// Option 4 closes and starts again: a fresh "New" operation, except after a Modification,
		// which reopens the same waybill in "Modification".
		if (option == 4) {
			doc.fire(new DoCloseEvent(ev.getDocument()));

			// The started operation is read after the close is fired. The Modification restart
			// passes the keys of the finished event so the same waybill is reopened.
			AbstractOperation started = doc.getStartedOperation();
			if (started != null && "Modification".equals(started.getName()))
				doc.fire(new StartOperationEvent(doc, "un.asyman.Bol.D_Bol", "Modification", ev.getKeys()));
			else
				doc.fire(new StartOperationEvent(doc, "un.asyman.Bol.D_Bol", "New"));
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
