/*
 * Derives the text condition TEM.VEH.CON of a vehicle from its USE and NEW flags whenever the
 * triggering field changes. When that field is enabled and filled, CON becomes "used" if USE is
 * true, else "new" if NEW is true, else null. A disabled or empty field clears CON to null.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 *   This class affect the value of the used/new boolean
 */
public class R_SetVehicleCondition extends Rule implements C_Bol {
    private D_Bol doc;
    
    public R_SetVehicleCondition(D_Bol doc) {
        this.doc = doc;
        
    }
    
    protected void apply(KernelEvent e) {
        DataField d = e.getDataField();
        d.getParent();
        DataSet veh = doc.ds("TEM").ds("VEH");
        
        String condition = null;
        
        if (d.isEnabled()
        && (d.getContent() != null)
        && !"".equals(d.getContent()))
        {
            boolean useCondition = false;
            boolean newCondition = false;
        
            // With both flags null, they stay false and CON becomes null; a null flag alongside a
            // set one reads as false.
            if((veh.de("USE").getContent() != null)
            || (veh.de("NEW").getContent() != null))
            {
        	
                useCondition = veh.de("USE").getBoolean(false);
                newCondition = veh.de("NEW").getBoolean(false);
            }
            
            if(useCondition)
                condition = "used";
            else
            {
        	if(newCondition)
        		condition = "new";
            }
            veh.de("CON").tryToSetContent(condition);
        }
        else
        {
            veh.de("CON").tryToSetContent(condition);
        }
        
    }
    static private String lng(String property) {
        return IntlObj.createMessage("un.asyman",property);
    }
    
}
