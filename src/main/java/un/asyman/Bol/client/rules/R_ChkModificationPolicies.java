package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * If the current a B/L is written-off and the status of the document is Partially or Totally Written Off, a modification to the Nature field and to the business type must be prohibited.
 *
 *
 */
public class R_ChkModificationPolicies extends
		   Rule
		   implements C_Bol
{
	/** document used by the rule */
	private D_Bol doc;

	public R_ChkModificationPolicies(D_Bol doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		String   operation;
		String   status;

		// This assumes a started operation exists; with none, this line throws a
		// NullPointerException.
		operation = doc.getStartedOperation().getName();
		status = doc.getDocumentStatus();
		if (  ("Modification".equals(operation) || "Location".equals(operation)) &&
				  ("Partially Written off".equals(status) || "Totally Written off".equals(status))  )
		{
			// Missing original content means the field was changed. NAT and TYP can each raise
			// their own error.
			if (! doc.ds("BOL").de("NAT").hasOriginalContent())
			{ setError(doc.ds("BOL").de("NAT"), lng("Nature modification prohibited when BL written-off"), e); }
			if (! doc.ds("BOL").ds("TYP").de("COD").hasOriginalContent())
			{ setError(doc.ds("BOL").ds("TYP").de("COD"), lng("BL type modification prohibited when BL written-off"), e); }
		}

		return;
	}

	 private static String lng(String property) {
			return IntlObj.createMessage("un.asyman", property);
		}

}
