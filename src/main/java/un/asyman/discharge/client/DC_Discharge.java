/*
 * Registers the discharge document's rules in two groups. The first overload needs only the data
 * document and hooks final action, verify and operation-done events. The second also takes the
 * visual document and hooks custom user events plus rules on the BOL_REF, SEL_TYP and BAR
 * elements. DOCUMENT_VERIFY gets a rule from each overload: R_DocumentVerify and
 * R_ChkRequiredFields.
 */
package un.asyman.discharge.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.asyman.discharge.D_Discharge;
import un.asyman.discharge.client.rules.R_ChkDischargeType;
import un.asyman.discharge.client.rules.R_ChkRequiredFields;
import un.asyman.discharge.client.rules.R_DocumentVerify;
import un.asyman.discharge.client.rules.R_Final_Action;
import un.asyman.discharge.client.rules.R_GetWaybillByBarcode;
import un.asyman.discharge.client.rules.R_GetWaybills;
import un.asyman.discharge.client.rules.R_OperationDone;
import un.asyman.discharge.client.rules.R_SelectBL;
import un.asyman.discharge.client.rules.R_SelectByReference;
import un.asyman.discharge.client.rules.R_UnselectBL;

public class DC_Discharge extends ClientDocument {

	void initRules(D_Discharge doc) {
	
		doc.addRule(new R_Final_Action(), KernelEventConstants.FINAL_ACTION_REQUESTED);
		doc.addRule(new R_DocumentVerify(doc), KernelEventConstants.DOCUMENT_VERIFY);
		doc.addRule(new R_OperationDone(doc), KernelEventConstants.OPERATION_DONE);
	    
	
	}

	void initRules(D_Discharge doc, VD_Discharge vd) {
		// Custom user event ids
		doc.addRule(new R_GetWaybills(doc, vd), 1038);
		// Select and unselect of a BL are separate rules on ids 1032 and 1031, and both need only
		// the visual document.
		doc.addRule(new R_SelectBL(vd), 1032);
		doc.addRule(new R_UnselectBL(vd), 1031);
		doc.addRule(new R_ChkRequiredFields(doc, vd), KernelEventConstants.DOCUMENT_VERIFY);
		// These three rules attach to single data elements rather than the whole document, so they
		// react only to changes or verification of that element.
		doc.de("BOL_REF").addRule(new R_SelectByReference(doc, vd), KernelEventConstants.DATA_CHANGED);
		doc.de("SEL_TYP").addRule(new R_ChkDischargeType(doc, vd), KernelEventConstants.DATA_VERIFY);
		doc.de("BAR").addRule(new R_GetWaybillByBarcode(doc,vd), KernelEventConstants.DATA_CHANGED);
	}
}
