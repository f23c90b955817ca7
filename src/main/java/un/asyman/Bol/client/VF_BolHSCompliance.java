/*
 * Form named by the localized "HS Compliance" text, holding one VP_BolHSCompliance page that
 * initializePages creates and adds.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_BolHSCompliance extends VisualForm {

    private static final long serialVersionUID = 1L;

    public VF_BolHSCompliance(){
        setName(lng("HS Compliance"));
    }

    public void initializePages() {
        VP_BolHSCompliance vp_BolHSCompliance = new VP_BolHSCompliance();
        addPage(vp_BolHSCompliance);
    }

    public boolean isTabbedPaneAlwaysVisible(){
        return false;
    }

    /**
     * Resolves key through IntlObj under "un.asyman"; the constructor uses the result as the
     * form's name.
     */
    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }
}
