package un.asyman.Bol.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * When the master B/L is removed, the line number, which R_ChkPrvDocExist took from the master and
 * locked, can be typed again, and the sub-line number under the master no longer applies.
 */
public class R_ManageLineNumber extends Rule implements C_Bol {
    private D_Bol doc;

    public R_ManageLineNumber(D_Bol doc) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        if (doc.ds(BOL).de("PRV").getString("").trim().equals("")) {
            doc.ds(BOL).de(LIN).setEnabled(true);
            doc.ds(BOL).de("SLI").tryToSetContentNull();
        }
    }
}
