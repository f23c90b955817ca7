package un.asyman.location.client.rules;

import un.asyman.client.rules.R_ListMove;
import un.asyman.location.C_Location;
import un.asyman.location.client.VD_Location;
import un.asyman.location.client.VP_Location;

/**
 * Moves the rows highlighted in the source table (SEL) to the end of the selected table (TEMP).
 */
public class R_SelectBL extends R_ListMove implements C_Location {

	public R_SelectBL(VD_Location vd) {
		super(vd, "SEL", "TEMP", page -> ((VP_Location) page).getSourceTable(), "No waybill is selected");
	}
}
