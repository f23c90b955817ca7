package un.asyman.Gen.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.asyman.Gen.client.VD_Gen;

/**
 * Rule for checking language
 */
public class R_ChkLanguage extends Rule implements C_Gen
{	private VD_Gen vd;
    private D_Gen doc;

    public R_ChkLanguage(VD_Gen vd, D_Gen doc)
    {	this.vd = vd;
        this.doc = doc ;
    }

    /**
     * Sets the document language from the locale of the visual document.
     *
     * @param e KernelEvent
     */
    public void apply(KernelEvent e)
    {   doc.de("LNG").tryToSetContent(vd.getLocale().getLanguage());
        // The language from the visual document's locale overwrites LNG every time and is kept as
        // the field's original content.
        doc.de("LNG").changeOriginalContent();
    }
}
