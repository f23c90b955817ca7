/*
 * Defines the waybills discharge form, named from the un.asyman messages, holding one page,
 * VP_Discharge.
 */
package un.asyman.discharge.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Discharge extends VisualForm {
    private static final long serialVersionUID = 1L;

    public VF_Discharge() {
        super();
        setName(lng("Waybills discharge"));
    }

    public void initializePages() {
        addPage(new VP_Discharge());
    }

    /**
     * Answers false to whether the tabbed pane is always visible; initializePages adds only one
     * page.
     */
    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
