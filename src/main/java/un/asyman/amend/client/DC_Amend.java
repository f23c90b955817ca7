/*
 * Connects the amendment document to its rules in two steps. The first initRules attaches the
 * rules that need only the document, and it locks the document when the started operation is not
 * "New". The second, which also takes the window, attaches the manifest, waybill, container and
 * vehicle loaders, the form switching, the display of the chosen action, the container entry
 * commands and the list add/remove rules. Many rules are single instances shared by several fields
 * or event ids, so they run for each trigger.
 */
package un.asyman.amend.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.DataField;
import so.kernel.core.KernelEventConstants;

import un.adtcommons.client.rules.R_ManageTableActions;
import un.asyman.amend.C_Amend;
import un.asyman.amend.D_Amend;
import un.asyman.amend.client.rules.R_AddAction;
import un.asyman.amend.client.rules.R_AddBLToRegistered;
import un.asyman.amend.client.rules.R_AddCtn;
import un.asyman.amend.client.rules.R_AddDischarge;
import un.asyman.amend.client.rules.R_ChkBolRefUnique;
import un.asyman.amend.client.rules.R_ChkCmp;
import un.asyman.amend.client.rules.R_DeleteCtn;
import un.asyman.amend.client.rules.R_EndOfTransaction;
import un.asyman.amend.client.rules.R_LoadContainerData;
import un.asyman.amend.client.rules.R_LoadCtnWaybillData;
import un.asyman.amend.client.rules.R_LoadManifestData;
import un.asyman.amend.client.rules.R_LoadVehicleData;
import un.asyman.amend.client.rules.R_LoadWaybillData;
import un.asyman.amend.client.rules.R_ManageViewForms;
import un.asyman.amend.client.rules.R_PaymentWarning;
import un.asyman.amend.client.rules.R_RetrieveCtn;
import un.asyman.amend.client.rules.R_ShowSelectedAction;
import un.asyman.amend.client.rules.R_UpdateCtn;
import un.asyman.amend.client.rules.R_VerifyCtnFields;
import un.asyman.amend.client.rules.R_ViewDocument;

public class DC_Amend extends ClientDocument {

	void initRules(D_Amend doc) {
		doc.addRule(new R_PaymentWarning(), KernelEventConstants.FINAL_ACTION_REQUESTED);
		doc.addRule(new R_EndOfTransaction(), KernelEventConstants.OPERATION_DONE);
		R_ViewDocument view = new R_ViewDocument(doc);
		// One R_ViewDocument instance handles all four event ids.
		for (int id : new int[] { 2063, 2070, 2028, 2058 }) {
			doc.addRule(view, id);
		}
		// Once submitted, only the response may still be written.
		if (!"New".equals(doc.getStartedOperation().getName())) {
			// The whole document is disabled first and RES is enabled after; in the other order
			// RES would stay locked.
			doc.setEnabled(false);
			doc.de("RES").setEnabled(true);
		}
	}

	void initRules(D_Amend doc, VD_Amend vd) {
		R_LoadManifestData loadManifest = new R_LoadManifestData(doc, vd);
		// Registration year, registration number and office code share one loader instance, so a
		// change to any of them reloads the manifest.
		doc.ds("GEN").ds("REG").de("YEA").addRule(loadManifest, KernelEventConstants.DATA_CHANGED);
		doc.ds("GEN").ds("REG").de("NBR").addRule(loadManifest, KernelEventConstants.DATA_CHANGED);
		doc.ds("IDE").ds("CUO").de("COD").addRule(loadManifest, KernelEventConstants.DATA_CHANGED);
		// The manifest's own segment is loaded for its shipping agent only.
		doc.ds("CMP").de("COD").addRule(loadManifest, KernelEventConstants.DATA_CHANGED);
		// CMP.COD has two rules: the same loader on DATA_CHANGED, and R_ChkCmp on DATA_VERIFY.
		doc.ds("CMP").de("COD").addRule(new R_ChkCmp(doc, vd), KernelEventConstants.DATA_VERIFY);

		R_ManageViewForms viewForms = new R_ManageViewForms(doc, vd);
		// The same viewForms rule runs on each kind tick box under TYP and at GUI_DOCUMENT_INIT,
		// so it runs when the window opens and on every tick change.
		for (String type : new String[] { "BOL", "CTN", "GSG", "ADD", "DIS", "VEH", "ADD_CTN" }) {
			doc.ds("TYP").de(type).addRule(viewForms, KernelEventConstants.DATA_CHANGED);
		}
		doc.addRule(viewForms, KernelEventConstants.GUI_DOCUMENT_INIT);

		R_ShowSelectedAction showAction = new R_ShowSelectedAction(doc, vd);
		for (String seg : new String[] { "BOL", "CTN", "GSG", "VEH" }) {
			doc.ds("TMP").ds(seg).de("ACT").addRule(showAction, KernelEventConstants.DATA_CHANGED);
		}
		// A line typed shows its current value; a line cleared with the editors has none to show.
		DataField line = doc.ds("TMP").ds("BOL").ds("VAL").de("SLN");
		line.addRule(e -> {
			if (line.getContent() != null) {
				showAction.execute(e);
			}
		}, KernelEventConstants.DATA_CHANGED);

		doc.ds("TMP").ds("BOL").de("REF").addRule(new R_LoadWaybillData(doc, vd), KernelEventConstants.DATA_CHANGED);
		doc.ds("TMP").ds("CTN").de("REF").addRule(new R_LoadContainerData(doc, vd), KernelEventConstants.DATA_CHANGED);
		R_LoadVehicleData loadVehicle = new R_LoadVehicleData(doc, vd);
		// BOL_REF and VEH_REF share one vehicle loader, so changing either re-runs it.
		doc.ds("GEN").ds("VEH").de("BOL_REF").addRule(loadVehicle, KernelEventConstants.DATA_CHANGED);
		doc.ds("GEN").ds("VEH").de("VEH_REF").addRule(loadVehicle, KernelEventConstants.DATA_CHANGED);
		doc.ds("TMP").ds("ADD_CTN").ds("BOL").de("REF").addRule(new R_LoadCtnWaybillData(doc, vd),
				KernelEventConstants.DATA_CHANGED);

		doc.addRule(new R_AddCtn(vd), 2059);
		doc.addRule(new R_UpdateCtn(vd), 2060);
		doc.addRule(new R_DeleteCtn(vd), 2061);
		doc.addRule(new R_RetrieveCtn(vd), 2062);
		R_VerifyCtnFields verifyCtn = new R_VerifyCtnFields(doc, vd);
		// Every mandatory container path gets the same verifier; findDataField has to resolve each
		// one, and D_Amend defines each of them as a TMP_CTN field.
		for (String path : C_Amend.CTN_MANDATORY_FIELDS) {
			doc.findDataField(path).addRule(verifyCtn, KernelEventConstants.DATA_VERIFY);
		}

		// The newest rule of an event runs first: each list rule is registered before the rule
		// checking the value, so that a refused value adds no row.
		list(vd, 2064, 2065, "BOL", "getActionTable", new String[] { "TMP.BOL.REF", "TMP.BOL.VAL.SLN",
				"TMP.BOL.VAL.OLD", "TMP.BOL.VAL.NEW", "TMP.BOL.VAL.ACT" },
				new String[] { "REF", "SLN", "VAL.OLD", "VAL.NEW", "VAL.ACT" },
				new boolean[] { true, true, false, false, true }, new boolean[] { false, false, true, true, true });
		// In each list call, "from" and "to" are parallel by position: the value at from[i] goes
		// to row field to[i], for example TMP.CTN.REF into REF. The keys and cleared arrays flag
		// those same positions.
		list(vd, 2066, 2067, "CTN", "getActionTable", new String[] { "TMP.CTN.REF", "TMP.CTN.VAL.OLD", "TMP.CTN.VAL.NEW",
				"TMP.CTN.VAL.ACT" }, new String[] { "REF", "VAL.OLD", "VAL.NEW", "VAL.ACT" },
				new boolean[] { true, false, false, true }, new boolean[] { false, true, true, true });
		// The manifest list has no reference, so VAL.ACT is the only position flagged in keys. GSG
		// and DIS pass null for cleared.
		list(vd, 2071, 2069, "GSG", "getActionTable", new String[] { "TMP.GSG.VAL.OLD", "TMP.GSG.VAL.NEW",
				"TMP.GSG.VAL.ACT" }, new String[] { "VAL.OLD", "VAL.NEW", "VAL.ACT" },
				new boolean[] { false, false, true }, null);
		// Vehicle rows take their reference and chassis from GEN.VEH.BOL_REF and GEN.VEH.VEH_REF,
		// the same fields that trigger the vehicle loader above.
		list(vd, 2024, 2025, "VEH", "getActionTable", new String[] { "GEN.VEH.BOL_REF", "GEN.VEH.VEH_REF",
				"TMP.VEH.VAL.OLD", "TMP.VEH.VAL.NEW", "TMP.VEH.VAL.ACT" },
				new String[] { "REF", "CHA", "VAL.OLD", "VAL.NEW", "VAL.ACT" },
				new boolean[] { true, true, false, false, true }, new boolean[] { false, false, true, true, true });
		// DIS fills the table given by getBolList rather than getActionTable. Its add id 2072 also
		// gets R_AddDischarge below.
		list(vd, 2072, 2073, "DIS", "getBolList", new String[] { "TMP.DIS.REF", "TMP.DIS.DSC" },
				new String[] { "REF", "DSC" }, new boolean[] { true, false }, null);
		// The reference stays, for the waybill that opens for it (2030).
		list(vd, 2028, 2029, "ADD", "getAddedBolList", new String[] { "TMP.ADD.REF", "TMP.ADD.COD", "TMP.ADD.NAM",
				"TMP.ADD.VOY", "TMP.ADD.DAT" }, new String[] { "REF", "COD", "NAM", "VOY", "DAT" },
				new boolean[] { true, false, false, false, false }, new boolean[5]);
		R_AddAction addAction = new R_AddAction(doc);
		// R_AddAction is attached to the add ids of the BOL, CTN, GSG, VEH and ADD lists, after
		// their list rules.
		for (int id : new int[] { 2064, 2066, 2071, 2024, 2028 }) {
			doc.addRule(addAction, id);
		}
		doc.addRule(new R_AddDischarge(doc), 2072);
		// Event 2030, which VP_AddBol fires for a newly listed row, has two rules;
		// R_ChkBolRefUnique is registered after R_AddBLToRegistered.
		doc.addRule(new R_AddBLToRegistered(doc), 2030);
		doc.addRule(new R_ChkBolRefUnique(doc), 2030);
	}

	/**
	 * Builds one R_ManageTableActions per list and registers that same instance on both the add id
	 * and the remove id. The table is named by the name of its getter method on the window.
	 */
	private static void list(VD_Amend vd, int addId, int removeId, String list, String tableGetter, String[] from,
			String[] to, boolean[] keys, boolean[] cleared) {
		R_ManageTableActions rule = new R_ManageTableActions(vd, addId, removeId, false, list, from, to, keys, cleared,
				null, tableGetter);
		rule.setShowWarningAddMessage(true);
		vd.getDocument().addRule(rule, addId);
		vd.getDocument().addRule(rule, removeId);
	}
}
