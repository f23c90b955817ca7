/*
 * A form titled "Add waybill(s)" holding the single page VP_AddBol, added when the form
 * initializes its pages, without asking for an always-visible tab strip.
 */
package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_AddBol extends VisualForm {

    public VF_AddBol() {
        super(lng("Add waybill(s)"));
    }

    protected void initializePages() {
        addPage(new VP_AddBol());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman", key);
    }
}
