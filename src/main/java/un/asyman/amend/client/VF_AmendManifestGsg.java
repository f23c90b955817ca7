/*
 * A form titled "Amend Manifest" holding the single page VP_AmendManifestGsg, added when the form
 * initializes its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_AmendManifestGsg extends VisualForm {

    public VF_AmendManifestGsg() {
        super(lng("Amend Manifest"));
    }

    protected void initializePages() {
        addPage(new VP_AmendManifestGsg());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
