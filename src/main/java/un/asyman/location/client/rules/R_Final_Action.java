package un.asyman.location.client.rules;

import un.asyman.client.rules.R_ListFinalAction;
import un.asyman.location.C_Location;

/**
 * Checks the locks on the selected waybills, then asks for confirmation.
 */
public class R_Final_Action extends R_ListFinalAction implements C_Location {

	public R_Final_Action() {
		super("Do you want to change the location of the selected waybill(s)?");
	}
}
