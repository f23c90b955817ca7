/*
 * A form titled "Amend Container(s)" holding the single page VP_AmendContainer, added when the
 * form initializes its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_AmendContainer extends VisualForm {

    public VF_AmendContainer() {
        super(lng("Amend Container(s)"));
    }

    protected void initializePages() {
        addPage(new VP_AmendContainer());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
