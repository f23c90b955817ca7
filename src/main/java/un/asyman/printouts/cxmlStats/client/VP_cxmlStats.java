/*
 * Lays out and binds the parameter page of the statistics report: begin and end date fields, an
 * airline code, and its read-only name. The constructor takes four text fields from the pool and
 * then calls the layout. initFacets links each field to a document element. When the carrier code
 * element is enabled and a transaction exists, it asks the server side for the user's authorized
 * carriers, and a restricted answer limits the airline lookup to those codes. initRules disables
 * the name field so it only displays.
 */
package un.asyman.printouts.cxmlStats.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.TransactionEvent;

import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.DHMMapManager;
import un.asyman.printouts.cxmlStats.C_cxmlStats;
import un.asyman.printouts.cxmlStats.D_cxmlStats;
import un.kernel.client.FormatDictionary;

public class VP_cxmlStats extends AWVisualTemplate {
    private static final long serialVersionUID = 1L;

    /** Fancy elements */
    public transient ElfField fld_dat_beg;
    public transient ElfField fld_dat_end;
    public transient ElfField fld_airline_code;
    public transient ElfField fld_airline_name;

    public VP_cxmlStats() {
        super("un.asyman", 700, 400);

        // The four fields are taken from the pool here, ahead of the layout call, and they are the
        // ones initVisualControls places and initFacets binds.
        fld_dat_beg = elfFieldPool.getKTextField();
        fld_dat_end = elfFieldPool.getKTextField();
        fld_airline_code = elfFieldPool.getKTextField();
        fld_airline_name = elfFieldPool.getKTextField();

        initVisualControlsI18n();
    }

    /** To initialize the GUI controls of this window */
    public void initVisualControls() {
        // y tracks the current row: the border starts at 40, the date row at 60 and the airline
        // row at 90.
        int y = 0;

        addTitleStripeAndFlag(0, 0, 700, 25, lng("Cargo-XML Messages Statistics"));
//--------------------------- Parameter choice
        y += 40;
        addTitledBorder(10, y, 680, 80, lng("Report Parameters"));
        y += 20;
//--------- Begin/end dates
        add(20, y, 120, 20, lng("Begin date"));
        add(150, y, 80, 20, fld_dat_beg, lng("Begin date"));
        add(350, y, 80, 20, lng("End date"));
        add(440, y, 80, 20, fld_dat_end, lng("End date"));
        y += 30;
//--------- Airline code/name
        add(20, y, 120, 20, lng("Airline"));
        add(150, y, 80, 20, fld_airline_code, lng("Airline code"));
        add(240, y, 280, 20, fld_airline_name, lng("Airline name"));
    }

    /** To initialize the facets associated with this window */
    public void initFacets() {
        D_cxmlStats docReport = (D_cxmlStats) getDocument();
        String[] mAuthCars = null;
        Data authCarsData = new Data();

        {
            //---------- Dates from and to
            addFacetDate(fld_dat_beg, docReport.ds("DAT").de("BEG"), "Date");
            addFacetDate(fld_dat_end, docReport.ds("DAT").de("END"), "Date");
        }


        //--------- Airline code/name
        mAuthCars = null;
        authCarsData = new Data();

        // The server lookup is attempted only when the carrier element can be edited and a
        // transaction is open; otherwise the unrestricted lookup below is used.
        boolean fetchAuthorised = docReport.ds("CAR").de("COD").isEnabled() && docReport.getTransaction() != null;

        // Column layout shared by both lookup variants below; AIRLINE_COD is also the key column
        // passed to the restricted model.
        String lookupFormat = "AIRLINE_COD * 75; AIRLINE_NAM 320; XML_FLG 50";
        if (fetchAuthorised) {
            //The field "user authorized carriers" holds the comma separated
            //carrier codes that the current user may use
            TransactionEvent te = this.getDocument().applyMiddleEvent(C_cxmlStats.GET_USR_AUTHORIZED_CAR, new DataSet());
            DataSet d = te.getResult();

            // A null result leaves mAuthCars null, so the plain lookup is used.
            if (d != null) {
                String usrAuthorizedCarriers = d.de("user authorized carriers").getString("").trim();

                if (usrAuthorizedCarriers.equals("") || usrAuthorizedCarriers.equalsIgnoreCase("ALL")) {
                    //No carrier given or ALL means that any carrier may be used
                } else {
                    // For example, "AA,BB" or "AA, BB" gives two codes, AA and BB.
                    String[] mAuthCarriers = usrAuthorizedCarriers.split("\\s*,\\s*");

                    if (mAuthCarriers != null) {
                        mAuthCars = mAuthCarriers;
                    }
                }

                // authCarsData receives the codes only when at least one was found.
                if (mAuthCars != null && mAuthCars.length > 0) {
                    authCarsData.tryToSetContent(mAuthCars);
                }
            }
        }

        // A restricted combo model is built whenever the server returned a list other than empty
        // or ALL. A null result, an empty or ALL answer, or a disabled element falls back to the
        // full UN_AIR_CAR model.
        if (docReport.ds("CAR").de("COD").isEnabled() && mAuthCars != null) {
            addFacetHistorizeRestrictedMultipleData(fld_airline_code, docReport.ds("CAR").de("COD")
                    , RestrictComboBoxModelMultipleDataFactory.getComponent(authCarsData,
                    DHMMapManager.getModel(docReport, "UN_AIR_CAR", 0),
                    FormatDictionary.getInstance().getLookupFormat(lookupFormat), "AIRLINE_COD"), lookupFormat
                    , null);
        } else {
            addFacetHistorize(fld_airline_code, docReport.ds("CAR").de("COD")
                    , DHMMapManager.getModel(docReport, "UN_AIR_CAR", 0), lookupFormat);
        }

        // The name element gets a text facet with format AX35; the user cannot type in it because
        // initRules disables the field.
        addFacetText(fld_airline_name, docReport.ds("CAR").de("NAM"), "AX35");

    }

    /** to initialize the facet rules of this window */
    public void initRules() {
        fld_airline_name.setEnabled(false);
    }

    /**
     * Returns the localized text for a key from the un.asyman message bundle.
     */
    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }
}
