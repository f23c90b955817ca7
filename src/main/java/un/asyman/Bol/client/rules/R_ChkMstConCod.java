package un.asyman.Bol.client.rules;

import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.core.HTVerifier;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * Rule on the B/L type code; it only returns when no B/L type code is set and performs no further checks.
 *
 *
 */
public class R_ChkMstConCod
		   extends
		   Rule
		   implements C_Bol
{
	/** document used by the rule */
	private D_Bol doc;
	/** Verifier helper object */
	protected HTVerifier verifier;
	/** rule kind of wrapper date */
	protected Date             wde;
	
	/**
	 * doc must be non-null, since apply reads it without a check.
	 */
	public R_ChkMstConCod(D_Bol doc) {
		this.doc = doc;
	}

	/**
	 * An empty or whitespace-only type code ends the rule here.
	 */
	public void apply(KernelEvent e) {
		/* nothing to check without a bl type code */
		if (doc.ds("BOL").ds("TYP").de("COD").getString("").trim().equals(""))
		{
			return;
		}
	}

	 private static String lng(String property) {
			return IntlObj.createMessage("un.asyman", property);
		}

}
