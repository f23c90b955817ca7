/*
 * On event 2030, checks the B/L being added in TMP/ADD, but only once its COD, DAT, VOY and REF
 * are all filled. For a DAT after a fixed cutoff, a voyage number matched by
 * AWUtil.WHITEPACE_VERIFIER is rejected. Otherwise the four values go through middle event 2031.
 * Any non-null result puts a not-unique error on all four fields and consumes the event.
 */
package un.asyman.amend.client.rules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asyman.amend.D_Amend;
import un.kernel.util.AWUtil;

/**
 * Checks that the B/L reference to add is unique for the manifest.
 */
public class R_ChkBolRefUnique extends Rule {

	/**
	 * transient keeps the document reference out of any serialized form of the rule.
	 */
	private transient D_Amend doc;

	public R_ChkBolRefUnique(D_Amend doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		if (e.getID() != 2030) {
			return;
		}

		// Incomplete input returns without an error and without consuming, so the check waits
		// until all four fields hold a value.
		if (doc.ds("TMP").ds("ADD").de("COD").getString("").trim().equals("")) {
			return;
		}

		if (doc.ds("TMP").ds("ADD").de("DAT").getContent() == null) {
			return;
		}

		if (doc.ds("TMP").ds("ADD").de("VOY").getString("").trim().equals("")) {
			return;
		}

		if (doc.ds("TMP").ds("ADD").de("REF").getString("").trim().equals("")) {
			return;
		}

		// Voyage number formatting verification
		Matcher matcher = AWUtil.WHITEPACE_VERIFIER.matcher(doc.ds("TMP").ds("ADD").de("VOY").getString(""));
		Date dat = null;
		try {
			dat = (Date) doc.ds("TMP").ds("ADD").de("DAT").getContent();
		} catch (NullPointerException npe) {
		}
		Date rollOutDate = null;
		try {
			// The cutoff is parsed on every call; a parse failure leaves it null, which turns the
			// voyage space check off.
			rollOutDate = new SimpleDateFormat("dd/MM/yyyy").parse("29/09/2023");
		} catch (ParseException pe) {
		}

		// The space test applies only to dates strictly after the cutoff; a DAT equal to it is not
		// checked.
		if (dat != null) {
			if (rollOutDate != null) {
				if (dat.after(rollOutDate)) {
					if (matcher.find()) {
						setError(doc.ds("TMP").ds("ADD").de("VOY"), lng("Spaces in voyage number are not authorized"));
						e.consume();
						return;
					}
				}
			}
		}

		// The key holds IDE/REF, IDE/VOY, IDE/DAT and IDE/CUO/COD, one for each of the four
		// TMP/ADD fields.
		DataSet source = new DataSet();
		DataSet ide = source.seg("IDE");
		ide.add("REF");
		ide.add("VOY");
		ide.add("DAT");
		DataSet cuo = ide.seg("CUO");
		cuo.add("COD");

		source.ds("IDE").de("REF").tryToSetContent(doc.ds("TMP").ds("ADD").de("REF").getContent());
		source.ds("IDE").de("VOY").tryToSetContent(doc.ds("TMP").ds("ADD").de("VOY").getContent());
		source.ds("IDE").de("DAT").tryToSetContent(doc.ds("TMP").ds("ADD").de("DAT").getContent());
		source.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("TMP").ds("ADD").de("COD").getContent());

		TransactionEvent te = doc.applyMiddleEvent(2031, source);
		DataSet dest = te.getResult();

		// Any non-null result counts as a duplicate; its content is not inspected.
		if (dest != null) {
			// The four key fields are grouped into one destination, so the error shows on every
			// field that makes up the key.
			MessageDestination cleanCheck = getList(new MessageDestination[] { doc.ds("TMP").ds("ADD").de("REF"),
					doc.ds("TMP").ds("ADD").de("COD"), doc.ds("TMP").ds("ADD").de("VOY"),
					doc.ds("TMP").ds("ADD").de("DAT") });
			setError(cleanCheck, lng("B/L reference is not unique for this manifest"), cleanCheck,
					KernelEventConstants.DATA_VERIFY); // kernelEventClass for
			// success
			// removal of message
			e.consume();
			return;
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
