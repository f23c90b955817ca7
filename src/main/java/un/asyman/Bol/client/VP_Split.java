/*
 * Lets the user divide a waybill into split lines, each holding packages, package code, gross
 * weight, remaining packages and weight, and a deposit flag. A private DataSet outside the
 * document acts as the editing buffer: the edit fields bind to it, and newLine or updateLine
 * validate it, copy it into the document's LIN rows and empty it again. LINE_FIELDS is the one
 * list of paths shared by the buffer, the table columns and both copy helpers. The operation class
 * read in initRules decides which buffer fields can be edited.
 */
package un.asyman.Bol.client;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * Split page of a waybill. The edit fields are bound to the entry record of one line, while the
 * table shows the split lines LIN. Selecting a row copies that line into the edit fields; events
 * 2629 and 2630 add the entry as a new line or write it back into the selected one.
 */
public class VP_Split extends AWVisualTemplate implements C_Bol {

    private static final long serialVersionUID = 1L;

    /** The fields of a line, in the order of the table columns. */
    private static final String[] LINE_FIELDS = { "PCK.NBR", "PCK.COD", "GRS", "OPE.PKA", "OPE.WGA", "DEP" };

    /**
     * The first two fields show the waybill's totals and are never enabled; the other six edit the
     * buffer.
     */
    private transient ElfField bolPackages = elfFieldPool.getElfField();
    private transient ElfField bolGross = elfFieldPool.getElfField();
    private transient ElfField packages = elfFieldPool.getElfField();
    private transient ElfField packageCode = elfFieldPool.getElfField();
    private transient ElfField gross = elfFieldPool.getElfField();
    private transient ElfField remainingPackages = elfFieldPool.getElfField();
    private transient ElfField remainingGross = elfFieldPool.getElfField();
    private transient ElfField deposit = elfFieldPool.getElfField();

    private transient KTable table;

    /** The entry record of one line, outside the waybill. */
    private final transient DataSet line = new DataSet(LIN);

    /**
     * Column headers in LINE_FIELDS order; columnSizes holds the six matching widths, so all three
     * arrays must keep the same length and order.
     */
    String[] columnNames = { lng("Packages"), lng("Package code"), lng("Gross weight"),
            lng("Remaining packages"), lng("Remaining gross weight"), lng("Deposit") };
    int[] columnSizes = { 140, 120, 140, 160, 160, 80 };

    public VP_Split() {
        super("asyman", 900, 510);
        // The buffer gets exactly the six LINE_FIELDS paths before any control or facet is built:
        // seg creates the PCK and OPE segments and the following ds call reuses them. copyLine and
        // clearLine look these paths up with getData, so a path added to LINE_FIELDS must also be
        // created here.
        line.seg("PCK").add(NBR);
        line.ds("PCK").add(COD);
        line.add("GRS");
        line.seg("OPE").add("PKA");
        line.ds("OPE").add("WGA");
        line.add("DEP");
        initVisualControlsI18n();
    }

    protected void initVisualControls() {
        addTitleStripeAndFlag(0, 0, getWidth() + 8, 25, lng("Waybill - Split"));

        addTitledBorder(10, 35, 880, 70, lng("Waybill"));
        add(20, 35 + PADDING, 140, 20, lng("Number of packages"));
        add(170, 35 + PADDING, 140, 20, lng("Gross weight"));
        add(20, 35 + PADDING + 20, 140, 20, bolPackages, lng("Number of packages"));
        add(170, 35 + PADDING + 20, 140, 20, bolGross, lng("Gross weight"));

        final int lineY = 115;
        // The lines box grows with the panel height: its border takes what is left below y=115
        // above BOTTOM_PADDING, and the scroll pane starts 60 pixels below the label row.
        addTitledBorder(10, lineY, 880, getHeight() - lineY - BOTTOM_PADDING, lng("Split lines"));
        add(20, lineY + PADDING, 140, 20, lng("Packages"));
        add(170, lineY + PADDING, 110, 20, lng("Package code"));
        add(290, lineY + PADDING, 140, 20, lng("Gross weight"));
        add(440, lineY + PADDING, 150, 20, lng("Remaining packages"));
        add(600, lineY + PADDING, 150, 20, lng("Remaining gross weight"));
        add(760, lineY + PADDING, 80, 20, lng("Deposit"));

        add(20, lineY + PADDING + 20, 140, 20, packages, lng("Number of packages of the line"));
        add(170, lineY + PADDING + 20, 110, 20, packageCode, lng("Package code of the line"));
        add(290, lineY + PADDING + 20, 140, 20, gross, lng("Gross weight of the line"));
        add(440, lineY + PADDING + 20, 150, 20, remainingPackages, lng("Remaining packages of the line"));
        add(600, lineY + PADDING + 20, 150, 20, remainingGross, lng("Remaining gross weight of the line"));
        add(760, lineY + PADDING + 20, 80, 20, deposit, lng("Goods to the deposit"));

        // Viewport and pane are made non-opaque so the panel background shows behind the table.
        final JScrollPane jp = new JScrollPane(getTable());
        jp.getViewport().setOpaque(false);
        jp.setOpaque(false);
        add(20, lineY + PADDING + 60, 860, getHeight() - lineY - PADDING - 80, jp);
    }

    public void initFacets() {
        final D_Bol doc = (D_Bol) getDocument();
        addFacetNumeric(bolPackages, ds(BOL).ds("PCK").de(NBR), "Pack_Nbr");
        addFacetNumeric(bolGross, ds(BOL).de("GRS"), "WGT");

        // Buffer fields accept only positive numbers, while the waybill totals above use plain
        // numeric facets.
        addFacetNumericPositive(packages, line.ds("PCK").de(NBR), "Pack_Nbr");
        addFacetHistorize(packageCode, line.ds("PCK").de(COD), doc.htModel("UN_PKG_TAB", 0), "PCK_CODNAM");
        addFacetNumericPositive(gross, line.de("GRS"), "WGT");
        addFacetNumericPositive(remainingPackages, line.ds("OPE").de("PKA"), "Pack_Nbr");
        addFacetNumericPositive(remainingGross, line.ds("OPE").de("WGA"), "WGT");
        addFacetCheckBox(deposit, line.de("DEP"));

        final VisualFacet[] facets = new VisualFacet[LINE_FIELDS.length];
        for (int i = 0; i < facets.length; i++) {
            facets[i] = new VisualFacetJTextField(ds(LIN), new JTextField());
        }
        addVisualFacet(new VisualFacetJTableSDSImpl(
                new DataField(LIN, ds(LIN)),
                getTable(), columnNames, LINE_FIELDS, facets,
                false, false, null));
        getTable().customizeTable(columnSizes, null);
    }

    /**
     * Lines are entered under "Split BL"; under "Excess and Shortage" only the remaining amounts
     * and the deposit flag of a line change. Any other operation shows the lines only.
     */
    public void initRules() {
        bolPackages.setEnabled(false);
        bolGross.setEnabled(false);
        // Both tests call equals on the literal, so a null operation class matches neither and
        // leaves every edit field disabled.
        final String opClass = getDocument().getOperationClassName();
        final boolean split = "Split BL".equals(opClass);
        final boolean excess = "Excess and Shortage".equals(opClass);
        packages.setEnabled(split);
        packageCode.setEnabled(split);
        gross.setEnabled(split);
        remainingPackages.setEnabled(excess);
        remainingGross.setEnabled(excess);
        deposit.setEnabled(split || excess);
    }

    /** Adds the entry as a new line: no amount yet taken from it, not to the deposit unless ticked. */
    public void newLine() {
        if (!checkLine()) {
            return;
        }
        // These overwrite whatever the buffer held in the remaining amounts. An unticked deposit
        // box may leave DEP null, which is stored as false.
        line.ds("OPE").de("PKA").tryToSetContent(Double.valueOf(0));
        line.ds("OPE").de("WGA").tryToSetContent(Double.valueOf(0));
        if (line.de("DEP").getContent() == null) {
            line.de("DEP").tryToSetContent(Boolean.FALSE);
        }
        final KNumberedSubDataSet lines = (KNumberedSubDataSet) getDocument().ds(LIN);
        // The rank one past the last line is used, so with three lines the entry becomes rank 4.
        copyLine(line, lines.at(lines.countDocuments() + 1).ds("normal"));
        clearLine();
    }

    /** Writes the entry back into the line of that rank (1-based). */
    public void updateLine(final int rank) {
        final KNumberedSubDataSet lines = (KNumberedSubDataSet) getDocument().ds(LIN);
        // The range check comes before validation, so with no selection only this message appears.
        // Ranks are 1-based, one more than the table's 0-based row.
        if (rank < 1 || rank > lines.countDocuments()) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("No line is selected"));
            return;
        }
        if (!checkLine()) {
            return;
        }
        copyLine(line, lines.at(rank).ds("normal"));
        // The buffer is emptied before the selection is cleared. clearSelection fires the listener
        // with row -1, which copies nothing, so the fields stay empty.
        clearLine();
        table.clearSelection();
    }

    /** A line needs packages, their code and a gross weight, as the split import requires. */
    private boolean checkLine() {
        String message = null;
        // getDouble(0) reads an empty field as 0, so a missing count fails like a zero one. Checks
        // stop at the first failure: with 5 packages, a blank code and no weight, only the package
        // code message is shown.
        if (line.ds("PCK").de(NBR).getDouble(0) <= 0.0) {
            message = lng("Number of packages of the line must be greater than zero");
        }
        else if (line.ds("PCK").de(COD).getString("").trim().equals("")) {
            message = lng("Package code of the line is required");
        }
        else if (line.de("GRS").getDouble(0) <= 0.0) {
            message = lng("Gross weight of the line must be greater than zero");
        }
        if (message != null) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), message);
        }
        return message == null;
    }

    private static void copyLine(final DataSet from, final DataSet to) {
        // Copies all six paths, including the remaining amounts and the deposit flag. It runs
        // buffer to row on add or update, and row to buffer on selection.
        for (final String path : LINE_FIELDS) {
            ((DataField) to.getData(path)).tryToSetContent(((DataField) from.getData(path)).getContent());
        }
    }

    private void clearLine() {
        // Sets every buffer field to null; the next newLine turns a null DEP into false and zeroes
        // the remainders.
        for (final String path : LINE_FIELDS) {
            ((DataField) line.getData(path)).tryToSetContentNull();
        }
    }

    public KTable getTable() {
        // Created once; initVisualControls and initFacets both get this same instance.
        if (table == null) {
            // Created once, so the scroll pane and the table facet share this instance and its
            // single selection listener.
            table = new KTable(getDefaultJLabelFont(), 20, true,
                    new Color(0xc6, 0xd9, 0xf1), Color.white,
                    getDefaultJLabelBackground(), getDefaultJLabelForeground());
            // The selected line is copied into the edit fields.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(final ListSelectionEvent e) {
                    final int row = table.getSelectedRow();
                    // Events still adjusting while the user drags are ignored, and -1 means
                    // nothing is selected. The table row is 0-based, so row 0 reads LIN rank 1.
                    if (row != -1 && !e.getValueIsAdjusting()) {
                        copyLine(((KNumberedSubDataSet) getDocument().ds(LIN)).at(row + 1).ds("normal"), line);
                    }
                }
            });
        }
        return table;
    }

    private static String lng(final String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
