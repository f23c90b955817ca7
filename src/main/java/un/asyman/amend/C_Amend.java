package un.asyman.amend;

/**
 * Constants of the amendment document: the mandatory fields of a container being added and the
 * kinds of amendment (actions) a request may hold.
 */
public interface C_Amend {

	/** The container entry fields that must be filled; MIN and MAX only for the configured container types. */
	String[] CTN_MANDATORY_FIELDS = { "TMP_CTN.IDT", "TMP_CTN.NBR", "TMP_CTN.TYP", "TMP_CTN.FUL", "TMP_CTN.SEA",
			"TMP_CTN.PTY", "TMP_CTN.GWG", "TMP_CTN.DSC", "TMP_CTN.MIN", "TMP_CTN.MAX" };

	/**
	 * An amendment: its id (stored in the lists), its name (a message key) and what it amends as
	 * bits: 1 a waybill, 2 a split line of a waybill, 4 a container, 8 the manifest, 64 a vehicle.
	 */
	enum ACTION {
		BOL_TYPE(101, "Type of waybill", 1),
		BOL_FREIGHT_CURRENCY(102, "Freight currency", 1),
		BOL_FREIGHT_INDICATOR(103, "Freight indicator", 1),
		BOL_FREIGHT_AMOUNT(104, "Freight amount", 1),
		BOL_NATURE(105, "Nature of waybill", 1),
		BOL_PACKAGES(106, "Number of packages", 1 | 2),
		BOL_WEIGHT(107, "Gross weight", 1 | 2),
		BOL_VOLUME(108, "Volume", 1),
		BOL_CONSIGNEE_CODE(109, "Consignee code", 1),
		BOL_CONSIGNEE_NAME(110, "Consignee name", 1),
		BOL_CONSIGNEE_ADDRESS(111, "Consignee address", 1),
		BOL_EXPORTER_CODE(112, "Exporter code", 1),
		BOL_EXPORTER_NAME(113, "Exporter name", 1),
		BOL_EXPORTER_ADDRESS(114, "Exporter address", 1),
		BOL_NOTIFY_CODE(115, "Notify code", 1),
		BOL_NOTIFY_NAME(116, "Notify name", 1),
		BOL_NOTIFY_ADDRESS(117, "Notify address", 1),
		GOODS_DESCRIPTION(118, "Goods description", 1),
		SHIPPING_MARKS(119, "Shipping marks", 1),
		CTN_TYPE(401, "Container type", 4),
		CTN_FUL(402, "Empty/Full indicator", 4),
		CTN_REFERENCE(403, "Container reference", 4),
		CTN_SEAL(404, "Seal number", 4),
		CTN_MAX_TEMP(405, "Maximum temperature", 4),
		CTN_MIN_TEMP(406, "Minimum temperature", 4),
		CTN_HUMIDITY(407, "Humidity", 4),
		CTN_EMPTY_WEIGHT(408, "Empty weight", 4),
		MAN_MODE(801, "Mode of transport", 8),
		MAN_NATIONALITY(802, "Nationality of transport", 8),
		MAN_MASTER(803, "Master information", 8),
		MAN_TPT_REG_DAT(804, "Transport registration date", 8),
		MAN_DEP_COD(805, "Place of departure", 8),
		MAN_DES_COD(806, "Place of destination", 8),
		MAN_IDENTITY(807, "Identity of transport", 8),
		MAN_TPT_PLACE(808, "Place of transport registration", 8),
		MAN_TPT_REG_NBR(809, "Transport registration number", 8),
		MAN_TON_NET(810, "Net tonnage", 8),
		MAN_TON_GRS(811, "Gross tonnage", 8),
		VEH_BRD_COD(6401, "Make/Brand code", 64),
		VEH_BRD_NAM(6402, "Make/Brand name", 64),
		VEH_CON(6403, "Condition", 64),
		VEH_CHA(6404, "Chassis number", 64),
		VEH_ENG_NBR(6405, "Engine number", 64),
		VEH_ENG_CAP(6406, "Engine capacity", 64),
		VEH_ODO(6407, "Odometer", 64),
		VEH_YER(6408, "Manufacturing year", 64),
		VEH_COL(6409, "Colour", 64);

		private final int id;
		private final String name;
		private final int type;

		ACTION(int id, String name, int type) {
			this.id = id;
			this.name = name;
			this.type = type;
		}

		public int getActionID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isType(int mask) {
			return (type & mask) != 0;
		}

		/** Every action may be requested by the applicant. */
		public boolean isForClient() {
			return true;
		}
	}
}
