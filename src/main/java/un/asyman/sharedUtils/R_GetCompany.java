package un.asyman.sharedUtils;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

/**
 * Looks up the company of the code field that raised the event, as of the document's date field,
 * and fills the name (and the address, when a field name is given) beside the code. The code must
 * be known at that date when checkExists is set, and not suspended when checkActive is set; when
 * lock is set the filled fields are read-only until the code is cleared.
 */
public class R_GetCompany extends Rule {
	private final String nameField;
	private final String addressField;
	private final boolean checkExists;
	private final boolean checkActive;
	private final boolean lock;
	private final DataField dateField;

	public R_GetCompany(String nameField, String addressField, boolean checkExists, boolean checkActive, boolean lock,
			DataField dateField) {
		this.nameField = nameField;
		this.addressField = addressField;
		this.checkExists = checkExists;
		this.checkActive = checkActive;
		this.lock = lock;
		this.dateField = dateField;
	}

	/** The middle event answering a code at a date with NAM, ADD and STA (false: suspended). */
	protected int lookupEvent() {
		return 1128;
	}

	protected String unknownMessage() {
		return "Company code incorrect";
	}

	protected String suspendedMessage() {
		return "Company is suspended";
	}

	protected void apply(KernelEvent e) {
		DataField code = e.getDataField();
		if (code == null || !code.isEnabled()) {
			return;
		}
		DataSet owner = code.getParent();
		String value = code.getString("").trim();
		if (value.isEmpty()) {
			fill(owner, null);
			return;
		}
		DataSet request = new DataSet();
		request.add("COD").setContent(value);
		request.add("DAT").setContent(dateField.getContent());
		TransactionEvent te = code.getDocument().applyMiddleEvent(lookupEvent(), request);
		DataSet result = te.getResult();
		if (te.getException() != null || result == null) {
			setError(code, lng("System error: Server exception in rule un.asyman.sharedUtils.R_GetCompany"), e);
		} else if (result.de("NAM") == null) {
			fill(owner, null);
			if (checkExists) {
				setError(code, lng(unknownMessage()), e);
			}
		} else if (checkActive && !result.de("STA").getBoolean(true)) {
			fill(owner, null);
			setError(code, lng(suspendedMessage()), e);
		} else {
			fill(owner, result);
		}
	}

	private void fill(DataSet owner, DataSet result) {
		for (String name : new String[] { nameField, addressField }) {
			DataField f = name == null ? null : owner.de(name);
			if (f != null) {
				DataField found = result == null ? null : result.de(name);
				f.tryToSetContent(found == null ? null : found.getContent());
				f.changeOriginalContent();
				f.setEnabled(!(lock && result != null));
			}
		}
	}

	private static String lng(String s) {
		return IntlObj.createMessage("un.asyman", s);
	}
}
