/*
 * Defines the waybill discharge data model: flat option and reference fields, code and name pairs
 * for LOC, CUO and CAR, the manifest key, the TMP_CHK copy of the last searched key, and the SEL
 * and TEMP row lists.
 */
package un.asyman.discharge;

import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Waybills discharge: search criteria, discharge type and details, the waybills found (SEL) and
 * those selected for discharge (TEMP).
 */
public class D_Discharge extends Document {
	/**
	 * SEL and TEMP share these paths, so a row can be copied between them field for field.
	 */
	public static final String[] ROW = { "IDE.REF", "BOL.PCK.NBR", "BOL.GRS", "INSTANCE_ID", "BOL.CON.NAM", "BOL.NAT", "BOL.GDS.DSC" };

	public void define_DataModel() {
		for (String f : new String[] { "OPT", "BAR", "SEL_TYP", "TYP", "BOL_REF", "FLT", "REF", "DES" }) {
			add(f);
		}
		for (String s : new String[] { "LOC", "CUO", "CAR" }) {
			seg(s).add("COD");
			seg(s).add("NAM");
		}
		seg("IDE").seg("CUO").add("COD");
		seg("IDE").seg("CUO").add("NAM");
		seg("GEN").seg("REG").add("YEA");
		seg("GEN").seg("REG").add("NBR");
		seg("CON").add("NAM");
		seg("TMP_CHK").add("CUO");
		seg("TMP_CHK").add("YEA");
		seg("TMP_CHK").add("NBR");
		addData(new KNumberedSubDataSet("SEL", ROW));
		addData(new KNumberedSubDataSet("TEMP", ROW));
	}
}
