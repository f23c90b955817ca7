/*
 * Registers the printing rules: the single-argument initRules adds none, while the two-argument
 * one adds the language rule on GUI initialisation and the manifest print rule on kernel event
 * 3024.
 */
package un.asyman.printing.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;
import un.asyman.printing.client.rules.R_ChkLanguage;
import un.asyman.printing.client.rules.R_PrintManifest;

public class DC_Printing extends ClientDocument implements C_Printing {

    void initRules(D_Printing doc) {
    	
    }

    void initRules(D_Printing doc, VD_Printing vd) {    	
    	doc.addRule(new R_ChkLanguage(vd, doc), KernelEventConstants.GUI_DOCUMENT_INIT);
    	doc.addRule(new R_PrintManifest(doc),new KernelEvent(3024));    	
    }
}
