/*
 * Applies the shared list rule R_ListDone to a waybills location document, adding no behaviour.
 */
package un.asyman.location.client.rules;

import un.asyman.client.rules.R_ListDone;
import un.asyman.location.C_Location;
import un.asyman.location.D_Location;

public class R_OperationDone extends R_ListDone implements C_Location {

	public R_OperationDone(D_Location doc) {
		super(doc);
	}
}
