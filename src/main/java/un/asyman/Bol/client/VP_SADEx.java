/*
 * Builds a panel for entering export declaration references: four input fields bound to the
 * temporary TMP/SAD entry, an add button, and a table listing the rows of the SAD dataset. The add
 * button and the table's Remove popup item change no data here; each only fires a kernel event on
 * the document. The table is built lazily by getTable and shared by the layout and facet setup, so
 * initVisualControls and initFacets both reach the same instance. The popup menu is attached only
 * while the document's started operation has one of four names.
 */
package un.asyman.Bol.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTable;
import so.swing.IconResourcer;
import so.swing.KButton;

import un.adtcommons.client.menu.ItemPopupMenu;
import un.adtcommons.client.menu.MenuHelper;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.SubDataSetTableFacetController;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.kernel.util.AWUtil;

public class VP_SADEx extends AWVisualTemplate implements C_Bol,
		MenuHelper {

	private static final long serialVersionUID = 1L;

	/**
	 * Column data element names for the table, in the same order as the headers built in
	 * initFacets; reordering one without the other mislabels the columns.
	 */
	private static final String[] DATA_NAMES = new String[] { "CUO", "DAT",
			"SER", "NBR" };

	private transient KButton Btn_add = null;

	private transient ElfField Fld_SadCuo = elfFieldPool.getElfField();

	private transient ElfField Fld_SadDat = elfFieldPool.getElfField();

	private transient ElfField Fld_SadSer = elfFieldPool.getElfField();

	private transient ElfField Fld_SadNbr = elfFieldPool.getElfField();

	/**
	 * Decides whether the popup item at position cpt is shown. With exactly one selected row every
	 * item is shown, with several only the first, and with none (or a null array) nothing. The
	 * single Remove item is at position 0, so it appears for any non-empty selection.
	 */
	public boolean addMenuItem(MouseEvent event, JMenuItem item, int cpt) {
		int[] rows = dec_table.getSelectedRows();
		boolean add = false;
		if (rows != null && rows.length == 1)
			add = true;
		else if (rows != null && rows.length > 1)
			add = (cpt == 0);

		return add;
	}

	private JMenuItem[] createMenuItems() {
		JMenuItem[] items = new JMenuItem[1];
		items[0] = new JMenuItem(lng("Remove"), IconResourcer
				.getIcon("img/Delete_Operation.gif"));
		items[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The item removes nothing itself; it only fires kernel event 2628 on the
				// document.
				getDocument().fire(
						new KernelEvent(getDocument(),
								2628));
			}
		});
		return items;
	}

	private transient KTable dec_table;

	public VP_SADEx() {
		super("asyman", 630, 540);

		initVisualControlsI18n();
	}

	public void initVisualControls() {

		addTitleStripeAndFlag(0, 0, 630, 25, lng("Export Declarations"));

		add(20, 60, 300, 24, lng("Export Declaration Reference"));

		add(20, 90, 70, 20, Fld_SadCuo, lng("Declaration Customs Office Code"));

		add(100, 90, 30, 20, Fld_SadSer,
				lng("Declaration Registration Serial"));

		add(140, 90, 120, 20, Fld_SadNbr, lng("Declaration Registration Number"));

		add(270, 90, 120, 20, Fld_SadDat, lng("Declaration Registration Date"));

		add(Btn_add = new KButton("New", lng("Add Declaration")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				D_Bol doc = (D_Bol) getDocument();
				// Like the Remove item, the button only fires event 3529 on the document.
				doc.fire(new KernelEvent(doc,
						3529));
			}
		});
		add(430, 90, Btn_add);

		// Builds and places the table now, so it already exists when initFacets binds it.
		getTable();
	}

	public void initFacets() {
		D_Bol d_bol = (D_Bol) getDocument();

		// Each field is bound to its own element under TMP/SAD; the office code field also gets
		// the document's UN_CUO_TAB model and CUO_CODNAM.
		this.addFacetHistorize(Fld_SadCuo, ds("TMP").ds("SAD").de("CUO"), d_bol
				.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		this.addFacetText(Fld_SadSer, ds("TMP").ds("SAD").de("SER"), "UX1");
		this.addFacetText(Fld_SadNbr, ds("TMP").ds("SAD").de("NBR"), "N10");
		this.addFacetDate(Fld_SadDat, ds("TMP").ds("SAD").de("DAT"), "Date");

		String[] columnNames = new String[] { lng("Customs Office"),
				lng("Registration Date"), lng("Registration Serial"),
				lng("Registration No."), };

		createTableFacets(getTable(), columnNames, DATA_NAMES, "SAD", null);
	}

	public void initRules() {
	}

	private void createTableFacets(JTable table, String[] columnNames,
			String[] dataNames, String dataSetName, VisualFacet[] visualFacet) {
		// The table facet works on the DEC field of the named dataset, here SAD, and pairs column
		// names with data names by position.
		DataField d = new DataField("DEC", getDocument().ds(dataSetName));
		SubDataSetTableFacetController o = new SubDataSetTableFacetController(
				columnNames, dataNames, visualFacet, false, false) {
		};
		addVisualFacet(new VisualFacetJTable(d, table, o, true));
		AbstractOperation started_operation = ((D_Bol) getDocument())
				.getStartedOperation();
		// dec_table is read directly here; it is non-null because the caller passed getTable(). A
		// null started operation adds no popup.
		if ((started_operation != null)
				&& ("New".equals(started_operation.getName())
						|| "Modification".equals(started_operation.getName())
						|| "Add BL to reg. manifest".equals(started_operation
								.getName()) || "Add BL to Validated Degroupage"
						.equals(started_operation.getName())))
			dec_table.addMouseListener(new ItemPopupMenu(this,
					createMenuItems()));

	}

	public KTable getTable() {
		// On the first call this builds the table and adds its scroll pane to the panel; later
		// calls return the same table, so the scroll pane is added only once.
		if (dec_table == null) {
			dec_table = new KTable(getDefaultJLabelFont(), 20, true, new Color(
					198, 217, 241), Color.WHITE,
					getDefaultJLabelBackground(), getDefaultJLabelForeground());
			dec_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			// A fully transparent background plus a non-opaque table, viewport and scroll pane let
			// the panel behind show through.
			dec_table.setBackground(new java.awt.Color(255, 255, 255, 0));
			dec_table.setOpaque(false);

			JScrollPane sp = new JScrollPane(dec_table);
			sp.getViewport().setOpaque(false);
			sp.setOpaque(false);
			add(20, 130, 600, 400, sp);
		}
		return dec_table;
	}
	private static String lng(String property) {
		return AWUtil.lng("un.asyman", property);
	}
}
