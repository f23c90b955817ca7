/*
 * Validates a discharge entry held in TMP/DIS before it goes through. REF and DSC must be
 * non-blank. Middle event 2052 then looks the waybill up, using a copy of the document's GEN
 * group, the reference and IDE/CUO/COD. When the waybill is found and CMP/COD is set, that code
 * must equal the waybill's SHI or ATH value. Every failure shows an error dialog and consumes the
 * event.
 */
package un.asyman.amend.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.swing.KOptionPane;

import un.asyman.amend.D_Amend;

public class R_AddDischarge extends Rule {

	private D_Amend doc;

	public R_AddDischarge(D_Amend doc) {
		this.doc = doc;
	}

	@Override
	protected void apply(KernelEvent e) {
		DataField dfReference = doc.ds("TMP").ds("DIS").de("REF");
		DataField dfDescription = doc.ds("TMP").ds("DIS").de("DSC");

		String bolReference = dfReference.getString("").trim();
		String description = dfDescription.getString("").trim();
		// Checks run in order and stop at the first failure, so at most one dialog appears per
		// event.
		if ("".equals(bolReference)) {
			showError(e, lng("Waybill reference is mandatory"));
			return;
		}

		if ("".equals(description)) {
			showError(e, lng("Explanatory Note is mandatory"));
			return;
		}

		DataSet criteria = new DataSet();

		criteria.seg("GEN").copyFrom(doc.ds("GEN"));
		criteria.add("REF").tryToSetContent(bolReference);
		
		criteria.seg("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString("").trim());

		TransactionEvent te = doc.applyMiddleEvent(2052, criteria);
		// A null event, an exception or a null result are all reported with the same generic
		// message.
		if ((te != null) && (te.getException() == null) && (te.getResult() != null)) {
			DataSet result = te.getResult();
			DocumentRead_Item item = (DocumentRead_Item) result.getContent();
			// Type 3 is reported as the waybill not being found.
			if (item.getType() == 3) {
				showError(e, MessageFormat.format(lng("Waybill {0} not found"), bolReference));
			} else {
				DataSet response = item.getDataSet();
				String shippingAgent = doc.ds("CMP").de("COD").getString("").trim();
				// With a blank CMP/COD the ownership test is skipped and the event passes
				// unconsumed.
				if (!"".equals(shippingAgent)) {
					String bolShipping = response.de("SHI").getString("").trim();
					String bolAuthorize = response.de("ATH").getString("").trim();
					// A match on either value is enough; for example agent "A1" passes for a
					// waybill with SHI "B2" and ATH "A1".
					if (!shippingAgent.equals(bolShipping) && !shippingAgent.equals(bolAuthorize)) {
						showError(e, lng("You are not the owner of the waybill and you have not been authorized"));
					}
				}
			}
		} else {
			showError(e, lng("An error occurred doing the request"));
		}
	}

	/**
	 * Every error path goes through here, so each one both shows a dialog and consumes the event.
	 */
	private void showError(KernelEvent e, String message) {
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), message, lng("Error"), JOptionPane.ERROR_MESSAGE);
		e.consume();
	}

	protected String lng(String property) {
		return IntlObj.createMessage("un.asyfci", property);
	}
}
