/*
 * Rule on the operation-done event that shows an information dialog chosen by the final
 * operation's id. Operation 258 reads the registration year and number from the server's returned
 * DataSet, and 270 reports counts of deleted B/Ls and containers from it. Operations 273, 274, 282
 * and 289 read office and registration from the held D_Gen. After 274 it also starts a New
 * operation on the amendment document and copies office and registration keys into it.
 */
package un.asyman.Gen.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualBinderManager;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.StartOperationEvent;
import so.swing.KOptionPane;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;

/*
 * Shows a message once a manifest operation is done
 */
public class R_DirectOperationDone extends Rule implements C_Gen {
	/**
	 * Document whose IDE and GEN fields supply the office and registration values for the
	 * messages.
	 */
	D_Gen doc ;

	public R_DirectOperationDone(D_Gen doc_) {
		doc = doc_ ;
	}

	protected void apply(KernelEvent e) {
		OperationDoneEvent event = (OperationDoneEvent) e;
		// Every branch below keys off this operation's id, and any other id shows nothing.
		Operation op = event.getFinalAction();
		if (op.getID() == 258) {
			DataSet result = event.getServerEvent().getDataSet() ;

			// The manifest number is concatenated with an empty string, so it enters the message
			// as text rather than as a number.
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
			IntlFormat.createIntlMessageObject("un.asyman",
					lng("{0} is done : OFFICE {1}, MANIFEST {2}/{3}"),
						new Object[]  { lng(op.getName())
							, doc.ds("IDE").ds("CUO").de("COD").getContent()
							, result.ds("REG").de("YEA").getContent()
							, result.ds("REG").de("NBR").getContent()+ ""
													}).getTranslation(),
			IntlObj.createMessage("un.asyman", lng("Information")),
			JOptionPane.INFORMATION_MESSAGE,
			null);

		}
		if (op.getID() == 270) {
			DataSet result = event.getServerEvent().getDataSet() ;
			// Each count comes from the server result: BOL/TOT NBR 3 with ALL 5 renders as "3/ 5
			// related B/L(s) deleted".
			int bol_deleted = result.ds("BOL").ds("TOT").de("NBR").getContentInteger();
			int bol_total = result.ds("BOL").ds("TOT").de("ALL").getContentInteger();
			int ctn_deleted = result.ds("CTN").ds("TOT").de("NBR").getContentInteger();
			int ctn_total = result.ds("CTN").ds("TOT").de("ALL").getContentInteger();

			Object[] obj = new Object[]{lng(op.getName()), bol_deleted, bol_total, ctn_deleted, ctn_total};
			String msg = lng("{0} is done : MANIFEST deleted, {1}/ {2} related B/L(s) deleted and {3}/ {4} related containers deleted");
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance()
				, IntlFormat.createIntlMessageObject("un.asyman"
				, msg
				, obj).getTranslation()
				, IntlObj.createMessage("un.asyman", lng("Information"))
				, JOptionPane.INFORMATION_MESSAGE, null);
		}
		
		if(op.getID() == 273 || op.getID() == 274){
			// Here the placeholders are filled from the in-memory document rather than from the
			// server result.
			String message =
				MessageFormat.format(lng("{0} is done : OFFICE {1}, MANIFEST {2}/{3}"),
                                lng(op.getName()),
                                doc.ds("IDE").ds("CUO").de("COD").getContent(),
                                doc.ds("GEN").ds("REG").de("YEA").getContent(),
                                doc.ds("GEN").ds("REG").de("NBR").getContent());
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                message, 
                lng("Information"),
                JOptionPane.INFORMATION_MESSAGE,
                null);
			
			//opens the amendment document for the same manifest
			if(op.getID() == 274){
				 StartOperationEvent soe = new StartOperationEvent(doc, "un.asyman.amend.D_Amend", "New");
		 		 // If the amendment shortcut or operation cannot be resolved, the rule stops
		 		 // silently after the information dialog has already been shown.
		 		 if (soe.getShortcut() == null || soe.getOperation() == null) return; 
		 		 VisualDocument vdAmend = (VisualDocument)VisualBinderManager.startUserTransactionVisualBinder(soe.getShortcut(), soe.getOperation());
		 		 Document docAmend = vdAmend.getDocument();
		 		 // The three copied keys point the new amendment document at the same manifest.
		 		 docAmend.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getContent());
		 		 docAmend.ds("GEN").ds("REG").de("YEA").tryToSetContent(doc.ds("GEN").ds("REG").de("YEA").getContent());
		 		 docAmend.ds("GEN").ds("REG").de("NBR").tryToSetContent(doc.ds("GEN").ds("REG").de("NBR").getContent());
			}
		}
		
		// Operations 282 and 289 show the same message as 273 without opening anything further.
		if (op.getID() == 289  || op.getID() == 282) {

            String message =
				MessageFormat.format(lng("{0} is done : OFFICE {1}, MANIFEST {2}/{3}"),
                                lng(op.getName()),
                                doc.ds("IDE").ds("CUO").de("COD").getContent(),
                                doc.ds("GEN").ds("REG").de("YEA").getContent(),
                                doc.ds("GEN").ds("REG").de("NBR").getContent());

            // show standard message
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                message,
                lng("Information"),
                JOptionPane.INFORMATION_MESSAGE);
        }
	}

	/**
	 * Looks up the translation of property in the un.asyman message bundle.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
