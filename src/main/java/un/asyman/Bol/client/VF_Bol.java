package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * This class is an editor for documents of type Bol.
 * @see VP_Bol
 */

@SuppressWarnings("serial")
public class VF_Bol extends VisualForm {

    public VF_Bol() {
        setName(lng("Waybill"));
    }


    public void initializePages() {
        VP_Bol vp_Bol = new VP_Bol ();
        addPage(vp_Bol);
    }

    /**
     * Returns false so the tab strip is not forced on for this single-page editor.
     */
    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }
}
