/*
 * Clears the waybill part of TMP/ADD_CTN and all TMP_CTN container fields and disables the latter.
 * If a waybill reference is entered, it then looks up that waybill using GEN, the reference, the
 * customs office code and the CMP segment. For a found and owned waybill, it fills type, CBM, SLN,
 * BOL and CTN under TMP/ADD_CTN/BOL and stores the instance id in TMP_CTN/BOL. It then enables the
 * TMP_CTN fields again so container details can be entered. Because each run starts by disabling
 * them, they stay enabled only after a successful load; errors go to the reference field and a
 * failed request shows a modal dialog.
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

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;

/**
 * If the reference is an existing waybill the information of that waybill is loaded and the
 * container fields are enabled.
 */
@SuppressWarnings("serial")
public class R_LoadCtnWaybillData extends Rule {

	private D_Amend doc;
	private VD_Amend vd;

	public R_LoadCtnWaybillData(D_Amend doc, VD_Amend vd) {
		this.doc = doc;
		this.vd = vd;
	}

	@Override
	protected void apply(KernelEvent e) {
		// Runs before the blank check, so erasing the reference also empties and disables the
		// container fields.
		clearWaybillInfo();

		String waybillReference = doc.ds("TMP").ds("ADD_CTN").ds("BOL").de("REF").getString("").trim();

		if (waybillReference.equals("")) {
			return; // nothing to compare
		}

		DataSet criteria;
		criteria = new DataSet();
		criteria.seg("GEN").copyFrom(doc.ds("GEN"));
		criteria.add("REF").tryToSetContent(waybillReference);
		criteria.seg("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString("").trim());

		// The CMP segment is added to the criteria as well, in the same way as in
		// R_LoadWaybillData.
		criteria.seg("CMP").copyFrom(doc.ds("CMP"));

		// search for the waybill
		TransactionEvent te = doc.applyMiddleEvent(2045, criteria);

		if ((te != null) && (te.getException() == null) && (te.getResult() != null)) {
			DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
			// A null item or item type 3 is reported as a missing waybill on the reference field.
			if ((item == null) || (item.getType() == 3)) {
				setError(doc.ds("TMP").ds("ADD_CTN").ds("BOL").de("REF"), lng("Waybill not found"));
			} else {
				DataSet response = item.getDataSet();
				// A null response and a response without an INSTANCE_ID element both produce the
				// ownership message; there is no separate written-off message in this rule.
				if ((response == null) || (response.de("INSTANCE_ID") == null)) {
					// the user is not the owner of the waybill
					setError(doc.ds("TMP").ds("ADD_CTN").ds("BOL").de("REF"), lng("You are not the owner of the waybill and you have not been authorized"));
				} else {

					DataSet tmpBol = doc.ds("TMP").ds("ADD_CTN").ds("BOL");

					tmpBol.de("TYP").tryToSetContent(response.de("TYP").getContent());
					tmpBol.de("CBM").tryToSetContent(response.de("CBM").getContent());
					tmpBol.de("SLN").tryToSetContent(response.de("SLN").getContent());
					tmpBol.de("BOL").tryToSetContent(response.de("BOL").getContent());
					tmpBol.de("CTN").tryToSetContent(response.de("CTN").getContent());

					DataSet tmpTmpCtn = doc.ds("TMP_CTN");

					// The instance id is written to the separate TMP_CTN dataset, not to
					// TMP/ADD_CTN/BOL, and clearWaybillInfo resets it there.
					tmpTmpCtn.ds("BOL").de("INSTANCE_ID").tryToSetContent(response.de("INSTANCE_ID").getContent());

					// Packages and weight are copied only when SLN reads as 0, which getInt(0)
					// also returns when SLN is empty; for example SLN 2 leaves PCK and WGT null
					// from the clearing step.
					int sln = tmpBol.de("SLN").getInt(0);
					if (sln == 0) {
						tmpBol.de("PCK").tryToSetContent(response.de("PCK").getContent());
						tmpBol.de("WGT").tryToSetContent(response.de("WGT").getContent());
					}

					// Enabling happens only on this success path; every other outcome leaves the
					// fields disabled by clearWaybillInfo.
					setEnabledTmpCtnDS(true);

				}
			}

		} else {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("An error occurred doing the request"), lng("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Empties the waybill values and ACT under TMP/ADD_CTN, the instance id and the fourteen
	 * container fields of TMP_CTN, then disables those fourteen fields.
	 */
	private void clearWaybillInfo() {

		DataSet tmpAddCtn = doc.ds("TMP").ds("ADD_CTN");

		tmpAddCtn.ds("BOL").de("PCK").tryToSetContent(null);
		tmpAddCtn.ds("BOL").de("WGT").tryToSetContent(null);
		tmpAddCtn.ds("BOL").de("TYP").tryToSetContent(null);
		tmpAddCtn.ds("BOL").de("CBM").tryToSetContent(null);
		tmpAddCtn.ds("BOL").de("SLN").tryToSetContent(null);
		tmpAddCtn.ds("BOL").de("BOL").tryToSetContent(null);
		tmpAddCtn.ds("BOL").de("CTN").tryToSetContent(null);
		tmpAddCtn.de("ACT").tryToSetContent(null);

		DataSet tmpTmpCtn = doc.ds("TMP_CTN");

		tmpTmpCtn.ds("BOL").de("INSTANCE_ID").tryToSetContent(null);

		tmpTmpCtn.de("IDT").tryToSetContent(null);
		tmpTmpCtn.de("NBR").tryToSetContent(null);
		tmpTmpCtn.de("TYP").tryToSetContent(null);
		tmpTmpCtn.de("FUL").tryToSetContent(null);
		tmpTmpCtn.de("SEA").tryToSetContent(null);
		tmpTmpCtn.de("MK1").tryToSetContent(null);
		tmpTmpCtn.de("MK2").tryToSetContent(null);
		tmpTmpCtn.de("PTY").tryToSetContent(null);
		tmpTmpCtn.de("EWG").tryToSetContent(null);
		tmpTmpCtn.de("GWG").tryToSetContent(null);
		tmpTmpCtn.de("MIN").tryToSetContent(null);
		tmpTmpCtn.de("MAX").tryToSetContent(null);
		tmpTmpCtn.de("HUM").tryToSetContent(null);
		tmpTmpCtn.de("DSC").tryToSetContent(null);

		setEnabledTmpCtnDS(false);

	}

	/**
	 * Toggles the same fourteen TMP_CTN fields that clearWaybillInfo empties; a field added to one
	 * list must be added to the other to keep them in step.
	 */
	private void setEnabledTmpCtnDS(boolean isEnabled) {

		DataSet tmpTmpCtn = doc.ds("TMP_CTN");

		tmpTmpCtn.de("IDT").setEnabled(isEnabled);
		tmpTmpCtn.de("NBR").setEnabled(isEnabled);
		tmpTmpCtn.de("TYP").setEnabled(isEnabled);
		tmpTmpCtn.de("FUL").setEnabled(isEnabled);
		tmpTmpCtn.de("SEA").setEnabled(isEnabled);
		tmpTmpCtn.de("MK1").setEnabled(isEnabled);
		tmpTmpCtn.de("MK2").setEnabled(isEnabled);
		tmpTmpCtn.de("PTY").setEnabled(isEnabled);
		tmpTmpCtn.de("EWG").setEnabled(isEnabled);
		tmpTmpCtn.de("GWG").setEnabled(isEnabled);
		tmpTmpCtn.de("MIN").setEnabled(isEnabled);
		tmpTmpCtn.de("MAX").setEnabled(isEnabled);
		tmpTmpCtn.de("HUM").setEnabled(isEnabled);
		tmpTmpCtn.de("DSC").setEnabled(isEnabled);

	}

	/**
	 * Returns the localized text for the given key from the un.asyman message group.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

}
