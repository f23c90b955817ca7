package un.asyman.Gen;

import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.D_Bol;

/**
 * Manifest general segment: the manifest key (office, voyage, departure date), registration,
 * carrier, transport, tonnage and totals, its scanned documents (SCN), its co-loaders
 * (COLOADERS, keyed by carrier code, with the validation flags in CAR.IND) and the loaded list
 * of its waybills (BOL). USR.PRP holds the user's offices, carriers and companies.
 */
public class D_Gen extends Document implements C_Gen {
	private static final String[] FIELDS = { "IDE.BAR", "IDE.BPI", "IDE.VOY", "IDE.DAT", "IDE.CUO.COD", "IDE.CUO.NAM",
			"GEN.ARR.DAT", "GEN.ARR.TIM", "GEN.ARR.FLG", "GEN.REG.YEA", "GEN.REG.NBR", "GEN.REG.DAT", "GEN.REG.TIM",
			"GEN.LOD.COD", "GEN.LOD.NAM", "GEN.UNL.COD", "GEN.UNL.NAM", "GEN.CAR.COD", "GEN.CAR.NAM", "GEN.CAR.ADD",
			"GEN.SHI.COD", "GEN.SHI.NAM", "GEN.TOT.BOL", "GEN.TOT.CTN", "GEN.TOT.VEH", "GEN.TOT.PCK", "GEN.TOT.GRS",
			"GEN.TPT.MOT.COD", "GEN.TPT.MOT.NAM", "GEN.TPT.NAT.COD", "GEN.TPT.NAT.NAM", "GEN.TPT.NAM", "GEN.TPT.PLA",
			"GEN.TPT.REG.NAM", "GEN.TPT.REG.DAT", "GEN.MST", "GEN.TON.GRS.BRT", "GEN.TON.GRS.NET", "GEN.TON.OFF.COD",
			"GEN.TON.OFF.NAM", "GEN.TON.PRV.REF1", "GEN.TON.PRV.REF2", "GEN.TON.LDS", "GEN.COLOADERS", "USR.PRP.CUO",
			"USR.PRP.CRR", "USR.PRP.User companies", "TMP.ADD.DAT", "TMP.ADD.VOY", "TMP.COLOADERS.CAR", "LNG", "WDE",
			"BOL", "SCAN.COD", "SCAN.NAM", "SCNTMP.DAT", "SCNTMP.REF", "SCNTMP.INSTANCE_ID", "SCNTMP.DOC.COD",
			"SCNTMP.DOC.NAM", "SCNTMP.OWN" };

	public void define_DataModel() {
		for (String path : FIELDS) {
			D_Bol.field(this, path);
		}
		addData(new KNumberedSubDataSet("SCN", "SCN.DAT", "SCN.REF", "SCN.INSTANCE_ID", "DOC.COD", "DOC.NAM", "OWN"));
		addData(new SubDataSet("COLOADERS", "CAR.IND"));
	}
}
