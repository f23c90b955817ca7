/*
 * A form titled "Assessment" holding the single page VP_Respond, added when the form initializes
 * its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_Respond extends VisualForm {

    public VF_Respond() {
        super(lng("Assessment"));
    }

    protected void initializePages() {
        addPage(new VP_Respond());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
