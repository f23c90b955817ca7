package un.asyman.amend;

import so.kernel.core.SubDocument;

/**
 * A container to add to a waybill: the container's fields, the waybill (BOL.INSTANCE_ID) and
 * whether it was entered or changed by hand (UPT.FLG).
 */
public class DS_AddCtn extends SubDocument {
	public DS_AddCtn() {
		for (String path : D_Amend.CTN) {
			D_Amend.field(ds("normal"), path);
		}
		D_Amend.field(ds("normal"), "BOL.INSTANCE_ID");
		D_Amend.field(ds("normal"), "UPT.FLG");
	}
}
