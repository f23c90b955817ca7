/*
 * Works on the PrepareDocumentToSendEvent: the started operation decides whether to ask at all,
 * the finder's selection supplies the identity shown to the user, and the user's answer decides
 * whether the event goes on.
 */
package un.asyman.Bol.client.rules;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;

/**
 * Asks for a confirmation before a waybill is deleted. Refusing consumes the event, which stops the
 * deletion.
 */
public class R_DeleteConfirmation extends Rule implements C_Bol {

	public void apply(KernelEvent e) {
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
		// The event source is cast to Document, and its started operation may be null when none is
		// running, hence the null check below.
		AbstractOperation op = ((Document) ev.getSource()).getStartedOperation();
		DataSet doc = null;
		// Only the Delete operation asks, about the stored waybill the finder selected.
		if (op != null && "Delete".equals(op.getName())) {
			doc = ev.getFinderSelectedDocument();
		}

		// The document stays null for any other operation or when the finder has no selection, and
		// the event then passes untouched.
		if (doc != null) {
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			// The summary is office code, voyage, date and reference, each trimmed and joined by
			// ", ".
			String data = doc.ds("IDE").ds("CUO").de("COD").getString("").trim() + ", "
					+ doc.ds("IDE").de("VOY").getString("").trim() + ", "
					+ formatter.format((Date) doc.ds("IDE").de("DAT").getContent()) + ", "
					+ doc.ds("IDE").de("REF").getString("").trim();

			// In the translated pattern, {0} receives the summary, and single quotes act as
			// MessageFormat quote characters.
			MessageFormat formater = new MessageFormat(lng("Do you want to delete this B/L: {0}? please confirm..."));
			int answer = KOptionPane.showConfirmDialog(
					DesktopMain.sharedInstance(),
					formater.format(new Object[] { data }),
					lng("Confirmation"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null);

			// Any answer other than OK, not only Cancel, consumes the event.
			if (answer != JOptionPane.OK_OPTION) {
				ev.consume();
			}
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
