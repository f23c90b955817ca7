/*
 * Moves the rows the user selected in the source table from SEL to the end of TEMP. Each selected
 * row's seven waybill fields are copied into a new TEMP row first, and only then are the originals
 * deleted from SEL, highest index first. Both row-count labels are then refreshed. The header's
 * office, year and number are stored in TMP_CHK, which R_GetWaybills compares against before a new
 * search may erase TEMP.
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

public class R_SelectBL extends Rule implements C_Discharge {

	private VD_Discharge vd;

	public R_SelectBL(VD_Discharge vd) {
		this.vd = vd;
	}

	public void apply(KernelEvent e) {

		// Events carrying any other data are ignored.
		if (e.getData() instanceof D_Discharge) {

			D_Discharge doc = (D_Discharge) e.getData();
			VisualForm vf = vd.getSelectedForm();
			VP_Discharge vp = (VP_Discharge) vf.getSelectedPage();

			// The table's row indices are used directly as positions in SEL, so the table must
			// list SEL's rows in the same order.
			int[] selectedRow = vp.getSourceTable().getSelectedRows();

			if (selectedRow.length == 0) {
				KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
						lng("No waybill is selected for discharge"));
				return;
			}

			SubDataSet current = (SubDataSet) doc.ds("SEL");
			KNumberedSubDocument bl_doc = null;
			KNumberedSubDataSet bl_sds = (KNumberedSubDataSet) doc.ds("TEMP");

			DataSet cur; //current selected doc
			// Copying every row before deleting any keeps each index in selectedRow pointing at
			// the row the user chose.
			for (int element : selectedRow) {

				cur = (DataSet) current.getAllAt(element);

				// create a new subdoc here and then set its values
				bl_doc = bl_sds.at(bl_sds
						.countDocuments() + 1);

				// The new row, appended at count + 1, receives the same seven fields, so rows
				// already in TEMP stay and the new ones follow in selection order.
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
			} //for

			// Deleting from the last listed index back keeps the rest valid when the indices
			// ascend; with rows 1 and 3, removing 3 first leaves 1 in place, whereas removing 1
			// first would shift the old row 3 to 2.
			for (int index = selectedRow.length - 1; index >= 0; --index) {
				current.deleteDocument((DocumentInterface) current
						.getAllAt(selectedRow[index]));
			}

			tableTotals(doc);
			
			// Recording the header values here means a later search with other values prompts
			// before TEMP is erased.
			doc.ds("TMP_CHK").de("CUO").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString(""));
			doc.ds("TMP_CHK").de("YEA").tryToSetContent(doc.ds("GEN").ds("REG").de("YEA").getString(""));
			doc.ds("TMP_CHK").de("NBR").tryToSetContent(doc.ds("GEN").ds("REG").de("NBR").getString(""));

		}
	}

	/**
	 * The counts are read after all moves, so the labels show the final size of each table.
	 */
	private void tableTotals(D_Discharge doc) {

		//selected table total
		KNumberedSubDataSet sel_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		//source table total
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
