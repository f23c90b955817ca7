/*
 * Wires the manifest document's client rules to kernel events and data fields. The first initRules
 * needs only the document: it registers the operation rules, the key, BPI, tonnage, scan and
 * company checks on field verification, and the view-event rule at init and on total changes. The
 * second initRules also takes the visual document, for the rules that work with the window, the
 * view-T1 and co-loader removal handlers, and the waybill loader. Both read the started
 * operation's name, so the operation must be set before either is called. A co-loader validation
 * gets its own operation-done rule in place of R_EndOfTransaction.
 */
package un.asyman.Gen.client;

import so.kernel.client.ClientDocument;
import so.kernel.client.Zoomable;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.asyman.Gen.client.rules.R_ChkBothGrossNet;
import un.asyman.Gen.client.rules.R_ChkBpiUnique;
import un.asyman.Gen.client.rules.R_ChkCmp;
import un.asyman.Gen.client.rules.R_ChkGrossNet;
import un.asyman.Gen.client.rules.R_ChkKeys;
import un.asyman.Gen.client.rules.R_ChkLanguage;
import un.asyman.Gen.client.rules.R_ChkScan;
import un.asyman.Gen.client.rules.R_DeleteConfirmation;
import un.asyman.Gen.client.rules.R_DirectOperationDone;
import un.asyman.Gen.client.rules.R_EndOfColoaderValidation;
import un.asyman.Gen.client.rules.R_EndOfTransaction;
import un.asyman.Gen.client.rules.R_Load_Bol;
import un.asyman.Gen.client.rules.R_ManageViewEvent;
import un.asyman.Gen.client.rules.R_PrintManifest;
import un.asyman.Gen.client.rules.R_SaveXmlFile;
import un.asyman.Gen.client.rules.R_VerifyColoader;
import un.asyman.Gen.client.rules.R_ViewT1;

public class DC_Gen extends ClientDocument implements C_Gen, Zoomable {

    /**
     * Several rule instances are shared: one object is registered on more than one field, so a
     * change to any of them runs the same check.
     */
    void initRules(D_Gen doc) {
        doc.addRule(new R_DeleteConfirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);
        doc.addRule(new R_DirectOperationDone(doc), KernelEventConstants.OPERATION_DONE);
        doc.addRule(new R_SaveXmlFile(), KernelEventConstants.OPERATION_DONE);

        // The manifest key: voyage, departure date and office must be unique.
        Rule keys = new R_ChkKeys(doc);
        doc.ds("IDE").ds("CUO").de("COD").addRule(keys, KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("DAT").addRule(keys, KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("VOY").addRule(keys, KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("BPI").addRule(new R_ChkBpiUnique(doc), KernelEventConstants.DATA_VERIFY);

        Rule grossNet = new R_ChkGrossNet(doc);
        // The same instance is run when either the gross or the net tonnage is verified.
        doc.ds("GEN").ds("TON").ds("GRS").de("BRT").addRule(grossNet, KernelEventConstants.DATA_VERIFY);
        doc.ds("GEN").ds("TON").ds("GRS").de("NET").addRule(grossNet, KernelEventConstants.DATA_VERIFY);
        // Both tonnages are compared once the document is sent, when both could have been typed.
        doc.addRule(new R_ChkBothGrossNet(doc), KernelEventConstants.DOCUMENT_VERIFY);

        Rule scan = new R_ChkScan(doc);
        doc.ds("SCNTMP").de("DAT").addRule(scan, KernelEventConstants.DATA_VERIFY);
        doc.ds("SCNTMP").de("REF").addRule(scan, KernelEventConstants.DATA_VERIFY);
        doc.ds("GEN").ds("SHI").de("COD").addRule(new R_ChkCmp(doc), KernelEventConstants.DATA_VERIFY);

        // Runs at document init and again on a change to any of the five totals, so its state
        // follows every total update.
        Rule viewEvent = new R_ManageViewEvent(doc);
        doc.addRule(viewEvent, KernelEventConstants.DOCUMENT_INIT);
        for (String total : new String[] { "BOL", "CTN", "VEH", "PCK", "GRS" }) {
            doc.ds("GEN").ds("TOT").de(total).addRule(viewEvent, KernelEventConstants.DATA_CHANGED);
        }
        // Fired by the end-of-transaction dialog's "Print Manifest".
        doc.addRule(new R_PrintManifest(doc), new KernelEvent(4024));
        // Only a started co-loader validation gets this extra operation-done rule.
        if (COLOADER_VALIDATION.equals(doc.getStartedOperation().getName())) {
            doc.addRule(new R_EndOfColoaderValidation(doc), KernelEventConstants.OPERATION_DONE);
        }
    }

    void initRules(D_Gen doc, VD_Gen vd) {
        doc.addRule(new R_ChkLanguage(vd, doc), KernelEventConstants.GUI_DOCUMENT_INIT);
        // The co-loader validation ends with its own dialog, which closes the document.
        if (!COLOADER_VALIDATION.equals(doc.getStartedOperation().getName())) {
            doc.addRule(new R_EndOfTransaction(vd), KernelEventConstants.OPERATION_DONE);
        }
        // The co-loader page fires DELETE_COLOADER before removing rows and deletes nothing if
        // this rule consumes the event.
        doc.addRule(new R_ViewT1(doc, vd), VIEW_T1);
        doc.addRule(new R_VerifyColoader(doc, vd), DELETE_COLOADER);

        // The waybills list loads when its page comes to the front or is refreshed, and is
        // dropped when the manifest key or the co-loader chosen changes.
        R_Load_Bol loadBol = new R_Load_Bol();
        doc.addRule(loadBol, KernelEventConstants.GUI_FORM_GAIN_FOCUS);
        // Operation event 2527 triggers the same load as the page gaining focus.
        doc.addRule(loadBol, 2527);
        for (DataField key : new DataField[] { doc.ds("IDE").de("VOY"), doc.ds("IDE").de("DAT"),
                doc.ds("IDE").ds("CUO").de("COD"), doc.ds("TMP").ds("COLOADERS").de("CAR") }) {
            // loadBol listens to property changes of these four fields, including
            // TMP.COLOADERS.CAR, which the co-loader table sets when one row is chosen.
            key.addPropertyChangeListener(loadBol);
        }
    }
}
