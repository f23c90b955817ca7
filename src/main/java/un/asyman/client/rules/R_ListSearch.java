/*
 * Checks that the manifest key (office, year, number) is complete, asks the server for that
 * manifest's waybills with middle event 1047, and rebuilds SEL from the answer. Waybills whose
 * reference is already in TEMP are left out. TMP_CHK holds the key of the last complete search. A
 * different key while TEMP has rows asks first and clears TEMP on OK. Each server row is an array
 * that is copied field by field, in the order of the row names passed in.
 */
package un.asyman.client.rules;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

/**
 * For the waybill list documents: loads the waybills of the manifest given by office,
 * registration year and number into SEL, skipping those already in TEMP. TMP_CHK holds the
 * criteria of the last search: other criteria with waybills selected ask before clearing TEMP.
 */
public class R_ListSearch extends Rule {

	private final Document doc;
	/**
	 * Field paths of a SEL row, matched by index to the server's row arrays; element 0 of each
	 * array must be the waybill reference, because found compares it with IDE.REF.
	 */
	private final String[] row;

	/** @param row the row fields, in the order of the server's WAYBILLS rows */
	public R_ListSearch(Document doc, String[] row) {
		this.doc = doc;
		this.row = row;
	}

	public void apply(KernelEvent e) {
		String cuo = doc.ds("IDE").ds("CUO").de("COD").getString("");
		String yea = doc.ds("GEN").ds("REG").de("YEA").getString("");
		String nbr = doc.ds("GEN").ds("REG").de("NBR").getString("");
		DataSet chk = doc.ds("TMP_CHK");
		KNumberedSubDataSet temp = (KNumberedSubDataSet) doc.ds("TEMP");
		// The prompt comes only when the key is complete, TEMP is not empty and the key differs
		// from TMP_CHK. For example, a stored office A, number 5 against a search for office A,
		// number 6 with two rows in TEMP asks, while an empty TEMP never asks.
		if (!cuo.isEmpty() && !yea.isEmpty() && !nbr.isEmpty() && temp.countDocuments() > 0
				&& !(cuo + " " + yea + " " + nbr).equals(chk.de("CUO").getString("") + " " + chk.de("YEA").getString("") + " " + chk.de("NBR").getString(""))) {
			if (KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
					lng("Your search criteria for office, registration year and number is not the same as the \n currently selected waybill, Continue to erase selected waybills?"),
					lng("Manifest reference!"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}
			temp.clear();
		}
		KNumberedSubDataSet sel = (KNumberedSubDataSet) doc.ds("SEL");
		// SEL is emptied even when a key field is missing, so an incomplete key leaves the found
		// list blank.
		sel.clear();
		String missing = cuo.isEmpty() ? "please fill out waybill office" : yea.isEmpty() ? "please fill out registration year"
				: nbr.isEmpty() ? "please fill out registration number" : null;
		if (missing != null) {
			showMessage(lng(missing));
			return;
		}
		// TMP_CHK is updated before the server call, so it holds this key even if the request then
		// fails.
		chk.de("CUO").tryToSetContent(cuo);
		chk.de("YEA").tryToSetContent(yea);
		chk.de("NBR").tryToSetContent(nbr);
		DataSet source = new DataSet();
		source.seg("IDE").seg("CUO").add("COD").tryToSetContent(cuo);
		source.seg("GEN").seg("REG").add("YEA").tryToSetContent(yea);
		source.seg("GEN").seg("REG").add("NBR").tryToSetContent(nbr);
		TransactionEvent te = doc.applyMiddleEvent(1047, source);
		DataSet result = te.getResult();
		// A non-empty ERROR is a message key shown to the user, and the search ends before
		// WAYBILLS is read.
		if (te.getException() == null && result != null && result.de("ERROR") != null && !"".equals(result.de("ERROR").getString(""))) {
			showMessage(lng(result.de("ERROR").getString("")));
			return;
		}
		if (te.getException() != null || result == null || result.de("WAYBILLS") == null) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Cannot retrieve waybills"), lng("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Rows already in TEMP are skipped, so SEL can end up with fewer rows than the server
		// returned. The empty-list warning checks the server list, not SEL, so it stays silent
		// when every waybill is already selected.
		ArrayList<Object[]> bls = (ArrayList<Object[]>) result.de("WAYBILLS").getContent();
		for (Object[] s : bls) {
			if (!found((String) s[0])) {
				DataSet fields = sel.at(sel.countDocuments() + 1).ds("normal");
				for (int i = 0; i < row.length; i++) {
					((DataField) fields.getData(row[i])).tryToSetContent(s[i]);
				}
			}
		}
		if (bls.isEmpty()) {
			showMessage(lng("No available waybills found for these critera"));
		}
	}

	/**
	 * Scans TEMP from position 1 and returns true at the first row whose IDE.REF equals ref
	 * exactly.
	 */
	private boolean found(String ref) {
		KNumberedSubDataSet temp = (KNumberedSubDataSet) doc.ds("TEMP");
		for (int i = 1; i <= temp.countDocuments(); i++) {
			if (temp.at(i).ds("normal").ds("IDE").de("REF").getString("").equals(ref)) {
				return true;
			}
		}
		return false;
	}

	private void showMessage(String msg) {
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg, lng("Warning"), JOptionPane.INFORMATION_MESSAGE);
	}

	private static String lng(String property) {
		return R_ListDone.lng(property);
	}
}
