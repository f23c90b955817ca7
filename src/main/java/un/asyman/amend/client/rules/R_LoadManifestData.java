/*
 * Looks up a registered manifest from the registration year, number and customs office, then
 * copies its voyage and date into GEN/IDE and TMP/ADD. The TYP segment is disabled on every run
 * and enabled again only when the manifest is found. If the user's company code is blank or equals
 * the manifest's shipping agent, the GSG type field is enabled. In that case the manifest's GSG
 * value and instance id are also stored in TMP/GSG. The BOL, CTN, DIS, GSG, ADD and VEH segments
 * are emptied before each lookup.
 */
package un.asyman.amend.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;

/**
 * Loads the data of the registered manifest given by year, number and customs office.
 */
@SuppressWarnings("serial")
public class R_LoadManifestData extends Rule {

	private D_Amend doc;
	private VD_Amend vd;

	public R_LoadManifestData(D_Amend doc, VD_Amend vd) {
		this.doc = doc;
		this.vd = vd;
	}

	@Override
	protected void apply(KernelEvent e) {

		DataField dfYear = doc.ds("GEN").ds("REG").de("YEA");
		DataField dfNumber = doc.ds("GEN").ds("REG").de("NBR");
		DataField dfCuo = doc.ds("IDE").ds("CUO").de("COD");

		String year = dfYear.getString("").trim();
		String cuo = dfCuo.getString("").trim();
		String number = dfNumber.getString("").trim();

		// TYP is disabled before the blank check, so incomplete registration keys always leave it
		// disabled.
		if (doc.ds("TYP").isEnabled()) {
			doc.ds("TYP").setEnabled(false);
		}

		if (year.equals("") || cuo.equals("") || number.equals("")) {
			return;
		}

		// Clearing only happens once all three keys are present, so incomplete input keeps the
		// existing segment contents.
		resetData();

		DataSet criteria = new DataSet();
		criteria.seg("GEN").copyFrom(doc.ds("GEN"));
		// The year and number travel inside the copied GEN segment (GEN/REG); no REF element is
		// sent in this request.
		criteria.seg("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString("").trim());

		TransactionEvent te = doc.applyMiddleEvent(2049, criteria);

		// the Manifest link have not returned any info
		if ((te == null) || (te.getResult() == null) || !(te.getResult().getContent() instanceof DocumentRead_Item)) {
			// The error is attached to all three key fields at once, since any one of them may be
			// the wrong value.
			setError(getList(new MessageDestination[] { dfYear, dfNumber, dfCuo }), lng("Manifest does not exist or is not registered"));
			return;
		}

		DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();

		if (item.getType() == 3) {
			setError(getList(new MessageDestination[] { dfYear, dfNumber, dfCuo }), lng("Manifest does not exist or is not registered"));
		} else {

			// TYP is enabled again only here, after a found manifest.
			doc.ds("TYP").setEnabled(true);
			DataSet result = item.getDataSet();

			doc.ds("GEN").ds("IDE").de("VOY").tryToSetContent(result.ds("IDE").de("VOY").getContent());
			doc.ds("GEN").ds("IDE").de("DAT").tryToSetContent(result.ds("IDE").de("DAT").getContent());

			doc.ds("TMP").ds("ADD").de("COD").tryToSetContent(result.ds("IDE").de("CUO").getContent());
			doc.ds("TMP").ds("ADD").de("VOY").tryToSetContent(result.ds("IDE").de("VOY").getContent());
			doc.ds("TMP").ds("ADD").de("DAT").tryToSetContent(result.ds("IDE").de("DAT").getContent());

			String manifestShippingAgent = result.ds("GEN").ds("CMP").de("COD").getString("").trim();
			String companyCode = doc.ds("CMP").de("COD").getString("").trim();

			// For example, a blank company code enables GSG; code A1 with agent A1 enables it;
			// code A1 with agent B2 leaves the GSG field's state and TMP/GSG unchanged.
			if ("".equals(companyCode) || (manifestShippingAgent.equals(companyCode))) {
				// enable the GSG field
				doc.ds("TYP").de("GSG").setEnabled(true);

				doc.ds("TMP").ds("GSG").de("GSG").tryToSetContent(result.de("GSG").getContent());
				doc.ds("TMP").ds("GSG").de("INSTANCE_ID").tryToSetContent(result.de("INSTANCE_ID").getContent());
			}
			
		}
		
	}

	/**
	 * Each cast assumes the segment is of that kind; any exception stops the remaining clears and
	 * is swallowed, so later segments keep their data.
	 */
	private void resetData() {
		try {
			((KNumberedSubDataSet) doc.ds("BOL")).clear();
			((KNumberedSubDataSet) doc.ds("CTN")).clear();
			((SubDataSet) doc.ds("DIS")).clear();
			((KNumberedSubDataSet) doc.ds("GSG")).clear();
			((SubDataSet) doc.ds("ADD")).clear();
			((KNumberedSubDataSet) doc.ds("VEH")).clear();
		} catch (Exception ex) {
			// do nothing
		}
	}

	/**
	 * Returns the localized text for the given key from the un.asyman message group.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
