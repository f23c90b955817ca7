/*
 * Registers the client-side rules of the airport statistics document. The first overload attaches
 * a document-verify rule at document level and data-verify rules on the office code and carrier
 * code elements. The second overload adds the completion rule, which also takes the visual
 * document.
 */
package un.asyman.printouts.airportStats.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.asyman.printouts.airportStats.D_airportStats;
import un.asyman.printouts.airportStats.client.rules.R_ChkAuthorisedCarrier;
import un.asyman.printouts.airportStats.client.rules.R_ChkAuthorisedOffice;
import un.asyman.printouts.airportStats.client.rules.R_DocumentVerify;
import un.asyman.printouts.airportStats.client.rules.R_EndOfTransaction;

public class DC_airportStats extends ClientDocument {

	void initRules(D_airportStats doc) {
		doc.addRule(new R_DocumentVerify(doc), KernelEventConstants.DOCUMENT_VERIFY);
		doc.ds("IDE").ds("CUO").de("COD").addRule(new R_ChkAuthorisedOffice(doc), 
				KernelEventConstants.DATA_VERIFY);
		doc.ds("CAR").de("COD").addRule(new R_ChkAuthorisedCarrier(doc), 
				KernelEventConstants.DATA_VERIFY);
	}
	
	/**
	 * This is a separate overload because R_EndOfTransaction is built with the visual document as
	 * well as the data document.
	 */
	void initRules(D_airportStats doc, VD_airportStats vd) {
		doc.addRule(new R_EndOfTransaction(doc, vd), KernelEventConstants.OPERATION_DONE);
	}
}
