/*
 * Copies the view's locale language code, such as "fr" for a French locale, into the document's
 * LNG element, then records that value as LNG's original content.
 */
package un.asyman.manual.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.manual.C_Manual;
import un.asyman.manual.D_Manual;
import un.asyman.manual.client.VD_Manual;

public class R_ChkLanguage extends Rule implements C_Manual
{
    private VD_Manual vd;
    private D_Manual doc;
    public R_ChkLanguage(VD_Manual vd, D_Manual doc) {
        this.vd = vd;
        this.doc=doc;
    }

    public void apply(KernelEvent ke)
    {
        doc.de("LNG").tryToSetContent(vd.getLocale().getLanguage());
        doc.de("LNG").changeOriginalContent();
    }
}
