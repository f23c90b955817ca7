/*
 * Wires the container document's client rules: the overload that also receives the visual document
 * registers R_ChkLanguage for the GUI document init event.
 */
package un.asyman.ctn.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.asyman.ctn.D_Ctn;
import un.asyman.ctn.client.rules.R_ChkLanguage;

public class DC_Ctn extends ClientDocument {

void initRules(D_Ctn doc) {
}

void initRules(D_Ctn doc, VD_Ctn vd) {
 // R_ChkLanguage gets both the visual and the data document, because it reads the locale from one
 // and writes into the other.
 doc.addRule(new R_ChkLanguage(vd,doc), KernelEventConstants.GUI_DOCUMENT_INIT );
  
}

}
