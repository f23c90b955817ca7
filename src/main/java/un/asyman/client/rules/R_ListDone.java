/*
 * Shows the user a localized message naming the action that finished, then fires a close event on
 * the document given to the constructor. Its lng helper looks up keys in the un.asyman bundle and
 * is also used by the other waybill list rules.
 */
package un.asyman.client.rules;

import java.text.MessageFormat;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

/**
 * For the waybill list documents: reports the finished action to the user, then closes the
 * document.
 */
public class R_ListDone extends Rule {

	private final Document doc;

	public R_ListDone(Document doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		OperationDoneEvent ev = (OperationDoneEvent) e;
		// The pattern key is translated first, then {0} is replaced by the finished action's human
		// name.
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
				MessageFormat.format(lng("{0} was successful"), ev.getFinalAction().getHumanName()));
		doc.fire(new DoCloseEvent(doc));
	}

	static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
