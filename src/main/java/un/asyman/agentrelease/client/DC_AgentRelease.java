/*
 * Wires the rules of the multiple agent release document. The one-argument initRules binds the
 * rules that need only the document to the final action, verify and operation-done events. The
 * two-argument initRules also takes the visual document and binds the waybill loading and bill
 * selection rules.
 */
package un.asyman.agentrelease.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.D_AgentRelease;
import un.asyman.agentrelease.client.rules.R_DocumentVerify;
import un.asyman.agentrelease.client.rules.R_Final_Action;
import un.asyman.agentrelease.client.rules.R_GetWaybills;
import un.asyman.agentrelease.client.rules.R_OperationDone;
import un.asyman.agentrelease.client.rules.R_SelectBL;
import un.asyman.agentrelease.client.rules.R_SelectByBarcode;
import un.asyman.agentrelease.client.rules.R_SelectByLineNumber;
import un.asyman.agentrelease.client.rules.R_UnselectBL;

/**
 * 
 * Client Document for multiple agent release
 * 
 */
public class DC_AgentRelease extends ClientDocument implements C_AgentRelease {

   /**
    * Method initRules
    * @param doc
    */
   void initRules(D_AgentRelease doc) {
      doc.addRule(new R_Final_Action(), KernelEventConstants.FINAL_ACTION_REQUESTED);
      doc.addRule(new R_DocumentVerify(doc), KernelEventConstants.DOCUMENT_VERIFY);
      doc.addRule(new R_OperationDone(doc), KernelEventConstants.OPERATION_DONE);
   }

   
   /**
    * 
    * @param doc
    * @param vd
    */
   void initRules(D_AgentRelease doc, VD_AgentRelease vd){
      // The waybills are loaded both on event 1038 and whenever GEN.REG.NBR changes, each through
      // its own R_GetWaybills instance.
      doc.addRule(new R_GetWaybills(doc, vd), 1038);
      doc.ds("GEN").ds("REG").de("NBR").addRule(new R_GetWaybills(doc, vd), KernelEventConstants.DATA_CHANGED);
      doc.addRule(new R_SelectBL(vd), 1032);
      doc.addRule(new R_UnselectBL(vd), 1031);
      // Typing a barcode or a line number selects a bill through a data-change rule on the BAR or
      // LIN field.
      doc.de("BAR").addRule(new R_SelectByBarcode(doc, vd), KernelEventConstants.DATA_CHANGED);
      doc.de("LIN").addRule(new R_SelectByLineNumber(doc, vd), KernelEventConstants.DATA_CHANGED);
   }
}
