/*
 * Builds the IATA messages log window with a localized title and one form. The size is set to the
 * preferred size only after the form is added, so the window fits it.
 */
package un.asyman.iata.LogIataSummary.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;
import so.kernel.client.Zoomable;

/**
 * Visual document with a single form, VF_LogIataSummary.
 */
public class VD_LogIataSummary extends KVisualDocument implements Zoomable {

    private static final long serialVersionUID = 1L;

    public VD_LogIataSummary() {
        setTitle(lng("IATA messages log"));
    }

    public void initializeForms() {
        addForm(new VF_LogIataSummary());
        setSize(getPreferredSize());
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
