/*
 * Client rule that requests an express release print. It sends the viewer's language as LNG
 * through middle event 21143 on the waybill document. It closes the wait dialog in each of the
 * three branches before showing the zipped PDF or an error.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.D_Bol;
import un.kernel.core.Rule;
import un.kernel.util.JasperPrintingToolClient;

public class P_ExpressRelease extends Rule {
	private D_Bol doc;
	/**
	 * The viewer is read only for its locale, which supplies the LNG value sent to the server.
	 */
	private VD_Bol vd;

	public P_ExpressRelease(D_Bol doc, VD_Bol vd){
		this.doc = doc;
		this.vd = vd;
	}

	protected void apply(KernelEvent kernelEvent) {
		int dlgId = JasperPrintingToolClient.startPrintDialog();

		DataSet source = new DataSet();
		// getLanguage gives just the language code, for example en for an en_GB locale, with no
		// country part.
		source.add("LNG").tryToSetContent(vd.getLocale().getLanguage());
		
		TransactionEvent te = doc.applyMiddleEvent(21143,source);

		if (te.getException() != null){
			JasperPrintingToolClient.endPrintDialog(dlgId);
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),lng("ERROR: Exception thrown during the express release print creation on the server, please contact your administrator."),"ERROR on creating the report",KOptionPane.ERROR_MESSAGE);
		} else if (te.getResult() != null && te.getResult().de("PDF")!= null && te.getResult().de("PDF").getContent() != null){
			byte[] zippedPDF = (byte[]) te.getResult().de("PDF").getContent();
			JasperPrintingToolClient.endPrintDialog(dlgId);
			JasperPrintingToolClient.showZippedPDFPrint(zippedPDF);
		} else {					
			JasperPrintingToolClient.endPrintDialog(dlgId);
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),lng("ERROR: Problem occur during the express release print creation on the server, please contact your administrator."),"ERROR on creating the report",KOptionPane.ERROR_MESSAGE);
		}
	}
	
	private static String lng(String property){
		return IntlObj.createMessage("un.asyman",property);
	}
}
