/*
 * Sets LNG to the language code of the visual document's locale, then calls changeOriginalContent
 * so that this value becomes the field's original content rather than an edit.
 */
package un.asyman.printing.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;
import un.asyman.printing.client.VD_Printing;

/**
 * Fills LNG with the client locale's language code, such as "en".
 */
public class R_ChkLanguage extends Rule implements C_Printing {
    private VD_Printing vd;
    private D_Printing doc;

    public R_ChkLanguage(VD_Printing vd, D_Printing doc) {
        this.vd = vd;
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        doc.de("LNG").tryToSetContent(vd.getLocale().getLanguage());
        doc.de("LNG").changeOriginalContent();
    }
}
