/*
 * Moves the rows the user selected in the selected-waybills table from TEMP back to the end of
 * SEL. Each chosen row's seven waybill fields are copied into a new SEL row first. The originals
 * are then deleted from TEMP from the highest index down, and both row-count labels are refreshed.
 * TMP_CHK is left unchanged.
 */
package un.asyman.discharge.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.interfaces.DocumentInterface;
import so.swing.KOptionPane;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;
import un.asyman.discharge.client.VD_Discharge;
import un.asyman.discharge.client.VP_Discharge;

public class R_UnselectBL extends Rule implements C_Discharge {

	private VD_Discharge vd;

	public R_UnselectBL(VD_Discharge vd) {
		this.vd = vd;
	}

	public void apply(KernelEvent e) {

		// Only events carrying a D_Discharge are handled; any other data is ignored.
		if (e.getData() instanceof D_Discharge) {

			D_Discharge doc = (D_Discharge) e.getData();
			VisualForm vf = vd.getSelectedForm();
			VP_Discharge vp = (VP_Discharge) vf.getSelectedPage();

			// Table row indices are used directly as TEMP positions, so the table and TEMP must
			// keep the same order.
			int[] selectedRow = vp.getSelectedTable().getSelectedRows();

			if (selectedRow.length == 0) {
				KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("No waybill is selected to remove"));
				return;
			}

			SubDataSet current = (SubDataSet) doc.ds("TEMP");
			KNumberedSubDataSet bl_sds = null;
			KNumberedSubDocument bl_doc = null;

			DataSet cur; // current selected doc
			for (int element : selectedRow) {

				cur = (DataSet) current.getAllAt(element);

				// create a new subdoc here and then set its values
				bl_sds = (KNumberedSubDataSet) doc.ds("SEL");
				// Appending at count + 1 puts returned waybills after those already in SEL, in
				// selection order, rather than at their earlier places.
				bl_doc = bl_sds.at(bl_sds
						.countDocuments() + 1);

				bl_doc.ds("normal").ds("IDE").de("REF").tryToSetContent(
						cur.ds("normal").ds("IDE").de("REF").getContent());

				bl_doc.ds("normal").ds("BOL").ds("PCK").de("NBR").tryToSetContent(
						cur.ds("normal").ds("BOL").ds("PCK").de("NBR").getContent());

				bl_doc.ds("normal").ds("BOL").de("GRS").tryToSetContent(
						cur.ds("normal").ds("BOL").de("GRS").getContent());

				bl_doc.ds("normal").de("INSTANCE_ID").tryToSetContent(
						cur.ds("normal").de("INSTANCE_ID").getContent());

				bl_doc.ds("normal").ds("BOL").ds("CON").de("NAM").tryToSetContent(
						cur.ds("normal").ds("BOL").ds("CON").de("NAM").getContent());

				bl_doc.ds("normal").ds("BOL").de("NAT").tryToSetContent(
						cur.ds("normal").ds("BOL").de("NAT").getContent());

				bl_doc.ds("normal").ds("BOL").ds("GDS").de("DSC").tryToSetContent(
						cur.ds("normal").ds("BOL").ds("GDS").de("DSC").getContent());

			} // for

			// Deletion waits until every copy exists and runs from the last listed index back, so
			// removing one row does not shift those still to be removed, as long as the indices
			// ascend.
			for (int index = selectedRow.length - 1; index >= 0; --index) {
				current.deleteDocument((DocumentInterface) current
						.getAllAt(selectedRow[index]));
			}

			// Both labels are refreshed from the counts taken after all moves.
			tableTotals(doc);
		}
	}

	private void tableTotals(D_Discharge doc) {

		// selected table total
		KNumberedSubDataSet sel_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		// source table total
		KNumberedSubDataSet src_sds = (KNumberedSubDataSet) doc.ds("SEL");

		int selectedTot = sel_sds.countDocuments();
		int sourceTot = src_sds.countDocuments();
		((VP_Discharge) vd.getSelectedForm().getSelectedPage()).sourceRowCount
				.setText("Total of " + sourceTot);

		((VP_Discharge) vd.getSelectedForm().getSelectedPage()).selectRowCount
				.setText("Total of " + selectedTot);
	}

	/**
	 * Return an internationalized string
	 * 
	 * @param property name of the property
	 * @return translated string
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
