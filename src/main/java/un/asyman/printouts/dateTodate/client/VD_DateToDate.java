/*
 * Window of the date-to-date report. It is titled from a localized key, holds one VF_DateToDate
 * form and sizes itself to that form's preferred size.
 */
package un.asyman.printouts.dateTodate.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;
import so.kernel.core.Rule;

import un.adtcommons.client.visual.KVisualDocument;
import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.D_DateToDate;

public class VD_DateToDate extends KVisualDocument implements C_DateToDate, Zoomable {

    private static final long serialVersionUID = 1L;

    /** To create the VD visual document */
    public VD_DateToDate() {
        setTitle(lng("Manifest Report"));
    }

    /**
     * To initialize the FORMS of this document
     */
    public void initializeForms() {
        addForm(new VF_DateToDate());
        // Sizing runs after addForm so the preferred size takes the added form into account.
        setSize(getPreferredSize());
    }

    /** init the rules on AV */
    protected void initRules() {
        D_DateToDate doc = (D_DateToDate) getDocument();
    }

    protected Rule getAskUserToSaveRule() {
        // Returning null supplies no ask-to-save rule for this document.
        return null;
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }
}
