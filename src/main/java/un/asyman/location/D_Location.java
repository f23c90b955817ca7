package un.asyman.location;

import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Waybills location: the manifest searched, the waybills found (SEL), those selected (TEMP) and
 * their new location.
 */
public class D_Location extends Document {
	public static final String[] ROW = { "IDE.REF", "BOL.LIN", "BOL.PCK.NBR", "BOL.GRS", "INSTANCE_ID" };

	public void define_DataModel() {
		add("BAR");
		seg("IDE").seg("CUO").add("COD");
		seg("IDE").seg("CUO").add("NAM");
		seg("GEN").seg("REG").add("YEA");
		seg("GEN").seg("REG").add("NBR");
		seg("BOL").seg("OPE").seg("LOC").add("COD");
		seg("BOL").seg("OPE").seg("LOC").add("NAM");
		seg("TMP_CHK").add("CUO");
		seg("TMP_CHK").add("YEA");
		seg("TMP_CHK").add("NBR");
		addData(new KNumberedSubDataSet("SEL", ROW));
		addData(new KNumberedSubDataSet("TEMP", ROW));
	}
}
