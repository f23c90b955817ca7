/*
 * Runs when the report operation is done. It shows a translated "Request is done." message on the
 * desktop, then fires a close event for the document carried by the event.
 */
package un.asyman.printouts.airportStats.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.swing.KOptionPane;

import un.asyman.printouts.airportStats.D_airportStats;
import un.asyman.printouts.airportStats.client.VD_airportStats;
import un.kernel.core.Rule;

public class R_EndOfTransaction extends Rule{

	private D_airportStats report;

	public R_EndOfTransaction(D_airportStats doc, VD_airportStats vd) {
		this.report = doc;
	}
	
	public void apply(KernelEvent e)
	{
		// The cast holds because DC_airportStats registers this rule for OPERATION_DONE.
		OperationDoneEvent ev = (OperationDoneEvent) e;
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Request is done."));
		this.report.fire(new DoCloseEvent(ev.getDocument()));
	}
	
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
