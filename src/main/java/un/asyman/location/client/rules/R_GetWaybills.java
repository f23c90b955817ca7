package un.asyman.location.client.rules;

import un.asyman.client.rules.R_ListSearch;
import un.asyman.location.C_Location;
import un.asyman.location.D_Location;
import un.asyman.location.client.VD_Location;

/**
 * Loads the waybills of the manifest searched into SEL.
 */
public class R_GetWaybills extends R_ListSearch implements C_Location {

	public R_GetWaybills(D_Location doc, VD_Location vd) {
		super(doc, D_Location.ROW);
	}
}
