/*
 * Waybill counterpart of DC_Printing: only the manifest print rule is registered, on event 3024,
 * with no language rule and nothing in the single-argument initRules.
 */
package un.asyman.printing.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEvent;

import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;
import un.asyman.printing.client.rules.R_PrintManifest;

public class DC_PrintingBol extends ClientDocument implements C_Printing {
     void initRules(D_Printing doc) {}
     void initRules(D_Printing doc, VD_PrintingBol vd) {
         doc.addRule(new R_PrintManifest(doc), new KernelEvent(3024));
     }
}
