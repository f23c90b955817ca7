/*
 * A form titled "Amend Vehicle(s)" holding the single page VP_AmendVehicle, added when the form
 * initializes its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_AmendVehicle extends VisualForm {

    public VF_AmendVehicle() {
        super(lng("Amend Vehicle(s)"));
    }

    protected void initializePages() {
        addPage(new VP_AmendVehicle());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
