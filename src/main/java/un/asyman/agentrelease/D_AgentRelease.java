package un.asyman.agentrelease;

import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;

/**
 * Multiple agent release: the manifest searched, its waybills not yet released (SEL) and those
 * selected for release (TEMP).
 */
public class D_AgentRelease extends Document {
	public static final String[] ROW = { "IDE.REF", "BOL.LIN", "BOL.CON.NAM", "INSTANCE_ID" };

	public void define_DataModel() {
		add("BAR");
		add("LIN");
		seg("IDE").seg("CUO").add("COD");
		seg("IDE").seg("CUO").add("NAM");
		seg("GEN").seg("REG").add("YEA");
		seg("GEN").seg("REG").add("NBR");
		seg("TMP_CHK").add("CUO");
		seg("TMP_CHK").add("YEA");
		seg("TMP_CHK").add("NBR");
		addData(new KNumberedSubDataSet("SEL", ROW));
		addData(new KNumberedSubDataSet("TEMP", ROW));
	}
}
