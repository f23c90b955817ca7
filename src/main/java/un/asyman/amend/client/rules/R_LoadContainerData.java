/*
 * Clears the temporary container fields under TMP/CTN and then, if a container reference is
 * entered, sends a lookup built from the GEN segment, the reference and the customs office code.
 * From the reply it copies the instance id, type, IND and CTN values back into TMP/CTN. Lookup
 * problems are reported as errors on the reference field. If the request itself fails, a modal
 * error dialog is shown instead. After a successful load, the action fields of the first page are
 * refreshed, but only while the container form is the selected one.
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
import un.asyman.amend.client.VF_AmendContainer;
import un.asyman.amend.client.VP_AmendContainer;

/**
 * Loads the data of the container given by its reference into the temporary container fields.
 */
@SuppressWarnings("serial")
public class R_LoadContainerData extends Rule {

	private D_Amend doc;
	private VD_Amend vd;

	public R_LoadContainerData(D_Amend doc, VD_Amend vd) {
		this.doc = doc;
		this.vd = vd;
	}

	@Override
	protected void apply(KernelEvent e) {

		// Clearing comes first, so an empty reference, a failed lookup or a reported error leaves
		// no data from a previously loaded container behind.
		clearContainerInfo();

		String containerReference = doc.ds("TMP").ds("CTN").de("REF").getString("").trim();

		if (containerReference.equals("")) {
			return; // nothing to compare
		}
		DataSet criteria;
		// The criteria carry a copy of GEN, the trimmed reference as REF and the trimmed customs
		// office code under IDE/CUO/COD; a blank office code is sent as an empty string.
		criteria = new DataSet();
		criteria.seg("GEN").copyFrom(doc.ds("GEN"));
		criteria.add("REF").tryToSetContent(containerReference);
		criteria.seg("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString("").trim());

		// search for the container
		TransactionEvent te = doc.applyMiddleEvent(2048, criteria);

		// A null event, an exception on the event or a null result all go to the error dialog
		// branch at the end instead of the field errors.
		if ((te != null) && (te.getException() == null) && (te.getResult() != null)) {
			DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
			if (item.getType() == 3) {
				setError(doc.ds("TMP").ds("CTN").de("REF"), lng("Container not found"), doc.ds("TMP").ds("CTN").de("REF"), e);
			} else {
				DataSet response = item.getDataSet();
				if (response == null) {
					// the waybill data is not available (the waybill has been written-off)
					setError(doc.ds("TMP").ds("CTN").de("REF"), lng("Waybill not found or is written-off"));
				} else if (response.de("INSTANCE_ID") == null) {
					// the user is not the owner of the container
					setError(doc.ds("TMP").ds("CTN").de("REF"), lng("You are not the owner of the container"));
				} else {

					DataSet tmpCtn = doc.ds("TMP").ds("CTN");
					// The INSTANCE_ID check above guarantees this element exists in the response
					// before its content is copied.
					tmpCtn.de("INSTANCE_ID").tryToSetContent(response.de("INSTANCE_ID").getContent());
					tmpCtn.de("TYP").tryToSetContent(response.de("TYP").getContent());
					tmpCtn.de("IND").tryToSetContent(response.de("IND").getContent());
					tmpCtn.de("CTN").tryToSetContent(response.de("CTN").getContent());

					// The page refresh only happens when the container form is selected; for any
					// other selected form the pages are left as they are.
					VisualForm selectedForm = vd.getSelectedForm();

					if (selectedForm instanceof VF_AmendContainer) {
						VP_AmendContainer vp = (VP_AmendContainer) selectedForm.getVisualPageAt(0);
						vp.updateActionFields();
					}
				}
			}

		} else {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("An error occurred doing the request"), lng("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Empties every TMP/CTN value this rule fills, plus the DUMMY and VAL sub-groups and ACT, so
	 * no action or old/new value from an earlier container remains.
	 */
	private void clearContainerInfo() {

		DataSet tmpCtn = doc.ds("TMP").ds("CTN");

		tmpCtn.de("INSTANCE_ID").tryToSetContent(null);
		tmpCtn.de("TYP").tryToSetContent(null);
		tmpCtn.de("IND").tryToSetContent(null);
		tmpCtn.de("CTN").tryToSetContent(null);
		tmpCtn.ds("DUMMY").de("TYP").tryToSetContent(null);
		tmpCtn.ds("DUMMY").de("IND").tryToSetContent(null);
		tmpCtn.de("ACT").tryToSetContent(null);
		tmpCtn.ds("VAL").ds("TMP").de("OLD").tryToSetContent(null);
		tmpCtn.ds("VAL").ds("TMP").de("NEW").tryToSetContent(null);
		tmpCtn.ds("VAL").de("OLD").tryToSetContent(null);
		tmpCtn.ds("VAL").de("NEW").tryToSetContent(null);
		tmpCtn.ds("VAL").de("ACT").tryToSetContent(null);

	}

	/**
	 * Returns the localized text for the given key from the un.asyman message group.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

}
