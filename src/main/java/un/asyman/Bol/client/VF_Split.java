/*
 * Form named by the localized "Split" text, holding one VP_Split page added in initializePages.
 */
package un.asyman.Bol.client;

import so.kernel.client.VisualForm;

import un.kernel.util.AWUtil;

public class VF_Split extends VisualForm {


    public VF_Split() {
        setName(lng("Split"));
    }


    public void initializePages() {
        addPage(new VP_Split());
    }


    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    /**
     * Localizes through AWUtil.lng rather than IntlObj, still under the "un.asyman" name.
     */
    private static String lng(String key) {
        return AWUtil.lng("un.asyman",key);
    }
}
