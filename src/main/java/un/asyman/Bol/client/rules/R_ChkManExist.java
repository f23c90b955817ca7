package un.asyman.Bol.client.rules;

import java.text.MessageFormat;
import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

/**
 * Verifies the existence of a manifest in the database specified by the following tuple [cuo/voy/dat]. If existent, all things are fine if not, an error is generated
 *
 *
 */

public class R_ChkManExist extends
		   Rule
{

	/** Singleton */
	private static R_ChkManExist instance;


	/**
	 * Constructor
	 */
	private R_ChkManExist() {
		super();
	}


	/**
	 * Clears the arrival, registration, carrier and transport fields that a manifest lookup would
	 * otherwise fill in. The shipping company, local space, POL/POD and EST fields are left
	 * unchanged.
	 */
	private void resetGenData(DataSet doc) {

		// FLG is the only field checked for null first, because it may not exist in the document
		// structure. Every other field here is assumed to exist.
		if (doc.ds("GEN").ds("ARR").de("FLG") != null)
			doc.ds("GEN").ds("ARR").de("FLG").tryToSetContent(new Boolean(false));
		doc.ds("GEN").ds("ARR").de("DAT").tryToSetContent(null);
		doc.ds("GEN").ds("ARR").de("TIM").tryToSetContent(null);

		doc.ds("GEN").ds("REG").de("YEA").tryToSetContent(null);
		doc.ds("GEN").ds("REG").de("NBR").tryToSetContent(null);
		doc.ds("GEN").ds("REG").de("DAT").tryToSetContent(null);
		doc.ds("GEN").ds("REG").de("TIM").tryToSetContent(null);

		doc.ds("GEN").ds("CAR").de("COD").tryToSetContent(null);
		doc.ds("GEN").ds("CAR").de("NAM").tryToSetContent(null);
		doc.ds("GEN").ds("CAR").de("ADD").tryToSetContent(null);
		doc.ds("GEN").ds("TPT").de("NAM").tryToSetContent(null);
		doc.ds("GEN").ds("TPT").ds("MOT").de("COD").tryToSetContent(null);
		doc.ds("GEN").ds("TPT").ds("MOT").de("NAM").tryToSetContent(null);
		doc.ds("GEN").ds("TPT").ds("NAT").de("COD").tryToSetContent(null);
		doc.ds("GEN").ds("TPT").ds("NAT").de("NAM").tryToSetContent(null);
	}


	/**
	 * Created on first call and shared by every caller afterwards.
	 */
	public static R_ChkManExist sharedInstance() {
		if (instance == null)
		{ instance = new R_ChkManExist(); }

		return instance;
	}


	public void apply(KernelEvent e) {
		/*
		 * get document object
		 */
		Document doc = (e.getDataField() != null) ? e.getDataField().getDocument() : null;

		/*
		 * This rule may be called through a properties table or a document. In the latter case, store the source
		 * document into the doc variable.
		 */
		if (doc == null) {
			// Without a data field the event source must be a Document, or this cast throws.
			doc = (Document)e.getSource();
		}

		// With no started operation the name is null, and the rule returns below.
		String startedOperationName = (doc.getStartedOperation() != null) ? doc.getStartedOperation().getName() : null;

		/* Check that rule must be applied now */
		if ( ! ("New".equals(startedOperationName) ||
				("Add BL to reg. manifest").equalsIgnoreCase(startedOperationName)) ) {
			return;
		}

		/*
		 * get manifest key segment data
		 */
		String cuoCode    = doc.ds("IDE").ds("CUO").de("COD").getString(""/*def*/).trim();
		// Blank or missing key parts make the key incomplete, which sends the rule to the final
		// reset branch.
		String voyage     = doc.ds("IDE").de("VOY").getString(""/*def*/).trim();
		Date   departDate = (Date)doc.ds("IDE").de("DAT").getContent();
		/*
		 * verify that manifest fields are filledin
		 */
		if (!( cuoCode.equals("") || departDate == null || voyage.equals("") ))
		{
			/*
			 * if prv is localy defined, do not verify manifest existence
			 */
			if (! doc.ds("BOL").de("PRV").getString(""/*def*/).trim().equals("") ) {
				// When PRV is filled, the manifest is not looked up and the GEN fields keep their
				// current values.
				return;
			}
			else {
				/*
				 * create a data set with segment key for the manifest and send it to the server asking for the existence of the manifest
				 */

				DataSet sourceKeyData = new DataSet();

				/* create data set contents  */
				sourceKeyData.seg("IDE").add("VOY").tryToSetContent(voyage);
				// The key set holds IDE/VOY, IDE/DAT and IDE/CUO/COD. seg creates a segment, while
				// ds reads one that already exists.
				sourceKeyData.ds("IDE").add("DAT").tryToSetContent(departDate);
				sourceKeyData.ds("IDE").seg("CUO").add("COD").tryToSetContent(cuoCode);

				/*
				 * apply event and get result
				 */
				TransactionEvent te = doc.applyMiddleEvent(1125, sourceKeyData);
				// A null result clears the GEN data without raising an error.
				DataSet          destData = te.getResult();

				if (destData != null)
				{
					DocumentRead_Item read_item = (DocumentRead_Item)destData.getContent();

					// An empty read item also clears the GEN data silently.
					if (read_item == null) {
						this.resetGenData(doc);
						return;
					}

					DataSet oldData = read_item.getDataSet();
					// A missing data set or a read type of 3 is treated as "manifest not found".
					// This is the only path in this method that raises the missing-manifest error.
					if ((oldData == null) || (read_item.getType() == 3)) {
						// put a * on the [COD], [VOY] and [DAT] fields
						this.resetGenData(doc);

						MessageDestination md;

						// The cleanCheck list below is md with PRV added in front.
						md = getList(
								new MessageDestination[] { doc.ds("IDE").ds("CUO").de("COD"),
										doc.ds("IDE").de("VOY"),
										doc.ds("IDE").de("DAT")
						}
						);

						/** md is for GUI rendering */
						MessageDestination cleanCheck =
								getList(
										new MessageDestination[] { doc.ds("BOL").de("PRV"),
												doc.ds("IDE").ds("CUO").de("COD"),
												doc.ds("IDE").de("VOY"),
												doc.ds("IDE").de("DAT")
								}
								);


						setError(md,
								lng("Manifest does not exist, please create the general segment first"),
								cleanCheck,
								KernelEventConstants.DATA_VERIFY);

						return;
					}

					/*
					 * Do not allow for new B/L to be added to documents on already registered manifests
					 * unless the operation in which this rule is included is exactly "Add BL to reg. manifest."
					 */
					if((oldData.ds("GEN").ds("REG").de("NBR").getInt(0) > 0) &&
							  !("Add BL to reg. manifest").equals(startedOperationName))
					{
						/*
						 * Is it a co-loaded document? If so, has co-loader already validated?
						 */
						String checkMess   = null;
						// An empty B/L carrier skips the co-loader test and falls through to the
						// "already registered" error.
						String docCarCode   = doc.ds("GEN").ds("CAR").de("COD").getString(""/*def*/).trim();
						String manCarCode   = oldData.ds("GEN").ds("CAR").de("COD").getString(""/*def*/).trim();

						/*
						 * In case:
						 *  - The manifest is already registered AND
						 *  - The carrier of the doc is not the same as the carrier of the manifest
						 *  - Add operation on already registered manifest is allowed only if
						 *    co-loaders are consistent
						 *
						 */
						if((!"".equals(docCarCode)) && !docCarCode.equals(manCarCode)) {
							// If the B/L carrier is not among the co-loaders, checkMess stays null
							// and the B/L is accepted.
							DataSet coloaders = oldData.ds("COLOADERS").getDataSet("all");
							int totalColoaders = coloaders.sizePos();
							int i;

							for( i = 0; i < totalColoaders; ++i) {
								DataSet coloader   = (DataSet)coloaders.getDataPos(i);
								String  coloadCod  = coloader.ds("keys").ds("CAR").de("COD").getString(""/*def*/).trim();

								if(docCarCode.equals(coloadCod)) {
									/* this is the co-loader */
									int coloaderInd; /* co-loader reg. indicator */

									// Only bit 0 counts. For example, IND 3 blocks the B/L and IND
									// 2 lets it through.
									coloaderInd = coloader.ds("normal").ds("CAR").de("IND").getInt(0);
									/* lowest bit set: the co-loader has validated its waybills */
									if((coloaderInd & 1) == 1) {
										checkMess = lng("CO-Loader {0} has validated its waybills on this manifest already. No more B/Ls can be added");
										// {0} becomes the co-loader code. MessageFormat treats
										// apostrophes in the translated text as quotes.
										checkMess = MessageFormat.format(checkMess, coloadCod);
									}
									// The first co-loader whose code matches decides the result.
									break;
								}
							}
						}
						else {
							/*
							 * The B/L belongs to the same carrier as the manifest.
							 * Manifest is registered; this is not allowed
							 */
							checkMess  = lng("Manifest already registered. No more B/Ls can be added.");
						}


						// A null checkMess means adding to the registered manifest is allowed.
						if((checkMess != null)) {
							/* Not allowed. Set error */
							MessageDestination md;

							md = getList(
									new MessageDestination[] { doc.ds("IDE").ds("CUO").de("COD"),
											doc.ds("IDE").de("VOY"),
											doc.ds("IDE").de("DAT"),
											/* B/L carrier */
											doc.ds("GEN").ds("CAR").de("COD"),
											doc.ds("BOL").de("PRV")
							}
							);

							/* 'md' is for GUI rendering */
							MessageDestination cleanCheck =
									getList(
											new MessageDestination[] { doc.ds("BOL").de("PRV"),
													doc.ds("GEN").ds("CAR").de("COD"),
													doc.ds("IDE").ds("CUO").de("COD"),
													doc.ds("IDE").de("VOY"),
													doc.ds("IDE").de("DAT")
									}
									);


							setError(md,
									checkMess,
									cleanCheck,
									KernelEventConstants.DATA_VERIFY);

							return;
						}
					}

					/* first, copy arrival date/time */
					doc.ds("GEN").ds("ARR").de("DAT").tryToSetContent(oldData.ds("GEN").ds("ARR").de("DAT").getContent());
					// Arrival and registration values are overwritten unconditionally, including
					// with nulls taken from the manifest.
					doc.ds("GEN").ds("ARR").de("TIM").tryToSetContent(oldData.ds("GEN").ds("ARR").de("TIM").getContent());

					/* then registration data */
					doc.ds("GEN").ds("REG").de("YEA").tryToSetContent(oldData.ds("GEN").ds("REG").de("YEA").getContent());
					doc.ds("GEN").ds("REG").de("NBR").tryToSetContent(oldData.ds("GEN").ds("REG").de("NBR").getContent());
					doc.ds("GEN").ds("REG").de("DAT").tryToSetContent(oldData.ds("GEN").ds("REG").de("DAT").getContent());
					doc.ds("GEN").ds("REG").de("TIM").tryToSetContent(oldData.ds("GEN").ds("REG").de("TIM").getContent());

					/* then copy arrival flag */
					if (doc.ds("GEN").ds("ARR").de("FLG") != null && oldData.ds("GEN").ds("ARR").de("FLG") != null) {
						// The flag is copied only when both documents have an FLG field.
						doc.ds("GEN").ds("ARR").de("FLG").tryToSetContent(oldData.ds("GEN").ds("ARR").de("FLG").getBoolean(false));

						/* EST is copied from AD in case it is empty and AD is already set */
						if (doc.ds("GEN").ds("ARR").de("FLG") != null &&
								  doc.ds("GEN").ds("ARR").de("FLG").getBoolean(false) &&
								  doc.ds("GEN").ds("EST").de("DAT") != null &&
								  doc.ds("GEN").ds("EST").de("DAT").getContent() == null)
						{
							doc.ds("GEN").ds("EST").de("DAT").copyFrom(doc.ds("GEN").ds("ARR").de("DAT"));
							// The EST time is copied together with the EST date, even if the EST
							// time already held a value.
							doc.ds("GEN").ds("EST").de("TIM").copyFrom(doc.ds("GEN").ds("ARR").de("TIM"));
						}
					}

					/* the manifest exists: copy arrival date/time again, then the carrier data */
					doc.ds("GEN").ds("ARR").de("DAT").tryToSetContent(oldData.ds("GEN").ds("ARR").de("DAT").getContent());
					doc.ds("GEN").ds("ARR").de("TIM").tryToSetContent(oldData.ds("GEN").ds("ARR").de("TIM").getContent());

					/*
					 *  copy carrier from the manifest to the B/L; if the manifest carrier is defined in the user properties
					 */
					String  preferredCarriers[] = (String[])doc.ds("USR").ds("PRP").de("CRR").getContent();
					// Both preferences must hold String[] or null, or these casts throw.
					String  preferredCompanies[] = (String[])doc.ds("USR").ds("PRP").de("User companies").getContent();
					String  manifestCarrierCode = (oldData.ds("GEN").ds("CAR").de("COD").getString("").trim());

					// The carrier is copied only when the B/L carrier is blank and the manifest
					// carrier is set. In addition, either no preferences exist at all, or the
					// carrier is listed in CRR. If only company preferences exist, the carrier is
					// never copied.
					if (doc.ds("GEN").ds("CAR").de("COD").getString("").trim().equals("") &&
							(!("").equals(manifestCarrierCode)) &&
							((preferredCarriers == null && preferredCompanies == null) ||
									  (preferredCarriers != null && java.util.Arrays.asList(preferredCarriers).contains(manifestCarrierCode))))
					{
						doc.ds("GEN").ds("CAR").de("COD").tryToSetContent(manifestCarrierCode);
						doc.ds("GEN").ds("CAR").de("NAM").tryToSetContent(oldData.ds("GEN").ds("CAR").de("NAM").getContent());
						doc.ds("GEN").ds("CAR").de("ADD").tryToSetContent(oldData.ds("GEN").ds("CAR").de("ADD").getContent());
					}

					// copy the shipping code and name to the B/L
					String shippingCode = oldData.ds("GEN").ds("SHI").de("COD").getString("").trim();
					// This mirrors the carrier rule but checks the company list. If only CRR is
					// set, the shipping data is never copied.
					if (doc.ds("GEN").ds("SHI").de("COD").getString("").trim().equals("") &&
							(!("").equals(shippingCode)) &&
							((preferredCarriers == null && preferredCompanies == null) ||
									  (preferredCompanies != null && java.util.Arrays.asList(preferredCompanies).contains(shippingCode))))
					{
						doc.ds("GEN").ds("SHI").de("NAM").tryToSetContent(oldData.ds("GEN").ds("SHI").de("NAM").getContent());
						doc.ds("GEN").ds("SHI").de("COD").tryToSetContent(shippingCode);
					}

					/* cp local space */
					doc.ds("GEN").ds("TON").de("LDS").tryToSetContent(oldData.ds("GEN").ds("TON").de("LDS").getContent());

					/*
					 * copy the transport data from the manifest
					 */
					doc.ds("GEN").ds("TPT").de("NAM").tryToSetContent(oldData.ds("GEN").ds("TPT").de("NAM").getContent());
					// Transport data is always replaced from the manifest.
					doc.ds("GEN").ds("TPT").ds("MOT").de("COD").tryToSetContent(oldData.ds("GEN").ds("TPT").ds("MOT").de("COD").getContent());
					doc.ds("GEN").ds("TPT").ds("MOT").de("NAM").tryToSetContent(oldData.ds("GEN").ds("TPT").ds("MOT").de("NAM").getContent());
					doc.ds("GEN").ds("TPT").ds("NAT").de("COD").tryToSetContent(oldData.ds("GEN").ds("TPT").ds("NAT").de("COD").getContent());
					doc.ds("GEN").ds("TPT").ds("NAT").de("NAM").tryToSetContent(oldData.ds("GEN").ds("TPT").ds("NAT").de("NAM").getContent());

					/* fill the POL/POD of the B/L from the manifest where they are empty */
					if ( doc.ds("BOL").ds("LOD").de("COD").getString("").trim().equals("" /*def*/) )
					{ doc.ds("BOL").ds("LOD").de("COD").tryToSetContent(oldData.ds("GEN").ds("LOD").de("COD").getContent()); }

					// Each POL/POD code and name is filled on its own, so a code and its name can
					// come from different documents.
					if ( doc.ds("BOL").ds("LOD").de("NAM").getString("").trim().equals("" /*def*/) )
					{ doc.ds("BOL").ds("LOD").de("NAM").tryToSetContent(oldData.ds("GEN").ds("LOD").de("NAM").getContent()); }

					if ( doc.ds("BOL").ds("UNL").de("COD").getString("").trim().equals("" /*def*/) )
					{ doc.ds("BOL").ds("UNL").de("COD").tryToSetContent(oldData.ds("GEN").ds("UNL").de("COD").getContent()); }

					if ( doc.ds("BOL").ds("UNL").de("NAM").getString("").trim().equals("" /*def*/) )
					{ doc.ds("BOL").ds("UNL").de("NAM").tryToSetContent(oldData.ds("GEN").ds("UNL").de("NAM").getContent()); }
				}
				else
				{
					this.resetGenData(doc);
				}

			}
		}
		else
		{
			/* reset all fields because the key involved here does not allow us to be sure that the BL is to be verified agains a MAN */
			this.resetGenData(doc);
		}
	}

	 private static String lng(String property) {
			return IntlObj.createMessage("un.asyman", property);
		}

}
