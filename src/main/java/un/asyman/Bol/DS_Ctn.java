package un.asyman.Bol;

import so.kernel.core.SubDocument;

/**
 * A container of a waybill's container line, with the same fields as the container entry record.
 */
public class DS_Ctn extends SubDocument {
	static final String[] FIELDS = { "IDT", "NBR", "TYP", "FUL", "SEA", "MK1", "MK2", "PTY", "EWG", "GWG", "MIN",
			"MAX", "HUM", "DAN", "DSC", "VOL", "CTN.INSTANCE_ID" };

	public DS_Ctn() {
		for (String path : FIELDS) {
			D_Bol.field(ds("normal"), path);
		}
	}
}
