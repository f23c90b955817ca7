/*
 * Adds the waybill matching a scanned barcode (BAR) to the TEMP list. It first empties SEL and
 * does nothing more when the barcode is blank. Otherwise it asks server event 1047 for the
 * waybill, and check() rejects any waybill whose office or registration differs from TMP_CHK or
 * whose reference is already listed. A waybill that passes becomes a new TEMP row; the count
 * labels are updated and the office and registration are copied to the header and to TMP_CHK.
 * Every path after the server call empties BAR, and a successful addition also returns focus to
 * the barcode field.
 */
package un.asyman.discharge.client.rules;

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

public class R_GetWaybillByBarcode extends Rule implements C_Discharge
{
	VD_Discharge vd;
	D_Discharge doc;

	public R_GetWaybillByBarcode(D_Discharge doc, VD_Discharge vd)
	{
		this.vd = vd;
		this.doc = doc;
	}

	public void apply(KernelEvent e)
	{
		String barcode = doc.de("BAR").getString("").trim();
		doc.de("TYP").getString("").trim();
		
		KNumberedSubDataSet tmp_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		tmp_sds.countDocuments();
		
		KNumberedSubDataSet src_sds = (KNumberedSubDataSet) doc.ds("SEL");
		int nbOfSelLines = src_sds.countDocuments();
		
		// The row count is read once before the loop, so the number of deletions is fixed, e.g. 4
		// rows give four deletions of row 1.
		for(int i=0;i<nbOfSelLines;i++)
		{
			src_sds.deleteDocument(1);
		}
		
		// SEL has already been emptied even when the barcode is blank.
		if("".equals(barcode))
		{
			return;
		}
		DataSet source = new DataSet();
		// The request has the shape IDE/BAR, holding the trimmed barcode.
		DataSet ide = source.seg("IDE");
		ide.add("BAR");
		source.ds("IDE").de("BAR").tryToSetContent(barcode);
		// Asks the server for the waybill matching the barcode
		TransactionEvent te = doc.applyMiddleEvent(1047, source);
		DataSet result = te.getResult();
		if(te.getException() == null && result != null)
		{			
			// The server's ERROR text is used as a message key; BAR is emptied so the next scan
			// starts clean.
			if(result.de("ERROR") != null && !"".equals(result.de("ERROR").getString("")))
			{
				showMessage(lng(result.de("ERROR").getString("")));
				doc.de("BAR").tryToSetContentNull();
				return;
			}
			else
			{
				if(result.de("REF") != null)
				{
					int count = 0;
					KNumberedSubDataSet bl_sds = (KNumberedSubDataSet) doc.ds("TEMP");
					KNumberedSubDocument bl_doc = null;
					// check runs before the empty-REF test, so an empty reference can still be
					// rejected for an office mismatch first.
					if(!check(result))
					{
						doc.de("BAR").tryToSetContentNull();
						return;
					}
					
					if(result.de("REF").getString("").equals(""))
					{
						showMessage(lng("No available waybill found for this barcode"));
						doc.de("BAR").tryToSetContentNull();
						return;
					}
					
					// One past the last row, e.g. 2 rows give at(3), the row the new waybill is
					// written into.
					count = bl_sds.countDocuments() + 1;
					bl_doc = bl_sds.at(count);
					// Result fields map into the row's "normal" subtree: PCK to BOL/PCK/NBR, CON
					// to BOL/CON/NAM and DSC to BOL/GDS/DSC.
					bl_doc.ds("normal").ds("IDE").de("REF").tryToSetContent(result.de("REF").getContent());
					bl_doc.ds("normal").ds("BOL").ds("PCK").de("NBR").tryToSetContent(result.de("PCK").getContent());
					bl_doc.ds("normal").ds("BOL").de("GRS").tryToSetContent(result.de("GRS").getContent());
					bl_doc.ds("normal").de("INSTANCE_ID").tryToSetContent(result.de("INSTANCE_ID").getContent());					
					bl_doc.ds("normal").ds("BOL").ds("CON").de("NAM").tryToSetContent(result.de("CON").getContent());
					bl_doc.ds("normal").ds("BOL").de("NAT").tryToSetContent(result.de("NAT").getContent());
					bl_doc.ds("normal").ds("BOL").ds("GDS").de("DSC").tryToSetContent(result.de("DSC").getContent());
					
					// Totals are refreshed after the row is written, so the TEMP count includes
					// the new waybill.
					tableTotals();
					
					String bl_cuo = result.de("CUO").getString("");
					String bl_yea = result.de("YEA").getString("");
					String bl_nbr = result.de("NBR").getString("");
					doc.ds("IDE").ds("CUO").de("COD").tryToSetContent(bl_cuo);
					doc.ds("GEN").ds("REG").de("YEA").tryToSetContent(bl_yea);
					doc.ds("GEN").ds("REG").de("NBR").tryToSetContent(bl_nbr);
					// TMP_CHK holds the office and registration that check compares each later
					// waybill against.
					doc.ds("TMP_CHK").de("CUO").tryToSetContent(bl_cuo);
					doc.ds("TMP_CHK").de("YEA").tryToSetContent(bl_yea);
					doc.ds("TMP_CHK").de("NBR").tryToSetContent(bl_nbr);					
					// BAR is emptied and focus goes back to the barcode field, ready for the next
					// scan.
					doc.de("BAR").tryToSetContentNull();
					((VP_Discharge)vd.getSelectedForm().getSelectedPage()).fld_bar.requestFocus(true);
				}
				else
				{
					// The call succeeded, but the result has no REF element.
					showError(lng("Cannot retrieve waybill reference by barcode"));
					doc.de("BAR").tryToSetContentNull();
				}
			}
		}
		else
		{
			// Reached when the server call threw an exception or returned no result.
			showError(lng("Cannot retrieve waybill by barcode"));
			doc.de("BAR").tryToSetContentNull();
		}
	}
	
	private void setFieldsEnabled(boolean enable)
	{
		doc.ds("IDE").ds("CUO").de("COD").setEnabled(enable);
		doc.ds("GEN").ds("REG").de("YEA").setEnabled(enable);
		doc.ds("GEN").ds("REG").de("NBR").setEnabled(enable);
		doc.de("SEL_TYP").setEnabled(enable);
		doc.de("BOL_REF").setEnabled(enable);
		doc.ds("CON").de("NAM").setEnabled(enable);
		doc.de("FLT").setEnabled(enable);
	}
	
	// All waybills in the list must share office and registration, and none may be listed twice
	private boolean check(DataSet result)
	{
		String bl_cuo = result.de("CUO").getString("");
		String bl_yea = result.de("YEA").getString("");
		String bl_nbr = result.de("NBR").getString("");
		String bl_ref = result.de("REF").getString("");
		
		// The comparison applies only once all three TMP_CHK values are non-empty, so the first
		// waybill added always passes this part.
		if(!doc.ds("TMP_CHK").de("CUO").getString("").equals("") && !doc.ds("TMP_CHK").de("YEA").getString("").equals("") && !doc.ds("TMP_CHK").de("NBR").getString("").equals(""))
		{
			if(!bl_cuo.equals(doc.ds("TMP_CHK").de("CUO").getString("")) || !bl_yea.equals(doc.ds("TMP_CHK").de("YEA").getString("")) || !bl_nbr.equals(doc.ds("TMP_CHK").de("NBR").getString("")))
			{
				showMessage(lng("The office and registration info must be the same for multiple waybills"));
				return false;
			}
		}
		
		KNumberedSubDataSet bl_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		KNumberedSubDocument bl_doc = null;
		// Duplicates are found by exact reference string match across TEMP rows 1 to the current
		// count.
		for(int i=1;i<=bl_sds.countDocuments();i++)
		{
			bl_doc = bl_sds.at(i);
			if(bl_doc.ds("normal").ds("IDE").de("REF").getString("").equals(bl_ref))
			{
				showMessage(lng("This B/L already exists in the list"));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Writes the row counts of SEL and TEMP to the two count labels of the selected page, e.g.
	 * "Total of 2".
	 */
	private void tableTotals()
	{
		KNumberedSubDataSet sel_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		KNumberedSubDataSet src_sds = (KNumberedSubDataSet) doc.ds("SEL");
		int selectedTot = sel_sds.countDocuments();
		int sourceTot = src_sds.countDocuments();
		((VP_Discharge)vd.getSelectedForm().getSelectedPage()).sourceRowCount.setText("Total of "+sourceTot);
		((VP_Discharge)vd.getSelectedForm().getSelectedPage()).selectRowCount.setText("Total of "+selectedTot);
	}
	
	/**
	 * Shows an information dialog titled "Warning" over the desktop main window.
	 */
	private void showMessage(String msg)
	{
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),msg,lng("Warning"),JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Shows an error dialog titled "Error" over the desktop main window.
	 */
	private void showError(String msg)
	{
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),msg,lng("Error"),JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns the display text for the key from the "un.asyman" message group.
	 */
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman",property);
	}
}
