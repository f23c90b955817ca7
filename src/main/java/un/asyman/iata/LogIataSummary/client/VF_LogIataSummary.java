/*
 * Form of the IATA messages log that holds one page; the tab strip is not always shown because
 * isTabbedPaneAlwaysVisible returns false. lng resolves keys in the un.asyman bundle.
 */
package un.asyman.iata.LogIataSummary.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form that holds a single page, VP_LogIataSummary.
 */
public class VF_LogIataSummary extends VisualForm {

    private static final long serialVersionUID = 1L;

    public VF_LogIataSummary() {
        setName(lng("IATA messages log"));
    }

    public void initializePages() {
        addPage(new VP_LogIataSummary());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
