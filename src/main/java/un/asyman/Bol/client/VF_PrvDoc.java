/*
 * Form named by the localized "Previous Document" text, holding one VP_PrvDoc page added in
 * initializePages.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_PrvDoc extends VisualForm {

    public VF_PrvDoc() {
        setName(lng("Previous Document"));
    }


    public void initializePages() {
        addPage(new VP_PrvDoc());
    }


    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    /**
     * Resolves key through IntlObj under "un.asyman".
     */
    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }
}
