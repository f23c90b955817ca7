/*
 * Confirms a bill of lading's reception act. The user is first told the act will arrive in the
 * mailbox, and then the current date is sent to the server through middle event 3047 on the held
 * D_Bol. A reply with no exception and a non-null result closes the document; anything else shows
 * a server error dialog and leaves the document open.
 */
package un.asyman.Bol.client.rules;

import java.util.Date;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KEndOfTransactionDialog;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.DoCloseEvent;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_ReleaseAct extends Rule implements C_Bol {
    private transient D_Bol doc;
    
    public R_ReleaseAct(D_Bol doc) {
        this.doc = doc;
    }
    
    public void apply(KernelEvent e) {
        
        
        String operationClass = doc.getOperationClassName();
        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++operation class " + operationClass);
        String msg_loc = lng("You will receive your Reception Act in your mailbox.");
        KEndOfTransactionDialog dlg_loc = new KEndOfTransactionDialog(DesktopMain.sharedInstance(), msg_loc, JOptionPane.INFORMATION_MESSAGE);
        // The notice appears before the server call, so it is shown even when the call later
        // fails.
        dlg_loc.show();
        
        
    DataSet source_act = new DataSet();
        
        source_act.add("DAT");
        source_act.de("DAT").tryToSetContent(new Date());
       
        
        TransactionEvent te_act = doc.applyMiddleEvent(3047, source_act);
    
            // Both conditions are required: a missing exception alone does not count as success if
            // the result is null.
            if (te_act.getException() == null && te_act.getResult() != null)
                {
                    
                                         
                    doc.fire(new DoCloseEvent(doc));
                } 
            else
                {
                                JOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                                    lng("System error: Server exception in rule un.asyman.Bol.client.rules.R_ReceptionAct"), lng("Error message"),
                                    JOptionPane.ERROR_MESSAGE);
            
                }
        
    }
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
