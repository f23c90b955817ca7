/*
 * Form titled with the localized "Vehicle" text, passed to the superclass constructor, holding one
 * VP_BolVehicle page.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_BolVehicle extends VisualForm {

    private static final long serialVersionUID = 1L;

    public VF_BolVehicle() {
        super(lng("Vehicle"));
    }

    public void initializePages () {
        addPage(new VP_BolVehicle());
    }

    @Override
    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    /**
     * Static because the constructor calls it inside super(...), before instance members exist.
     */
    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }
}
