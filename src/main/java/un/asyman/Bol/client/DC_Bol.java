/*
 * Builds the client-side rule set for a bill-of-lading document by attaching rules to a D_Bol
 * instance, either on the whole document or on data elements reached through ds(...).de(...)
 * paths. Each rule is keyed to a named kernel event constant or a numeric event id. The first
 * initRules overload registers rules that need only the document: confirmations, verification
 * checks and code lookups. The second also receives the VD_Bol view and registers container
 * handling, table editing, import/export, split and GUI-focus rules. Which rules get registered
 * depends on global configuration properties, on the started operation's name, on the operation
 * class name and on the document status, all read once at registration time.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.ClientDocument;
import so.kernel.client.Zoomable;
import so.kernel.core.AbstractOperation;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.RuleInterface;
import so.kernel.core.client.rules.KR_Export;
import so.kernel.core.client.rules.KR_Import;

import un.adtcommons.client.rules.R_ManageTableActions;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.R_CtnComboBox;
import un.asyman.Bol.X_Bol;
import un.asyman.Bol.X_Split;
import un.asyman.Bol.client.rules.R_AddBLToRegManifestChecks;
import un.asyman.Bol.client.rules.R_AddHS;
import un.asyman.Bol.client.rules.R_AgentReleaseOpConfirmation;
import un.asyman.Bol.client.rules.R_BlockUnblock;
import un.asyman.Bol.client.rules.R_CancelDischrgeConf;
import un.asyman.Bol.client.rules.R_CheckAuthorizedColoader;
import un.asyman.Bol.client.rules.R_ChkAttDocDate;
import un.asyman.Bol.client.rules.R_ChkBPIRequirements;
import un.asyman.Bol.client.rules.R_ChkBolLinNbrUnique;
import un.asyman.Bol.client.rules.R_ChkBolRefUnique;
import un.asyman.Bol.client.rules.R_ChkCmp;
import un.asyman.Bol.client.rules.R_ChkCtn;
import un.asyman.Bol.client.rules.R_ChkCtnNbr;
import un.asyman.Bol.client.rules.R_ChkCtnPackages;
import un.asyman.Bol.client.rules.R_ChkExcessShortage;
import un.asyman.Bol.client.rules.R_ChkExportDecList;
import un.asyman.Bol.client.rules.R_ChkInterventions;
import un.asyman.Bol.client.rules.R_ChkLanguage;
import un.asyman.Bol.client.rules.R_ChkManExist;
import un.asyman.Bol.client.rules.R_ChkModificationPolicies;
import un.asyman.Bol.client.rules.R_ChkMstConCod;
import un.asyman.Bol.client.rules.R_ChkMstContainerRequired;
import un.asyman.Bol.client.rules.R_ChkPrvDocExist;
import un.asyman.Bol.client.rules.R_ChkScan;
import un.asyman.Bol.client.rules.R_ClearCtnTmp;
import un.asyman.Bol.client.rules.R_CtnCuo;
import un.asyman.Bol.client.rules.R_Ctn_Del;
import un.asyman.Bol.client.rules.R_Ctn_New;
import un.asyman.Bol.client.rules.R_Ctn_Retrieve;
import un.asyman.Bol.client.rules.R_Ctn_Update;
import un.asyman.Bol.client.rules.R_Del_Bad_Ctn;
import un.asyman.Bol.client.rules.R_DeleteConfirmation;
import un.asyman.Bol.client.rules.R_DirectOperationDone;
import un.asyman.Bol.client.rules.R_EndOfTransaction;
import un.asyman.Bol.client.rules.R_Final_Action;
import un.asyman.Bol.client.rules.R_FindCtnList;
import un.asyman.Bol.client.rules.R_GetTariff;
import un.asyman.Bol.client.rules.R_HSCompliance;
import un.asyman.Bol.client.rules.R_HideShow_Ctn;
import un.asyman.Bol.client.rules.R_Init_Document_Client;
import un.asyman.Bol.client.rules.R_IsManValidate;
import un.asyman.Bol.client.rules.R_ListContainers;
import un.asyman.Bol.client.rules.R_ListContainersData;
import un.asyman.Bol.client.rules.R_Load_HisWriteOff;
import un.asyman.Bol.client.rules.R_Load_PrvDoc;
import un.asyman.Bol.client.rules.R_ManageCtnEvent;
import un.asyman.Bol.client.rules.R_ManageDirectReleaseVisualEvent;
import un.asyman.Bol.client.rules.R_ManageLineNumber;
import un.asyman.Bol.client.rules.R_ManageSADExForm;
import un.asyman.Bol.client.rules.R_ManageSplitVisualEvent;
import un.asyman.Bol.client.rules.R_PrintBol;
import un.asyman.Bol.client.rules.R_ReleaseAct;
import un.asyman.Bol.client.rules.R_Sad_Del;
import un.asyman.Bol.client.rules.R_Sad_New;
import un.asyman.Bol.client.rules.R_SelectSplitForm;
import un.asyman.Bol.client.rules.R_SetVehicleCondition;
import un.asyman.Bol.client.rules.R_Split_Confirmation;
import un.asyman.Bol.client.rules.R_Split_Manager;
import un.asyman.Bol.client.rules.R_TestContainers;
import un.asyman.Bol.client.rules.R_UpdateHS;
import un.asyman.Bol.client.rules.R_VerifyCtnFields;
import un.asyman.Bol.client.rules.R_ViewCriteria;
import un.asyman.Bol.client.rules.R_ViewPrvDoc;
import un.asyman.Bol.client.rules.R_ViewPrvDocT1;
import un.asyman.Bol.client.rules.R_setGoodsCategory;
import un.asyman.Bol.client.rules.VR_Done;
import un.asyman.sharedUtils.R_GetCompany;
import un.asyman.sharedUtils.R_GetDeclarant;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.util.SetComboValue;

/**
 * Declares no fields. All of its work happens in the two package-private initRules overloads,
 * which the caller invokes with the document and, for the second overload, its view.
 */
public class DC_Bol 
    extends ClientDocument
    implements Zoomable
{
    /**
     * Registers rules that need only the document. Four confirmation rules, plus R_BlockUnblock
     * and R_AddBLToRegManifestChecks, all listen on FINAL_ACTION_REQUESTED.
     */
    void initRules(D_Bol doc) {
        doc.addRule( new R_AgentReleaseOpConfirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);
        doc.addRule( new R_DeleteConfirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);        
        doc.addRule( new R_Split_Confirmation(), KernelEventConstants.FINAL_ACTION_REQUESTED);        
        doc.addRule( new R_CancelDischrgeConf(), KernelEventConstants.FINAL_ACTION_REQUESTED);        
        doc.addRule( new R_Init_Document_Client(doc), KernelEventConstants.DOCUMENT_INIT);
        doc.addRule( new R_DirectOperationDone(), KernelEventConstants.OPERATION_DONE);
        doc.addRule( new R_BlockUnblock(doc), KernelEventConstants.FINAL_ACTION_REQUESTED);
        doc.addRule( new R_IsManValidate(doc), KernelEventConstants.DOCUMENT_VERIFY);
        doc.addRule( new R_ChkMstConCod(doc), KernelEventConstants.DOCUMENT_VERIFY);
        // Verifies the temporary container identifier. This rule is built without the document,
        // unlike most rules here.
        doc.ds("TMP").de("IDT").addRule( new R_TestContainers(), KernelEventConstants.DATA_VERIFY);
        // Reacts to a change of the office code under IDE.CUO. R_CheckAuthorizedColoader,
        // registered further down, verifies the same element.
        doc.ds("IDE").ds("CUO").de("COD").addRule(new R_CtnCuo(), KernelEventConstants.DATA_CHANGED);
        doc.addRule( new R_ChkModificationPolicies(doc), KernelEventConstants.DOCUMENT_VERIFY);
        doc.addRule( new R_AddBLToRegManifestChecks(doc), KernelEventConstants.FINAL_ACTION_REQUESTED);

        // "Y".equals tolerates a missing property. A null or any value other than exactly "Y"
        // keeps manual numbering, so the line-number rule is attached to BOL.PRV.
        if ( !"Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.autoLineNumbering") ) ) {
            doc.ds("BOL").de("PRV").addRule(new R_ManageLineNumber(doc),
                                        KernelEventConstants.DATA_CHANGED);
        }
        doc.addRule( new R_ChkCtnPackages(doc), KernelEventConstants.DOCUMENT_VERIFY);
        doc.addRule( new R_ChkCtnNbr(doc), KernelEventConstants.DOCUMENT_VERIFY);
        doc.addRule( new R_ChkExcessShortage(doc), KernelEventConstants.DOCUMENT_VERIFY);
        doc.addRule( new R_ChkExportDecList(doc), KernelEventConstants.DOCUMENT_VERIFY);
        doc.addRule( new R_ChkAttDocDate(), KernelEventConstants.DOCUMENT_FINAL_VERIFICATION);
        // The BPI requirements check is registered only when the country-code property is exactly
        // "BB". Any other value, or null, leaves it out.
        if ("BB".equals(GlobalConfigUtilities.getProperty("Client.AW.CountryCode"))) {
            doc.addRule( new R_ChkBPIRequirements(doc), KernelEventConstants.DOCUMENT_VERIFY);
        }

        // One lookup instance, with name and address elements and the WDE element, is shared by
        // the exporter, consignee and notify codes. Verifying any of the three codes runs the same
        // object.
        R_GetCompany expGetCompany = new R_GetCompany("NAM", "ADD", true, true, true,  doc.de("WDE"));
        doc.ds("BOL").ds("EXP").de("COD").addRule( expGetCompany, KernelEventConstants.DATA_VERIFY);
        doc.ds("BOL").ds("CON").de("COD").addRule( expGetCompany, KernelEventConstants.DATA_VERIFY);
        doc.ds("BOL").ds("NOT").de("COD").addRule( expGetCompany, KernelEventConstants.DATA_VERIFY);

        // A second lookup instance passes null where the first passes "ADD". It serves the
        // shipping-agent code and the ATH consignee code.
        R_GetCompany rgc=new R_GetCompany("NAM",null,true,true,true,doc.de("WDE"));
        doc.ds("GEN").ds("SHI").de("COD").addRule(rgc,  KernelEventConstants.DATA_VERIFY);
        doc.ds("ATH").ds("CON").de("COD").addRule(rgc,KernelEventConstants.DATA_VERIFY);

        // The declarant lookup takes the same argument pattern as the name-only company lookup
        // above, including the WDE element.
        doc.ds("ATH").ds("DEC").de("COD").addRule(new R_GetDeclarant("NAM",null,true,true,true,doc.de("WDE")),
                                                  KernelEventConstants.DATA_VERIFY);

        // A single coloader check is attached to office, date, voyage and carrier code. Changing
        // any one of these four fields makes it verify again.
        R_CheckAuthorizedColoader check_coloader = new R_CheckAuthorizedColoader(doc);
        doc.ds("IDE").ds("CUO").de("COD").addRule(check_coloader, KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("DAT").addRule(check_coloader, KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("VOY").addRule(check_coloader, KernelEventConstants.DATA_VERIFY);
        doc.ds("GEN").ds("CAR").de("COD").addRule(check_coloader, KernelEventConstants.DATA_VERIFY);

        // Exactly one of the two goods checks is registered. If the express-courier property is
        // "Y", goods-category setting is used; otherwise, including when the property is null, HS
        // compliance is checked.
        if ("Y".equals(GlobalConfigUtilities.getProperty("Client.AW.ManStd.ExpressCourier"))) {
            doc.addRule(new R_setGoodsCategory(doc), KernelEventConstants.DOCUMENT_VERIFY);
        }
        else {
            doc.addRule(new R_HSCompliance(doc), KernelEventConstants.DOCUMENT_VERIFY);
        }
        // The scan check is shared by the scan date and the scan reference in SCNTMP.
        R_ChkScan r_ChkScan = new R_ChkScan(doc);
        doc.ds("SCNTMP").de("DAT").addRule(r_ChkScan, KernelEventConstants.DATA_VERIFY);
        doc.ds("SCNTMP").de("REF").addRule(r_ChkScan, KernelEventConstants.DATA_VERIFY);
    }

    /**
     * Registers rules that need both the document and the view. It reads doc.getStartedOperation()
     * and doc.getOperationClassName(), so the outcome depends on what those return at call time.
     */
    void initRules(D_Bol doc,VD_Bol view) {
        doc.addRule( new VR_Done(doc), KernelEventConstants.OPERATION_DONE);
        // Each of the four IDE fields gets its own R_ChkBolRefUnique instance rather than a shared
        // one. The check therefore reruns when date, voyage, reference or office changes.
        doc.ds("IDE").de("DAT").addRule( new R_ChkBolRefUnique(doc), KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("VOY").addRule( new R_ChkBolRefUnique(doc), KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("REF").addRule( new R_ChkBolRefUnique(doc), KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").ds("CUO").de("COD").addRule( new R_ChkBolRefUnique(doc), KernelEventConstants.DATA_VERIFY);

        // The previous-document existence check follows the same one-instance-per-field pattern,
        // on date, voyage, BOL.PRV and office.
        doc.ds("IDE").de("DAT").addRule( new R_ChkPrvDocExist(doc), KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").de("VOY").addRule( new R_ChkPrvDocExist(doc), KernelEventConstants.DATA_VERIFY);
        doc.ds("BOL").de("PRV").addRule( new R_ChkPrvDocExist(doc), KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").ds("CUO").de("COD").addRule( new R_ChkPrvDocExist(doc), KernelEventConstants.DATA_VERIFY);
        
        // This is the same property test as in the first overload. When auto-numbering is "Y",
        // neither the line-number management rule nor these four uniqueness checks are registered.
        if (!"Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.autoLineNumbering"))) {
                doc.ds("BOL").de("LIN").addRule( new R_ChkBolLinNbrUnique(), KernelEventConstants.DATA_VERIFY);
                doc.ds("IDE").de("DAT").addRule( new R_ChkBolLinNbrUnique(), KernelEventConstants.DATA_VERIFY);
                doc.ds("IDE").de("VOY").addRule( new R_ChkBolLinNbrUnique(), KernelEventConstants.DATA_VERIFY);
                doc.ds("IDE").ds("CUO").de("COD").addRule( new R_ChkBolLinNbrUnique(), KernelEventConstants.DATA_VERIFY);
        }

        // Import Check
        doc.ds("IDE").de("DAT").addRule( R_ChkManExist.sharedInstance(), KernelEventConstants.DATA_VERIFY);
        // Every call to sharedInstance() supplies the manifest-existence rule, attached across
        // date, voyage, previous document, office and carrier code.
        doc.ds("IDE").de("VOY").addRule( R_ChkManExist.sharedInstance(), KernelEventConstants.DATA_VERIFY);
        doc.ds("BOL").de("PRV").addRule( R_ChkManExist.sharedInstance(), KernelEventConstants.DATA_VERIFY);
        doc.ds("IDE").ds("CUO").de("COD").addRule( R_ChkManExist.sharedInstance(), KernelEventConstants.DATA_VERIFY);
        doc.ds("GEN").ds("CAR").de("COD").addRule( R_ChkManExist.sharedInstance(), KernelEventConstants.DATA_VERIFY);

        // R_ChkCmp covers the same three company codes that the address lookup in the first
        // overload verifies.
        Rule chk_cmp_rule = new R_ChkCmp(doc);
        doc.ds("BOL").ds("EXP").de("COD").addRule( chk_cmp_rule, KernelEventConstants.DATA_VERIFY);
        doc.ds("BOL").ds("CON").de("COD").addRule( chk_cmp_rule, KernelEventConstants.DATA_VERIFY);
        doc.ds("BOL").ds("NOT").de("COD").addRule( chk_cmp_rule, KernelEventConstants.DATA_VERIFY);
                // getStartedOperation() can return null, so it is tested before getName(). ATH.CON
                // and GEN.SHI get the company check only for the five operation names listed;
                // matching is exact, so an operation named "View" skips it.
                AbstractOperation op = doc.getStartedOperation();
                if (op != null &&
                    ("New".equals(op.getName()) ||
                     "Modification".equals(op.getName()) ||
                     "Authorize".equals(op.getName()) ||
                     "Add BL to reg. manifest".equals(op.getName()) ||
                     "Add BL to Validated Degroupage".equals(op.getName())))
        {
            doc.ds("ATH").ds("CON").de("COD").addRule( chk_cmp_rule, KernelEventConstants.DATA_VERIFY);
            doc.ds("GEN").ds("SHI").de("COD").addRule( chk_cmp_rule, KernelEventConstants.DATA_VERIFY);
        }

        // One container-field checker verifies the eight TMP container fields listed below.
        Rule chk_ctn_fields = new R_VerifyCtnFields(doc, view);
        doc.ds("TMP").de("IDT").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMP").de("NBR").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMP").de("TYP").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMP").de("FUL").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMP").de("SEA").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMP").de("PTY").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMP").de("GWG").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);
        doc.ds("TMP").de("DSC").addRule( chk_ctn_fields, KernelEventConstants.DATA_VERIFY);

        // The container identifier also gets a DATA_CHANGED rule. Its DATA_VERIFY check,
        // R_TestContainers, was registered in the first overload.
        Rule ctn_rule = new R_ChkCtn(doc);
        doc.ds("TMP").de("IDT").addRule( ctn_rule, KernelEventConstants.DATA_CHANGED);
        // The container data list is bound to numeric event 3145. R_ListContainers gets a fresh
        // instance on each of the four fields that identify the previous document and voyage.
        doc.addRule( new R_ListContainersData(doc, view), 3145);
        doc.ds("BOL").de("PRV").addRule( new R_ListContainers(doc, view), KernelEventConstants.DATA_CHANGED);
        doc.ds("IDE").de("VOY").addRule( new R_ListContainers(doc, view), KernelEventConstants.DATA_CHANGED);
        doc.ds("IDE").de("DAT").addRule( new R_ListContainers(doc, view), KernelEventConstants.DATA_CHANGED);
        doc.ds("IDE").ds("CUO").de("COD").addRule( new R_ListContainers(doc, view), KernelEventConstants.DATA_CHANGED);
        doc.addRule(new R_ChkMstContainerRequired(doc,view), KernelEventConstants.DOCUMENT_VERIFY);
        // The event id is passed both to the rule's constructor and to addRule, so the two must
        // match. 4024 imports, while 4034 and 4035 export using the same X_Bol spec; the 4035 rule
        // also carries a true flag.
        doc.addRule( new KR_Import(doc,4024,X_Bol.getDocumentToXMLSpec()), 4024);
        doc.addRule( new KR_Export(doc,4034,X_Bol.getDocumentToXMLSpec()), 4034);
        doc.addRule( new KR_Export(doc,4035,true,X_Bol.getDocumentToXMLSpec()), 4035);
        // The split import on 1230, using the X_Split spec, is registered only when the operation
        // class name is exactly "Split BL".
        if("Split BL".equals(doc.getOperationClassName())){
            doc.addRule( new KR_Import(doc, 1230, X_Split.getDocumentToXMLSpec()), 1230);
        }
        // Unlike the other numeric registrations, the release rule is wrapped in a KernelEvent
        // object instead of being passed an int.
        doc.addRule ( new R_Final_Action(doc), KernelEventConstants.FINAL_ACTION_REQUESTED);
        doc.addRule ( new R_EndOfTransaction(view), KernelEventConstants.OPERATION_DONE);
        doc.addRule ( new R_ReleaseAct(doc), new KernelEvent(3046));
        // R_ClearCtnTmp runs on DOCUMENT_FINAL_VERIFICATION.
        doc.addRule ( new R_ClearCtnTmp(view), KernelEventConstants.DOCUMENT_FINAL_VERIFICATION);
        doc.addRule ( new R_Ctn_New(view), 2624);        
        doc.addRule ( new R_Ctn_Del(view), 2625);
        // A single split-manager instance handles both event 2629 and event 2630.
        RuleInterface split_mgr = new R_Split_Manager(view);
        doc.addRule( split_mgr, 2629);
        doc.addRule( split_mgr, 2630);
        RuleInterface manage_split_event = new R_ManageSplitVisualEvent(view);        
        doc.addRule(manage_split_event, KernelEventConstants.GUI_FORM_GAIN_FOCUS);
        
        // The container-retrieve rule is registered as two separate instances, one on 2626 and one
        // on 3146.
        doc.addRule ( new R_Ctn_Retrieve(view), 2626);        
        doc.addRule ( new R_Ctn_Retrieve(view), 3146);        
        doc.addRule ( new R_Ctn_Update(view), 2627);
        doc.addRule ( new R_FindCtnList(doc,view), KernelEventConstants.GUI_FORM_GAIN_FOCUS);
        doc.addRule ( new R_SelectSplitForm(view), KernelEventConstants.GUI_DOCUMENT_INIT);
        doc.addRule ( new R_ChkLanguage(view, doc), KernelEventConstants.GUI_DOCUMENT_INIT);
        
        // The same container-event instance responds to a form gaining focus and to a change of
        // the FLG element.
        RuleInterface manage_ctn_event = new R_ManageCtnEvent(view);
        doc.addRule(manage_ctn_event, KernelEventConstants.GUI_FORM_GAIN_FOCUS);
        doc.de("FLG").addRule(manage_ctn_event, KernelEventConstants.DATA_CHANGED);

        // R_Sad_New is built without the view, whereas its delete counterpart on 2628 receives it.
        doc.addRule(new R_Sad_New(), 3529);        
        doc.addRule(new R_Sad_Del(view), 2628);
        doc.ds("BOL").de("NAT").addRule(new R_ManageSADExForm(view), KernelEventConstants.DATA_CHANGED);
        // One instance removes containers when voyage, date or office changes. These are the same
        // identifying fields that drive the container listing above.
        R_Del_Bad_Ctn r_del_bad_ctn = new R_Del_Bad_Ctn();
        doc.ds("IDE").de("VOY").addRule(r_del_bad_ctn, KernelEventConstants.DATA_CHANGED);
        doc.ds("IDE").de("DAT").addRule(r_del_bad_ctn, KernelEventConstants.DATA_CHANGED);
        doc.ds("IDE").ds("CUO").de("COD").addRule(r_del_bad_ctn, KernelEventConstants.DATA_CHANGED);

        // Event 261 triggers both the write-off history loader and the previous-document loader.
        // Each loader also has its own event: 2527 and 2528.
        RuleInterface rule = new R_Load_HisWriteOff();
        doc.addRule(rule, 261);
        doc.addRule(rule, 2527);

        RuleInterface rulePrv = new R_Load_PrvDoc();
        doc.addRule(rulePrv, 261);        
        doc.addRule(rulePrv, 2528);

        // T1 'View' request
        doc.addRule(new R_ViewPrvDocT1(view, doc), 1136 );


        // Container visibility follows changes to the BOL type code.
        Rule r_HideShowCtn = new R_HideShow_Ctn(view);
        doc.ds("BOL").ds("TYP").de("COD").addRule(r_HideShowCtn, KernelEventConstants.DATA_CHANGED);

        // 'View' request
        doc.addRule(new R_ViewPrvDoc(view, doc), 1134 );

        /** direct release operation related rules */
        doc.addRule(new R_ManageDirectReleaseVisualEvent(doc, view), KernelEventConstants.GUI_FORM_GAIN_FOCUS);


        // add and update HS events
        doc.addRule(new R_AddHS(doc, view), 1145 );
        doc.addRule(new R_UpdateHS(doc, view), 1146 );


        // P_ExpressRelease and PR_ManualDischarge are not imported, so they resolve from this
        // package. R_PrintBol's event 2524 may be hidden at the end of this method.
        doc.addRule(new P_ExpressRelease(doc, view), 21141 );
        doc.addRule(new PR_ManualDischarge(doc), 3045);
        doc.addRule(new R_PrintBol(doc), 2524);
        doc.addRule(new R_ViewCriteria(doc, view), 21142);
        doc.addRule(new R_ChkInterventions(doc,view), KernelEventConstants.DOCUMENT_VERIFY);
        // These locals are reused. They hold the freight-table configuration first and are then
        // reassigned for the HS6 table.
        String[] fieldsTo, fieldsFrom;
        boolean[] primaryKeys;
        boolean[] canDelete;
        R_ManageTableActions manageTableRule;

        // Each source path is the column name prefixed with "TMP.FRG.", so "PMS.COD" becomes
        // "TMP.FRG.PMS.COD". Only the first column, COD, is a key, and all six columns are marked
        // deletable.
        fieldsTo = new String[]{ "COD", "MOT","DSC", "PMS.COD", "VAL", "CUR"};
        fieldsFrom = new String[fieldsTo.length];
        for (int i=0; i < fieldsTo.length; i++ ){
            fieldsFrom[i] = "TMP.FRG."+fieldsTo[i];
        }
        primaryKeys =  new boolean[] { true, false, false, false , false, false};
        canDelete = new boolean[]{true, true, true, true  , true, true};

        // The freight-table rule binds events 2014 and 2015 to table "FRG", with "getFreightTable"
        // given as a method name string. Both registrations below add the extra argument 1.
        manageTableRule = new R_ManageTableActions(view, 2014,
                                                   2015,
                                                   false, "FRG", fieldsFrom, fieldsTo, primaryKeys, canDelete,
                                                   null, "getFreightTable");
        doc.addRule(manageTableRule,2014, 1);
        doc.addRule(manageTableRule,2015, 1);


        // The HS6 table follows the same scheme with the "TMP.HS6." prefix, so "PCK.NBR" becomes
        // "TMP.HS6.PCK.NBR". It has five columns, and COD is the only key.
        fieldsTo = new String[]{ "COD", "DSC","PCK.COD", "PCK.NBR","CTN"  };
        fieldsFrom = new String[fieldsTo.length];
        for (int i=0; i<fieldsTo.length; i++ ){
            fieldsFrom[i] = "TMP.HS6."+fieldsTo[i];
        }
        primaryKeys =  new boolean[] { true, false, false,false ,false};
        canDelete = new boolean[]{ true, true, true, true  ,true};

        // Unlike the freight table, this rule turns on both the delete and the add warning
        // messages.
        manageTableRule = new R_ManageTableActions(view, 2017, 2018,
                                                   false, "HS6", fieldsFrom, fieldsTo, primaryKeys, canDelete, null,
                                                   "getHSTable");
        //assign rule
        manageTableRule.setShowWarningDeleteMessage(true);
        manageTableRule.setShowWarningAddMessage(true);

        doc.addRule(manageTableRule,2017, 1);
        doc.addRule(manageTableRule,2018, 1);

        //allways perform a check on the tariff code when it is changed in a table row
        doc.ds("TMP").ds("HS6").de("COD").addRule(R_GetTariff.sharedInstance(), KernelEventConstants.DATA_VERIFY);

        // One vehicle-condition rule reacts to changes of both the USE and NEW vehicle flags.
        R_SetVehicleCondition rsetCondition = new R_SetVehicleCondition(doc);
        doc.ds("TEM").ds("VEH").de("USE").addRule(rsetCondition, KernelEventConstants.DATA_CHANGED);
        doc.ds("TEM").ds("VEH").de("NEW").addRule(rsetCondition, KernelEventConstants.DATA_CHANGED);


        // The vehicle paths are written out in full rather than built by a loop. Entry i of the
        // from-array maps to entry i of the to-array, across nine columns with CHA as the only
        // key.
        String[] vehFieldsFrom = {"TEM.VEH.CHA", "TEM.VEH.ENG.NBR","TEM.VEH.ENG.CAP", "TEM.VEH.ODO",
                                  "TEM.VEH.BRD.COD", "TEM.VEH.BRD.NAM", "TEM.VEH.YER", "TEM.VEH.COL", "TEM.VEH.CON"};
        String[] vehFieldsTo = {"CHA", "ENG.NBR","ENG.CAP", "ODO",
                                "BRD.COD", "BRD.NAM", "YER", "COL", "CON"};
        boolean[] vehPrimaryKeys = {true, false,false, false, false, false, false, false, false};
        // This rule passes null for the deletable array. It uses five events: 12029 and 12031 from
        // the constructor, plus the update, load and cancel ids set below. All five are registered
        // without the extra priority argument.
        R_ManageTableActions vehManageTableRule = new R_ManageTableActions(view, 12029, 12031,
                                                false, "VEH", vehFieldsFrom, vehFieldsTo, vehPrimaryKeys, null,
                                                "getVehicleTable");
        vehManageTableRule.setShowWarningDeleteMessage(true);
        vehManageTableRule.setShowWarningAddMessage(true);
        vehManageTableRule.setUpdateEventId(12030);
        vehManageTableRule.setAfterUpdateMethod("setVisibleAfterUpdateButtons");
        vehManageTableRule.setLoadEventId(12032);
        
        // The operation name is read null-safely. For "View" the after-load method is
        // setVisibleAfterTblRowClick; for any other name, including null, it is
        // setVisibleAfterLoadButtons.
        String operationName = (doc.getStartedOperation() != null ? doc.getStartedOperation().getName() :  null);
	if("View".equals(operationName)){
		vehManageTableRule.setAfterLoadMethod("setVisibleAfterTblRowClick");
	} else {
		vehManageTableRule.setAfterLoadMethod("setVisibleAfterLoadButtons");
	}
        
         vehManageTableRule.setCancelUpdateEventId(12033);
        

        // Every event id configured on the vehicle rule is registered here, so each one reaches
        // the same instance.
        doc.addRule(vehManageTableRule,12029);
        doc.addRule(vehManageTableRule,12031);
        doc.addRule(vehManageTableRule,12032);
        doc.addRule(vehManageTableRule,12030);
        doc.addRule(vehManageTableRule,12033);

        // table dangerous good list
        String[] dglFieldsFrom = {"TMP.DGL.CTN", "TMP.DGL.COD","TMP.DGL.NAM"};
        // The dangerous-goods table has three columns, and none of them is marked as a key.
        String[] dglFieldsTo = {"CTN", "COD", "NAM"};
        boolean[] dglPrimaryKeys = {false, false,false};
        // The first constructor event, 3031, is also set as the load event id. The rule is
        // registered on 3031 and 3028 with argument 1.
        R_ManageTableActions dglManageTableRule = new R_ManageTableActions(view, 3031,
                                                                           3028,
                                                   false, "DGL", dglFieldsFrom, dglFieldsTo, dglPrimaryKeys, null,
                                                   "getDGLTable");
        dglManageTableRule.setShowWarningDeleteMessage(true);
        dglManageTableRule.setShowWarningAddMessage(true);
        dglManageTableRule.setAfterUpdateMethod("setVisibleAfterUpdateButtons");
        dglManageTableRule.setLoadEventId(3031);
        dglManageTableRule.setAfterLoadMethod("resetCtnComboField");
        // The operation name is read again using the same null-safe form, and the same
        // View/non-View choice applies.
        operationName = (doc.getStartedOperation() != null ? doc.getStartedOperation().getName() :  null);
	if("View".equals(operationName)){
		dglManageTableRule.setAfterLoadMethod("setVisibleAfterTblRowClick");
	} else {
		dglManageTableRule.setAfterLoadMethod("setVisibleAfterLoadButtons");
	}
        doc.addRule(dglManageTableRule, 3031, 1);
        doc.addRule(dglManageTableRule, 3028, 1);

        // The container combo rule also listens on 3028, the dangerous-goods table's second event.
        doc.addRule(new R_CtnComboBox(doc),3028);

        // In both branches the target is BOL.FRG.IND.COD, filled from the PC indicator combo. With
        // freightCode.enable set to "Y" the trigger is the freight row's PMS code; otherwise it is
        // the indicator element itself.
        if("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.freightCode.enable"))){
            doc.ds("TMP").ds("FRG").ds("PMS").de("COD").addRule(new SetComboValue(doc,doc.getPCIndicatorCombo(),doc.ds("BOL").ds("FRG").ds("IND").de("COD")), KernelEventConstants.DATA_VERIFY);
        }else{
            doc.ds("BOL").ds("FRG").ds("IND").de("COD").addRule(new SetComboValue(doc,doc.getPCIndicatorCombo(),doc.ds("BOL").ds("FRG").ds("IND").de("COD")), KernelEventConstants.DATA_VERIFY);
        }
        // The null test must come first so that equals and trim are never called on null. A status
        // such as "  " trims to "" and hides events 2525 and 2524, the latter being the print
        // event bound above.
        if(doc.getDocumentStatus()==null || doc.getDocumentStatus().equals("Stored")||doc.getDocumentStatus().trim().equals("")){
     	    doc.setVisibleOperationEvent(2525, false);
	    doc.setVisibleOperationEvent(2524, false);    
	 }   
    }
    /**
     * Builds an internationalised message for key s under the "un.asyman" group through IntlObj.
     */
    private static String lng(String s){
        return IntlObj.createMessage("un.asyman", s);
    }
}
