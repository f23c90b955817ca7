/*
 * Registers the manual discharge document's client rules: an end-of-transaction rule on
 * OPERATION_DONE, and a language rule on GUI document initialisation.
 */
package un.asyman.manual.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.Document;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.client.rules.KR_EndOfTransaction;

import un.asyman.manual.D_Manual;
import un.asyman.manual.client.rules.R_ChkLanguage;

public class DC_Manual extends ClientDocument {
     protected void initRules(Document document) {
          document.addRule(new KR_EndOfTransaction(1), KernelEventConstants.OPERATION_DONE);
    }

    
     /**
      * Takes both the document and its view because R_ChkLanguage reads the locale from the view
      * and writes into the document.
      */
     void initRules(D_Manual doc, VD_Manual vd) { 
         doc.addRule(new R_ChkLanguage(vd, doc), KernelEventConstants.GUI_DOCUMENT_INIT);
     }
}
