/*
 * Shows a waybill's vehicles and lets the user edit one vehicle at a time. The input fields, the
 * new/used radio pair and four icon buttons are bound to the single temporary record TEM.VEH,
 * while a table is bound to the document's numbered VEH sub-data-set holding every vehicle.
 * Selecting a table row copies that vehicle's values into TEM.VEH, so the input fields show it,
 * and enables update, cancel and delete. The setVisibleAfter... methods switch the buttons and
 * radio pair between add mode, row-click mode and load mode. getVehicleTable builds the table
 * lazily and registers its selection listener once, so initVisualControls and initFacets share one
 * instance.
 */
package un.asyman.Bol.client;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJRadioButton;
import so.kernel.core.client.facets.VisualFacetJTextField;

import un.adtcommons.client.menu.MenuHelper;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.DHMMapManager;
import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.client.TableMouseAdapter;

public class VP_BolVehicle extends AWVisualTemplate implements C_Bol, MenuHelper {

    private static final long serialVersionUID = 1L;

    private transient ElfField chassisNumber = elfFieldPool.getElfField();

    private transient ElfField engineNumber = elfFieldPool.getElfField();

    private transient ElfField engineDisplacement = elfFieldPool.getElfField();

    private transient ElfField odometerReading = elfFieldPool.getElfField();

    private transient ElfField manufactureYear = elfFieldPool.getElfField();

    private transient ElfField vehicleColor = elfFieldPool.getElfField();

    /**
     * Put into usedIndicator by initVisualControls, so choosing one radio button deselects the
     * other; clearing the group can leave both unselected.
     */
    private transient JRadioButton newVehicle = new JRadioButton();

    private transient JRadioButton usedVehicle = new JRadioButton();

    private transient ButtonGroup usedIndicator = new ButtonGroup();

    private transient ElfField brandCode = elfFieldPool.getElfField();
    private transient ElfField brandName = elfFieldPool.getElfField();

    /**
     * The four action buttons; initRules leaves only addButton enabled until a row is selected.
     */
    private transient ElfField addButton = elfFieldPool.getElfField();

    private transient ElfField updButton = elfFieldPool.getElfField();

    private transient ElfField cancelButton = elfFieldPool.getElfField();

    private transient ElfField deleteButton = elfFieldPool.getElfField();

    /**
     * Null until the first getVehicleTable call, which creates it together with its selection
     * listener.
     */
    private transient KTable vehicleTable = null;

    /*
     * (non-Javadoc)
     * 
     * @see un.adtcommons.client.menu.MenuHelper#addMenuItem(java.awt.event. MouseEvent, javax.swing.JMenuItem, int)
     */
    @Override
    public boolean addMenuItem(final MouseEvent event, final JMenuItem item,
            final int cpt) {
        // Decides whether popup item number cpt is shown: with exactly one selected row every item
        // is shown, with several rows only item 0, and with none, none. For example, three
        // selected rows and cpt 2 give false, while cpt 0 gives true.
        final int[] rows = vehicleTable.getSelectedRows();
        boolean add = false;
        if (rows != null && rows.length == 1) {
            add = true;
        }
        else {
            if (rows != null && rows.length > 1) {
                add = cpt == 0;
            }
        }
        return add;
    }

    public VP_BolVehicle() {
        // Passes the panel's 1060 by 540 size to the template.
        super("asyman", 1060, 540);
        initVisualControlsI18n();
    }

    protected void initVisualControls() {
        addTitleStripeAndFlag(10, 0, getWidth() + 8, 25, lng("Waybill - Vehicles"));
        final int titledBorderY = 55;
        // The height works out to getHeight() + BOTTOM_PADDING, because the -80 and +80 cancel.
        addTitledBorder(10, titledBorderY, 1050, getHeight() - 80 + BOTTOM_PADDING + 80, lng("Vehicle Information"));

        // Labels sit on the row at titledBorderY + PADDING, and each field below sits 20 px lower
        // at the same x. Brand code and brand name share the one "Make/Brand" label.
        add(22, titledBorderY + PADDING, 120, 20, lng("Chassis Number"));
        add(182, titledBorderY + PADDING, 120, 20, lng("Engine Number"));

        add(342, titledBorderY + PADDING, 86, 20, lng("Engine(cc)"));
        add(440, titledBorderY + PADDING, 120, 20, lng("Odometer Reading"));
        add(570, titledBorderY + PADDING, 120, 20, lng("Make/Brand"));
        add(777, titledBorderY + PADDING, 48, 20, lng("Year"));
        add(835, titledBorderY + PADDING, 84, 20, lng("Color"));

        add(22, titledBorderY + PADDING + 20, 140, 20, chassisNumber, lng("Chassis Number"));
        add(182, titledBorderY + PADDING + 20, 140, 20, engineNumber, lng("Engine Number"));

        add(342, titledBorderY + PADDING + 20, 80, 20, engineDisplacement, lng("Engine (cc)"));
        add(440, titledBorderY + PADDING + 20, 100, 20, odometerReading, lng("Odometer Reading"));
        add(570, titledBorderY + PADDING + 20, 60, 20, brandCode, lng("Make/Brand Code"));
        add(638, titledBorderY + PADDING + 20, 130, 20, brandName, lng("Make/Brand Name"));

        add(777, titledBorderY + PADDING + 20, 50, 20, manufactureYear, lng("Manufacture Year"));
        add(835, titledBorderY + PADDING + 20, 80, 20, vehicleColor, lng("Color"));
        add(922, titledBorderY + PADDING + 20, 50, 20, newVehicle, lng("New"));
        add(977, titledBorderY + PADDING + 20, 52, 20, usedVehicle, lng("Used"));
        // Grouping makes New and Used mutually exclusive.
        usedIndicator.add(newVehicle);
        usedIndicator.add(usedVehicle);

        // The buttons sit 40 px above the label row, 30 px apart, at the right edge of the panel.
        add(945, titledBorderY + PADDING - 40, 25, 25, addButton, lng("Add Vehicle"));
        add(975, titledBorderY + PADDING - 40, 25, 25, updButton, lng("Update Vehicle"));
        add(1005, titledBorderY + PADDING - 40, 25, 25, cancelButton, lng("Cancel Update"));
        add(1035, titledBorderY + PADDING - 40, 25, 25, deleteButton, lng("Delete"));

        // getVehicleTable creates the table here if needed; the transparent viewport and pane let
        // the panel background show through.
        final JScrollPane jp = new JScrollPane(getVehicleTable());
        jp.getViewport().setOpaque(false);
        jp.getViewport().setFocusable(true);
        jp.setFocusable(true);
        jp.setOpaque(false);
        // The table starts at 45 + PADDING + 140, below the field row, and is getHeight() - 140 -
        // PADDING high.
        add(20, 45 + PADDING + 140, 1030, getHeight() - 80 - 60 - PADDING, jp);

    }

    /**
     * The nine headers are index-aligned with dataNames in initFacets and with columnSizes. The
     * "Quality" column shows CON, the element that drives the new/used radio choice.
     */
    String[] columnNames = {
            lng("Chasis#"), lng("Engine#"),
            lng("Engine(cc)"), lng("ODO"), lng("Brand code"),
            lng("Brand name"), lng("Year"), lng("Color"),
            lng("Quality")
    };
    /**
     * Pixel widths in column order; together they come to 1040.
     */
    int[] columnSizes = { 225, 225, 80, 80, 80, 150, 40, 80, 80 };

    public void initFacets() {
        final D_Bol bol = (D_Bol) getDocument();
        // Every single-field facet below binds to this temporary TEM.VEH record, not to the VEH
        // list shown in the table.
        final DataSet veh = bol.ds("TEM").ds("VEH");
        addFacetText(chassisNumber, veh.de("CHA"), "UN25");
        addFacetText(engineNumber, veh.ds("ENG").de("NBR"), "UN25");
        // Numeric positive facets take the given pattern strings as they stand.
        addFacetNumericPositive(engineDisplacement, veh.ds("ENG").de("CAP"), "~#########0");
        addFacetNumericPositive(odometerReading, veh.de("ODO"), "~#########0");
        // The brand code uses a history facet backed by the UN_VEH_BRA model from DHMMapManager,
        // with the given column layout string.
        addFacetHistorize(brandCode, veh.ds("BRD").de("COD"),
                DHMMapManager.getModel(bol,
                        "UN_VEH_BRA", 0), "BRA_COD * 75; BRA_NAM 300");
        // initRules disables this field, so the brand name is shown but cannot be typed.
        addFacetText(brandName, veh.ds("BRD").de("NAM"), "UX50");
        addFacetNumericPositive(manufactureYear, veh.de("YER"), "~####");
        addFacetText(vehicleColor, veh.de("COL"), "UX50");

        // Each radio button gets its own element: USE for Used and NEW for New.
        addVisualFacet(new VisualFacetJRadioButton(veh.de("USE"), usedVehicle));
        addVisualFacet(new VisualFacetJRadioButton(veh.de("NEW"), newVehicle));

        // Each button gets an icon name and a command code, passed as given.
        addFacetButton(addButton, "New", 12029);
        addFacetButton(updButton, "Open", 12030);
        addFacetButton(cancelButton, "Cancel", 12033);
        addFacetButton(deleteButton, "Delete", 12031);

        // One cell facet per table column, each on the VEH data set. The array length must match
        // dataNames and columnNames, nine in each.
        final VisualFacet[] facets =
                {
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()),
                        new VisualFacetJTextField(ds("VEH"), new JTextField()) };

        // Element paths inside each VEH row. A dot walks a nested data set, so ENG.NBR matches the
        // ds("ENG").de("NBR") chain that valueChanged reads.
        final String[] dataNames =
                { "CHA", "ENG.NBR", "ENG.CAP", "ODO", "BRD.COD", "BRD.NAM", "YER",
                        "COL", "CON" };

        // Binds the numbered VEH sub-data-set to the table using the headers, paths and cell
        // facets above.
        final VisualFacetJTableSDSImpl<KTable> vehFacet =
                new VisualFacetJTableSDSImpl(
                        new DataField("VEH", ds("VEH")),
                        getVehicleTable(), columnNames, dataNames, facets,
                        false, false, null);

        addVisualFacet(vehFacet);
        // Applies columnSizes once the facet has set up the columns.
        getVehicleTable().customizeTable(columnSizes, null);
        getVehicleTable().addMouseListener(new TableMouseAdapter(getVehicleTable(), bol, 12032));
    }

    /**
     * Starting state: only add is usable, and the brand name stays read-only for good.
     */
    public void initRules() {
        updButton.setEnabled(false);
        cancelButton.setEnabled(false);
        deleteButton.setEnabled(false);
        brandName.setEnabled(false);
    }

    public KTable getVehicleTable() {
        // Creating the table and its listener together means popupMenuCreation runs exactly once
        // per panel.
        if (vehicleTable == null) {
            vehicleTable =
                    new KTable(getDefaultJLabelFont(), 20,
                            true,
                            new Color(0xc6, 0xd9, 0xf1), Color.white,
                            getDefaultJLabelBackground(), getDefaultJLabelForeground());
            popupMenuCreation();
        }
        return vehicleTable;
    }

    /**
     * Registers the row-selection listener on the table's selection model; no menu is built here.
     */
    public void popupMenuCreation() {
        vehicleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                // copies the selected vehicle row into the editing fields

                final D_Bol doc = (D_Bol) getDocument();
                final DataSet veh = doc.ds("TEM").ds("VEH");
                // veh is the editing record and veh_sds is the list shown in the table.
                final KNumberedSubDataSet veh_sds = (KNumberedSubDataSet) doc.ds("VEH");

                // getSelectedRow gives -1 once the selection is cleared, as in
                // setVisibleAfterUpdateButtons, and then nothing is copied.
                final int row = vehicleTable.getSelectedRow();

                if (row != -1) {
                    updButton.setEnabled(true);

                    cancelButton.setEnabled(true);

                    deleteButton.setEnabled(true);

                    // Table rows count from 0 while numbered sub-documents count from 1, so row 0
                    // reads entry 1.
                    final KNumberedSubDocument vehDoc = veh_sds.at(row + 1);

                    // The values are read from the row's "normal" data set. A missing text value
                    // falls back to "" and a missing number to 0.
                    final String chassisNo = vehDoc.ds("normal").de("CHA").getString("");
                    final String engineNo = vehDoc.ds("normal").ds("ENG").de("NBR").getString("");
                    final int engineCap = vehDoc.ds("normal").ds("ENG").de("CAP").getInt(0);
                    final int odoReading = vehDoc.ds("normal").de("ODO").getInt(0);
                    final String brandCode = vehDoc.ds("normal").ds("BRD").de("COD").getString("");
                    final String brandName = vehDoc.ds("normal").ds("BRD").de("NAM").getString("");
                    final int year = vehDoc.ds("normal").de("YER").getInt(0);
                    final String color = vehDoc.ds("normal").de("COL").getString("");
                    final String condition = vehDoc.ds("normal").de("CON").getString("");

                    // Writing into TEM.VEH refreshes the bound input fields with the selected
                    // vehicle. The copied CON value is later used by setVisibleAfterTblRowClick.
                    veh.de("CHA").tryToSetContent(chassisNo);
                    veh.ds("ENG").de("NBR").tryToSetContent(engineNo);
                    veh.ds("ENG").de("CAP").tryToSetContent(engineCap);
                    veh.de("ODO").tryToSetContent(odoReading);
                    veh.ds("BRD").de("COD").tryToSetContent(brandCode);
                    veh.ds("BRD").de("NAM").tryToSetContent(brandName);
                    veh.de("YER").tryToSetContent(year);
                    veh.de("COL").tryToSetContent(color);
                    veh.de("CON").tryToSetContent(condition);

                }
            }
        });
    }

    /**
     * Turns off add, update and cancel, then picks the radio from TEM.VEH.CON. Only the exact text
     * "used" selects Used; any other value, including null, selects New.
     */
    public void setVisibleAfterTblRowClick() {
        addButton.setEnabled(false);

        updButton.setEnabled(false);

        cancelButton.setEnabled(false);

        // selects the radio button matching the vehicle condition
        if ("used".equals(getDocument().ds("TEM").ds("VEH").de("CON").getContent())) {
            usedVehicle.setSelected(true);
        }
        else {
            newVehicle.setSelected(true);
        }
    }

    /** A row loaded for change: update and cancel on, add off, its condition chosen. */
    public void setVisibleAfterLoadButtons() {
        // The row-click state must come first, because it disables update and cancel; the two
        // lines after it turn them back on.
        setVisibleAfterTblRowClick();
        updButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Returns the panel to add mode: update and cancel are off and add is on.
     */
    public void setVisibleAfterUpdateButtons() {

        // update button is disabled
        updButton.setEnabled(false);

        cancelButton.setEnabled(false);

        addButton.setEnabled(true);

        // Leaves neither radio selected. Focus then moves to the chassis field and the table
        // selection is cleared, so any selection event that follows sees row -1 and copies
        // nothing.
        usedIndicator.clearSelection();

        // focus is on "Chasis number"
        elfFocusRequest(chassisNumber);

        // selection of the vehicle table is removed
        vehicleTable.clearSelection();
    }

    /**
     * Looks up the display text for the key in the un.asyman message set through
     * IntlObj.createMessage. It is static so the columnNames initializer can call it.
     */
    private static String lng(final String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
