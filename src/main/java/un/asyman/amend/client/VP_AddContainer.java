/*
 * A Swing form for adding containers to a waybill. The top strip shows the waybill reference and
 * its read-only figures, the middle holds entry fields for one container, and a table at the
 * bottom lists the containers. Facets bind the waybill figures under TMP/ADD_CTN/BOL, the entry
 * fields under TMP_CTN, and the table rows to the ADD_CTN data set. The buttons and popup items do
 * no work here: each fires a numbered KernelEvent (2058 to 2062) on the document, which handles
 * it. toggleActionButtonVisibility has to run again whenever the TMP_CTN UPT flag changes, so that
 * the New or Refresh button stays in step with it.
 */
package un.asyman.amend.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJButton;
import so.kernel.core.client.facets.VisualFacetJTable;
import so.swing.IconResourcer;
import so.swing.KButton;

import un.adtcommons.client.menu.ItemPopupMenu;
import un.adtcommons.client.menu.MenuHelper;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.NumberTableCellRenderer;
import un.adtcommons.client.swing.RendererModifier;
import un.adtcommons.client.swing.SubDataSetTableFacetController;
import un.adtcommons.client.swing.TextTableCellRenderer;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.amend.C_Amend;
import un.asyman.amend.D_Amend;

public class VP_AddContainer extends AWVisualTemplate implements RendererModifier, MenuHelper {
	private static final long serialVersionUID = 1L;
	/**
	 * Pixel layout constants. PADDING is the drop from a border's top to its first row,
	 * BOTTOM_PADDING is added below the last row, and VERTICAL_BORDER_SPACE is the gap between
	 * stacked borders, so a two-row border is 20 + 40 + 10 = 70 high.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;

	private transient JTextField bolReference = new JTextField();
	/**
	 * Built through createButton, so a click only fires event 2058 on the document.
	 */
	private transient KButton viewBolButton = createButton("View", 2058);
	private transient ElfField bolGrossWeight = elfFieldPool.getElfField();
	private transient ElfField bolPackages = elfFieldPool.getElfField();
	private transient ElfField bolType = elfFieldPool.getElfField();
	private transient ElfField bolVolume = elfFieldPool.getElfField();
	private transient ElfField bolContainers = elfFieldPool.getElfField();

	/**
	 * Data element names of the table columns, aligned index by index with columnNames in
	 * initFacets and with COLUMN_WIDTH; MIN and MAX sit at indexes 10 and 11.
	 */
	private static final String[] DATA_NAMES = new String[] { "IDT", "NBR", "TYP", "FUL", "SEA", "MK1", "MK2", "PTY",
			"EWG", "GWG", "MIN", "MAX", "HUM" };
	/**
	 * One width per column; the loop in initFacets walks this array's length, so it must keep the
	 * same 13 entries as DATA_NAMES, or getColumn is asked for a column that does not exist.
	 */
	private static final int[] COLUMN_WIDTH = new int[] { 120, 80, 70, 40, 120, 160, 160, 60, 120, 120, 80, 80, 190 };
	private transient ElfField fld_nbr = elfFieldPool.getElfField();
	private transient ElfField fld_idt = elfFieldPool.getElfField();
	private transient ElfField fld_typ = elfFieldPool.getElfField();
	private transient ElfField fld_ful = elfFieldPool.getElfField();
	private transient ElfField fld_sea = elfFieldPool.getElfField();
	private transient ElfField fld_mk1 = elfFieldPool.getElfField();
	private transient ElfField fld_mk2 = elfFieldPool.getElfField();
	private transient ElfField fld_pty = elfFieldPool.getElfField();
	private transient ElfField fld_ewg = elfFieldPool.getElfField();
	private transient ElfField fld_gwg = elfFieldPool.getElfField();
	private transient ElfField fld_tprMin = elfFieldPool.getElfField();
	private transient ElfField fld_tprMax = elfFieldPool.getElfField();
	private transient ElfField fld_hum = elfFieldPool.getElfField();
	private transient ElfField fld_gdsDsc = elfFieldPool.getElfField();

	private transient KTable table;
	private transient KButton addAmendButton = createButton("New", 2059);
	private transient KButton uptAmendButton = createButton("Refresh", 2060);

	public VP_AddContainer() {
		super("asyman", 1060, 740);
		super.setMixedMode(true);
		initVisualControlsI18n();
	}
	
	/**
	 * event is final so the anonymous subclass can capture it; the document is both the event
	 * source and its receiver.
	 */
	private KButton createButton(String icon, final int event) {
		return new KButton(icon) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				VP_AddContainer.this.getDocument().fire(new KernelEvent(VP_AddContainer.this.getDocument(), event));
			}
		};
	}

	@Override
	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 1050, 25, lng("Add Container(s)"));

		// Top border : Contains BOL details
		int bolTitledLocation = 55;
		addTitledBorder(10, bolTitledLocation, 190, PADDING + 40 + BOTTOM_PADDING, lng("Waybill reference"));
		add(20, bolTitledLocation + PADDING, 160, 20, lng("Waybill reference"));
		add(20, bolTitledLocation + PADDING + 20, 160, 20, bolReference, lng("Waybill reference"));

		int bolInfoLocator = bolTitledLocation;
		addTitledBorder(200, bolInfoLocator, 850, PADDING + 40 + BOTTOM_PADDING, "...");
		add(220, bolInfoLocator + PADDING, 100, 20, lng("Packages"));
		add(220, bolInfoLocator + PADDING + 20, 100, 20, bolPackages, lng("Remaining packages"));
		add(330, bolInfoLocator + PADDING, 160, 20, lng("Gross Weight"));
		add(330, bolInfoLocator + PADDING + 20, 100, 20, bolGrossWeight, lng("Remaining gross weight"));
		add(440, bolInfoLocator + PADDING, 160, 20, lng("Type"));
		add(440, bolInfoLocator + PADDING + 20, 100, 20, bolType, lng("Type of waybill"));
		add(550, bolInfoLocator + PADDING, 160, 20, lng("Volume (CBM)"));
		add(550, bolInfoLocator + PADDING + 20, 100, 20, bolVolume, lng("Volume in cubic meter"));
		add(660, bolInfoLocator + PADDING, 100, 20, lng("Containers"));
		add(660, bolInfoLocator + PADDING + 20, 100, 20, bolContainers, lng("Number of containers"));
		add(770, bolInfoLocator + PADDING + 20, 25, 25, viewBolButton, lng("View Waybill"));

		// Bottom border : Allows to add containers to the BOL
		int bolAmendLocator = bolInfoLocator + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;

		int titledBorderY = bolAmendLocator;

		// Rows are 20 px apart around titledBorderY + PADDING = 165: labels at 145, fields at 165,
		// seal labels at 185, seal fields at 205, description label at 225 and the 60 px memo at
		// 245.
		add(20, titledBorderY +PADDING - 20, 200, 20, lng("Container Number"));
		add(230, titledBorderY +PADDING - 20, 120, 20, lng("Nbr. of pkg"));
		add(360, titledBorderY +PADDING - 20, 120, 20, lng("Ctn. type"));
		add(490, titledBorderY +PADDING - 20, 120, 20, lng("E/F"));
		add(620, titledBorderY +PADDING - 20, 120, 20, lng("Party"));
		add(750, titledBorderY +PADDING - 20, 150, 20, lng("Empty weight"));
		add(910, titledBorderY +PADDING - 20, 200, 20, lng("Goods weight"));

		add(20, titledBorderY +PADDING + 20, 120, 20, lng("Seal Numbers"));
		add(650, titledBorderY +PADDING + 20, 120, 20, lng("Min Temp. (CE)"));
		add(780, titledBorderY +PADDING + 20, 120, 20, lng("Max Temp. (CE)"));
		add(910, titledBorderY +PADDING + 20, 120, 20, lng("Humidity"));

		add(20, titledBorderY +PADDING + 60, 590, 20, lng("Goods description"));
		
		add(20, titledBorderY +PADDING, 200, 20, fld_idt, lng("Container number"));
		add(230, titledBorderY +PADDING, 120, 20, fld_nbr, lng("Number of packages"));
		add(360, titledBorderY +PADDING, 120, 20, fld_typ, lng("Container type"));
		add(490, titledBorderY +PADDING, 120, 20, fld_ful, lng("Empty/Full"));
		add(620, titledBorderY +PADDING, 120, 20, fld_pty, lng("Sealing Party"));
		add(750, titledBorderY +PADDING, 150, 20, fld_ewg, lng("Empty weight"));
		add(910, titledBorderY +PADDING, 150, 20, fld_gwg, lng("Goods weight"));

		add(20, titledBorderY + 40 +PADDING, 200, 20, fld_sea, lng("Seal numbers"));
		add(230, titledBorderY + 40+PADDING, 200, 20, fld_mk1, lng("Seal numbers"));
		add(440, titledBorderY + 40+PADDING, 200, 20, fld_mk2, lng("Seal numbers"));
		add(650, titledBorderY + 40+PADDING, 120, 20, fld_tprMin, lng("Minimum temperature in celsius"));
		add(780, titledBorderY + 40+PADDING, 120, 20, fld_tprMax, lng("Maximum temperature in celsius"));
		add(910, titledBorderY + 40+PADDING, 180, 20, fld_hum, lng("Humidity"));

		add(20, titledBorderY + 80+PADDING, 590, 60, fld_gdsDsc, lng("Goods description"));

		// 145 + 185 = 330 is the top of the table border, and the two buttons sit 20 px above it,
		// at 310.
		bolAmendLocator = titledBorderY + 185;
		add(1030, bolAmendLocator - 20, 30, 25, addAmendButton, lng("Add"));
		// Both buttons share one area next to each other; toggleActionButtonVisibility shows only
		// one of them at a time.
		add(1000, bolAmendLocator - 20, 30, 25, uptAmendButton, lng("Update"));

		// Height 20 + 305 + 10 = 335 frames the table that getTable places inside this area.
		addTitledBorder(10, bolAmendLocator, 1050, PADDING + 305 + BOTTOM_PADDING, lng("Add containers"));
	}

	@Override
	public void initFacets() {
		D_Amend doc = (D_Amend) super.getDocument();

		// Waybill values are read from the nested path TMP, then ADD_CTN, then BOL, while the
		// container entry fields below use the flat TMP_CTN set.
		addFacetText(bolReference, ds("TMP").ds("ADD_CTN").ds("BOL").de("REF"),
				"UX25");
		addFacetNumeric(bolPackages, ds("TMP").ds("ADD_CTN").ds("BOL").de("PCK"),
				"Pack_Nbr");
		addFacetNumeric(bolGrossWeight,
				ds("TMP").ds("ADD_CTN").ds("BOL").de("WGT"), "WGT");
		addFacetText(bolType, ds("TMP").ds("ADD_CTN").ds("BOL").de("TYP"),
				"UX3");
		addFacetNumeric(bolVolume,
				ds("TMP").ds("ADD_CTN").ds("BOL").de("CBM"), "WGT");
		addFacetNumeric(bolContainers,
				ds("TMP").ds("ADD_CTN").ds("BOL").de("CTN"), "Pack_Nbr");
		// The buttons are bound to a new, empty DataField rather than to a data path, so they
		// carry no value.
		addVisualFacet(new VisualFacetJButton(new DataField(), viewBolButton), false);
		addVisualFacet(new VisualFacetJButton(new DataField(), addAmendButton), false);
		addVisualFacet(new VisualFacetJButton(new DataField(), uptAmendButton), false);

		addFacetText(fld_idt, ds("TMP_CTN").de("IDT"), "UX17");
		addFacetNumeric(fld_nbr, ds("TMP_CTN").de("NBR"), "Pack_Nbr");
		// The choices for type, empty/full and party come from lookup models returned by the
		// document's htModel.
		addFacetHistorize(fld_typ, ds("TMP_CTN").de("TYP"),
				doc.htModel("UN_CTN_TAB", 0), "CTN_CODNAM");
		addFacetHistorize(fld_ful, ds("TMP_CTN").de("FUL"),
				doc.htModel("UN_IND_TAB", 0), "IND_CODNAM");
		addFacetHistorize(fld_pty, ds("TMP_CTN").de("PTY"),
				doc.htModel("UN_SEA_TAB", 0), "SEA_CODNAM");
		addFacetNumericPositive(fld_ewg, ds("TMP_CTN").de("EWG"), "NETMASS");
		addFacetNumericPositive(fld_gwg, ds("TMP_CTN").de("GWG"), "NETMASS");
		addFacetText(fld_sea, ds("TMP_CTN").de("SEA"), "UX20");
		addFacetText(fld_mk1, ds("TMP_CTN").de("MK1"), "UX20");
		addFacetText(fld_mk2, ds("TMP_CTN").de("MK2"), "UX20");
		addFacetNumeric(fld_tprMin, ds("TMP_CTN").de("MIN"), "WGT");
		addFacetNumeric(fld_tprMax, ds("TMP_CTN").de("MAX"), "WGT");
		addFacetNumericPositive(fld_hum, ds("TMP_CTN").de("HUM"), "WGT");
		addFacetMemo(fld_gdsDsc, ds("TMP_CTN").de("DSC"));
		String[] columnNames = new String[] { lng("Ctn. Number"), lng("Pkg. Nbr"),
				lng("Ctn. type"), lng("E/F"), lng("Seal nbr."), lng("Seal nbr."),
				lng("Seal nbr."), lng("Party"), lng("Empty weight"), lng("Goods weight"),
				lng("Min Temp.(CE)"), lng("Max Temp.(CE)"), lng("Humidity") };
		// getTable creates the table lazily, and it must run before the next line, which reads the
		// table field directly and would otherwise find it null.
		createTableFacets(getTable(), columnNames, DATA_NAMES, "ADD_CTN", null);
		TableColumnModel cm = table.getColumnModel();
		NumberTableCellRenderer wgt = new NumberTableCellRenderer("WGT");
		NumberTableCellRenderer pck = new NumberTableCellRenderer("Pack_Nbr");
		// Column indexes follow DATA_NAMES: 1 is NBR and takes package formatting, while 8 to 12
		// (EWG, GWG, MIN, MAX, HUM) take weight formatting.
		cm.getColumn(1).setCellRenderer(pck);
		cm.getColumn(8).setCellRenderer(wgt);
		cm.getColumn(9).setCellRenderer(wgt);
		cm.getColumn(10).setCellRenderer(wgt);
		cm.getColumn(11).setCellRenderer(wgt);
		cm.getColumn(12).setCellRenderer(wgt);
		
		// Min width equal to max width, with resizing off, fixes each column to its COLUMN_WIDTH
		// entry.
		for (int i = 0; i < COLUMN_WIDTH.length; i++) {
			cm.getColumn(i).setResizable(false);
			cm.getColumn(i).setMinWidth(COLUMN_WIDTH[i]);
			cm.getColumn(i).setMaxWidth(COLUMN_WIDTH[i]);
		}
	}

	/**
	 * Remove fires 2061 and Update fires 2062. Their array order matters to addMenuItem, whose cpt
	 * 0 is the only value kept when several rows are selected.
	 */
	private JMenuItem[] createMenuItems() {
		JMenuItem[] items = new JMenuItem[2];
		items[0] = new JMenuItem(lng("Remove"), IconResourcer.getIcon("img/Delete_Operation.gif"));
		items[0].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getDocument().fire(new KernelEvent(getDocument(), 2061));
			}
		});
		items[1] = new JMenuItem(lng("Update"), IconResourcer.getIcon("img/Update_Operation.gif"));
		items[1].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getDocument().fire(new KernelEvent(getDocument(), 2062));
			}
		});
		return items;
	}

	private void createTableFacets(JTable table, String[] columnNames, String[] dataNames, String dataSetName,
			VisualFacet[] visualFacet) {

		// The table is bound to the document's data set named by dataSetName (ADD_CTN here), under
		// the field name TMP_CTN.
		DataField dataField = new DataField("TMP_CTN", getDocument().ds(dataSetName));
		SubDataSetTableFacetController controller = new SubDataSetTableFacetController(columnNames, dataNames,
				visualFacet, false, false) {
			
		};
		addVisualFacet(new VisualFacetJTable(dataField, table, controller, true));
		AbstractOperation started_operation = getDocument().getStartedOperation();
		// The popup menu is attached only when the started operation is New or Assess. This is
		// checked once, when the facets are built, so in any other operation the table has no
		// Remove or Update menu.
		if (started_operation != null
				&& (started_operation.getName().equals("New") || started_operation.getName().equals("Assess"))) {
			table.addMouseListener(new ItemPopupMenu(this, createMenuItems()));
		}
	}

	public JTable getTable() {
		if (table == null) {
			// The table is created once; later calls return the same instance.
			table = new KTable(super.getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE,
					super.getDefaultJLabelBackground(), super.getDefaultJLabelForeground());
			JScrollPane sp = new JScrollPane(table);
			sp.setOpaque(false);
			// The scroll pane starts at y = 65 + 20 + 280 = 365, and its height is the panel
			// height minus 200, read at the moment of the first call.
			add(20, 65+PADDING + 280, 1030, getHeight() - 120 - 60 - PADDING, sp);
			sp.getViewport().setOpaque(false);
		}
		return table;
	}

	@Override
	public void modify(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		String text = null;
		// The row's ACT integer is matched against each C_Amend.ACTION id, and the first match
		// gives the localized name. If nothing matches, or the component is not a
		// TextTableCellRenderer, the cell keeps its text.
		DataSet actionDataSet = getRowDataSet(row);
		int actionId = actionDataSet.de("ACT").getInt();
		for (C_Amend.ACTION action : C_Amend.ACTION.values()) {
			if (action.getActionID() == actionId) {
				text = lng(action.getName());
				break;
			}
		}
		if (text != null && TextTableCellRenderer.class.isInstance(comp)) {
			((TextTableCellRenderer) comp).setText(text);
		}
	}

	/**
	 * Table rows count from 0 while the numbered sub data set counts from 1, so row 0 reads entry
	 * 1 of the BOL set.
	 */
	public DataSet getRowDataSet(int row) {
		KNumberedSubDataSet actions = (KNumberedSubDataSet) super.getDocument().ds("BOL");
		return actions.getDocument(row + 1);
	}

	@Override
	public void initRules() {
		// The waybill figures are display only; just the reference field stays editable.
		bolPackages.setEnabled(false);
		bolGrossWeight.setEnabled(false);
		bolType.setEnabled(false);
		bolVolume.setEnabled(false);
		bolContainers.setEnabled(false);
		toggleActionButtonVisibility();
	}

	/**
	 * Every label and tooltip is looked up in the un.asyman message bundle.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

	@Override
	public boolean addMenuItem(MouseEvent event, JMenuItem item, int cpt) {
		// One selected row keeps every item, several rows keep only the item at cpt 0, and no
		// selection keeps none.
		int[] rows = table.getSelectedRows();
		boolean add = false;
		if (rows != null && rows.length == 1) {
			add = true;
		} else if (rows != null && rows.length > 1) {
			add = (cpt == 0);
		}
		return add;
	}

	public void toggleActionButtonVisibility() {
		// An unset UPT reads as false, which shows New; true shows Refresh. Exactly one of the two
		// buttons is visible.
		boolean isVisible = getDocument().ds("TMP_CTN").de("UPT").getBoolean(false);
		addAmendButton.setVisible(!isVisible);
		uptAmendButton.setVisible(isVisible);
	}
}
