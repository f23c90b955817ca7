/*
 * Registers client rules on a D_Location document in two methods. One binds the final-action,
 * verify and operation-done rules. The other binds waybill fetching, selection and barcode rules,
 * which also need the VD_Location view.
 */
package un.asyman.location.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.asyman.location.C_Location;
import un.asyman.location.D_Location;
import un.asyman.location.client.rules.R_DocumentVerify;
import un.asyman.location.client.rules.R_Final_Action;
import un.asyman.location.client.rules.R_GetWaybills;
import un.asyman.location.client.rules.R_OperationDone;
import un.asyman.location.client.rules.R_SelectBL;
import un.asyman.location.client.rules.R_SelectByBarcode;
import un.asyman.location.client.rules.R_UnselectBL;

public class DC_Location extends ClientDocument implements C_Location {

	/**
	 * If this document requires any client rules, they should be initialized
	 * in this method
	 *
	 * @param doc Document
	 */
	void initRules( D_Location doc ) {
		doc.addRule( new R_Final_Action(), KernelEventConstants.FINAL_ACTION_REQUESTED );
		doc.addRule( new R_DocumentVerify( doc ), KernelEventConstants.DOCUMENT_VERIFY );
		doc.addRule( new R_OperationDone( doc ), KernelEventConstants.OPERATION_DONE );
	}

        void initRules( D_Location doc, VD_Location vd ){
            doc.addRule(new R_GetWaybills(doc, vd), 1038);
            // R_GetWaybills is registered twice, each time as a separate instance: once for
            // document event 1038 and once for data changes on GEN/REG/NBR.
            doc.ds("GEN").ds("REG").de("NBR").addRule(new R_GetWaybills(doc, vd), KernelEventConstants.DATA_CHANGED);
            doc.addRule(new R_SelectBL(vd), 1032);
            doc.addRule(new R_UnselectBL(vd), 1031);
            // A change to the BAR field triggers selection by barcode.
            doc.de("BAR").addRule(new R_SelectByBarcode(doc,vd), KernelEventConstants.DATA_CHANGED);
        }
}
