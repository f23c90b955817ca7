/*
 * Registers R_ViewWaybill on the log summary document, so firing VIEW_WAYBILL runs it with the
 * document and its visual document.
 */
package un.asyman.iata.LogIataSummary.client;

import so.kernel.client.ClientDocument;

import un.asyman.iata.LogIataSummary.D_LogIataSummary;
import un.asyman.iata.LogIataSummary.client.rules.R_ViewWaybill;

public class DC_LogIataSummary extends ClientDocument {

    void initRules(D_LogIataSummary doc, VD_LogIataSummary vd) {
        doc.addRule(new R_ViewWaybill(doc, vd), D_LogIataSummary.VIEW_WAYBILL);
    }
}
