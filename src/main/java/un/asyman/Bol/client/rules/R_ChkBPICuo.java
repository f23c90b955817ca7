/*
 * Requires a FAS code when the customs office code is BBBBP, setting an error on the FAS field
 * when it is blank; an empty office code ends the check at once.
 */
package un.asyman.Bol.client.rules;

import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.core.HTVerifier;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_ChkBPICuo extends Rule implements C_Bol {
	protected HTVerifier verifier;

	protected Date wde;

	private D_Bol doc;

	public R_ChkBPICuo(D_Bol doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		if(doc.ds("IDE").ds("CUO").de("COD").getString("").trim().equals(""))
			return;
		String cuoCod=doc.ds("IDE").ds("CUO").de("COD").getString("").trim();
		
		// Both the office code and the FAS value are trimmed, so surrounding spaces neither break
		// the match nor count as a FAS code.
		if (cuoCod.equals("BBBBP") && doc.ds("BOL").de("FAS").getString("").trim().equals("")) {
			setError(doc.ds("BOL").de("FAS"),
					lng("FAS code is mandatory."), KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
		}
    }
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
