/*
 * A Swing screen for moving waybill lines to a new goods location. The constructor lays out the
 * controls, and initVisualControls builds both tables through their lazy getters. initFacets then
 * binds the criteria and location fields to document paths, and binds the source table to the SEL
 * set and the selected table to the TEMP set. The arrow buttons do no work here: each one fires a
 * KernelEvent with a fixed code to the document. The context menu asks for confirmation, then
 * fires one event per selected source row, carrying that row's first three cell values.
 */
package un.asyman.location.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTableSDS;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.IconResourcer;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.menu.MenuHelper;
import un.asyman.location.C_Location;
import un.asyman.location.D_Location;

/**
 * Also acts as a MenuHelper, so the context menu asks addMenuItem which items to show for the
 * current source-table selection.
 */
public class VP_Location extends AWVisualTemplate implements C_Location, MenuHelper, ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Maximum pixel width of each source-table column, in the same order as columnNames. The array
     * length drives the customize loop, so it must not exceed the number of columns, or getColumn
     * throws.
     */
    private int[] table_columns = { 110, 80, 130, 120 };

    private int[] table_columns_sel = { 110, 80, 130, 120 };

    /**
     * Per-column flag: 0 selects the String default renderer and centres it; any other value
     * selects the Double renderer and leaves its alignment unchanged.
     */
    private int[] table_align = { 0, 0, 0, 0 };

    private int[] table_align_sel = { 0, 0, 0, 0 };

    private KTable sourceTable = null;

    private KTable selectedTable = null;

    private javax.swing.JScrollPane sourceSp = null;

    private javax.swing.JScrollPane selectedSp = null;

    private transient javax.swing.JButton btn_in = null;

    private transient javax.swing.JButton btn_out = null;

    /**
     * Code fields come from the pool as combo boxes, and the matching name fields as plain fields;
     * all of them are taken when the object is built.
     */
    private transient ElfField Fld_CuoCod = elfFieldPool.getKComboBox();

    private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();

    private transient ElfField Fld_ManRegYear = elfFieldPool.getElfField();

    private transient ElfField Fld_ManRegNumber = elfFieldPool.getElfField();

    private transient ElfField Fld_LocCod = elfFieldPool.getKComboBox();

    private transient ElfField Fld_LocNam = elfFieldPool.getElfField();

    private transient ElfField Fld_bar = elfFieldPool.getElfField();

    public VP_Location() {
        // Passes the module key and the 980 by 480 panel size to the template.
        super("asyman", 980, 480);
        initVisualControls();
    }

    /**
     * initialize visual controls (gui bindings)
     */
    public void initVisualControls() {

        /*
         * title
         */
        addTitleStripeAndFlag(0, 0, 970, 25, lng("Waybills location"));

        /*
         * criteria box
         */
        addTitledBorder(10, 40, 980, 125, lng("Search criteria"));

        /*
         * criteria labels
         */
        add(30, 65, 160, 20, lng("Office"));
        add(30, 90, 160, 20, lng("Registration year"));
        add(30, 120, 160, 20, lng("Registration number"));
        // This label sits in the right-hand column, beside the barcode field placed further down.
        add(520, 90, 190, 20, lng("Select by B/L reference"));

        /*
         * criteria fields
         */
        add(200, 65, 100, 20, Fld_CuoCod, lng("Customs office code"));
        add(320, 65, 200, 20, Fld_CuoNam, lng("Customs office name"));
        add(200, 90, 100, 20, Fld_ManRegYear, lng("Registration year"));
        add(200, 120, 200, 20, Fld_ManRegNumber, lng("Registration number"));
        add(720, 90, 200, 20, Fld_bar, lng("Barcode"));

        /*
         * source box
         */
        addTitledBorder(10, 170, 460, 200, lng("List of waybills"));

        /*
         * selected box
         */
        addTitledBorder(520, 170, 460, 200, lng("Selected waybills"));

        /*
         * location box
         */
        addTitledBorder(10, 380, 970, 70, lng("New location of goods"));

        add(30, 410, 160, 20, lng("Location"));
        add(130, 410, 100, 20, Fld_LocCod, lng("Location code"));
        add(250, 410, 200, 20, Fld_LocNam, lng("Location name"));

        /*
         * source table
         */
        getSourceTable();

        /*
         * in button
         */
        btn_in = getButton("Forward", 1032);
        // The buttons sit in the 50-pixel gap between the source box (ending at x=470) and the
        // selected box (starting at x=520).
        add(485, 250, 25, 25, btn_in, lng("Add"));

        /*
         * out button
         */
        btn_out = getButton("Back", 1031);
        add(485, 300, 25, 25, btn_out, lng("Remove"));

        /*
         * selected table
         */
        getSelectedTable();
    }

    /**
     * Builds a button that only forwards a click to the document as an event code; the parameters
     * are final so the anonymous subclass can capture them.
     */
    private JButton getButton(final String img, final int event) {
        return new KButton(img) {

            private static final long serialVersionUID = 1L;

            /*
             * @see
             * so.swing.KButton#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                // getDocument is resolved at click time, so the button works even though it is
                // created before the document is attached.
                getDocument().fire(new KernelEvent(getDocument(), event));
            }

        };
    }

    /**
     * Needs sourceTable and selectedTable to exist already, since the table facets and the
     * customize methods dereference them; initVisualControls creates them.
     */
    public void initFacets() {
        D_Location doc = (D_Location) getDocument();
        // The code combo uses the lookup model from table UN_CUO_TAB, column 0, shown through the
        // CUO_CODNAM key; Fld_LocCod does the same with UN_SHD_TAB and SHD_CODNAM.
        addFacetHistorize(Fld_CuoCod, doc.ds("IDE").ds("CUO").de("COD"), doc.htModel(
                "UN_CUO_TAB", 0), "CUO_CODNAM");
        addFacetText(Fld_CuoNam, doc.ds("IDE").ds("CUO").de("NAM"), "UX50");
        addFacetText(Fld_ManRegYear, doc.ds("GEN").ds("REG").de("YEA"), "N4");
        addFacetText(Fld_ManRegNumber, doc.ds("GEN").ds("REG").de("NBR"), "N17");
        // The barcode is bound to a top-level field of the document, not to one under IDE or GEN.
        addFacetText(Fld_bar, doc.de("BAR"), "AN17");
        addFacetHistorize(Fld_LocCod, doc.ds("BOL").ds("OPE").ds("LOC").de(
                "COD"), doc.htModel("UN_SHD_TAB", 0), "SHD_CODNAM");
        addFacetText(Fld_LocNam, doc.ds("BOL").ds("OPE").ds("LOC").de(
                "NAM"), "UX50");
        initSourceTableFacets();
        initSelectedTableFacets();
    }

    private void initSourceTableFacets() {
        D_Location doc = (D_Location) getDocument();
        SubDataSet itm = (SubDataSet) doc.ds("SEL");
        // The table is bound to the SEL data set, which holds the waybill lines listed as
        // candidates.
        DataField d = new DataField("SEL", ds("SEL"));
        String[] columnNames = { lng("B/L reference"), lng("B/L line"), lng("No. of packages"), lng("Gross weight") };
        // Dotted paths into each SEL item; position i links header i, path i and cell facet i, so
        // the three arrays must stay the same length and order.
        Object[] dataNames = { "IDE.REF", "BOL.LIN", "BOL.PCK.NBR",
                "BOL.GRS" };
        VisualFacet[] visualFacet = { new VisualFacetJTextField(itm, new JTextField()), new VisualFacetJTextField(itm, new JTextField()),
                new VisualFacetJTextField(itm, new JTextField()), new VisualFacetJTextField(itm, new JTextField()) };
        addVisualFacet(new VisualFacetJTableSDS(d, sourceTable, // the
                                                                              // JTable
                                                                              // element
                columnNames, // the column names
                dataNames, // the set of data names
                visualFacet, // the cell facets
                false, false));
        // Customisation runs only after the facet is added, so it works on the column model the
        // facet left on the table.
        customizeSourceTable();
    }

    private void initSelectedTableFacets() {
        D_Location doc = (D_Location) getDocument();
        // Same binding as the source table, but on TEMP, the set behind the Selected waybills box.
        SubDataSet itm = (SubDataSet) doc.ds("TEMP");
        DataField d = new DataField("TEMP", ds("TEMP"));
        String[] columnNames = { lng("B/L reference"), lng("B/L line"), lng("No. of packages"), lng("Gross weight") };
        Object[] dataNames = { "IDE.REF", "BOL.LIN", "BOL.PCK.NBR",
                "BOL.GRS" };
        VisualFacet[] visualFacet = { new VisualFacetJTextField(itm, new JTextField()), new VisualFacetJTextField(itm, new JTextField()),
                new VisualFacetJTextField(itm, new JTextField()), new VisualFacetJTextField(itm, new JTextField()) };
        addVisualFacet(new VisualFacetJTableSDS(d, selectedTable, // the
                                                                                // JTable
                                                                                // element
                columnNames, // the column names
                dataNames, // the set of data names
                visualFacet, // the cell facets
                false, false));
        customizeSelectedTable();
    }

    /*
     * Personalize KTable
     */
    public void customizeSourceTable() {
        TableColumnModel tab = sourceTable.getColumnModel();
        sourceTable.setGridColor(Color.LIGHT_GRAY);
        sourceTable.getTableHeader().setReorderingAllowed(false);

        javax.swing.table.TableColumnModel cm = sourceTable.getColumnModel();
        cm.setColumnMargin(1);
        sourceTable.setColumnModel(cm);
        // For example, i=0 caps column 0 at 110 pixels and, since table_align[0] is 0, gives it
        // the centred String renderer.
        for (int i = 0; i < table_columns.length; i++) {
            tab.getColumn(i).setResizable(false);
            tab.getColumn(i).setMaxWidth(table_columns[i]);
            // getDefaultRenderer returns the table's shared default instance, so the centring
            // applies to every column using that renderer, not only to column i.
            DefaultTableCellRenderer tcr = (DefaultTableCellRenderer) sourceTable.getDefaultRenderer(table_align[i] == 0 ? String.class
                    : Double.class);
            if (table_align[i] == 0) {
                tcr.setHorizontalAlignment(SwingConstants.CENTER);
                tcr.setHorizontalTextPosition(SwingConstants.CENTER);
            }
            tab.getColumn(i).setCellRenderer(tcr);
        }
        sourceTable.setBackground(Color.WHITE);
        sourceTable.remove(0);
    }

    /*
     * Personalize KTable
     */
    public void customizeSelectedTable() {
        TableColumnModel tab = selectedTable.getColumnModel();
        selectedTable.setGridColor(Color.LIGHT_GRAY);
        selectedTable.getTableHeader().setReorderingAllowed(false);

        javax.swing.table.TableColumnModel cm = selectedTable.getColumnModel();
        cm.setColumnMargin(1);
        selectedTable.setColumnModel(cm);
        // Uses the _sel arrays so the two tables can be tuned separately, even though their values
        // are the same.
        for (int i = 0; i < table_columns_sel.length; i++) {
            tab.getColumn(i).setResizable(false);
            tab.getColumn(i).setMaxWidth(table_columns_sel[i]);
            DefaultTableCellRenderer tcr = (DefaultTableCellRenderer) selectedTable.getDefaultRenderer(table_align_sel[i] == 0 ? String.class
                    : Double.class);
            if (table_align_sel[i] == 0) {
                tcr.setHorizontalAlignment(SwingConstants.CENTER);
                tcr.setHorizontalTextPosition(SwingConstants.CENTER);
            }
            tab.getColumn(i).setCellRenderer(tcr);
        }
        selectedTable.setBackground(Color.WHITE);
        // Only the selected table gets an explicit font; the source table keeps the font given to
        // its KTable constructor.
        selectedTable.setFont(new Font("Arial", Font.PLAIN, 12));
        selectedTable.remove(0);
    }

    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public JTable getSourceTable() {
        // The null guard makes repeated calls return the same table without adding a second scroll
        // pane to the panel.
        if (sourceTable == null) {
            sourceTable = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE, getDefaultJLabelBackground(),
                    getDefaultJLabelForeground());
            sourceTable.setRowHeight(15);
            sourceTable.setBackground(Color.WHITE);
            sourceTable.setFocusable(true);
            // Multiple selection lets the menu act on several rows, which process then handles one
            // event at a time.
            sourceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            sourceTable.setSelectionBackground(new Color(206, 237, 234));
            sourceSp = new JScrollPane(sourceTable);
            sourceSp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.LIGHT_GRAY));
            // The scroll pane, not the table, is added to the panel at fixed bounds; transparent
            // viewport and pane let the panel background show behind them.
            add(sourceSp);
            sourceSp.setBackground(Color.WHITE);
            sourceSp.getViewport().setOpaque(false);
            sourceSp.setOpaque(false);
            sourceSp.setBounds(20, 270, 440, 150);
        }
        return sourceTable;
    }
    
    public JTable getSelectedTable() {
        if (selectedTable == null) {
        	// Built the same way as the source table, but placed at x=530 inside the Selected
        	// waybills box.
        	selectedTable = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE, getDefaultJLabelBackground(),
                    getDefaultJLabelForeground());
        	selectedTable.setRowHeight(15);
        	selectedTable.setBackground(Color.WHITE);
        	selectedTable.setFocusable(true);
        	selectedTable.setSelectionBackground(new Color(206, 237, 234));
        	selectedTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            selectedSp = new JScrollPane(selectedTable);
            selectedSp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.LIGHT_GRAY));
            add(selectedSp);
            selectedSp.setBackground(Color.WHITE);
            selectedSp.getViewport().setOpaque(false);
            selectedSp.setOpaque(false);
            selectedSp.setBounds(530, 270, 440, 150);
        }
        return selectedTable;
    }
    
    /**
     * Builds the two context-menu items; each one, when chosen, reads the current source selection
     * and passes it to process with its own prompt and event code.
     */
    private JMenuItem[] createMenuItems() {
        final JMenuItem[] items = new JMenuItem[2];

        sourceTable.getSelectedRows();

        items[0] = new JMenuItem(lng("View waybill"), IconResourcer.getIcon("img/Btn_View_Normal.gif"));
        items[0].addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Event 1043 is fired for each confirmed row; the Select item below uses 1037
                // instead.
                process(getDocument(), sourceTable.getSelectedRows(), lng("Would you like to View this waybill?"), 1043);
            }
        });
        items[1] = new JMenuItem(lng("Select waybill"), IconResourcer.getIcon("img/Btn_Yes_Normal.gif"));
        items[1].addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                process(getDocument(), sourceTable.getSelectedRows(), lng("Would you like to select this waybill?"), 1037);
            }
        });
        return items;
    }

    @Override
    public boolean addMenuItem(MouseEvent event, JMenuItem item, int cpt) {
        int[] rows = sourceTable.getSelectedRows();
        boolean add = false;
        if (rows != null && rows.length == 1) {
            add = true;
        }
        else if (rows != null && rows.length > 1) {
            add = cpt == 0;
        }
        return add;
    }

    /*
     * After confirmation, fires one event per selected row carrying the
     * values of its first three columns
     */
    private void process(Document doc, int[] js, String msg, int event) {
        // The dialog is parented to the shared desktop window; Cancel or closing it gives a value
        // other than OK_OPTION, so nothing is fired.
        int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), msg, lng("Warning!"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (choix != JOptionPane.OK_OPTION)
            return;
        Object[] lineRef;
        // An empty selection array fires no events. The event source is the row-value array, not
        // the document, so listeners must cast it to Object[].
        for (int j = 0; j < js.length; j++) {
            lineRef = new Object[3];
            TableModel myT = sourceTable.getModel();
            // Copies columns 0 to 2 (B/L reference, line and package count); gross weight is not
            // sent.
            for (int i = 0; i < 3; i++) {
                lineRef[i] = myT.getValueAt(js[j], i);
            }
            doc.fire(new KernelEvent(lineRef, event));
        }
    }
    
    public void initRules() {
    	// The name fields are display-only, so users enter just the codes.
    	Fld_CuoNam.setEnabled(false);
    	Fld_LocNam.setEnabled(false);
    }

    /**
     * get internationalized message
     * 
     * @param property
     *        message property
     * @return internationalized message
     */
    private static String lng(String property) {
        // Every label and message is looked up in the un.asyman message bundle by its English text
        // as the key.
        return IntlObj.createMessage("un.asyman", property);
    }

}
