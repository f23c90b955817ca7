/*
 * A form titled with the localized "Co-loaders" text, holding a single page, VP_COLoader, added
 * when its pages are initialized.
 */
package un.asyman.Gen.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_COLoader extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_COLoader() {
		setName(lng("Co-loaders"));
	}

	@Override
	protected void initializePages() {
		addPage(new VP_COLoader());
	}

	private static String lng(String key) {
		return IntlObj.createMessage("un.asyman", key);
	}
}
