/*
 * Form named by the localized "IATA standard format" text; its single page is a VP_LTA instance
 * created in initializePages.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Iata extends VisualForm {

    private static final long serialVersionUID = 1L;

    public VF_Iata() {
        setName(lng("IATA standard format"));
    }

    public void initializePages (){
        VP_LTA vp_iata = new VP_LTA();
        addPage(vp_iata);
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    /**
     * Resolves key through IntlObj under "un.asyman" for the form name.
     */
    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }

}
