package un.asyman.Bol;

import so.kernel.core.SubDocument;

/**
 * An export declaration listed on a waybill: office, registration date, serial and number.
 */
public class DS_Sad extends SubDocument {
	static final String[] FIELDS = { "CUO", "DAT", "SER", "NBR" };

	public DS_Sad() {
		for (String path : FIELDS) {
			D_Bol.field(ds("normal"), path);
		}
	}
}
