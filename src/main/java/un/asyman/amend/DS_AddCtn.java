package un.asyman.amend;

import so.kernel.core.SubDocument;

import un.asyman.Bol.D_Bol;

/**
 * A container to add to a waybill: the container's fields, the waybill (BOL.INSTANCE_ID) and
 * whether it was entered or changed by hand (UPT.FLG).
 */
public class DS_AddCtn extends SubDocument {
	public DS_AddCtn() {
		for (String path : D_Amend.CTN) {
			D_Bol.field(ds("normal"), path);
		}
		D_Bol.field(ds("normal"), "BOL.INSTANCE_ID");
		D_Bol.field(ds("normal"), "UPT.FLG");
	}
}
