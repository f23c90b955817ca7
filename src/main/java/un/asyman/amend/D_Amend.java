package un.asyman.amend;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;

import un.asyman.Bol.D_Bol;

/**
 * A request to amend a registered manifest (office, registration year and number): the applicant
 * company, the kinds of amendment asked (TYP), the reason and attachments, and the amendments
 * listed per kind (manifest GSG, waybills BOL, containers CTN, vehicles VEH, waybills to discharge
 * DIS, waybills to add ADD, containers to add ADD_CTN). TMP and TMP_CTN hold what the pages load
 * and enter before a line is added; REG is the request's own registration, RES the response.
 */
public class D_Amend extends Document {
	private static final String[] FIELDS = { "WDE", "INSTANCE_ID", "INF", "RES", "ATD",
			"IDE.CUO.COD", "IDE.CUO.NAM", "REG.YEA", "REG.NBR", "REG.DAT", "RCP.DAT",
			"GEN.TYP.REG", "GEN.REG.YEA", "GEN.REG.NBR", "GEN.IDE.VOY", "GEN.IDE.DAT", "GEN.RCP",
			"GEN.VEH.BOL_REF", "GEN.VEH.VEH_REF", "CMP.COD", "CMP.NAM", "CMP.USR",
			"TYP.GSG", "TYP.BOL", "TYP.CTN", "TYP.VEH", "TYP.ADD", "TYP.ADD_CTN", "TYP.DIS", "TYP.OTH",
			"TMP.USR_PRP_OWNER", "TMP.RCP.INF",
			"TMP.ADD.COD", "TMP.ADD.NAM", "TMP.ADD.VOY", "TMP.ADD.DAT", "TMP.ADD.REF",
			"TMP.BOL.REF", "TMP.BOL.TYP", "TMP.BOL.PCK", "TMP.BOL.WGT", "TMP.BOL.CBM", "TMP.BOL.SLN", "TMP.BOL.BOL",
			"TMP.BOL.INSTANCE_ID", "TMP.BOL.ACT", "TMP.BOL.VAL.SLN", "TMP.BOL.DUMMY.TYP", "TMP.BOL.DUMMY.CUR",
			"TMP.BOL.DUMMY.NAT", "TMP.BOL.DUMMY.ADR.OLD", "TMP.BOL.DUMMY.ADR.NEW",
			"TMP.CTN.REF", "TMP.CTN.TYP", "TMP.CTN.IND", "TMP.CTN.CTN", "TMP.CTN.INSTANCE_ID", "TMP.CTN.ACT",
			"TMP.CTN.DUMMY.TYP", "TMP.CTN.DUMMY.IND",
			"TMP.GSG.ACT", "TMP.GSG.GSG", "TMP.GSG.INSTANCE_ID", "TMP.GSG.DUMMY.MOT", "TMP.GSG.DUMMY.NAT",
			"TMP.GSG.DUMMY.MST", "TMP.GSG.DUMMY.DAT", "TMP.GSG.DUMMY.LOD",
			"TMP.VEH.ACT", "TMP.VEH.VEH", "TMP.VEH.VLN", "TMP.VEH.INSTANCE_ID", "TMP.VEH.YER", "TMP.VEH.BRD.COD",
			"TMP.VEH.BRD.NAM", "TMP.VEH.DUMMY.BRD.COD", "TMP.VEH.DUMMY.CON",
			"TMP.DIS.REF", "TMP.DIS.DSC", "TMP.ADD_CTN.FLG", "TMP.ADD_CTN.ACT",
			"TMP.ADD_CTN.BOL.REF", "TMP.ADD_CTN.BOL.PCK", "TMP.ADD_CTN.BOL.WGT", "TMP.ADD_CTN.BOL.TYP",
			"TMP.ADD_CTN.BOL.CBM", "TMP.ADD_CTN.BOL.SLN", "TMP.ADD_CTN.BOL.BOL", "TMP.ADD_CTN.BOL.CTN",
			"TMP_CTN.UPT", "TMP_CTN.BOL.INSTANCE_ID" };
	/** The container fields copied between the entry record TMP_CTN and a container to add. */
	static final String[] CTN = { "IDT", "NBR", "TYP", "FUL", "SEA", "MK1", "MK2", "PTY", "EWG", "GWG", "MIN", "MAX",
			"HUM", "DSC" };

	public void define_DataModel() {
		for (String path : FIELDS) {
			D_Bol.field(this, path);
		}
		for (String seg : new String[] { "BOL", "CTN", "GSG", "VEH" }) {
			for (String path : new String[] { "VAL.OLD", "VAL.NEW", "VAL.ACT", "VAL.TMP.OLD", "VAL.TMP.NEW" }) {
				D_Bol.field(ds("TMP").ds(seg), path);
			}
		}
		for (String path : CTN) {
			D_Bol.field(this, "TMP_CTN." + path);
		}
		addData(new KNumberedSubDataSet("BOL", "REF", "SLN", "VAL.OLD", "VAL.NEW", "VAL.ACT"));
		addData(new KNumberedSubDataSet("CTN", "REF", "VAL.OLD", "VAL.NEW", "VAL.ACT"));
		addData(new KNumberedSubDataSet("GSG", "VAL.OLD", "VAL.NEW", "VAL.ACT"));
		addData(new KNumberedSubDataSet("VEH", "REF", "CHA", "VAL.OLD", "VAL.NEW", "VAL.ACT"));
		addData(new SubDataSet("DIS", "REF", "DSC"));
		addData(new SubDataSet("ADD", "REF", "COD", "NAM", "VOY", "DAT", "INSTANCE_ID"));
		addData(new SubDataSet("ADD_CTN") {
			protected SubDocument newRow() {
				return new DS_AddCtn();
			}
		});
		// Nothing is amended, nor a container entered, before a manifest and a waybill are loaded.
		ds("TYP").setEnabled(false);
		ds("TMP_CTN").setEnabled(false);
	}

	/**
	 * Copies a container between the entry record TMP_CTN and a container to add (either way),
	 * with the waybill it is added to; a null source clears the container but keeps the waybill.
	 */
	public static void fillCtn(DataSet src, DataSet dst) {
		for (String path : CTN) {
			dst.de(path).tryToSetContent(src == null ? null : src.de(path).getContent());
		}
		if (src != null) {
			dst.ds("BOL").de("INSTANCE_ID").tryToSetContent(src.ds("BOL").de("INSTANCE_ID").getContent());
		}
	}
}
