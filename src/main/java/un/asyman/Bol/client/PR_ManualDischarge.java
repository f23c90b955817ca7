/*
 * Client rule that requests a manual discharge print from the server and shows the result. It
 * opens a wait dialog and sends an empty data set through middle event 3044 on the waybill
 * document. In each of the three outcomes it closes the dialog before showing either the zipped
 * PDF or a message.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.kernel.util.JasperPrintingToolClient;

/**
 * Print Manual discharge
 */
public class PR_ManualDischarge extends Rule implements C_Bol {
	private D_Bol doc;

	public PR_ManualDischarge(D_Bol doc){
		this.doc = doc;
	}



	protected void apply(KernelEvent kernelEvent) {

		// The returned id must be passed back to endPrintDialog, and every branch below ends the
		// dialog before it shows anything.
		int dlgID = JasperPrintingToolClient.startPrintDialog();

		DataSet source = new DataSet();

		System.out.println("I am in PR_ManualDischarge");
		TransactionEvent te = doc.applyMiddleEvent(3044,source);

		// A server exception takes precedence over any result content, even a PDF that may have
		// come back.
		if (te.getException() != null){
			JasperPrintingToolClient.endPrintDialog(dlgID);
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),lng("ERROR: Exception thrown during the print creation on the server, please contact your administrator."),"ERROR on creating the report",KOptionPane.ERROR_MESSAGE);
		} else if (te.getResult() != null && te.getResult().de("RLS_PDF")!= null && te.getResult().de("RLS_PDF").getContent() != null){
			// The RLS_PDF content is cast straight to byte[] and passed to showZippedPDFPrint as
			// it is.
			byte[] zippedPDF = (byte[]) te.getResult().de("RLS_PDF").getContent();
			JasperPrintingToolClient.endPrintDialog(dlgID);
			JasperPrintingToolClient.showZippedPDFPrint(zippedPDF);
		} else {					
			JasperPrintingToolClient.endPrintDialog(dlgID);
			
			
			// If there is no PDF but RLS_ERR_MSG has content, the outcome is an information notice
			// whose title is that server message. Otherwise a generic error is shown.
			if (te.getResult() != null && te.getResult().de("RLS_ERR_MSG") != null && te.getResult().de("RLS_ERR_MSG").getContent() != null) {
				KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
						lng("Please contact the proper officer for clearance of goods."), 
						te.getResult().de("RLS_ERR_MSG").getString(""), 
						KOptionPane.INFORMATION_MESSAGE);
			} else
			KOptionPane.showMessageDialog(
			DesktopMain.sharedInstance(),
			lng("ERROR: Problem occur during the print creation on the server, please contact your administrator."),
			"ERROR on creating the report",
			KOptionPane.ERROR_MESSAGE);
			
		}
		
	}
	
	/**
	 * Looks up the key in the un.asyman messages through IntlObj.
	 */
	private static String lng(String property){
		return IntlObj.createMessage("un.asyman",property);
	}
}
