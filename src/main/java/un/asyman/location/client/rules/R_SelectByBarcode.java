package un.asyman.location.client.rules;

import un.asyman.client.rules.R_ListSelectBy;
import un.asyman.location.C_Location;
import un.asyman.location.D_Location;
import un.asyman.location.client.VD_Location;

/**
 * Moves the SEL row whose B/L reference equals BAR to TEMP, then clears BAR.
 */
public class R_SelectByBarcode extends R_ListSelectBy implements C_Location {

	public R_SelectByBarcode(D_Location doc, VD_Location vd) {
		super(doc, "BAR");
	}
}
