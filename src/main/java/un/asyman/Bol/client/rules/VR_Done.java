package un.asyman.Bol.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/** Copies the gross weight and the number of packages into the operation fields when operation 257 is done.
 *
 */

public class VR_Done extends Rule implements C_Bol
{
    D_Bol doc;
    
    /** Creates a new instance of VR_Done */
    public VR_Done(D_Bol doc)
    {
        this.doc = doc;
    }
       
    public void apply(KernelEvent e)
    {
        // The cast assumes this rule receives only operation-done events.
        OperationDoneEvent event = (OperationDoneEvent)e;
        Operation op=event.getFinalAction();
        // Only operation 257 copies; R_setGoodsCategory reads BOL.OPE.WGA in Excess and Shortage.
        if(op.getID()==257){        
            doc.ds("BOL").ds("OPE").de("WGA").copyFrom( doc.ds("BOL").de("GRS"));
            doc.ds("BOL").ds("OPE").de("PKA").copyFrom( doc.ds("BOL").ds("PCK").de("NBR"));            
        }
    }

}
