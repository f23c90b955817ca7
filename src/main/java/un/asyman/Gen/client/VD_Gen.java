package un.asyman.Gen.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;
import un.asyman.Gen.C_Gen;

/**
 * The manifest window: general segment, its waybills, its co-loaders and its scanned documents.
 */
public class VD_Gen extends KVisualDocument implements C_Gen, Zoomable {
	private static final long serialVersionUID = 1L;

	/** The language a page was last switched to; null until the user changes it. */
	public String locale;

	public VD_Gen() {
		super();
		setTitle(lng("Manifest"));
	}

	@Override
	protected void initializeForms() {
		addForm(new VF_Gen());
		addForm(new VF_GenBol());
		addForm(new VF_COLoader());
		addForm(new VF_SwScanDoc());
	}

	private static String lng(String key) {
		return IntlObj.createMessage("un.asyman", key);
	}
}
