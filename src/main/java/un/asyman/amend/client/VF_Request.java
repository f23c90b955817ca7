/*
 * A form titled "Request" holding the single page VP_Request, added when the form initializes its
 * pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_Request extends VisualForm {

    public VF_Request() {
        super(lng("Request"));
    }

    protected void initializePages() {
        addPage(new VP_Request());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
