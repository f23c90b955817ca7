/*
 * A form titled with the localized "General segment" text, holding a single page, VP_Gen, added
 * when its pages are initialized.
 */
package un.asyman.Gen.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Gen extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_Gen() {
		setName(lng("General segment"));
	}

	@Override
	protected void initializePages() {
		addPage(new VP_Gen());
	}

	private static String lng(String key) {
		return IntlObj.createMessage("un.asyman", key);
	}
}
