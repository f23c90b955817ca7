/*
 * Fetches the waybills that match the header's office, registration year and number, discharge
 * type and filters, and lists them in SEL, the source table. TMP_CHK records which office, year
 * and number the rows already in TEMP belong to. When the search criteria differ from it and TEMP
 * has rows, the user must confirm before TEMP is erased. SEL is then emptied, the criteria are
 * checked and sent through applyMiddleEvent, and each returned waybill not already in TEMP is
 * written into SEL before both table totals are refreshed.
 */
package un.asyman.discharge.client.rules;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;
import un.asyman.discharge.client.VD_Discharge;
import un.asyman.discharge.client.VP_Discharge;

public class R_GetWaybills extends Rule implements C_Discharge {

	VD_Discharge vd;
	D_Discharge doc;

	public R_GetWaybills(D_Discharge doc, VD_Discharge vd) {
		this.vd = vd;
		this.doc = doc;
	}

	public void apply(final KernelEvent e) {

		String cuoCod = doc.ds("IDE").ds("CUO").de("COD").getString("");
		String regyear = doc.ds("GEN").ds("REG").de("YEA").getString("");
		String regnumber = doc.ds("GEN").ds("REG").de("NBR").getString("");

		String disType = doc.de("TYP").getString("").trim();
		String filterBy = doc.de("FLT").getString("").trim();

		KNumberedSubDataSet tmp_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		// Taken before any deletion, so the erase loop below runs a fixed number of times.
		int nbOfLines = tmp_sds.countDocuments();

		String filterByConNam = doc.ds("CON").de("NAM").getString("").trim();

		// An empty TMP_CHK field means nothing has been recorded yet, so the current criteria are
		// stored without a prompt and TEMP is kept.
		if (doc.ds("TMP_CHK").de("CUO").getString("").equals("")
				|| doc.ds("TMP_CHK").de("YEA").getString("").equals("")
				|| doc.ds("TMP_CHK").de("NBR").getString("").equals("")) {
			doc.ds("TMP_CHK").de("CUO").tryToSetContent(cuoCod);
			doc.ds("TMP_CHK").de("YEA").tryToSetContent(regyear);
			doc.ds("TMP_CHK").de("NBR").tryToSetContent(regnumber);
		} else {
			// The comparison only happens when all three criteria are filled; with any of them
			// empty, the checks further down reject the search anyway.
			if (!cuoCod.trim().equals("") && !regyear.trim().equals("")
					&& !regnumber.trim().equals("")) {
				if ((!cuoCod.trim().equals(doc.ds("TMP_CHK").de("CUO").getString("")) 
						|| !regyear.trim().equals(doc.ds("TMP_CHK").de("YEA").getString("")) 
							|| !regnumber.trim().equals(doc.ds("TMP_CHK").de("NBR").getString("")))) {
					// With TEMP empty there is nothing to lose, so no prompt is shown.
					if (nbOfLines > 0) {
						
						int answer =
								KOptionPane.showConfirmDialog(DesktopMain
										.sharedInstance(),
										lng("Your search criteria for office, registration year and number is not the same as the \n currently selected waybill, Continue to erase selected waybills?"),
										lng("Manifest reference!"),
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.QUESTION_MESSAGE);

						// Cancelling returns before SEL is cleared, so both tables stay as they
						// were.
						if (answer != JOptionPane.OK_OPTION) {
							return;
						} 
						else {
							//erase
							for (int i = 0; i < nbOfLines; i++) {
								// Always deletes row 1, once per row counted earlier; with 3 rows,
								// row 1 is removed three times, emptying TEMP.
								tmp_sds.deleteDocument(1);
							}
							// TEMP now matches the new criteria, so these become the recorded
							// ones.
							doc.ds("TMP_CHK").de("CUO").tryToSetContent(cuoCod);
							doc.ds("TMP_CHK").de("YEA").tryToSetContent(regyear);
							doc.ds("TMP_CHK").de("NBR").tryToSetContent(regnumber);
						}
					}
				}
			}
		}

		KNumberedSubDataSet src_sds = (KNumberedSubDataSet) doc.ds("SEL");
		int nbOfSelLines = src_sds.countDocuments();
		// SEL is emptied before the checks below, so a rejected search still leaves the source
		// table without rows.
		for (int i = 0; i < nbOfSelLines; i++) {
			src_sds.deleteDocument(1);
		}

		// Check other values
		if ("".equals(cuoCod)) {
			// The checks run in order and stop at the first empty value, so one message is shown
			// per attempt; the filter and consignee name may stay empty.
			showMessage(lng("please fill out waybill office"));
			return;
		}
		if ("".equals(regyear)) {
			showMessage(lng("please fill out registration year"));
			return;
		}
		if ("".equals(regnumber)) {
			showMessage(lng("please fill out registration number"));
			return;
		}
		if ("".equals(disType)) {
			showMessage(lng("please choose a discharge operation"));
			return;
		}
		// A fresh DataSet carries only the criteria, laid out on the same IDE/CUO/COD and GEN/REG
		// paths as the document, so no table rows are sent.
		DataSet source = new DataSet();
		DataSet ide = source.seg("IDE");
		DataSet cuo = ide.seg("CUO");
		cuo.add("COD");

		DataSet gen = source.seg("GEN");
		DataSet reg = gen.seg("REG");
		reg.add("YEA");
		reg.add("NBR");

		source.add("TYP");
		source.add("FLT");

		source.ds("IDE").ds("CUO").de("COD").tryToSetContent(cuoCod);
		source.ds("GEN").ds("REG").de("YEA").tryToSetContent(regyear);
		source.ds("GEN").ds("REG").de("NBR").tryToSetContent(regnumber);

		source.de("TYP").tryToSetContent(disType);
		source.de("FLT").tryToSetContent(filterBy);

		// Unlike the document, where NAM sits in a CON segment, the name filter is sent as a plain
		// CON element.
		source.add("CON");
		source.de("CON").tryToSetContent(filterByConNam);

		TransactionEvent te = doc.applyMiddleEvent(
												1047, source);
		DataSet result = te.getResult();

		// Both a failed transaction and a missing result end here with a generic error, before any
		// row is written.
		if (te.getException() != null || result == null) {
			showError(lng("Cannot retrieve waybills"));
			return;
		}

		// A non-empty ERROR element from the server is itself used as a message key and shown as a
		// warning; an ERROR holding an empty string is ignored.
		if (result.de("ERROR") != null
				&& !"".equals(result.de("ERROR").getString(""))) {
			showMessage(lng(result.de("ERROR").getString("")));
			return;
		}

		if (result.de("WAYBILLS") == null) {
			showError(lng("Cannot retrieve waybills"));
			return;
		}

		// Each row must be an Object[] of at least seven entries with a String at index 0: 0 goes
		// to IDE/REF, 1 to BOL/PCK/NBR, 2 to BOL/GRS, 3 to INSTANCE_ID, 4 to BOL/CON/NAM, 5 to
		// BOL/NAT and 6 to BOL/GDS/DSC.
		ArrayList<Object[]> bls = (ArrayList<Object[]>) result.de("WAYBILLS")
							.getContent();
		KNumberedSubDataSet bl_sds = (KNumberedSubDataSet) doc.ds("SEL");
		KNumberedSubDocument bl_doc = null;

		String bl_ref;
		// x counts only the rows actually written, so skipped waybills leave no gaps; if TEMP
		// holds B and the server returns A, B, C, then A goes to SEL row 1 and C to row 2.
		int x = 0;
		for (Object[] s : bls) {
			bl_ref = (String) s[0];
			if (found(bl_ref)) {
				continue;//already selected
			}
			
			// SEL was emptied above, so at(x + 1) is one past the last row and adds a new row.
			bl_doc = bl_sds.at(x + 1);

			bl_doc.ds("normal").ds("IDE").de("REF").tryToSetContent(s[0]);

			bl_doc.ds("normal").ds("BOL").ds("PCK").de("NBR").tryToSetContent(s[1]);

			bl_doc.ds("normal").ds("BOL").de("GRS").tryToSetContent(s[2]);

			bl_doc.ds("normal").de("INSTANCE_ID").tryToSetContent(s[3]);

			bl_doc.ds("normal").ds("BOL").ds("CON").de("NAM").tryToSetContent(s[4]);

			bl_doc.ds("normal").ds("BOL").de("NAT").tryToSetContent(s[5]);

			bl_doc.ds("normal").ds("BOL").ds("GDS").de("DSC").tryToSetContent(s[6]);

			x++;
		}

		// This message covers only an empty server answer; if every returned waybill was already
		// in TEMP, the list is not empty and the totals are refreshed instead.
		if (bls.size() == 0) {
			showMessage(lng("No available waybills found for these critera"));
			return;
		} else {
			tableTotals();
		}
	}

	/**
	 * Scans TEMP from row 1 and compares references exactly, with no trimming; it is called once
	 * per returned waybill.
	 */
	private boolean found(String bl_ref) {
		//look into the selected table
		KNumberedSubDataSet bl_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		KNumberedSubDocument bl_doc = null;
		for (int i = 1; i <= bl_sds.countDocuments(); i++) {
			bl_doc = bl_sds.at(i);
			if (bl_doc.ds("normal").ds("IDE").de("REF").getString("").equals(bl_ref))
				return true;
		}
		return false;
	}

	/**
	 * The page selected in the view must be a VP_Discharge, since both labels are reached through
	 * that cast.
	 */
	private void tableTotals() {
		//selected table (TEMP) and source table (SEL)
		KNumberedSubDataSet sel_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		KNumberedSubDataSet src_sds = (KNumberedSubDataSet) doc.ds("SEL");

		int selectedTot = sel_sds.countDocuments();
		int sourceTot = src_sds.countDocuments();
		((VP_Discharge) vd.getSelectedForm().getSelectedPage()).sourceRowCount.setText("Total of " + sourceTot);

		((VP_Discharge) vd.getSelectedForm().getSelectedPage()).selectRowCount.setText("Total of " + selectedTot);
	}


	/**
	 * Show a message in a dialog
	 * 
	 * @param msg Message to show
	 */
	private void showMessage(String msg) {
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg,
				lng("Warning"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Show an error in a dialog
	 * 
	 * @param msg Error message to show
	 */
	private void showError(String msg) {
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg,
				lng("Error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Return an internationalized string
	 * 
	 * @param property name of the property
	 * @return translated string
	 */
	private static String lng(String property) {
		// Messages are looked up by their full English text under un.asyman, so editing a
		// message's text also changes its key.
		return IntlObj.createMessage("un.asyman", property);
	}
}
