/*
 * A form titled "Add Container(s)" holding the single page VP_AddContainer, added when the form
 * initializes its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_AddContainer extends VisualForm {

    public VF_AddContainer() {
        super(lng("Add Container(s)"));
    }

    protected void initializePages() {
        addPage(new VP_AddContainer());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
