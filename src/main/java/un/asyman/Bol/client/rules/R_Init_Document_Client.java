package un.asyman.Bol.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyref.sharedUtils.AWTimeUtil;

/**
 * Prepares a waybill when it is opened: the date the reference lookups are made at (WDE), and the
 * written-off amounts as they were before this operation (BOL.OPE.TMP), which the excess and
 * shortage check compares with the new ones.
 */
public class R_Init_Document_Client extends Rule implements C_Bol {
	private D_Bol doc;

	public R_Init_Document_Client(D_Bol doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		if (doc.de("WDE").getContent() == null) {
			doc.de("WDE").tryToSetContent(AWTimeUtil.getServerDate());
			doc.de("WDE").changeOriginalContent();
		}
		doc.ds(BOL).ds("OPE").ds(TMP).de("PKA").copyFrom(doc.ds(BOL).ds("OPE").de("PKA"));
		doc.ds(BOL).ds("OPE").ds(TMP).de("WGA").copyFrom(doc.ds(BOL).ds("OPE").de("WGA"));
		doc.ds(BOL).ds("OPE").ds(TMP).changeOriginalContent();
	}
}
