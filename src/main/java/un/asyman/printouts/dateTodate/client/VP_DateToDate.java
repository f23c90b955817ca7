/*
 * Builds and binds the parameter page of the date-to-date report. Three radio buttons in one group
 * choose the registered-by-reference, registered-by-voyage or stored mode. The page also holds a
 * customs office code with a read-only name, plus from and to dates. The constructor calls the
 * layout, and initVisualControls places labels and fields at fixed coordinates. initFacets then
 * ties each control to a document element, and initRules disables the office name field.
 */
package un.asyman.printouts.dateTodate.client;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.client.facets.VisualFacetJRadioButton;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.D_DateToDate;

public class VP_DateToDate extends AWVisualTemplate implements C_DateToDate {

    private static final long serialVersionUID = 1L;
    //On déclare les composant de l'AV :

    //   **** L E S   R A D I O - B U T T O N S **** //
    private transient JRadioButton Fld_FlgSto = new JRadioButton(
            lng("Stored"));
    /**
     * The radio buttons get their localized captions at construction; getGrpFlagChoice joins them
     * into one group during layout.
     */
    private transient JRadioButton Fld_FlgRegRef = new JRadioButton(
            lng("Registered By Reference"));
    private transient JRadioButton Fld_FlgRegVoy = new JRadioButton(
            lng("Registered By Voyage"));
    //   ****L E S   F I E L D S **** //
    private transient ElfField Fcx_CustOffCod = elfFieldPool.getElfField(); //Customs Office
    /**
     * The office name field is display only; initRules disables it after the facets are bound.
     */
    private transient ElfField Fld_CustOffNam = elfFieldPool.getElfField();
    private transient ElfField Fld_DateFrom = elfFieldPool.getElfField(); //From Date
    private transient ElfField Fld_DateTo = elfFieldPool.getElfField();   //To Date

    //   *** Le Button Group **** //
    private transient ButtonGroup grpFlagChoice = null;

    public VP_DateToDate() {
        super("asyman", 620, 200);

        // *** Construction du graph de composants *** //
        initVisualControlsI18n();
    }

    /**
     * The minimum, maximum, preferred and current size getters all return getRealSize, so every
     * size query yields the same fixed dimension.
     */
    public Dimension getMaximumSize() {
        return getRealSize();
    }

    public Dimension getMinimumSize() {
        return getRealSize();
    }

    public Dimension getPreferredSize() {
        return getRealSize();
    }
    /**
     * Created lazily on first request and then reused, so all four size getters return one 610 by
     * 205 instance.
     */
    private Dimension size = null;

    public Dimension getSize() {
        return getRealSize();
    }

    public Dimension getRealSize() {
        if (size == null) {
            size = new Dimension(610, 205);
        }
        return size;
    }

    public ButtonGroup getGrpFlagChoice() {
        // Lazy creation lets all three add calls in initVisualControls share one group, which
        // makes the radio buttons mutually exclusive.
        if (grpFlagChoice == null) {
            grpFlagChoice = new ButtonGroup();
        }
        return grpFlagChoice;
    }

    /**
     * To initialize the GUI controls of this window */
    public void initVisualControls() {
        //---------------------------- Barre de titre
        addTitleStripeAndFlag(0, 0, 620, 25, lng("Manifest - Date to Date Report"));
        // Every row is placed relative to this base: the radio row at 55 and the border top at 75.
        // With PADDING added, the office label row starts at 75 plus PADDING, and the code,
        // date-label and date rows each follow 20 lower.
        int titledBorderY = 55;

        //------------------------------ Parameter choice
        add(35, titledBorderY, 210, 20, lng("Registered by reference"));
        add(245, titledBorderY, 210, 20, lng("Registered by voyage number"));
        add(490, titledBorderY, 110, 20, lng("Stored"));
        // Each button is 15 wide and sits just left of its caption; for example, the reference
        // button is at x 20 and its caption at 35.
        add(20, titledBorderY, 15, 20, Fld_FlgRegRef, getGrpFlagChoice(),
                lng("Registered by ref Flag"));
        add(230, titledBorderY, 15, 20, Fld_FlgRegVoy, getGrpFlagChoice(),
                lng("Registered by voy flag"));
        add(475, titledBorderY, 15, 20, Fld_FlgSto, getGrpFlagChoice(),
                lng("Stored flag"));

        //------------------------- Parameters Titled Border
        addTitledBorder(10, titledBorderY + 20, 600,
                PADDING + 80
                + BOTTOM_PADDING, lng("Parameters"));
        // --------------------------- Customs Office
        int bx = 20,
                labelX = bx,
                labelSizeX = 134,
                dataX = bx,
                dataSizeX = 70,
                nameSizeX = 340,
                dateLabelSizeX = 200,
                dateSizeX = 110,
                dateSB2X = 330;
        // Labels, office code and From date all start at bx, which is 20. The name field starts 80
        // further right, at 100, and the To column at 330.
        add(labelX, titledBorderY + 20 + PADDING, labelSizeX, 20,
                lng("Customs office")); //the label
        add(dataX, titledBorderY + PADDING + 40, dataSizeX, 20,
                Fcx_CustOffCod, lng("Office code")); //Cust Office code Coombobox
        add(dataX + 80, titledBorderY + PADDING + 40, nameSizeX, 20,
                Fld_CustOffNam, lng("Office name")); //Cust Office Name Field

        // ---------------------------- Date facet
        add(labelX, titledBorderY + PADDING + 60,
                dateLabelSizeX, 20, lng("From")); //"From" text
        add(dateSB2X,
                titledBorderY + PADDING + 60, dateLabelSizeX, 20,
                lng("To")); //"To" text
        add(dataX, titledBorderY + PADDING + 80,
                dateSizeX, 20, Fld_DateFrom, lng("Manifest date from")); //From Date
        add(dateSB2X, titledBorderY + PADDING + 80,
                dateSizeX, 20, Fld_DateTo, lng("Manifest date to")); //To Date
    }

    /** To initialize the facets associated with this window */
    public void initFacets() {
        D_DateToDate doc = (D_DateToDate) getDocument();

        // Each radio facet binds one button to its own flag element under NBR; the shared button
        // group keeps at most one of them selected.
        addVisualFacet(new VisualFacetJRadioButton(
                ds("NBR").ds("REG").de("REF"), Fld_FlgRegRef));
        addVisualFacet(new VisualFacetJRadioButton(
                ds("NBR").ds("REG").de("VOY"), Fld_FlgRegVoy));
        addVisualFacet(new VisualFacetJRadioButton(
                ds("NBR").de("STO"), Fld_FlgSto));

        // The code lookup uses the same UN_CUO_TAB table as the connector rule in DC_DateToDate,
        // shown with format CUO_CODNAM.
        addFacetHistorize(Fcx_CustOffCod, ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0),
                "CUO_CODNAM");
        addFacetText(Fld_CustOffNam, ds("CUO").de("NAM"), "UN35");

        addFacetDate(Fld_DateFrom, ds("DAT").de("BEG"), "Date"); //From Date
        addFacetDate(Fld_DateTo, ds("DAT").de("END"), "Date");   //To Date
    }

    /** to initialize the facet rules of this window */
    public void initRules() {
        Fld_CustOffNam.setEnabled(false);
    }

    /**
     * Returns the localized text for a key from the un.asyman message bundle.
     */
    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }
}
