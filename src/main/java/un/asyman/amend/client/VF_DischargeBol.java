/*
 * A form titled "Discharge waybill(s)" holding the single page VP_DischargeBol, added when the
 * form initializes its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_DischargeBol extends VisualForm {

    public VF_DischargeBol() {
        super(lng("Discharge waybill(s)"));
    }

    protected void initializePages() {
        addPage(new VP_DischargeBol());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
