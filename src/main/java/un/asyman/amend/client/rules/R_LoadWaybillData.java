/*
 * Clears the temporary waybill fields under TMP/BOL and then, if a reference is entered, looks up
 * the waybill with GEN, the reference, the customs office code and CMP as criteria. For a found
 * and owned waybill it copies the instance id, type, CBM, SLN and BOL into TMP/BOL. Packages and
 * weight are copied only when SLN is 0. The response's ACT array is passed to the waybill page so
 * it can update its fields. A missing waybill, an empty response and a missing INSTANCE_ID each
 * give their own error on the reference field; a failed request shows an error dialog.
 */
package un.asyman.amend.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.swing.KOptionPane;

import un.asyman.amend.C_Amend;
import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VP_AmendWaybill;

/**
 * Loads the data of the waybill given by its reference into the temporary waybill fields.
 */
@SuppressWarnings("serial")
public class R_LoadWaybillData extends Rule {

	private D_Amend doc;
	private VD_Amend vd;

	public R_LoadWaybillData(D_Amend doc, VD_Amend vd) {
		this.doc = doc;
		this.vd = vd;
	}

	@Override
	protected void apply(KernelEvent e) {

		// Clearing before the blank check means that erasing the reference also empties the
		// previously loaded data.
		clearWaybillInfo();

		String waybillReference = doc.ds("TMP").ds("BOL").de("REF").getString("").trim();
		
		if (waybillReference.equals("")) {
			return; // nothing to compare
		}

		DataSet criteria;

		criteria = new DataSet();
		criteria.seg("GEN").copyFrom(doc.ds("GEN"));
		criteria.add("REF").tryToSetContent(waybillReference);
		criteria.seg("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString("").trim());

		// Unlike the container and vehicle lookups, the CMP segment is sent along with the
		// criteria.
		criteria.seg("CMP").copyFrom(doc.ds("CMP"));

		// search for the waybill
		TransactionEvent te = doc.applyMiddleEvent(2045, criteria);

		if ((te != null) && (te.getException() == null) && (te.getResult() != null)) {
			DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
			// A null item and an item of type 3 both produce the not-found message.
			if ((item == null) || (item.getType() == 3)) {
				setError(doc.ds("TMP").ds("BOL").de("REF"), lng("Waybill not found"));
			} else {
				DataSet response = item.getDataSet();
				if (response == null) {
					// the waybill data is not available (the waybill has been written-off)
					setError(doc.ds("TMP").ds("BOL").de("REF"), lng("Waybill not found or is written-off"));
				} else if (response.de("INSTANCE_ID") == null) {
					// the user is not the owner of the waybill
					setError(doc.ds("TMP").ds("BOL").de("REF"), lng("You are not the owner of the waybill and you have not been authorized"));
				} else {

					DataSet tmpBol = doc.ds("TMP").ds("BOL");
					
					tmpBol.de("INSTANCE_ID").tryToSetContent(response.de("INSTANCE_ID").getContent());
					
					tmpBol.de("TYP").tryToSetContent(response.de("TYP").getContent());
					tmpBol.de("CBM").tryToSetContent(response.de("CBM").getContent());
					tmpBol.de("SLN").tryToSetContent(response.de("SLN").getContent());
					tmpBol.de("BOL").tryToSetContent(response.de("BOL").getContent());

					// For example, SLN 0 copies PCK and WGT, while SLN 3 leaves them null from
					// clearWaybillInfo; getInt(0) also maps an empty SLN to 0.
					int sln = tmpBol.de("SLN").getInt(0);
					if (sln == 0) {
						tmpBol.de("PCK").tryToSetContent(response.de("PCK").getContent());
						tmpBol.de("WGT").tryToSetContent(response.de("WGT").getContent());
					}

					// The form is fetched by the localized text of "Amend Waybill(s)" rather than
					// taken from the selected form, so that page is updated whichever form is
					// showing.
					VP_AmendWaybill vp = (VP_AmendWaybill) vd.getForm(lng("Amend Waybill(s)")).getVisualPageAt(0);
					// The ACT content must be a C_Amend.ACTION array, since it is cast directly
					// before being handed to the page.
					vp.updateFields((C_Amend.ACTION[]) response.de("ACT").getContent());
				}
			}

		} else {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("An error occurred doing the request"), lng("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Resets every TMP/BOL value this rule fills, plus ACT and the VAL group, so no value from an
	 * earlier waybill remains.
	 */
	private void clearWaybillInfo() {

		DataSet tmpBol = doc.ds("TMP").ds("BOL");

		tmpBol.de("INSTANCE_ID").tryToSetContent(null);

		tmpBol.de("PCK").tryToSetContent(null);
		tmpBol.de("WGT").tryToSetContent(null);
		tmpBol.de("TYP").tryToSetContent(null);
		tmpBol.de("CBM").tryToSetContent(null);
		tmpBol.de("SLN").tryToSetContent(null);
		tmpBol.de("BOL").tryToSetContent(null);

		tmpBol.de("ACT").tryToSetContent(null);
		tmpBol.ds("VAL").ds("TMP").de("OLD").tryToSetContent(null);
		tmpBol.ds("VAL").ds("TMP").de("NEW").tryToSetContent(null);
		tmpBol.ds("VAL").de("SLN").tryToSetContent(null);
		tmpBol.ds("VAL").de("ACT").tryToSetContent(null);
	}

	/**
	 * Returns the localized text for the given key from the un.asyman message group.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

}
