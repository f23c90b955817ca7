package un.asyman.Bol;

/**
 * Names of the waybill's segments and fields, read unqualified by the pages and rules that
 * implement it, and the container entry fields that must be filled.
 */
public interface C_Bol {
	String ADD = "ADD";
	String BOL = "BOL";
	String CAR = "CAR";
	String COD = "COD";
	String CON = "CON";
	String CTN = "CTN";
	String CUO = "CUO";
	String DAN = "DAN";
	String DAT = "DAT";
	String DSC = "DSC";
	String EWG = "EWG";
	String EXP = "EXP";
	String FAS = "FAS";
	String FUL = "FUL";
	String GEN = "GEN";
	String GWG = "GWG";
	String HUM = "HUM";
	String IDE = "IDE";
	String IDT = "IDT";
	String INSTANCE_ID = "INSTANCE_ID";
	String LIN = "LIN";
	String MAX = "MAX";
	String MIN = "MIN";
	String MK1 = "MK1";
	String MK2 = "MK2";
	String NAM = "NAM";
	String NBR = "NBR";
	String NOT = "NOT";
	String PTY = "PTY";
	String REF = "REF";
	String REG = "REG";
	String SEA = "SEA";
	String SHI = "SHI";
	String TEMP = "TEMP";
	String TMP = "TMP";
	String TVE = "TVE";
	String TYP = "TYP";
	String VOY = "VOY";

	/**
	 * The container entry fields checked, once a container number is typed, before a container is
	 * added; MIN and MAX only for the configured types.
	 */
	String[] CTN_MANDATORY_FIELDS = { "TMP.NBR", "TMP.TYP", "TMP.FUL", "TMP.SEA", "TMP.PTY", "TMP.GWG",
			"TMP.DSC", "TMP.MIN", "TMP.MAX" };

	/** Roles a user may hold on the waybill binder. */
	enum ROLES {
		/** Freight and trader data are hidden from users who are not the waybill's agent. */
		HIDE_FREIGHT_TRADE(1);

		private final int id;

		ROLES(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
