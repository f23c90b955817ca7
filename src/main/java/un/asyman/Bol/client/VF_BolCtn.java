/*
 * Form titled with the localized "Containers" text, holding one VP_BolCtn page that
 * initializePages creates and adds.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

@SuppressWarnings("serial")
public class VF_BolCtn extends VisualForm {

    public VF_BolCtn() {
        super(lng("Containers"));
    }

    protected void initializePages() {

        VP_BolCtn vp_BolCtn = new VP_BolCtn();
        addPage(vp_BolCtn);
    }


    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    /**
     * Static so the constructor can call it inside super(...), before the instance is initialized.
     */
    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }
}
