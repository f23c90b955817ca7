package un.asyman.sharedUtils;

import so.kernel.core.DataField;

/**
 * The declarant counterpart of R_GetCompany: fills the declarant's name beside its code.
 */
public class R_GetDeclarant extends R_GetCompany {

	public R_GetDeclarant(String nameField, String addressField, boolean checkExists, boolean checkActive, boolean lock,
			DataField dateField) {
		super(nameField, addressField, checkExists, checkActive, lock, dateField);
	}

	protected int lookupEvent() {
		return 1129;
	}

	protected String unknownMessage() {
		return "Declarant code incorrect";
	}

	protected String suspendedMessage() {
		return "Declarant is suspended";
	}
}
