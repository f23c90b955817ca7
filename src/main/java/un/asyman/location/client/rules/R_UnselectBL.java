package un.asyman.location.client.rules;

import un.asyman.client.rules.R_ListMove;
import un.asyman.location.C_Location;
import un.asyman.location.client.VD_Location;
import un.asyman.location.client.VP_Location;

/**
 * Moves the rows highlighted in the selected table (TEMP) back to the end of SEL.
 */
public class R_UnselectBL extends R_ListMove implements C_Location {

	public R_UnselectBL(VD_Location vd) {
		super(vd, "TEMP", "SEL", page -> ((VP_Location) page).getSelectedTable(), "No waybill is selected to remove");
	}
}
