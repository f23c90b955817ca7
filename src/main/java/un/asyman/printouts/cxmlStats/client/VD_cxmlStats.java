package un.asyman.printouts.cxmlStats.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;

/**
 * Report window that holds a single form, VF_cxmlStats.
 */
public class VD_cxmlStats extends KVisualDocument implements Zoomable {

    private static final long serialVersionUID = 1L;

    /** To create the DOC visual document */
    public VD_cxmlStats() {
        setTitle(lng("Cargo-XML Messages Statistics"));
    }

    /** To initialize the FORMS of this document */
    @Override
    protected void initializeForms() {
        addForm(new VF_cxmlStats());
    }

    /**
     * The English text is the message key, resolved in the "un.asyman" domain.
     */
    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }

}
