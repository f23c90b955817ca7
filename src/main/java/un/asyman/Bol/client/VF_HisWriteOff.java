/*
 * Form named by the localized "Write off" text, holding one VP_HisWriteOff page added when
 * initializePages runs.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_HisWriteOff extends VisualForm {

    public VF_HisWriteOff() {
        setName(lng("Write off"));
    }


    public void initializePages() {
        addPage(new VP_HisWriteOff());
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
