/*
 * Window for the waybill printout, built on the so.kernel.client KVisualDocument rather than the
 * un.adtcommons one, holding one VF_PrintingBol form.
 */
package un.asyman.printing.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;
import so.kernel.client.Zoomable;

import un.asyman.printing.C_Printing;

public class VD_PrintingBol extends KVisualDocument implements C_Printing, Zoomable {

     public VD_PrintingBol() {
         super();
         setTitle(lng("ASYCUDA World WayBills Printout"));
     }

     protected void initializeForms() {
         addForm(new VF_PrintingBol());
         // Runs after addForm so that the preferred size already accounts for the new form.
         setSize(getPreferredSize());
     }
      private static String lng(String s) {
        return IntlObj.createMessage("un.asyman", s);
      }
}
