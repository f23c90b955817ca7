/*
 * Chooses which form of the bill of lading view is shown, based on the operation being run. An
 * operation named "Authorize" selects the Access form and stops. The "Split BL" operation class,
 * or "Excess and Shortage" with BOL.SPL equal to 1, selects the Split form; any other case leaves
 * the current form selected. Forms are looked up by their localized titles.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;

/**
 *    This class selects the Access or Split form depending on the started operation
 */
public class R_SelectSplitForm extends Rule implements C_Bol {
   
   private VD_Bol vd = null;
   
   public R_SelectSplitForm(VD_Bol vd) {
      this.vd = vd;
   }
   
   
   public void apply(KernelEvent e) {
         D_Bol doc = (D_Bol) e.getSource();
         // If BL Authorization operation
         if (doc.getStartedOperation() != null && "Authorize".equals(doc.getStartedOperation().getName()))
         {
           VisualForm vf = vd.getForm(lng("Access"));
              vd.setSelectedForm(vf);
           return;
         }
	 
      if ((doc.getOperationClassName().equals("Excess and Shortage") && 
		   doc.ds("BOL").de("SPL").getInt(0) == 1) || doc.getOperationClassName().equals("Split BL")) {
         // select the "Split" form
         VisualForm vf = vd.getForm(lng("Split"));
            vd.setSelectedForm(vf);
      }       
      
      
   }
   
   private static String lng(String property) {
      return IntlObj.createMessage("un.asyman", property);
   }  
}
