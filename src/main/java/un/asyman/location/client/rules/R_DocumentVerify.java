package un.asyman.location.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;

import un.asyman.client.rules.R_ListVerify;
import un.asyman.location.C_Location;
import un.asyman.location.D_Location;

/**
 * Runs before validation: waybills must be selected and the new location given. Consuming the
 * event stops the validation.
 */
public class R_DocumentVerify extends R_ListVerify implements C_Location {

	public R_DocumentVerify(D_Location doc) {
		super(doc, "No waybills selected for location");
	}

	public void apply(KernelEvent e) {
		super.apply(e);
		if (!e.isConsumed() && doc.ds("BOL").ds("OPE").ds("LOC").de("COD").getContent() == null) {
			setError(doc.ds("BOL").ds("OPE").ds("LOC").de("COD"), IntlObj.createMessage("un.asyman", "New location, input required"));
			e.consume();
		}
	}
}
