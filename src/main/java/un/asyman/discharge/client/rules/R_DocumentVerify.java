/*
 * Guards document verification by calling e.consume() in three cases: the TEMP waybill list is
 * empty, barcode search (OPT) is switched on, or SEL_TYP is blank. The first two cases show a
 * dialog, while the third marks SEL_TYP with an error.
 */
package un.asyman.discharge.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;

public class R_DocumentVerify extends Rule implements C_Discharge
{
	D_Discharge doc;

	public R_DocumentVerify(D_Discharge doc)
	{
		this.doc = doc;
	}

	public void apply(KernelEvent e)
	{
		KNumberedSubDataSet sel_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		if(sel_sds.countDocuments() == 0)
		{
			showMessage(lng("No waybills selected for manual discharge"));
			e.consume();
			return;
		}
		
		if(doc.de("OPT").getBoolean(false))
		{
			showMessage(lng("Please deselect search by barcode before validating document"));
			e.consume();
			return;
		}
		
		// A blank check after trim: null content gets the error, but content of only spaces
		// consumes the event silently, e.g. "  " trims to "" while getContent() is not null.
		if("".equals(doc.de("SEL_TYP").getString("").trim()))
		{
			if(doc.de("SEL_TYP").getContent() == null) 
			{
				setError(doc.de("SEL_TYP"),lng("Discharge type, input required"),KernelEventConstants.DATA_VERIFY);	
			}
			e.consume();
			return;
		}
	}
		
	/**
	 * Shows an information dialog titled "Warning" over the desktop main window.
	 */
	private void showMessage(String msg)
	{
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),msg,lng("Warning"),JOptionPane.INFORMATION_MESSAGE);
	}

	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman",property);
	}
}
