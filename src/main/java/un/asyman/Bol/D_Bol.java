package un.asyman.Bol;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;

/**
 * A waybill (B/L) of a manifest: its manifest key and the manifest data copied into it, the
 * waybill's parties, goods, values and onward transport, its containers, export declarations,
 * commodities, vehicles, dangerous goods, split lines, attachments and risk results, the entry
 * records (TMP, TEM) the pages fill before a line is added, and the user's properties.
 */
public class D_Bol extends Document {
	private static final String[] FIELDS = {
			"IDE.CUO.COD", "IDE.CUO.NAM", "IDE.VOY", "IDE.DAT", "IDE.REF", "IDE.BAR",
			"GEN.ARR.DAT", "GEN.ARR.TIM", "GEN.ARR.FLG", "GEN.EST.DAT", "GEN.EST.TIM",
			"GEN.REG.YEA", "GEN.REG.NBR", "GEN.REG.DAT", "GEN.REG.TIM",
			"GEN.CAR.COD", "GEN.CAR.NAM", "GEN.CAR.ADD", "GEN.SHI.COD", "GEN.SHI.NAM", "GEN.TON.LDS",
			"GEN.TPT.NAM", "GEN.TPT.MOT.COD", "GEN.TPT.MOT.NAM", "GEN.TPT.NAT.COD", "GEN.TPT.NAT.NAM",
			"BOL.LIN", "BOL.SLI", "BOL.PRV", "BOL.UCR", "BOL.NAT", "BOL.STA", "BOL.SUB", "BOL.SPL",
			"BOL.CTN", "BOL.TVE", "BOL.GRS", "BOL.CBM", "BOL.FAS", "BOL.TYP.COD", "BOL.TYP.NAM",
			"BOL.LOD.COD", "BOL.LOD.NAM", "BOL.UNL.COD", "BOL.UNL.NAM",
			"BOL.TPT.LOD.COD", "BOL.TPT.LOD.NAM", "BOL.TPT.UNL.COD", "BOL.TPT.UNL.NAM", "BOL.TPT.VAL", "BOL.TPT.CUR",
			"BOL.EXP.COD", "BOL.EXP.NAM", "BOL.EXP.ADD", "BOL.CON.COD", "BOL.CON.NAM", "BOL.CON.ADD",
			"BOL.NOT.COD", "BOL.NOT.NAM", "BOL.NOT.ADD", "BOL.PCK.COD", "BOL.PCK.NAM", "BOL.PCK.NBR",
			"BOL.MRK.DSC", "BOL.GDS.DSC", "BOL.GDS.HS6", "BOL.GDS.LOD", "BOL.GDS.UNL",
			"BOL.GDS.SCI.COD", "BOL.GDS.SCI.DSC", "BOL.GDS.TYP.COD", "BOL.GDS.TYP.DSC",
			"BOL.OPE.PKA", "BOL.OPE.WGA", "BOL.OPE.TMP.PKA", "BOL.OPE.TMP.WGA",
			"BOL.OPE.LOC.COD", "BOL.OPE.LOC.NAM", "BOL.OPE.LOC.INF",
			"BOL.OPE.ONW.TRS.COD", "BOL.OPE.ONW.TRS.NAM", "BOL.OPE.ONW.TRS.REF",
			"BOL.OPE.ONW.TSH.LOC.COD", "BOL.OPE.ONW.TSH.LOC.NAM", "BOL.OPE.ONW.TSH.DIS",
			"BOL.OPE.ONW.CAR.COD", "BOL.OPE.ONW.CAR.NAM",
			"BOL.FRG.VAL", "BOL.FRG.CUR", "BOL.FRG.IND.COD", "BOL.CUS.VAL", "BOL.CUS.CUR",
			"BOL.INS.VAL", "BOL.INS.CUR", "BOL.SEA.NBR", "BOL.SEA.MK1", "BOL.SEA.COD", "BOL.SEA.NAM", "BOL.INF.IN1",
			"TMP.IDT", "TMP.NBR", "TMP.TYP", "TMP.FUL", "TMP.SEA", "TMP.MK1", "TMP.MK2", "TMP.PTY", "TMP.EWG",
			"TMP.GWG", "TMP.MIN", "TMP.MAX", "TMP.HUM", "TMP.DAN", "TMP.DSC", "TMP.VOL", "TMP.CTN.INSTANCE_ID",
			"TMP.GEN.CAR.COD", "TMP.ADD.DAT", "TMP.ADD.VOY",
			"TMP.SAD.CUO", "TMP.SAD.DAT", "TMP.SAD.SER", "TMP.SAD.NBR",
			"TMP.HS6.COD", "TMP.HS6.DSC", "TMP.HS6.CTN", "TMP.HS6.PCK.COD", "TMP.HS6.PCK.NBR",
			"TMP.FRG.COD", "TMP.FRG.MOT", "TMP.FRG.DSC", "TMP.FRG.PMS.COD", "TMP.FRG.VAL", "TMP.FRG.CUR",
			"TMP.DGL.CTN", "TMP.DGL.COD", "TMP.DGL.NAM",
			"TEM.VEH.CHA", "TEM.VEH.ENG.NBR", "TEM.VEH.ENG.CAP", "TEM.VEH.ODO", "TEM.VEH.BRD.COD",
			"TEM.VEH.BRD.NAM", "TEM.VEH.YER", "TEM.VEH.COL", "TEM.VEH.CON", "TEM.VEH.USE", "TEM.VEH.NEW",
			"ATH.TYP", "ATH.TMP.CON", "ATH.TMP.DEC", "ATH.CON.COD", "ATH.CON.NAM", "ATH.DEC.COD", "ATH.DEC.NAM",
			"RISK.LEVEL.VAL", "RISK.LEVEL.DSC", "RISK.STAGE", "RISK.TOT", "RISK.INF", "RISK.TMP.COD", "RISK.TMP.INF",
			"SCNTMP.DAT", "SCNTMP.REF", "SCNTMP.INSTANCE_ID", "SCNTMP.OWN", "SCNTMP.DOC.COD", "SCNTMP.DOC.NAM",
			"SCAN.COD", "SCAN.NAM",
			"USR.PRP.CUO", "USR.PRP.CRR", "USR.PRP.User companies", "USR.PRP.COD",
			"WDE", "FLG", "LNG", "HIS", "PRV" };

	/** The freight payment (P/C) indicators: prepaid and collect. */
	private static final String[] PC_INDICATORS = { "", "PP", "CC" };

	public void define_DataModel() {
		for (String path : FIELDS) {
			field(this, path);
		}
		de("FLG").setContent(Boolean.TRUE);
		addData(new SubDataSet("CTN") {
			protected SubDocument newRow() {
				return new DS_BolCtn();
			}
		});
		addData(new SubDataSet("SAD") {
			protected SubDocument newRow() {
				return new DS_Sad();
			}
		});
		addData(new KNumberedSubDataSet("HS6", "COD", "DSC", "CTN", "PCK.COD", "PCK.NBR"));
		addData(new KNumberedSubDataSet("FRG", "COD", "MOT", "DSC", "PMS.COD", "VAL", "CUR"));
		addData(new KNumberedSubDataSet("VEH", "CHA", "ENG.NBR", "ENG.CAP", "ODO", "BRD.COD", "BRD.NAM", "YER", "COL", "CON"));
		addData(new KNumberedSubDataSet("DGL", "CTN", "COD", "NAM"));
		addData(new KNumberedSubDataSet("LIN", "GRS", "PCK.COD", "PCK.NBR", "OPE.PKA", "OPE.WGA", "DEP"));
		addData(new KNumberedSubDataSet("SCN", "SCN.DAT", "SCN.REF", "SCN.INSTANCE_ID", "DOC.COD", "DOC.NAM", "OWN"));
		addData(new KNumberedSubDataSet("CRITERIAS", "IDE.COD", "IDE.RISK.CAT", "DAT.FROM", "DAT.TO", "IDE.RISK.LEVEL",
				"DSC", "STAGE", "APPLIED_DATE", "IID"));
		addData(new KNumberedSubDataSet("INTERVENTIONS", "COD", "DSC", "INF"));
	}

	/** The combo values SetComboValue writes into BOL.FRG.IND.COD. */
	public String[] getPCIndicatorCombo() {
		return PC_INDICATORS;
	}

	/**
	 * Copies a container between the entry record TMP and a container line (either way); a null
	 * source clears the destination.
	 */
	public static void fillCtn(DataSet src, DataSet dst) {
		copy(DS_Ctn.FIELDS, src, dst);
	}

	/** Copies an export declaration between TMP.SAD and a declaration line; a null source clears it. */
	public static void fillSad(DataSet src, DataSet dst) {
		copy(DS_Sad.FIELDS, src, dst);
	}

	private static void copy(String[] paths, DataSet src, DataSet dst) {
		for (String path : paths) {
			DataField from = src == null ? null : (DataField) src.getData(path);
			((DataField) dst.getData(path)).tryToSetContent(from == null ? null : from.getContent());
		}
	}

	/** The field at a dotted path under the segment, created with its segments. */
	public static DataField field(DataSet s, String path) {
		String[] parts = path.split("\\.");
		for (int i = 0; i < parts.length - 1; i++) {
			s = s.seg(parts[i]);
		}
		return s.add(parts[parts.length - 1]);
	}
}
