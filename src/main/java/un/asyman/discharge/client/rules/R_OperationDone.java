/*
 * Reacts to a finished operation by telling the user that the operation's final action succeeded,
 * and then firing a close event for the document.
 */
package un.asyman.discharge.client.rules;

import java.text.MessageFormat;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;

public class R_OperationDone extends Rule implements C_Discharge {

	D_Discharge doc;

	public R_OperationDone(D_Discharge doc) {
		this.doc = doc;
	}

	/**
	 * The event is cast without a check, so this rule must only receive OperationDoneEvent.
	 */
	public void apply(final KernelEvent e) {
		/*
		 * Create the messages
		 */
		final OperationDoneEvent ev = (OperationDoneEvent) e;
		// The translated template must keep the {0} placeholder, which MessageFormat fills with
		// the action's human-readable name.
		final String message = lng("{0} was successful");

		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
				MessageFormat.format(message, ev.getFinalAction()
						.getHumanName()));
		doc.fire(new DoCloseEvent(doc));
	}

	/**
	 * Return an internationalized string
	 * 
	 * @param property
	 *            name of the property
	 * 
	 * @return translated string
	 */
	private static String lng(final String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

}
