/*
 * Asks the user to confirm a B/L split before the document is sent, reacting only to the operation
 * with ID 10178. The event is cast to PrepareDocumentToSendEvent, so the rule must be bound to
 * that event type. Any answer but OK consumes the event.
 */
package un.asyman.Bol.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;

/**
 * This class display a confirmation dialog
 */
public class R_Split_Confirmation extends Rule implements C_Bol {
   
   public void apply(KernelEvent e) {
      PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent)e;
      Operation op = ev.getOperation();
      
      if(op.getID() == 10178)
      {
	 String message = lng("Do you really want to validate B/L Splitting") + " ?";
         int i = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
				       message,
				       lng("Confirmation"),
				       JOptionPane.OK_CANCEL_OPTION,
				       JOptionPane.QUESTION_MESSAGE, null);
         
         // Closing the dialog counts as a refusal, since only OK leaves the event unconsumed.
         if(i != JOptionPane.OK_OPTION)
            e.consume();
         
      }
      
   }
   
   private static String lng(String property) {
      return IntlObj.createMessage("un.asyman", property);
   }  
}
