/*
 * Moves a commodity line typed into the temporary TMP/HS6 entry into a new numbered HS6 row, then
 * clears the temporary entry. It acts only during the Add BL to reg. manifest operation or when
 * the operation class is New, Modification or Complete Waybill. A missing required value stops it
 * with a message dialog and consumes the event, so no row is added.
 */
package un.asyman.Bol.client.rules;

import java.util.ArrayList;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.kernel.core.Rule;

public class R_AddHS extends Rule{
	
	private D_Bol doc;
	ArrayList<String> list;

	
	public R_AddHS(D_Bol doc, VD_Bol vd) {
		this.doc=doc;
	}
	
	@SuppressWarnings("unchecked")
	protected void apply(KernelEvent e) {
		// The null checks let this test be false when no operation is started; the class-name test
		// below then decides.
		boolean addBlToregMan = doc.getStartedOperation() != null
				&& doc.getStartedOperation().getName() != null
				&& "Add BL to reg. manifest".equals(doc.getStartedOperation()
						.getName());

		boolean ocGranted = doc.getOperationClassName().equals(
				"New")
				|| doc.getOperationClassName().equals(
						"Modification")
				|| doc.getOperationClassName().equals(
						"Complete Waybill");
		
		if (!addBlToregMan && !ocGranted) {
			return;
		}
		
		boolean check = checkMandatory(doc.ds("TMP").ds("HS6"));
		if(!check){
			e.consume();
			return;
		}
		
		KNumberedSubDataSet hs6_sds = (KNumberedSubDataSet) doc.ds("HS6");
		// The new row's rank is one past the current count: with 3 existing rows, rank 4 is the
		// row filled.
		int rnk_new = hs6_sds.countDocuments() + 1;
		KNumberedSubDocument hs6 = hs6_sds.at(rnk_new);

        DataSet sub_doc = hs6.ds("normal");
		
        // Copy the temporary entry into the new HS6 row
        sub_doc.de("COD").copyFrom(doc.ds("TMP").ds("HS6").de("COD"));
        sub_doc.de("DSC").copyFrom(doc.ds("TMP").ds("HS6").de("DSC"));
        sub_doc.ds("PCK").de("NBR").copyFrom(doc.ds("TMP").ds("HS6").ds("PCK").de("NBR"));
        sub_doc.ds("PCK").de("COD").copyFrom(doc.ds("TMP").ds("HS6").ds("PCK").de("COD"));
        sub_doc.de("CTN").copyFrom(doc.ds("TMP").ds("HS6").de("CTN"));
     
        // Clearing comes after the copy so the temporary entry is empty for the next line; CTN is
        // copied and cleared but is not required.
        clearFields(doc.ds("TMP").ds("HS6"));

	}
	
	/**
	 * Stops at the first empty value in the order code, description, package number, package code,
	 * showing a message for that one only. A value counts as empty when read with an empty default
	 * it gives "".
	 */
	private boolean checkMandatory(DataSet tmp_hs){
		String code = tmp_hs.de("COD").getString("");
		if("".equals(code)){
			KOptionPane.showMessageDialog( DesktopMain.sharedInstance(),lng("Commodity code is required"));
			return false;
		}
		String description = tmp_hs.de("DSC").getString("");
		if("".equals(description)){
			KOptionPane.showMessageDialog( DesktopMain.sharedInstance(),lng("Commercial description is required"));
			return false;
		}
		String nbr = tmp_hs.ds("PCK").de("NBR").getString("");
		if("".equals(nbr)){
			KOptionPane.showMessageDialog( DesktopMain.sharedInstance(),lng("Package / Pieces number is required"));
			return false;
		}
		String pck = tmp_hs.ds("PCK").de("COD").getString("");
		if("".equals(pck)){
			KOptionPane.showMessageDialog( DesktopMain.sharedInstance(),lng("Package / Pieces code is required"));
			return false;
		}
		return true;
	}

	private void clearFields(DataSet tmp) {
		tmp.de("COD").tryToSetContent(null);
		tmp.de("DSC").tryToSetContent(null);
		tmp.ds("PCK").de("NBR").tryToSetContent(null);
		tmp.ds("PCK").de("COD").tryToSetContent(null);
		tmp.de("CTN").tryToSetContent(null);
	}
	 
	public static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
