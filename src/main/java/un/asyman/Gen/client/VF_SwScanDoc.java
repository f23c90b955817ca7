/*
 * A form titled with the localized "Scanned documents" text, holding a single page, VP_SwScanDoc,
 * added when its pages are initialized.
 */
package un.asyman.Gen.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_SwScanDoc extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_SwScanDoc() {
		setName(lng("Scanned documents"));
	}

	@Override
	protected void initializePages() {
		addPage(new VP_SwScanDoc());
	}

	private static String lng(String key) {
		return IntlObj.createMessage("un.asyman", key);
	}
}
