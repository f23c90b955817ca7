/*
 * Swing panel for a waybill's containers. It pairs a row of editable fields, bound to elements of
 * the "TMP" data set, with a table bound to the "CTN" data set that lists one container per row.
 * initFacets binds each field to an element and format, builds the table through initTable,
 * attaches its facet and popup menu through createTableFacets, then sizes the columns in
 * proportion. The popup items fire numbered kernel events on the document, and which items appear
 * depends on the name of the document's started operation. initRules hides the combo box whenever
 * an operation is started.
 */
package un.asyman.Bol.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTable;
import so.swing.IconResourcer;
import so.swing.KComboBox;

import un.adtcommons.client.menu.ItemPopupMenu;
import un.adtcommons.client.menu.MenuHelper;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.NumberTableCellRenderer;
import un.adtcommons.client.swing.SubDataSetTableFacetController;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class VP_BolCtn extends AWVisualTemplate implements C_Bol, MenuHelper {

  private static final long serialVersionUID = 1L;
  /**
   * Placed over exactly the same bounds as fld_idt, so the two overlap; initRules hides this combo
   * when an operation is started.
   */
  private transient KComboBox fld_idt2 = new KComboBox();
  /**
   * Holds the combo that fired most recently; it is set just before event 3145 is fired.
   */
  private transient JComboBox<?> cb;
  /**
   * Every field is taken from the shared pool and bound to one data element in initFacets.
   */
  private transient ElfField fld_nbr = elfFieldPool.getElfField(),
      fld_idt = elfFieldPool.getElfField(), fld_typ = elfFieldPool.getElfField(),
      fld_ful = elfFieldPool.getElfField(), fld_sea = elfFieldPool.getElfField(),
      fld_mk1 = elfFieldPool.getElfField(), fld_mk2 = elfFieldPool.getElfField(),
      fld_pty = elfFieldPool.getElfField(), fld_ewg = elfFieldPool.getElfField(),
      fld_gwg = elfFieldPool.getElfField(), fld_tprMin = elfFieldPool.getElfField(),
      fld_tprMax = elfFieldPool.getElfField(), fld_hum = elfFieldPool.getElfField(),
      fld_gdsDan = elfFieldPool.getElfField(), fld_gdsDsc = elfFieldPool.getElfField();
  private KTable table;

  // Percentage in the GUI. for each column
  private static final int COLUMN_WIDTH[] = { 140, 80, 60, 40, 120, 160, 160, 60, 150, 150, 100, 100, 100 };
  /**
   * Name of the data set the table's facet is built on, passed as dataSetName to
   * createTableFacets.
   */
  private static final String RELATED_DOMAIN = "CTN";
  /**
   * Thirteen entries, one per table column, in the same order as COLUMN_WIDTH and the column
   * labels in initFacets; DAN and DSC are bound only to fields, not to columns.
   */
  private static final String DATA_NAMES[] = { "IDT", "NBR", "TYP", "FUL", "SEA", "MK1", "MK2", "PTY", "EWG", "GWG",
      "MIN", "MAX", "HUM" };

  // ///////////////////////

  @Override
  public boolean addMenuItem(MouseEvent event, JMenuItem item, int cpt) {
    // With one row selected every item is shown; with two or more only the item with cpt 0 is
    // shown; with nothing selected none is.
    int rows[] = table.getSelectedRows();
    boolean add = false;

    if (rows != null && rows.length == 1) {
      add = true;
    }
    else if (rows != null && rows.length > 1) {
      add = (cpt == 0) ? true : false;
    }
    return add;
  }

  // ///////////////////////

  private JMenuItem[] createMenuItems() {
    // The order matters: index 0 is Remove, 1 Update and 2 View, and createTableFacets picks items
    // by comparing their labels with lng("View").
    JMenuItem item[] = new JMenuItem[3];

    // ///// Remove /////
    item[0] = new JMenuItem(lng("Remove"), IconResourcer.getIcon("img/Delete_Operation.gif"));
    item[0].addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        getDocument().fire(new KernelEvent(getDocument(), 2625));
      }
    });

    // ///// Update /////
    item[1] = new JMenuItem(lng("Update"), IconResourcer.getIcon("img/Update_Operation.gif"));
    item[1].addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        getDocument().fire(new KernelEvent(getDocument(), 2626));
      }
    });

    // ///// View /////
    item[2] = new JMenuItem(lng("View"), IconResourcer.getIcon("img/View_Operation.gif"));
    item[2].addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        getDocument().fire(new KernelEvent(getDocument(), 3146));
      }
    });

    return item;
  }

  // ///////////////////////

  public VP_BolCtn() {
    super("asyman", 1290, 540);

    initVisualControlsI18n();
  }

  // ///////////////////////

  @Override
  protected void initVisualControls() {
    int y, titledBorderY;

    {// Container Body
      addTitleStripeAndFlag(0, 0, getWidth() + 35, 25, lng("Waybill - Containers"));

      y = titledBorderY = 30;

      // The border height follows the panel height, so it grows or shrinks with the size passed to
      // the constructor.
      addTitledBorder(10, y, 1250, getHeight() - 80 + BOTTOM_PADDING, lng("Container Information"));

      y += PADDING;

      // Header
      // Label
      add(20, y, 140, 20, lng("Container number"));
      add(170, y, 120, 20, lng("Total Packages"));
      add(300, y, 80, 20, lng("Ctn. Type"));
      add(390, y, 40, 20, lng("E/F"));
      add(440, y, 120, 20, lng("Seal numbers"));
      add(570, y, 160, 20, lng("Marks 1"));
      add(740, y, 160, 20, lng("Marks 2"));
      add(910, y, 80, 20, lng("Party"));
      add(1000, y, 120, 20, lng("Empty weight"));
      add(1130, y, 120, 20, lng("Goods weight"));

      // Each "y += 40" moves down to the next row: labels for temperatures, humidity and danger
      // code, then the description.
      add(20, y += 40, 200, 20, lng("Min Temp.(CE)"));
      add(330, y, 200, 20, lng("Max Temp.(CE)"));
      add(640, y, 200, 20, lng("Humidity"));
      add(950, y, 200, 20, lng("Dangerous code"));

      add(20, y += 40, 1300, 20, lng("Goods description"));

      // Resets to the first row plus 20, so each field sits 20 pixels below the label added for it
      // above.
      y = titledBorderY + PADDING + 20;

      // fields
      add(20, y, 140, 20, fld_idt, lng("Container number"));
      add(20, y, 140, 20, fld_idt2, lng("Master waybill container(s)"));
      add(170, y, 120, 20, fld_nbr, lng("Number of packages"));
      add(300, y, 80, 20, fld_typ, lng("Container type"));
      add(390, y, 40, 20, fld_ful, lng("Empty/Full"));
      add(440, y, 120, 20, fld_sea, lng("Seal numbers"));
      add(570, y, 160, 20, fld_mk1, lng("Marks 1"));
      add(740, y, 160, 20, fld_mk2, lng("Marks 2"));
      add(910, y, 80, 20, fld_pty, lng("Sealing Party"));
      add(1000, y, 120, 20, fld_ewg, lng("Empty weight"));
      add(1130, y, 120, 20, fld_gwg, lng("Goods weight"));

      add(20, y += 40, 300, 20, fld_tprMin, lng("Minimum temperature in celsius"));
      add(330, y, 300, 20, fld_tprMax, lng("Maximum temperature in celsius"));
      add(640, y, 300, 20, fld_hum, lng("Humidity"));
      add(950, y, 300, 20, fld_gdsDan, lng("Dangerous goods code (UNDG)"));

      add(20, y += 40, 1230, 35, fld_gdsDsc, lng("Goods description"));
    }
  }

  // //////////////////////////////

  public ElfField getFld_CtnIdt() {
    return fld_idt;
  }

  // //////////////////////////////

  public KComboBox getFld_CtnIdt2() {
    return fld_idt2;
  }

  // //////////////////////////////

  @Override
  public void initFacets() {
    // Captured by the combo listener below, which fires its event on this document.
    D_Bol doc = (D_Bol)getDocument();

    // ///// header
    addFacetText(fld_idt, ds("TMP").de("IDT"), "UX17");
    fld_idt2.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Stored before firing so that cb already refers to the combo that raised the event.
        cb = (JComboBox<?>)e.getSource();
        doc.fire(new KernelEvent(3145));
      }
    });

    addFacetNumeric(fld_nbr, ds("TMP").de("NBR"), "Pack_Nbr");

    // Historized fields draw their choices from the document's table models, here the first model
    // of each named table.
    addFacetHistorize(fld_typ, ds("TMP").de("TYP"), doc.htModel("UN_CTN_TAB", 0), "CTN_CODNAM");
    addFacetHistorize(fld_ful, ds("TMP").de("FUL"), doc.htModel("UN_IND_TAB", 0), "IND_CODNAM");

    addFacetText(fld_sea, ds("TMP").de("SEA"), "UX20");
    addFacetText(fld_mk1, ds("TMP").de("MK1"), "UX20");
    addFacetText(fld_mk2, ds("TMP").de("MK2"), "UX20");

    addFacetHistorize(fld_pty, ds("TMP").de("PTY"), doc.htModel("UN_SEA_TAB", 0), "SEA_CODNAM");

    addFacetNumericPositive(fld_ewg, ds("TMP").de("EWG"), "NETMASS");
    addFacetNumericPositive(fld_gwg, ds("TMP").de("GWG"), "NETMASS");

    addFacetNumeric(fld_tprMin, ds("TMP").de("MIN"), "WGT");
    addFacetNumeric(fld_tprMax, ds("TMP").de("MAX"), "WGT");

    addFacetNumericPositive(fld_hum, ds("TMP").de("HUM"), "WGT");

    addFacetText(fld_gdsDan, ds("TMP").de("DAN"), "UX10");
    addFacetMemo(fld_gdsDsc, ds("TMP").de("DSC"));

    // Labels for columns
    String columnNames[] = { lng("Ctn. Nbr"), lng("Packages"), lng("Type"), lng("E/F"), lng("Seal nbr."),
        lng("Marks 1"), lng("Marks 2"), lng("Party"), lng("Empty weight"), lng("Goods weight"), lng("Min Temp."),
        lng("Max Temp."), lng("Humidity") };

    // Table creation and creating facet for it
    table = initTable();

    // No extra visual facets are passed, so the controller receives null for them.
    createTableFacets(table, columnNames, DATA_NAMES, RELATED_DOMAIN, null);

    // setting the column width and the renderer
    TableColumnModel cm = table.getColumnModel();

    NumberTableCellRenderer wgt = new NumberTableCellRenderer("WGT"),
        pck = new NumberTableCellRenderer("Pack_Nbr");

    // Column indexes follow DATA_NAMES: 1 is NBR, and 8 to 12 are EWG, GWG, MIN, MAX and HUM.
    cm.getColumn(1).setCellRenderer(pck);
    cm.getColumn(8).setCellRenderer(wgt);
    cm.getColumn(9).setCellRenderer(wgt);
    cm.getColumn(10).setCellRenderer(wgt);
    cm.getColumn(11).setCellRenderer(wgt);
    cm.getColumn(12).setCellRenderer(wgt);

    // The widths are relative weights, not percentages: they add up to 1420.
    int totalPercentage = 0;

    for(int p: COLUMN_WIDTH) {
      totalPercentage += p;
    }

    // The table is not laid out yet, so its width is read from its scroll pane, placed just before.
    int totalWidth = table.getParent().getParent().getWidth();

    for(int i = 0; i < COLUMN_WIDTH.length; i++) {
      // Fixing each column keeps these computed proportions from being changed by dragging.
      cm.getColumn(i).setResizable(false);
      // Multiplying before dividing keeps precision. For a width of 1230, column 0 gets 1230 * 140
      // / 1420 = 121. Integer truncation can leave the columns a few pixels short of the full
      // width.
      cm.getColumn(i).setPreferredWidth(totalWidth * COLUMN_WIDTH[i] / totalPercentage);
    }

    // Sets back the same model that was read and changed above.
    table.setColumnModel(cm);
  }

  // //////////////////////////////

  private void createTableFacets(KTable table, String columnNames[], String dataNames[], String dataSetName,
      VisualFacet<?> visualFacet[]) {
    // field for which the facet must be create
    DataField dataField = new DataField("TMP", getDocument().ds(dataSetName));

    // controller for facet
    SubDataSetTableFacetController controller = new SubDataSetTableFacetController(columnNames, dataNames, visualFacet,
        false, false) {

      // Narrows each row's value from the row's data set to getAllAt(0) of its CTN sub data set; a
      // null row stays null.
      @Override
      public Object getValue(int row) {
        DataSet out = (DataSet)super.getValue(row);
        return out != null ? ((SubDataSet)out.ds("CTN")).getAllAt(0) : null;
      }
    };

    // creating facet
    addVisualFacet(new VisualFacetJTable(dataField, table, controller, true));

    // popup menu on the table, depending on the started operation
    AbstractOperation started_operation = ((D_Bol)getDocument()).getStartedOperation();

    // With no started operation the table gets no popup menu at all.
    if(started_operation != null) {
      // Editing operations get Remove and Update; "View" gets only View; any other operation name
      // gets no menu.
      if("New".equals(started_operation.getName()) || "Modification".equals(started_operation.getName())
              || "Add BL to reg. manifest".equals(started_operation.getName())
              || "Add BL to Validated Degroupage".equals(started_operation.getName())
              || "Excess and Shortage".equals(started_operation.getName())) {
        List<JMenuItem> buttons = new ArrayList<JMenuItem>();

        for(JMenuItem btn: createMenuItems()) {
          // The match is on the localized label, so it depends on lng returning the same text as
          // when the item was created.
          if(!btn.getLabel().equals(lng("View"))) {
            buttons.add(btn);
          }
        }

        // The items keep the order produced by createMenuItems.
        table.addMouseListener(new ItemPopupMenu(this, buttons.toArray(new JMenuItem[buttons.size()])));
      }
      else if("View".equals(started_operation.getName())) {
        List<JMenuItem> buttons = new ArrayList<JMenuItem>();

        for(JMenuItem btn: createMenuItems()) {
          if(btn.getLabel().equals(lng("View"))) {
            buttons.add(btn);
          }
        }

        table.addMouseListener(new ItemPopupMenu(this, buttons.toArray(new JMenuItem[buttons.size()])));
      }
    }
  }

  /**
   * @return ctnTable
   */
  public KTable getTable() {
    return table;
  }

  // //////////////////////////////////////////////////////////////////

  private KTable initTable() {
    table = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE,
        getDefaultJLabelBackground(), getDefaultJLabelForeground());

    // Only one row can be selected at a time.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JScrollPane sp = new JScrollPane(table);
    sp.setOpaque(false);

    // The top edge sits below the three rows of fields, and the height shrinks with the panel
    // height.
    add(20, 45 + PADDING + 130, 1230, getHeight() - 180 - 60 - PADDING, sp);

    // The scroll pane, its viewport and the table are all made non-opaque so the panel background
    // shows behind the rows.
    sp.getViewport().setOpaque(false);
    sp.getViewport().setFocusable(true);
    sp.setOpaque(false);
    table.setOpaque(false);
    sp.setFocusable(true);
    sp.setEnabled(true);
    table.setEnabled(true);
    return table;
  }

  // /////////////////////////

  @Override
  public void initRules() {
    // The combo stays visible only while no operation is started.
    AbstractOperation started_operation = ((D_Bol)getDocument()).getStartedOperation();

    if(started_operation == null) {
      return;
    }

    fld_idt2.setVisible(false);
  }

  private static String lng(String property) {
    // Every label and menu text in this panel is resolved from the "un.asyman" message set.
    return IntlObj.createMessage("un.asyman", property);
  }
}
