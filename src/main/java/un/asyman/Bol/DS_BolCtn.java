package un.asyman.Bol;

import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;

/**
 * A container line of a waybill: the container (a list of one, normal.CTN), whether it was
 * entered or changed by hand (UPT.FLG) and the stored container's instance id (keys.CTN).
 */
public class DS_BolCtn extends SubDocument {
	public DS_BolCtn() {
		ds("normal").addData(new SubDataSet("CTN") {
			protected SubDocument newRow() {
				return new DS_Ctn();
			}
		});
		D_Bol.field(ds("normal"), "UPT.FLG");
		D_Bol.field(ds("keys"), "CTN.INSTANCE_ID");
	}
}
