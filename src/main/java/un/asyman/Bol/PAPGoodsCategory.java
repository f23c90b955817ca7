package un.asyman.Bol;

/**
 * The goods categories of an express or postal waybill, from documents to a full goods declaration.
 */
public enum PAPGoodsCategory {
	CAT1("1", "Documents"),
	CAT2("2", "Low value"),
	CAT3("3", "Simplfied goods declaration"),
	CAT4("4", "Full goods declaration");

	private final String code;
	private final String description;

	PAPGoodsCategory(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	/** The codes of the category combo, after an empty first entry. */
	public static String[] getCodesWithEmpty() {
		String[] codes = new String[values().length + 1];
		codes[0] = "";
		for (PAPGoodsCategory c : values()) {
			codes[c.ordinal() + 1] = c.code;
		}
		return codes;
	}
}
