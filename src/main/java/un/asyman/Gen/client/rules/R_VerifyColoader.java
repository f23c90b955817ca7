package un.asyman.Gen.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.swing.KOptionPane;

import un.asyman.Gen.D_Gen;
import un.asyman.Gen.client.VD_Gen;
import un.asyman.Gen.client.VF_COLoader;
import un.asyman.Gen.client.VP_COLoader;

/**
 * 
 * Verifies document to check if there are any selected CO-Loaders with validated waybills
 * and not allowing to delete them
 * 
 */
public class R_VerifyColoader extends Rule {

   /**
    * Gen Document
    */
   private D_Gen doc;

   /**
    * Gen Visual Document
    */
   private VD_Gen vd;

   /**
    * Constructor R_VerifyColoader.
    * 
    * @param doc
    * @param vd
    */
   public R_VerifyColoader(D_Gen doc, VD_Gen vd) {
      this.doc = doc;
      this.vd = vd;
   }

   /**
    * Method apply.
    * 
    * @param e
    */
   protected void apply(KernelEvent e) {
      // Checks only when the CO-Loader form and page are selected; in every other case the event
      // passes untouched.
      if (VF_COLoader.class.isInstance(vd.getSelectedForm()) && VP_COLoader.class.isInstance(vd.getSelectedForm().getSelectedPage())){
         VP_COLoader vp = (VP_COLoader)vd.getSelectedForm().getSelectedPage();
         int[] rows = vp.getCOLoaderTable().getSelectedRows();
         if (rows != null && rows.length > 0){
            SubDataSet sds = (SubDataSet) doc.ds("COLOADERS");
            // Every selected loader is checked, so each validated one gets its own error dialog.
            for(int i=rows.length-1; i>=0;i--){
               // The table row index is used directly as the position in COLOADERS, so both must
               // list loaders in the same order.
               DataSet ds = (DataSet) sds.getAllAt(rows[i]);
               int flags = ds.ds("normal").ds("CAR").de("IND").getInt(0);
               // Lowest bit set: the CO-Loader has validated its waybills
               if( (flags&1) == 1 ){
                  String msg = MessageFormat.format(lng("CO-Loader {0} has validated its waybills already, you cannot delete it"), 
                        new Object[]{ds.ds("keys").ds("CAR").de("COD").getContentString()});
                  KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg, lng("Error"), JOptionPane.ERROR_MESSAGE);
                  // Consuming the event is what blocks the delete; one validated loader is enough
                  // to block the whole selection.
                  e.consume();
               }
            }
         }
      }
   }

   
   /**
    * Method lng.
    * 
    * @param s
    * @return String
    */
   protected String lng(String s) {
      return IntlObj.createMessage("un.asyman", s);
   }
}
