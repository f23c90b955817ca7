/*
 * Rule on the prepare-to-send event that asks for confirmation before operations 259, 270 or 280
 * act on the document selected in a finder. It builds a summary of office code, voyage and
 * formatted departure date. It picks one of two messages by operation and consumes the event
 * unless the user answers yes.
 */
package un.asyman.Gen.client.rules;

import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;
import so.swing.i18n.format.DateFormatProxy;

import un.asyman.Gen.C_Gen;
import un.kernel.client.FormatDictionary;

/*
 * Add a confirmation message whenever one is about to delete a document
 */
public class R_DeleteConfirmation extends Rule implements C_Gen {
	public void apply(KernelEvent e) 
	{	PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent)e;
		int op = ev.getOperation().getID();
		DataSet doc = null;
		// For any other operation doc stays null and no dialog is shown.
		if (op == 259 || op == 270 || op == 280) {
			doc = ev.getFinderSelectedDocument();
		}
		if (doc != null) 
		{	String data = doc.ds("IDE").ds("CUO").de("COD").getString("").trim()
			+ ", " + doc.ds("IDE").de("VOY").getString("").trim()
			+ ", " + ((DateFormatProxy)FormatDictionary.getInstance().getDateFormat("Date")).format((Date)doc.ds("IDE").de("DAT").getContent());
			String msg = ""; 
			if(op == 259) msg = lng("Do you want to delete this manifest: {0}? please confirm...");
			else if(op == 270 || op == 280) msg = lng("Do you want to delete this manifest: {0}? and all its BLs please confirm...");
			
			System.out.println("msg" + msg);
			MessageFormat formater = new MessageFormat(msg);
			int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), formater.format(new Object[] { data }), lng("Confirmation"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
			// With OK_CANCEL_OPTION the OK button returns the same value as YES_OPTION, so only OK
			// lets the send continue, while Cancel or closing the dialog consumes the event.
			if (answer != JOptionPane.YES_OPTION) {
				ev.consume();
				return;
			}
		}
	}

	private static String lng(String property)
	{	return IntlObj.createMessage("un.asyman", property);
	}
}
