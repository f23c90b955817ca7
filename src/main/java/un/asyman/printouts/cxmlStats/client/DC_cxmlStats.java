/*
 * Registers the statistics report's rules on the document. The one-argument initRules attaches a
 * document-verify rule and a carrier-code data check. The two-argument form adds the rule that
 * runs once the operation is done, and it is the form that receives the visual document.
 */
package un.asyman.printouts.cxmlStats.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.asyman.printouts.cxmlStats.D_cxmlStats;
import un.asyman.printouts.cxmlStats.client.rules.R_ChkAuthorisedCarrier;
import un.asyman.printouts.cxmlStats.client.rules.R_DocumentVerify;
import un.asyman.printouts.cxmlStats.client.rules.R_EndOfTransaction;

public class DC_cxmlStats extends ClientDocument {

    /**to init AR document rules*/
    void initRules(D_cxmlStats pDoc) {
        pDoc.addRule(new R_DocumentVerify(pDoc), KernelEventConstants.DOCUMENT_VERIFY);
        pDoc.ds("CAR").de("COD").addRule(new R_ChkAuthorisedCarrier(pDoc),
                KernelEventConstants.DATA_VERIFY);
    }

    void initRules(D_cxmlStats pDoc, VD_cxmlStats pVDoc) {
        pDoc.addRule(new R_EndOfTransaction(pDoc, pVDoc), KernelEventConstants.OPERATION_DONE);
    }
}
