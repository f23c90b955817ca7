/*
 * Single form, named from the localized key General, holding the VP_DateToDate page.
 */
package un.asyman.printouts.dateTodate.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_DateToDate extends VisualForm {
    /**To create the VF*/
    public VF_DateToDate() {
        setName(lng("General"));
    }

    /**
     * Permet d'initialiser les pages
     */
    public void initializePages() {
        addPage(new VP_DateToDate());
    }

    /**
     * Only one page is added, so the tab strip need not always show.
     */
    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }
}
