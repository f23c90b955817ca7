/*
 * Before operation 285 is sent, asks the user to confirm cancelling the discharge of the B/L
 * selected in the finder, and consumes the event unless OK is pressed.
 */
package un.asyman.Bol.client.rules;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

public class R_CancelDischrgeConf extends Rule{

	public void apply(KernelEvent e) {
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
		int op = ev.getOperation().getID();
		DataSet doc = null;

		// Any other operation leaves doc null, so no dialog appears.
		if(op == 285){
			doc = ev.getFinderSelectedDocument();}
	        
	       if(doc != null){
	        	
	        	DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	        	
	        	// Describes the B/L as office code, voyage, date as dd/MM/yyyy and reference,
	        	// joined by comma and space; office X, voyage 12 and reference R give "X, 12,
	        	// <date>, R".
	        	String data = doc.ds("IDE").ds("CUO").de("COD").getString("").trim() + ", "+
	        	doc.ds("IDE").de("VOY").getString("").trim()+ ", "+  
	        	formatter.format(  (Date)doc.ds("IDE").de("DAT").getContent()) +", "+
	        	doc.ds("IDE").de("REF").getString("").trim();
	        	
	        	// The BOL PRV value is appended only when it is non-blank after trimming.
	        	if(!doc.ds("BOL").de("PRV").getString("").trim().equals(""))
	        		data += ", " + doc.ds("BOL").de("PRV").getString("").trim();
	            
	        	String message = lng("Do you really want to cancel the discharge of B/L:") + " " +data + "? "+lng("Please confirm");
	            
	        	int answer = KOptionPane.showConfirmDialog(
					DesktopMain.sharedInstance(),
					message,
					lng("Confirmation"),
		        	JOptionPane.OK_CANCEL_OPTION,
		        	JOptionPane.QUESTION_MESSAGE,
		        	null);
	    		
	    		// Any answer other than OK consumes the event.
	    		if(answer != JOptionPane.OK_OPTION){
	    			ev.consume();
	    			return;
	    		}
	    		
	        }

	}
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
