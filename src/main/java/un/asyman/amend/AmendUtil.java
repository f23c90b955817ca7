package un.asyman.amend;

import java.io.Serializable;
import java.util.Date;

import so.kernel.client.FormatDictionary;
import un.kernel.util.AWUtil;

/**
 * Helpers of the amendment: the text form of an amended value and the key of a current value in
 * the maps the server sends (what is amended, the split line and the action).
 */
public class AmendUtil {

	/** A value as it is listed: a date in the "Date" format, a number in the action's format, text as it is. */
	public static String getValueAsString(C_Amend.ACTION action, Object value) {
		if (value instanceof Date) {
			return FormatDictionary.getInstance().getDateFormat("Date").format((Date) value);
		}
		if (value instanceof Number) {
			return AWUtil.getFormatNumber((Number) value, numberFormat(action));
		}
		return value == null ? null : value.toString();
	}

	private static String numberFormat(C_Amend.ACTION action) {
		switch (action) {
		case BOL_PACKAGES:
			return "Pack_Nbr";
		case BOL_FREIGHT_AMOUNT:
			return "FMU";
		case BOL_WEIGHT:
		case BOL_VOLUME:
		case MAN_TON_GRS:
			return "WGT";
		case CTN_EMPTY_WEIGHT:
		case MAN_TON_NET:
			return "NETMASS";
		default:
			return "INT";
		}
	}

	/** The key of a current value: the type bit of what is amended, the split line (0: none) and the action id. */
	public static class ActionKey implements Serializable {
		private static final long serialVersionUID = 1L;
		private final int type;
		private final int sln;
		private final int actionId;

		/** A waybill's value (type 1). */
		public ActionKey(int sln, int actionId) {
			this(1, sln, actionId);
		}

		public ActionKey(int type, int sln, int actionId) {
			this.type = type;
			this.sln = sln;
			this.actionId = actionId;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ActionKey && ((ActionKey) o).type == type && ((ActionKey) o).sln == sln
					&& ((ActionKey) o).actionId == actionId;
		}

		@Override
		public int hashCode() {
			return (type * 31 + sln) * 31 + actionId;
		}
	}
}
