/*
 * Checks that the B/L's carrier code is among the coloaders the server returns for the manifest
 * given by office, voyage and date. It runs only for the New or Modification operation classes or
 * the Add BL to reg. manifest operation, and under Modification only when the status is Stored or
 * null. It does nothing while any of the four identifying values is empty. A server exception or
 * missing result is reported as an error on the carrier code field.
 */
package un.asyman.Bol.client.rules;

import java.util.ArrayList;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;

import un.asyman.Bol.D_Bol;
import un.kernel.core.Rule;

public class R_CheckAuthorizedColoader extends Rule {

	private D_Bol doc;

	public R_CheckAuthorizedColoader(D_Bol doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
			
			if (doc != null && (doc.getOperationClassName().equals("New")
					|| "Add BL to reg. manifest".equals(doc.getStartedOperation().getName())
					|| doc.getOperationClassName().equals("Modification"))) {

				// A null status does not stop the check.
				if(doc.getDocumentStatus()!= null && doc.getOperationClassName().equals("Modification") && !doc.getDocumentStatus().equals("Stored"))
					return;
				
				if(doc.ds("IDE").ds("CUO").de("COD").getString("").equals("")|| doc.ds("IDE").de("VOY").getString("").equals("") ||doc.ds("IDE").de("DAT").getString("").equals("") || doc.ds("GEN").ds("CAR").de("COD").getString("").equals(""))
					return;
				
				// Only the office code, voyage and date are sent, in a fresh DataSet that keeps
				// the document's IDE and CUO paths.
				DataSet source = new DataSet();
				source.seg("IDE").seg("CUO").add("COD").copyFrom(doc.ds("IDE").ds("CUO").de("COD"));
				source.ds("IDE").add("VOY").copyFrom(doc.ds("IDE").de("VOY"));
				source.ds("IDE").add("DAT").copyFrom(doc.ds("IDE").de("DAT"));

				TransactionEvent te = doc.applyMiddleEvent(6580, source);
				if (te.getException() != null || te.getResult() == null)
					setError(doc.ds("GEN").ds("CAR").de("COD"),lng("System error: Server exception in rule un.asyman.Bol.R_CheckAuthorizedColoader"), e);
				else {
					DataSet result = te.getResult();
					// Without COLOADERS content in the result the check passes with no error.
					if(result.de("COLOADERS") != null && result.de("COLOADERS").getContent() !=null ){
					String blCarrierCode = doc.ds("GEN").ds("CAR").de("COD").getString("");
					@SuppressWarnings("unchecked")
					ArrayList<String> coloadersList = (ArrayList<String>)(result.de("COLOADERS").getContent());
						
					// The match is an exact string comparison on the carrier code read with an
					// empty default.
					if (coloadersList != null && (!coloadersList.contains(blCarrierCode)) )
						setError(doc.ds("GEN").ds("CAR").de("COD"),lng("You are not authorized to add waybills on this manifest"), 
								 doc.ds("GEN").ds("CAR").de("COD"), KernelEventConstants.DATA_VERIFY);				
				}
			}
		}

	}
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
