/*
 * Asks for confirmation before a Block or Unblock operation on the B/L is sent, and consumes the
 * event unless the user presses OK; other operation names pass through without a dialog.
 */
package un.asyman.Bol.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_BlockUnblock extends Rule implements C_Bol {

	private D_Bol doc;
	
	public R_BlockUnblock(D_Bol doc) {
		this.doc=doc;
	}
	
	protected void apply(KernelEvent e) {
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
        
        // Appending an empty string turns a null name into the text "null", which matches neither
        // operation.
        String operationName=doc.getStartedOperation().getName()+"";
        
        if ("Unblock".equals(operationName) || "Block".equals(operationName)) {
        	
            // The message is built from three separately translated pieces, with the operation
            // name itself used as a translation key.
            String message = lng("Do you want to")+" "+lng(operationName)+" "+lng("this B/L?");
            
            int answer = KOptionPane.showConfirmDialog( 
    				DesktopMain.sharedInstance(),
    				message,
    				lng("Confirmation"),
    	        	JOptionPane.OK_CANCEL_OPTION,
    	        	JOptionPane.QUESTION_MESSAGE,
    	        	null);
            
    		// Any answer other than OK consumes the event.
    		if(answer!=JOptionPane.OK_OPTION){
    			e.consume();
    			return;
    		}
        }
	}
	
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
