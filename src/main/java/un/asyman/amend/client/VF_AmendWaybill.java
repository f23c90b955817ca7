/*
 * A form titled "Amend Waybill(s)" holding the single page VP_AmendWaybill, added when the form
 * initializes its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_AmendWaybill extends VisualForm {

    public VF_AmendWaybill() {
        super(lng("Amend Waybill(s)"));
    }

    protected void initializePages() {
        addPage(new VP_AmendWaybill());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
