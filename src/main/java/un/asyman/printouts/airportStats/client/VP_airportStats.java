/*
 * Lays out and binds the report's parameter page: office, date range, Excel flag, airline, flight
 * and travel dates. initVisualControls places labels and fields, initFacets binds each field to a
 * document element, and initRules disables the two name fields. For the office and carrier codes,
 * initFacets asks the server for the user's authorised codes. When a list comes back, it installs
 * a combo limited to those codes; otherwise it installs a plain lookup over the full table. The
 * office step and the carrier step reuse the same two local variables, which are reset in between.
 */
package un.asyman.printouts.airportStats.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.TransactionEvent;

import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.DHMMapManager;
import un.asyman.printouts.airportStats.C_airportStats;
import un.asyman.printouts.airportStats.D_airportStats;
import un.kernel.client.FormatDictionary;

public class VP_airportStats extends AWVisualTemplate {

	private static final long serialVersionUID = 1L;
		
	/**
	 * Fields come from the inherited elfFieldPool. They are transient, so default serialization of
	 * the page skips them.
	 */
	public transient ElfField fld_cuo_cod = elfFieldPool.getKTextField();
	public transient ElfField fld_cuo_nam = elfFieldPool.getKTextField();
	public transient ElfField fld_Excel = elfFieldPool.getKCheckBox();
	public transient ElfField fld_dat_beg = elfFieldPool.getKTextField();
	public transient ElfField fld_dat_end = elfFieldPool.getKTextField();
	public transient ElfField fld_airline_code = elfFieldPool.getKTextField();
	public transient ElfField fld_airline_name = elfFieldPool.getKTextField();
	public transient ElfField fld_flight = elfFieldPool.getKTextField();
	public transient ElfField fld_Departure = elfFieldPool.getKTextField();
	public transient ElfField fld_Arrival = elfFieldPool.getKTextField();
	
	public VP_airportStats() {
		super("un.asyman", 700, 400);
		initVisualControlsI18n();
	}
	
	public void initVisualControls() 
	{
		// In each row the label's first number is 20 and the field's is 150. Rows step by 30, from
		// 60 in the keys box and from 170 in the parameters box.
		addTitleStripeAndFlag(0, 0, 700, 25, lng("Airport - Cargo Statistics"));
		addTitledBorder(10, 40, 680, 80, lng("Report keys"));
		add(20, 60, 120, 20, lng("Customs Office"));
		add(150, 60, 80, 20, fld_cuo_cod, lng("Office code"));
		add(240, 60, 280, 20, fld_cuo_nam, lng("Office name"));
		add(540, 60, 100, 20, lng("Excel format"));
		add(665, 60, 20, 20, fld_Excel, lng("Output in Excel format"));		
		add(20, 90, 120, 20, lng("Begin date"));
		add(150, 90, 80, 20, fld_dat_beg, lng("Begin date"));
		add(350, 90, 80, 20, lng("End date"));
		add(440, 90, 80, 20, fld_dat_end, lng("End date"));
		
		addTitledBorder(10, 140, 680, 160, lng("Report Parameters"));
		add(20, 170, 120, 20, lng("Airline"));
		add(150, 170, 80, 20, fld_airline_code, lng("Airline code"));
		add(240, 170, 280, 20, fld_airline_name, lng("Airline name"));
		add(20, 200, 120, 20, lng("Flight"));
		add(150, 200, 370, 20, fld_flight, lng("Flight number"));
		add(20, 230, 120, 20, lng("Departure date"));
		add(150, 230, 370, 20, fld_Departure, lng("Departure date"));
		add(20, 260, 120, 20, lng("Arrival date"));
		add(150, 260, 370, 20, fld_Arrival, lng("Arrival date"));
	}
	
	public void initFacets() 
	{
		D_airportStats doc = (D_airportStats) getDocument();

		// A null authorizedCodes means no restriction. dataToSet carries the permitted codes into
		// the restricted combo model.
		String authorizedCodes[] = null;
		Data dataToSet = new Data();

		// The server call is made only when the office code is editable and a transaction is open.
		// Otherwise authorizedCodes stays null and the full office lookup is used.
		if (doc.ds("IDE").ds("CUO").de("COD").isEnabled() && doc.getTransaction() != null) {
			// The request goes out with an empty DataSet. The reply is read as a comma-separated
			// list under "user authorized customs offices".
			TransactionEvent te = getDocument().applyMiddleEvent(C_airportStats
					.GET_USR_AUTHORIZED_CUO, new DataSet());
			DataSet result = te.getResult();
			if (result != null) {
				String auth = result.de("user authorized customs offices").getString("").trim();
				// An empty list or "ALL" leaves authorizedCodes null, meaning no restriction. For
				// example, "A1,B2" or "A1, B2" becomes {"A1", "B2"}.
				if (!auth.equals("") && !auth.equalsIgnoreCase("ALL")) 
					authorizedCodes = auth.split("\\s*,\\s*");
					
				// The length check covers input such as ",", which splits to an empty array. In
				// that case authorizedCodes stays non-null, so the restricted branch below is
				// still taken with nothing set in dataToSet.
				if (authorizedCodes != null && authorizedCodes.length > 0) {
					dataToSet.tryToSetContent(authorizedCodes);
				}
			}
		}

		// The same format string is resolved through FormatDictionary for the combo's columns and
		// is passed again as the facet's format.
		String cuoLookupFormat = "CUO_COD * 75; CUO_NAM 320";
		// The restricted combo filters model index 0 of UN_CUO_TAB down to the codes held in
		// dataToSet, matched on CUO_COD.
		if(doc.ds("IDE").ds("CUO").de("COD").isEnabled() && authorizedCodes != null){
			addFacetHistorizeRestrictedMultipleData(fld_cuo_cod, 
				doc.ds("IDE").ds("CUO").de("COD"),
				RestrictComboBoxModelMultipleDataFactory.getComponent(dataToSet, 
						DHMMapManager.getModel(doc, 
							"UN_CUO_TAB", 0), FormatDictionary.getInstance()
							.getLookupFormat(cuoLookupFormat), "CUO_COD"), cuoLookupFormat,
							null); 
			// In both branches the name field reads model index 3 of UN_CUO_TAB under CUO_NAM.
			addFacetHistorize(fld_cuo_nam, doc.ds("IDE").ds("CUO").de("NAM"), 
				DHMMapManager.getModel(doc, "UN_CUO_TAB", 3), "CUO_NAM");}
		else{
			// Unrestricted lookup over every office in UN_CUO_TAB, shown with the CUO_CODNAM key.
			addFacetHistorize(fld_cuo_cod, doc.ds("IDE").ds("CUO").de("COD"), 
					DHMMapManager.getModel(doc, "UN_CUO_TAB", 0), "CUO_CODNAM");
			addFacetHistorize(fld_cuo_nam, doc.ds("IDE").ds("CUO").de("NAM"), 
					DHMMapManager.getModel(doc, "UN_CUO_TAB", 3), "CUO_NAM");}
		
		// The Excel flag is a top-level element; the begin and end dates live in the DAT set and
		// use the "Date" format.
		addFacetCheckBox(fld_Excel, doc.de("EXCEL"));
		addFacetDate(fld_dat_beg, doc.ds("DAT").de("BEG"), "Date");
		addFacetDate(fld_dat_end, doc.ds("DAT").de("END"), "Date");
		
		// Both variables are reset so the carrier restriction does not inherit the office list.
		// authorizedCodes is reused here for carriers.
		authorizedCodes = null;
		dataToSet = new Data();
		
		// Same pattern as the office block, using GET_USR_AUTHORIZED_CAR and the "user authorized
		// carriers" element.
		if (doc.ds("CAR").de("COD").isEnabled() && doc.getTransaction() != null) {
			TransactionEvent te = getDocument().applyMiddleEvent(C_airportStats
					.GET_USR_AUTHORIZED_CAR, new DataSet());
			DataSet result = te.getResult();
			if (result != null) {
				String auth = result.de("user authorized carriers").getString("").trim();
				if (!auth.equals("") && !auth.equalsIgnoreCase("ALL")) 
					authorizedCodes = auth.split("\\s*,\\s*");
					
				if (authorizedCodes != null && authorizedCodes.length > 0) {
					dataToSet.tryToSetContent(authorizedCodes);
				}
			}
		}

		String carLookupFormat = "AIRLINE_COD * 75; AIRLINE_NAM 320; XML_FLG 50";
		if(doc.ds("CAR").de("COD").isEnabled() && authorizedCodes != null){
				// The restricted combo filters UN_AIR_CAR on AIRLINE_COD. The airline name below
				// gets a plain text facet, not a lookup binding.
				addFacetHistorizeRestrictedMultipleData(fld_airline_code, 
					doc.ds("CAR").de("COD"),
					RestrictComboBoxModelMultipleDataFactory.getComponent(dataToSet, 
							DHMMapManager.getModel(doc, 
								"UN_AIR_CAR", 0), FormatDictionary.getInstance()
								.getLookupFormat(carLookupFormat), "AIRLINE_COD"), carLookupFormat,
								null); }
		else{
				// This unrestricted path passes carLookupFormat as the display key, unlike the
				// office branch.
				addFacetHistorize(fld_airline_code, doc.ds("CAR").de("COD"), 
					DHMMapManager.getModel(doc, "UN_AIR_CAR", 0), carLookupFormat);}
	
		addFacetText(fld_airline_name, doc.ds("CAR").de("NAM"), "AX35");
		// Flight number and departure date live in the IDE set, while the arrival date is the
		// top-level element ARR.
		addFacetText(fld_flight, doc.ds("IDE").de("VOY"), "UX17");
		addFacetDate(fld_Departure, doc.ds("IDE").de("DAT"), "Date");
		addFacetDate(fld_Arrival, doc.de("ARR"), "Date");
	}
	
	/**
	 * The name fields are disabled, so only the code fields take input.
	 */
	public void initRules() {
		
		this.fld_cuo_nam.setEnabled(false);
		this.fld_airline_name.setEnabled(false);
	}
	
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
