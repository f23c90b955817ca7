/*
 * Reacts to event 2030 by opening a new user transaction on the un.asyman.Bol.D_Bol document and
 * pre-filling it from the "normal" data set carried by the event. It copies the IDE identity
 * values into the new document and locks most of them. It then asks the amendment document,
 * through middle event 2053, for the record matching voyage, date and IDE/CUO/COD. When a record
 * comes back, its GEN values are copied into the new B/L; some are copied only where the B/L field
 * is still blank. Any exception while filling is printed, and the opened document keeps whatever
 * was copied up to that point.
 */
package un.asyman.amend.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.VisualBinderManager;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.amend.D_Amend;

public class R_AddBLToRegistered extends Rule {

	/**
	 * Amendment document that answers the 2053 middle event; the B/L document is a separate one,
	 * opened on each matching event.
	 */
	private D_Amend doc;

	public R_AddBLToRegistered(D_Amend doc) {
		this.doc = doc;
	}

	protected void apply(KernelEvent e) {
		// Only event ID 2030 is handled; every other event passes through untouched and is not
		// consumed.
		if (e.getID() == 2030) {
			DataSet addedBol = e.getCurrentDataSet().ds("normal");
			// Without a "normal" data set there is nothing to copy from, so no transaction is
			// opened.
			if (addedBol != null) {
				DataSet bol = new DataSet();
				StartOperationEvent soe = new StartOperationEvent(bol, "un.asyman.Bol.D_Bol",
						"Amendment - Add BL to reg. manifest");

				// Both shortcut and operation must resolve before a visual binder can be started;
				// if either is null the rule does nothing.
				if ((soe.getShortcut() != null) && (soe.getOperation() != null)) {
					VisualDocument vd_bol = (VisualDocument) VisualBinderManager.startUserTransactionVisualBinder(soe
							.getShortcut(), soe.getOperation());
					Document doc_bol = vd_bol.getDocument();

					try {
						// COD and NAM are set from their string forms, while VOY, DAT and REF are
						// copied field to field.
						doc_bol.ds("IDE").ds("CUO").de("COD").setContent(addedBol.de("COD").getContentString());
						doc_bol.ds("IDE").ds("CUO").de("NAM").setContent(addedBol.de("NAM").getContentString());
						doc_bol.ds("IDE").de("VOY").copyFrom(addedBol.de("VOY"));
						doc_bol.ds("IDE").de("DAT").copyFrom(addedBol.de("DAT"));
						doc_bol.ds("IDE").de("REF").copyFrom(addedBol.de("REF"));

						// The identifying fields are disabled once filled, which keeps the new B/L
						// tied to the values of the added entry; IDE/CUO/NAM stays editable.
						doc_bol.ds("IDE").ds("CUO").de("COD").setEnabled(false);
						doc_bol.ds("IDE").de("VOY").setEnabled(false);
						doc_bol.ds("IDE").de("DAT").setEnabled(false);
						doc_bol.ds("IDE").de("REF").setEnabled(false);

						// The lookup key holds only IDE/VOY, IDE/DAT and IDE/CUO/COD; unlike the
						// key in R_ChkBolRefUnique, REF is not part of it.
						DataSet source = new DataSet();
						DataSet ide = source.seg("IDE");
						ide.add("VOY");
						ide.add("DAT");
						DataSet cuo = ide.seg("CUO");
						cuo.add("COD");

						source.ds("IDE").de("VOY").tryToSetContent(addedBol.de("VOY").getContent());
						source.ds("IDE").de("DAT").tryToSetContent(addedBol.de("DAT").getContent());
						source.ds("IDE").ds("CUO").de("COD").tryToSetContent(addedBol.de("COD").getContent());

						// The middle event runs on the amendment document, not on the newly opened
						// B/L document.
						TransactionEvent te = doc.applyMiddleEvent(2053, source);

						DataSet dest = te.getResult();
						// A null result leaves the new B/L with only the identity fields filled
						// above.
						if (dest == null)
							return;

						DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
						if (item != null) {
							// Type 3 is the same item type that R_AddDischarge reports as a
							// waybill not found; here it simply stops the filling.
							if (item.getType() == 3) {
								return;
							}

							DataSet res = item.getDataSet();
							doc_bol.ds("GEN").ds("ARR").de("DAT").copyFrom(res.ds("GEN").ds("ARR").de("DAT"));
							doc_bol.ds("GEN").ds("ARR").de("TIM").copyFrom(res.ds("GEN").ds("ARR").de("TIM"));

							// The three GEN/CAR fields are taken from the result only when COD is
							// blank, and the test looks at COD alone, so a blank COD also replaces
							// NAM and ADD even if they were already set.
							if (doc_bol.ds("GEN").ds("CAR").de("COD").getString("").trim().equals("")) {
								doc_bol.ds("GEN").ds("CAR").de("COD").copyFrom(res.ds("GEN").ds("CAR").de("COD"));
								doc_bol.ds("GEN").ds("CAR").de("NAM").copyFrom(res.ds("GEN").ds("CAR").de("NAM"));
								doc_bol.ds("GEN").ds("CAR").de("ADD").copyFrom(res.ds("GEN").ds("CAR").de("ADD"));
							}

							doc_bol.ds("GEN").ds("TON").de("LDS").copyFrom(res.ds("GEN").ds("TON").de("LDS"));

							doc_bol.ds("GEN").ds("TPT").de("NAM").copyFrom(res.ds("GEN").ds("TPT").de("NAM"));
							doc_bol.ds("GEN").ds("TPT").ds("MOT").de("COD")
									.copyFrom(res.ds("GEN").ds("TPT").ds("MOT").de("COD"));
							doc_bol.ds("GEN").ds("TPT").ds("MOT").de("NAM")
									.copyFrom(res.ds("GEN").ds("TPT").ds("MOT").de("NAM"));
							doc_bol.ds("GEN").ds("TPT").ds("NAT").de("COD")
									.copyFrom(res.ds("GEN").ds("TPT").ds("NAT").de("COD"));
							doc_bol.ds("GEN").ds("TPT").ds("NAT").de("NAM")
									.copyFrom(res.ds("GEN").ds("TPT").ds("NAT").de("NAM"));

							// Each LOD and UNL field is filled separately and only when blank; the
							// values are read from the result's GEN group but written into the
							// B/L's BOL group.
							if (doc_bol.ds("BOL").ds("LOD").de("COD").getString("").trim().equals("")) {
								doc_bol.ds("BOL").ds("LOD").de("COD").copyFrom(res.ds("GEN").ds("LOD").de("COD"));
							}
							if (doc_bol.ds("BOL").ds("LOD").de("NAM").getString("").trim().equals("")) {
								doc_bol.ds("BOL").ds("LOD").de("NAM").copyFrom(res.ds("GEN").ds("LOD").de("NAM"));
							}
							if (doc_bol.ds("BOL").ds("UNL").de("COD").getString("").trim().equals("")) {
								doc_bol.ds("BOL").ds("UNL").de("COD").copyFrom(res.ds("GEN").ds("UNL").de("COD"));
							}
							if (doc_bol.ds("BOL").ds("UNL").de("NAM").getString("").trim().equals("")) {
								doc_bol.ds("BOL").ds("UNL").de("NAM").copyFrom(res.ds("GEN").ds("UNL").de("NAM"));
							}
						}
					} catch (Exception ex) {
						// A failure here is only printed; the visual document stays open with the
						// values copied before the failure.
						ex.printStackTrace();
					}
				}
			}
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
