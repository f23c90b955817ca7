/*
 * A form titled with the localized "Waybills" text, holding a single page, VP_GenBol, added when
 * its pages are initialized.
 */
package un.asyman.Gen.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_GenBol extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_GenBol() {
		setName(lng("Waybills"));
	}

	@Override
	protected void initializePages() {
		addPage(new VP_GenBol());
	}

	private static String lng(String key) {
		return IntlObj.createMessage("un.asyman", key);
	}
}
