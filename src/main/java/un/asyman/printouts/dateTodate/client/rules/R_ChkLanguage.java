/*
 * Puts the client locale's language code, taken from the visual document, into LNG for the report
 * request and records it as the field's original content through changeOriginalContent.
 */
package un.asyman.printouts.dateTodate.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.D_DateToDate;
import un.asyman.printouts.dateTodate.client.VD_DateToDate;

/**
 * Fills LNG with the client locale's language code, such as "en".
 */
public class R_ChkLanguage extends Rule implements C_DateToDate {
    private VD_DateToDate vd;
    private D_DateToDate doc;

    public R_ChkLanguage(VD_DateToDate vd, D_DateToDate doc) {
        this.vd = vd;
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        doc.de("LNG").tryToSetContent(vd.getLocale().getLanguage());
        doc.de("LNG").changeOriginalContent();
    }
}
