/*
 * Asks the user to confirm an agent release or undo-release before it is sent, naming the
 * reference of the document selected in the finder. Operations 292 and 293 use the texts for all
 * sub B/Ls of a master B/L, while 307 and 299 use those for a single B/L. Any other operation, or
 * no selected document, passes through without a dialog.
 */
package un.asyman.Bol.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;

public class R_AgentReleaseOpConfirmation extends Rule implements C_Bol {

	public void apply(KernelEvent e) {
        PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent)e;
        int op = ev.getOperation().getID();
        DataSet doc = null;
        if((op == 292) || (op == 293)||  (op == 307 || (op == 299) )){
        	doc = ev.getFinderSelectedDocument();
        }
        
        if(doc != null){
        	// The reference is read with an empty default, trimmed, and substituted for {0} in the
        	// chosen message.
        	String data = doc.ds("IDE").de("REF").getString("").trim();
        	String msg = "";
        	if (op == 292){
        		 msg = lng("Do you want to run 'Agent Release' operation for all sub B/Ls on this Master B/L: {0}? please confirm...");
        	}else if (op == 293){
       		 	msg = lng("Do you want to run 'Agent Undo release' operation for all sub B/Ls on this Master B/L: {0}? please confirm...");
        	}else if (op == 307){
       		 	msg = lng("Do you want to run 'Agent Release' operation for this B/L: {0}? please confirm...");
        	}else if ( op == 299){
       		 	msg = lng("Do you want to run 'Agent Undo release' operation for this B/L: {0}? please confirm...");
        	}
            // Since op can only be one of the four checked values here, msg is always set to one
            // of the texts.
            MessageFormat formater = new MessageFormat(msg);
    		int answer = KOptionPane.showConfirmDialog(
					DesktopMain.sharedInstance(),
					formater.format(new Object[] {data}),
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
