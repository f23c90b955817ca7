/*
 * Runs as the document is prepared for sending, taking the document from the event source. It
 * sends the TEMP waybill list to server event 1028 to check locks and stops with an error dialog
 * when the call fails or returns an ERROR text. It then shows the selected count and asks for
 * confirmation. Consuming the event is how each of these paths stops the sending.
 */
package un.asyman.discharge.client.rules;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;

public class R_Final_Action extends Rule implements C_Discharge
{
	public void apply(KernelEvent e) 
	{
		D_Discharge doc = (D_Discharge) e.getSource();
		KNumberedSubDataSet sel_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		int countSelected = sel_sds.countDocuments();
		// Casting the event means this rule throws ClassCastException if it is fired with any
		// other event type.
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
		ev.getOperation().getID();
		DataSet criteria = new DataSet();
		// The BLS element carries the TEMP sub-dataset itself as its content.
		criteria.add("BLS").tryToSetContent(sel_sds);
		// Asks the server to check the locks on the selected waybills
		TransactionEvent te = doc.applyMiddleEvent(1028, criteria);
		DataSet result = te.getResult();
		// A thrown exception and a null result are both treated as a failed lock check.
		if(te.getException() != null || result == null)
		{
			showError(lng("Cannot check waybills locks"));
			e.consume();
			return;
		}
		else
		{
			if(result.de("ERROR") != null && !"".equals(result.de("ERROR").getString("")))
			{
				// The server's ERROR text is used as the message key passed to lng.
				showError(lng(result.de("ERROR").getString("")));
				e.consume();
				return;
			}
		}
		// E.g. 3 rows in TEMP give "3 " followed by the translated "waybill(s) selected".
		String message1 = countSelected+" "+lng("waybill(s) selected");
		String message2 = lng("Do you want to discharge the selected waybill(s)?");
		GridBagLayout gridbag = new GridBagLayout();
		JPanel addPanel = new JPanel(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		JLabel label1 = new JLabel(message1, JLabel.CENTER);
		gridbag.setConstraints(label1, c);
		// GridBagLayout.setConstraints stores a copy of c, so setting gridy to 1 here affects only
		// label2, which sits below label1.
		c.gridy = 1;
		JLabel label2 = new JLabel(message2, JLabel.CENTER);
		gridbag.setConstraints(label2, c);
		addPanel.add(label1);
		addPanel.add(label2);
		int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), addPanel, lng("Confirmation"), JOptionPane.OK_CANCEL_OPTION);
		// Only OK lets sending go on. Any other answer consumes the event.
		if(answer != JOptionPane.OK_OPTION)
		{
			e.consume();
			return;
		}
	}
	
	/**
	 * Shows an error dialog titled "Error" over the desktop main window.
	 */
	private void showError(String msg)
	{
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),msg,lng("Error"),JOptionPane.ERROR_MESSAGE);
	}
	
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman",property);
	}
}
