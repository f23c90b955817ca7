/*
 * Form named by the localized "SAD Export" text, with one VP_SADEx page added in initializePages.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_SADEx extends VisualForm {


    public VF_SADEx() {
        setName(lng("SAD Export"));
    }


    public void initializePages() {
        VP_SADEx vp_sadex = new VP_SADEx();
        addPage(vp_sadex);
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    /**
     * Resolves key through IntlObj under "un.asyman" for the form name.
     */
    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }
}
