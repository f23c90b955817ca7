/*
 * Clears the temporary vehicle fields under TMP/VEH. If both a vehicle chassis and a waybill
 * reference are given, it then requests the vehicle of that waybill. From the reply it copies
 * action, vehicle, TVE (stored as VLN), instance id, BRD code and year into TMP/VEH. Only the
 * waybill reference is placed in the criteria; the chassis value only has to be non-blank.
 * Failures are reported on the BOL_REF field and a failed request shows an error dialog, while
 * success refreshes the action fields on the first page of the selected form.
 */
package un.asyman.amend.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.swing.KOptionPane;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VF_AmendVehicle;
import un.asyman.amend.client.VP_AmendVehicle;

/**
 * Rule bound to a D_Amend document and a VD_Amend view; it reads GEN/VEH and writes only under
 * TMP/VEH.
 */
public class R_LoadVehicleData extends Rule {

	private D_Amend doc;
	private VD_Amend vd;

	public R_LoadVehicleData(D_Amend doc, VD_Amend vd) {
		this.doc = doc;
		this.vd = vd;
	}

	@Override
	protected void apply(KernelEvent e) {

		clearVehicleInfo();

		String vehicleChassis = doc.ds("GEN").ds("VEH").de("VEH_REF").getString("").trim();
		String waybillReference = doc.ds("GEN").ds("VEH").de("BOL_REF").getString("").trim();

		// Both values are required; if either is blank, the fields are still cleared but no
		// request is sent.
		if (vehicleChassis.equals("") || waybillReference.equals("")) {
			return; // nothing to compare
		}

		DataSet criteria;
		criteria = new DataSet();
		criteria.seg("GEN").copyFrom(doc.ds("GEN"));
		criteria.add("REF").tryToSetContent(waybillReference);
		criteria.seg("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString("").trim());

		// search for the vehicle of the waybill
		TransactionEvent te = doc.applyMiddleEvent(2027, criteria);

		if ((te != null) && (te.getException() == null) && (te.getResult() != null)) {
			DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
			if ((item == null) || (item.getType() == 3)) {
				setError(doc.ds("GEN").ds("VEH").de("BOL_REF"), lng("Waybill not found"));
			} else {
				DataSet response = item.getDataSet();
				if (response == null) {
					setError(doc.ds("GEN").ds("VEH").de("BOL_REF"), lng("Waybill not found or is written-off"));
				} else {
					// Ownership is judged by whether BRD has content, not by the presence of
					// INSTANCE_ID as in the other load rules.
					if (response.de("BRD").getContent() == null) {
						setError(doc.ds("GEN").ds("VEH").de("BOL_REF"), lng("You are not the owner of the waybill and you have not been authorized"));
					} else {

						DataSet tmpVeh = doc.ds("TMP").ds("VEH");

						tmpVeh.de("ACT").tryToSetContent(response.de("ACT").getContent());
						tmpVeh.de("VEH").tryToSetContent(response.de("VEH").getContent());
						// The response's TVE value is stored under the VLN name.
						tmpVeh.de("VLN").tryToSetContent(response.de("TVE").getContent());

						tmpVeh.de("INSTANCE_ID").tryToSetContent(response.de("INSTANCE_ID").getContent());
						// BRD and YER are stored as strings, with an empty string when the
						// response has no value.
						doc.ds("TMP").ds("VEH").ds("BRD").de("COD").tryToSetContent(response.de("BRD").getString(""));
						doc.ds("TMP").ds("VEH").de("YER").tryToSetContent(response.de("YER").getString(""));

						// The selected form must be a VF_AmendVehicle at this point, since it is
						// cast without an instanceof check.
						VisualForm selectedForm = vd.getSelectedForm();
						VP_AmendVehicle vp = (VP_AmendVehicle) ((VF_AmendVehicle) selectedForm).getVisualPageAt(0);
						vp.updateActionFields();
					}
				}
			}
		} else {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("An error occurred doing the request"), lng("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Also empties the DUMMY and VAL sub-groups and ACT, so nothing from an earlier vehicle
	 * remains in TMP/VEH.
	 */
	private void clearVehicleInfo() {
		DataSet tmpVeh = doc.ds("TMP").ds("VEH");

		tmpVeh.ds("BRD").de("COD").tryToSetContent(null);
		tmpVeh.de("YER").tryToSetContent(null);
		tmpVeh.de("VEH").tryToSetContent(null);
		tmpVeh.de("VLN").tryToSetContent(null);
		tmpVeh.de("INSTANCE_ID").tryToSetContent(null);

		tmpVeh.ds("DUMMY").ds("BRD").de("COD").tryToSetContent(null);
		tmpVeh.ds("DUMMY").de("CON").tryToSetContent(null);

		tmpVeh.de("ACT").tryToSetContent(null);
		tmpVeh.ds("VAL").ds("TMP").de("OLD").tryToSetContent(null);
		tmpVeh.ds("VAL").ds("TMP").de("NEW").tryToSetContent(null);
		tmpVeh.ds("VAL").de("OLD").tryToSetContent(null);
		tmpVeh.ds("VAL").de("NEW").tryToSetContent(null);
		tmpVeh.ds("VAL").de("ACT").tryToSetContent(null);

	}

	/**
	 * Returns the localized text for the given key from the un.asyman message group.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

}
