/*
 * Shows a read-only table of previous-document references taken from the document's PRV element:
 * declarant, reference year and number, representative, principal, type, reference and item key.
 * getTable builds a KTable lazily, creates the single popup item and attaches one mouse adapter to
 * both the table and its scroll pane. A click shows the popup after the event finishes; the item
 * is enabled only over a table row, which it selects, and choosing it fires kernel event 1136 with
 * that row index. initFacets binds the table through an array result-item controller and sets the
 * column widths. The DocumentHelper methods read per-row result items from that controller, so
 * initFacets must run before them.
 */
package un.asyman.Bol.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTable;
import so.kernel.core.client.facets.table.TableFacetController;
import so.kernel.core.search.ResultItem;
import so.swing.IconResourcer;

import un.adtcommons.client.swing.ArrayResultItemTableFacetController;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Bol.C_Bol;
import un.asyman.client.DocumentHelper;
import un.asyman.writeoff.historic.D_HisWriteOff;

public class VP_PrvDoc extends AWVisualTemplate implements C_Bol, DocumentHelper {

    private static final long serialVersionUID = 1L;

    private transient KTable table;

    /**
     * Created in initFacets and used by every per-row lookup.
     */
    private transient TableFacetController controller;

    protected transient JPopupMenu popupMenu;

    private transient JMenuItem item;

    /**
     * Any click opens the menu; invokeLater runs the prepare-and-show step after the current click
     * is handled.
     */
    private class PopupMenuActivator extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent e) {
            final MouseEvent event = e;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    preparePopupMenu(event);
                    if (popupMenu != null) {
                        popupMenu.show(event.getComponent(),
                                event.getX(), event.getY());
                    }
                }
            });
        }
    }

    protected void preparePopupMenu(final MouseEvent event) {
        // A click on the scroll pane outside the table disables the item, but the menu is still
        // shown.
        if (!(event.getSource() instanceof JTable)) {
            item.setEnabled(false);
            return;
        }

        // rowAtPoint returns -1 for a click below the last row.
        final int row = ((JTable) event.getSource()).rowAtPoint(event.getPoint());

        if (row != -1) {
            item.setEnabled(true);
            // Because the table is disabled, rows are selected only here, so getSelectedRow in the
            // action returns the clicked row.
            table.setRowSelectionInterval(row, row);
        }
        else {
            item.setEnabled(false);
        }
    }

    private void createPopupMenu() {
        popupMenu = new JPopupMenu();
        item =
                new JMenuItem(lng("View last version"), IconResourcer.getIcon("img/Btn_View_Normal.gif"));
        item.addActionListener(new ActionListener() {
            // A reused array: slot 0 holds the selected row index and slot 1 holds 0.
            Object[] param = new Object[2];

            public void actionPerformed(final ActionEvent e) {
                param[0] = new Integer(table.getSelectedRow());
                param[1] = new Integer(0);
                getDocument().fire(
                        new KernelEvent(param,
                                1136));
            }
        });
        popupMenu.add(item);
    }

    /**
     * Pixel widths in column order; column 6 (Reference, data REF) gets 0.
     */
    private int[] table_columns =
    {300, 300, 300, 400, 300, 200, 0, 100};

    /**
     * Eight element paths, index-aligned with the eight headers in initFacets and with
     * table_columns; dots walk nested data sets.
     */
    private static transient String[] DATA_NAMES =
    {"DEC.COD", "DEC.REF.YER", "DEC.REF.NBR", "DEC.REP", "TRS.RSP.COD", "TYP", "REF",
            "keys.PRV.IDE.ITM"};

    public VP_PrvDoc() {
        super("asyman", 900, 510);
        initVisualControlsI18n();
    }

    public void initVisualControls() {
        addTitleStripeAndFlag(0, 0, getWidth() + 8, 25, lng("Waybills - Previous document"));
        getTable();
    }

    public void initFacets() {
        final String columnNames[] =
        { lng("Declarant code"), lng("Ref. year"), lng("Ref. Number"), lng("Dec. Rep."),
                lng("Principal"), lng("Type"), lng("Reference"), lng("Item") };
        // Wraps the PRV element as a field named TMP for the table facet.
        final DataField d = new DataField("TMP", de("PRV"));

        controller = new ArrayResultItemTableFacetController(columnNames, DATA_NAMES, null, false, false);

        final KTable table = getTable();

        final VisualFacet facet = new VisualFacetJTable(d, table, controller, true);
        addVisualFacet(facet);

        // Widths are applied after the facet is added, once the columns exist.
        table.customizeTable(table_columns, null);

        getDocument().getStartedOperation();
    }

    /**
     * Returns the same class name for every row, whatever row is passed.
     */
    public String getDocumentClass(final int row) {
        return D_HisWriteOff.class.getName();
    }

    public ResultItem getResultItem(final int row) {
        return (ResultItem) controller.getValue(row);
    }

    public DataSet getKeys(final int row) {
        final ResultItem item = getResultItem(row);
        // Returns null when the controller has no item at that row.
        return item != null ? item.getKeys() : null;
    }

    public void refresh() {
        // Asks for a reload by firing event 2528 with the document as the source.
        getDocument().fire(new KernelEvent(getDocument(), 2528));
    }

    public boolean hasAccess(final int row, final Operation op) {
        final ResultItem item = getResultItem(row);
        // A row with no result item is denied.
        return item != null ? item.hasAccess(op) : false;
    }

    /**
     * This method initializes table
     * 
     * @return javax.swing.JTable
     */
    public KTable getTable() {
        // Built once, on the call from initVisualControls, which also adds the scroll pane; later
        // calls return the same instance.
        if (table == null) {
            table = new KTable(getDefaultJLabelFont(), 20,
                    true, new Color(0xc6, 0xd9, 0xf1), Color.white,
                    getDefaultJLabelBackground(), getDefaultJLabelForeground());
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // An alpha of 0 lets the panel behind show through.
            table.setBackground(new java.awt.Color(255, 255, 255, 0));
            table.setOpaque(false);
            table.setFocusable(true);

            table.setEnabled(false);

            final JScrollPane sp = new JScrollPane(table);
            sp.getViewport().setOpaque(false);
            sp.setOpaque(false);

            // The popup must exist before the listener can call preparePopupMenu, which uses item.
            createPopupMenu();
            final PopupMenuActivator p = new PopupMenuActivator();

            // The listener goes on both components so clicks on the empty viewport also open the
            // menu.
            sp.addMouseListener(p);
            table.addMouseListener(p);
            table.setOpaque(false);
            sp.setFocusable(true);
            add(20, 55, 880, 400, sp);
        }
        return table;
    }

    /**
     * Looks up the display text for the key in the un.asyman message set through
     * IntlObj.createMessage.
     */
    private static String lng(final String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
