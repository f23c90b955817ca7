package un.asyman.Bol.client.rules;

import java.text.MessageFormat;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * Before a waybill is stored, reads its manifest again: the manifest must exist, and a new B/L may
 * not go on a manifest that has been validated (registered) meanwhile, unless it is added to a
 * registered manifest on purpose or belongs to a co-loader that has not validated its waybills yet.
 */
public class R_IsManValidate extends Rule implements C_Bol {
	private D_Bol doc;

	public R_IsManValidate(D_Bol doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		String operation = doc.getStartedOperation() != null ? doc.getStartedOperation().getName() : null;
		if (!"New".equals(operation) && !"Add BL to reg. manifest".equals(operation)) {
			return;
		}
		// A house B/L hangs on its master B/L, which R_ChkPrvDocExist checks.
		if (!doc.ds(BOL).de("PRV").getString("").trim().equals("")) {
			return;
		}
		DataSet ide = doc.ds(IDE);
		if (ide.ds(CUO).de(COD).getString("").trim().equals("") || ide.de(VOY).getString("").trim().equals("")
				|| ide.de(DAT).getContent() == null) {
			return;
		}

		DataSet source = new DataSet();
		source.seg(IDE).add(VOY).tryToSetContent(ide.de(VOY).getString("").trim());
		source.ds(IDE).add(DAT).tryToSetContent(ide.de(DAT).getContent());
		source.ds(IDE).seg(CUO).add(COD).tryToSetContent(ide.ds(CUO).de(COD).getString("").trim());
		TransactionEvent te = doc.applyMiddleEvent(1125, source);

		// As at entry (R_ChkManExist), no answer from the server raises no error.
		if (te.getException() != null || te.getResult() == null || te.getResult().getContent() == null) {
			return;
		}
		DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
		DataSet manifest = item.getType() != 3 ? item.getDataSet() : null;
		if (manifest == null) {
			setError(getList(new MessageDestination[] { ide.ds(CUO).de(COD), ide.de(VOY), ide.de(DAT) }), lng("Manifest does not exist, please create the general segment first"), e);
			return;
		}
		if (manifest.ds(GEN).ds(REG).de(NBR).getInt(0) <= 0 || "Add BL to reg. manifest".equals(operation)) {
			return;
		}

		String message = null;
		String docCarCode = doc.ds(GEN).ds(CAR).de(COD).getString("").trim();
		if (docCarCode.equals("") || docCarCode.equals(manifest.ds(GEN).ds(CAR).de(COD).getString("").trim())) {
			message = lng("Manifest already registered. No more B/Ls can be added.");
		}
		else if (manifest.ds("COLOADERS") != null) {
			DataSet coloaders = manifest.ds("COLOADERS").getDataSet("all");
			for (int i = 0; i < coloaders.sizePos(); i++) {
				DataSet coloader = (DataSet) coloaders.getDataPos(i);
				if (docCarCode.equals(coloader.ds("keys").ds(CAR).de(COD).getString("").trim())) {
					// Bit 0 of the indicator: the co-loader has validated its waybills.
					if ((coloader.ds("normal").ds(CAR).de("IND").getInt(0) & 1) == 1) {
						message = MessageFormat.format(lng("CO-Loader {0} has validated its waybills on this manifest already. No more B/Ls can be added"), docCarCode);
					}
					break;
				}
			}
		}
		if (message != null) {
			setError(getList(new MessageDestination[] { ide.ds(CUO).de(COD), ide.de(VOY), ide.de(DAT),
					doc.ds(GEN).ds(CAR).de(COD) }), message, e);
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
