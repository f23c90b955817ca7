/*
 * Single-page form of the statistics report, named from a localized key, holding one VP_cxmlStats
 * page.
 */
package un.asyman.printouts.cxmlStats.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/** AR for printout */
public class VF_cxmlStats extends VisualForm {

    private static final long serialVersionUID = 1L;

    public VF_cxmlStats() {
        setName(lng("Statistics Parameters"));
    }

    /**
     * Permet d'initialiser les pages
     */
    protected void initializePages() {
        addPage(new VP_cxmlStats());
    }

    @Override
    public boolean isTabbedPaneAlwaysVisible() {
        // Only one page is added, so the tab strip is not forced to show.
        return false;
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }

}
