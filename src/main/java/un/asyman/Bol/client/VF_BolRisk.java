/*
 * Form named by the localized "Risk Management" text, with one VP_BolRisk page added in
 * initializePages.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_BolRisk extends VisualForm{
    private static final long serialVersionUID = 1L;

    public VF_BolRisk() {
        setName(lng("Risk Management"));
    }

    public void initializePages(){
        VP_BolRisk vp_risk = new VP_BolRisk();
        addPage(vp_risk);
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }
    /**
     * Resolves key through IntlObj under "un.asyman", giving the localized form name used in the
     * constructor.
     */
    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }
}
