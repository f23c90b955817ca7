/*
 * Builds the Swing screen for discharging several waybills of a manifest at once. The top holds
 * search and filter fields. Below them, a source table shows the document's SEL subset and a
 * selected table shows its TEMP subset. The bottom holds discharge-detail fields. The constructor
 * lays out labels, fields, both tables and two arrow buttons; initFacets, which needs those tables
 * to exist, then binds the fields and tables to data elements of the D_Discharge document and
 * styles the tables. Moving and viewing waybills is not done here: the buttons and process only
 * fire KernelEvents with numeric codes on the document. initRules makes the lookup-name fields
 * read-only.
 */
package un.asyman.discharge.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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
import so.swing.KLabel;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.menu.MenuHelper;
import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;

/**
 * Implements MenuHelper so addMenuItem can decide, per menu entry, whether it is offered for the
 * current source-table selection; button clicks are handled inside getButton rather than through
 * this class's actionPerformed.
 */
public class VP_Discharge extends AWVisualTemplate implements C_Discharge, MenuHelper, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Maximum pixel widths per column, applied by customizeSourceTable; its loop runs over this
	 * array's length, so with five columns the fifth, Consignee, keeps its default width and
	 * renderer.
	 */
	private int[] table_columns = { 420, 130, 120, 130 };
	/**
	 * Widths for the selected table, read only by customizeSelectedTable, so changing them leaves
	 * the source table untouched.
	 */
	private int[] table_columns_sel = { 420, 130, 120, 130 };

	/**
	 * Alignment code per column: 0 picks the table's String default renderer and centres it, any
	 * other value picks the Double renderer and leaves its alignment as it is.
	 */
	private int[] table_align = { 0, 0, 0, 0 };
	/**
	 * Alignment codes for the selected table, read the same way by customizeSelectedTable.
	 */
	private int[] table_align_sel = { 0, 0, 0, 0 };

	/**
	 * Both tables are created lazily by getSourceTable and getSelectedTable, which the constructor
	 * calls, so neither is null once construction ends.
	 */
	private KTable sourceTable;
	private KTable selectedTable;

	private JScrollPane sourceSp;
	private JScrollPane selectedSp;

	/**
	 * Arrow buttons between the two tables; a click only fires a KernelEvent on the document (see
	 * getButton).
	 */
	private transient JButton btn_in = null;
	private transient JButton btn_out = null;
	
	// Search criteria fields
	private transient ElfField Fld_CuoCod = elfFieldPool.getKComboBox();
	/**
	 * Office name, bound to IDE.CUO.NAM and disabled in initRules, so only the code field beside
	 * it is edited.
	 */
	private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();
	private transient ElfField Fld_ManRegYear = elfFieldPool.getElfField();
	private transient ElfField Fld_ManRegNumber = elfFieldPool.getElfField();
			
	// Discharge Details Fields
	private transient ElfField fld_doc_ref = elfFieldPool.getKComboBox();
	private transient ElfField  fld_des = elfFieldPool.getElfField();

	/**
	 * Free-text filter bound to FLT, shown next to the label "Where description contains".
	 */
	private transient ElfField  fld_fltr = elfFieldPool.getElfField();
	/**
	 * Barcode entry bound to BAR; unlike the other fields it is public, so code outside this class
	 * can reach it.
	 */
	public transient ElfField  fld_bar = elfFieldPool.getElfField();
	
	/**
	 * Plain Swing checkbox placed just left of the barcode field and bound to the OPT element in
	 * initFacets.
	 */
	private transient JCheckBox  Fld_chkbar = new JCheckBox();
	/**
	 * B/L reference filter bound to BOL_REF.
	 */
	private transient ElfField  fld_BlRef= elfFieldPool.getElfField();;
	
	/**
	 * Consignee filter bound to CON.NAM.
	 */
	private transient ElfField  fld_con_nam = elfFieldPool.getElfField();

	// Discharge type
	private transient ElfField fld_dis_typ = elfFieldPool.getKComboBox();  
	
	// Onward carrier
	private transient ElfField fld_car_cod = elfFieldPool.getElfField();
	/**
	 * Onward carrier name; like the other name fields beside a lookup code, it is disabled in
	 * initRules.
	 */
	private transient ElfField fld_car_nam = elfFieldPool.getElfField();
	
	// Place of destination
	private transient ElfField fld_tship_loc_cod = elfFieldPool.getElfField();
	private transient ElfField fld_tship_loc_nam = elfFieldPool.getElfField();
	
		// Customs office of destination
	private transient ElfField fld_trst_cuo_cod = elfFieldPool.getElfField();
	private transient ElfField fld_trst_cuo_nam = elfFieldPool.getElfField();
	
	/**
	 * Row-count labels placed at y 250, just above the source and selected tables; public so other
	 * classes can set their text.
	 */
	public KLabel sourceRowCount = new KLabel();
	public KLabel selectRowCount = new KLabel();
	
	/**
	 * Field initializers run before this body, so every ElfField already exists when
	 * initVisualControls adds it, and both tables are built here before initFacets needs them.
	 */
	public VP_Discharge() {
		super("asyman", 1100, 540);
		initVisualControls();
	}
	
	public void initVisualControls() {
		// Layout is in absolute panel coordinates: most labels sit at x 30 or 565 with their field
		// at x 200 or 765 on the same y, so a new row needs matching y values for label and field.
		addTitleStripeAndFlag(0, 0, 1100, 25, lng("Manifest - Multiple Manual discharge"));
		addTitledBorder(10, 30, 1090, 140, lng("Search criteria"));
		add(30, 80, 160, 20, lng("Office"));
		add(30, 110, 160, 20, lng("Registration year"));
		add(30, 140, 160, 20, lng("Registration number"));
		
		addTitledBorder(10, 420, 1090, 160, lng("Discharge Details"));
		add(30, 450, 160, 20, lng("Reference"));
		add(30, 480, 160, 20, lng("Description"));
		
		add(565, 140, 190, 20, lng("Where description contains"));
		
		add(565, 80, 190, 20, lng("Select by B/L reference"));
		add(565, 50, 190, 20, lng("Select Discharge Type"));
		
		add(565, 450, 115, 20, lng("Place of dest."));
		add(565, 480, 115, 20, lng("Cus.Off. dest."));
		add(565, 520, 100, 20, lng("Onward carrier"));
		
		//Search by barcode
		add(30, 50, 140, 20, lng("Search by barcode"));
		add(200, 50, 320, 20, fld_bar, lng("Search by barcode"));
		// Checkbox sits at x 170, between the barcode label (ends at 170) and the barcode field
		// (starts at 200).
		add(170, 50, 20, 20, Fld_chkbar, lng(""));
			
		add(565, 110, 190, 20, lng("Where consignee contains"));
		add(765, 110, 200, 20, fld_con_nam, lng("Where consignee contains"));

		add(200, 80, 100, 20, Fld_CuoCod, lng("Customs office code"));
		add(320, 80, 200, 20, Fld_CuoNam, lng("Customs office name"));
		add(200, 110, 100, 20, Fld_ManRegYear, lng("Registration year"));
		add(200, 140, 200, 20, Fld_ManRegNumber, lng("Registration number"));

		add(130, 450, 400, 20, fld_doc_ref, lng("Document reference"));
		add(130, 480, 400, 60, fld_des, lng("Description"));
		
		add(765, 140, 200, 20, fld_fltr, lng("Description containing substring"));
		add(765, 80, 200, 20, fld_BlRef,  lng("Select by B/L reference"));
		add(765, 50, 200, 20, fld_dis_typ, lng("Discharge Type"));
		
		add(756, 450, 100, 20, fld_tship_loc_cod, lng("Place of destination"));
		add(861, 450, 215, 20, fld_tship_loc_nam, lng("Place of destination"));
	
		add(785, 480, 70, 20, fld_trst_cuo_cod, lng("Customs office of destination - Code"));
		add(861, 480, 215, 20, fld_trst_cuo_nam, lng("Customs office of destination - Name"));
		
		add(756, 520, 100, 20, fld_car_cod, lng("Onward carrier - Code"));
		add(861, 520, 215, 20, fld_car_nam, lng("Onward carrier - Name"));
		
		sourceRowCount.setBounds(400, 250, 200, 20);
		sourceRowCount.setFont(new Font("Arial", Font.PLAIN, 11));
		
		selectRowCount.setBounds(575, 250, 100, 20);
		selectRowCount.setFont(new Font("Arial", Font.PLAIN, 11));
		
		
		add(sourceRowCount);
		add(selectRowCount);	

		// These borders only frame the tables; the scroll panes get their own bounds inside
		// getSourceTable and getSelectedTable.
		addTitledBorder(10, 170, 520, 250, lng("List of waybills"));
		addTitledBorder(565, 170, 530, 250, lng("Selected waybills"));
		// Called for its side effect: the first call creates the source table and adds its scroll
		// pane to the panel.
		this.getSourceTable();
		// Forward fires event code 1032 and Back fires 1031 on the document; the string names the
		// image KButton shows.
		btn_in = getButton("Forward", 1032);
		add(535, 250, 25, 25, btn_in, lng("Add"));
		btn_out = getButton("Back", 1031);
		add(535, 300, 25, 25, btn_out, lng("Remove"));
		this.getSelectedTable();
		
	}
	
	/**
	 * Returns a KButton whose click fires a KernelEvent with the document as source and the given
	 * code; getDocument() is read at click time, so the panel must be attached to its document by
	 * the time the button is pressed.
	 */
	private JButton getButton(final String img, final int event) {
		return new KButton(img) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				getDocument().fire(new KernelEvent(getDocument(), event));
			}
		};
	}
	
	
	/**
	 * Binds each field and both tables to the D_Discharge document; sourceTable and selectedTable
	 * must already exist, which the constructor ensures.
	 */
	public void initFacets() {

		D_Discharge doc = (D_Discharge) getDocument();
		
		addFacetCheck(Fld_chkbar, doc.de("OPT"));
		
		addFacetText(fld_bar, doc.de("BAR"), "AN175");//barcode 
		// Code field backed by a lookup over UN_CUO_TAB; the same pattern is repeated below for
		// place of destination, office of destination and onward carrier, each paired with a name
		// field.
		addFacetHistorize(Fld_CuoCod, doc.ds("IDE").ds("CUO").de("COD"),
				doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");

		addFacetText(Fld_CuoNam, doc.ds("IDE").ds("CUO").de("NAM"), "UX50");
		addFacetText(Fld_ManRegYear, doc.ds("GEN").ds("REG").de("YEA"), "N4");
		addFacetText(Fld_ManRegNumber, doc.ds("GEN").ds("REG").de("NBR"), "N17");
		
		// Options for the discharge type; the leading empty entry lets the choice be left blank.
		String[] disOps = { "", lng("Manual Discharge"), lng("Transhipment"), lng("Transit")  };
		
		addFacetChoice(fld_dis_typ, doc.de("SEL_TYP"), disOps);
		addFacetText(fld_BlRef, doc.de("BOL_REF"), "AN17"); // BL Reference
		addFacetText(fld_con_nam, doc.ds("CON").de("NAM"), "AN17"); // Consignee name
		addFacetText(fld_fltr, doc.de("FLT"), "AN17"); // where description contains..
		
		
		addFacetText(fld_doc_ref, doc.de("REF"), "X35"); // Reference
		addFacetMemo(fld_des, doc.de("DES")); // description
		
		addFacetHistorize(fld_tship_loc_cod, ds("LOC").de("COD"),
				doc.htModel("UN_LOC_TAB", 0), "LOC_CODNAM");//Place of dest. - Code
		addFacetText(fld_tship_loc_nam, ds("LOC").de("NAM"), "X35");//Place of dest. - Name
		addFacetHistorize(fld_trst_cuo_cod, ds("CUO").de("COD"),
				doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");//Cus. Off. dest. - Code
		addFacetText(fld_trst_cuo_nam, ds("CUO").de("NAM"), "X35");//Cus. Off. dest. - name
		addFacetHistorize(fld_car_cod, ds("CAR").de("COD"),
				doc.htModel("UN_CAR_TAB", 0), "CAR_CODNAM");//Onward carrier - Code
		addFacetText(fld_car_nam, ds("CAR").de("NAM"), "X35");//Onward carrier - Name		
		// Table facets come last; each init method registers its facet and then styles its table.
		initSourceTableFacets();
		initSelectedTableFacets();
	}
	
	
	/**
	 * Shows the SEL subset in sourceTable through a VisualFacetJTableSDS: five translated headers,
	 * five dotted paths into each item, and one text-field facet per column bound to the same
	 * subset.
	 */
	private void initSourceTableFacets() {
		D_Discharge doc = (D_Discharge) getDocument();
		SubDataSet itm = (SubDataSet) doc.ds("SEL");
		DataField d = new DataField("SEL", ds("SEL"));

		String[] columnNames = { lng("B/L reference"),lng("Goods Desc."),lng("No. of packages"),lng("Gross weight"),lng("Consignee") };
		// Paths line up by index with columnNames, e.g. B/L reference is IDE.REF and Consignee is
		// BOL.CON.NAM; adding a column means extending columnNames, dataNames and visualFacet
		// together.
		Object[] dataNames = { "IDE.REF", "BOL.GDS.DSC", "BOL.PCK.NBR", "BOL.GRS", "BOL.CON.NAM" };

		VisualFacet[] visualFacet = { 
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()) };
		addVisualFacet(new VisualFacetJTableSDS(d, sourceTable, columnNames, dataNames,
				visualFacet, false, false));
		// Styling runs after the facet is registered and reads columns 0 to 3 of the column model,
		// so at least four columns must exist by then or getColumn fails.
		customizeSourceTable(d);
	}
	
	
	/**
	 * Same construction as initSourceTableFacets, bound to the TEMP subset and selectedTable, so
	 * both tables show identical columns.
	 */
	private void initSelectedTableFacets() {
		D_Discharge doc = (D_Discharge) getDocument();
		SubDataSet itm = (SubDataSet) doc.ds("TEMP");
		DataField d = new DataField("TEMP", ds("TEMP"));

		String[] columnNames = { lng("B/L reference"),lng("Goods Desc."),lng("No. of packages"),lng("Gross weight"),lng("Consignee") };
		Object[] dataNames = { "IDE.REF", "BOL.GDS.DSC", "BOL.PCK.NBR", "BOL.GRS", "BOL.CON.NAM" };

		VisualFacet[] visualFacet = { 
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()),
				new VisualFacetJTextField(itm, new JTextField()) };
		addVisualFacet(new VisualFacetJTableSDS(d, selectedTable, columnNames, dataNames,
				visualFacet, false, false));
		customizeSelectedTable();
	}
	
	/**
	 * Sets grid colour, fixed column order, a one-pixel column margin, per-column maximum widths
	 * and centred text, then multiple-row selection, white background and font.
	 */
	public void customizeSourceTable(DataField data) {
		TableColumnModel tab = sourceTable.getColumnModel();
			sourceTable.setGridColor( java.awt.Color.LIGHT_GRAY );
			sourceTable.getTableHeader().setReorderingAllowed(false); //user cannt reorder columns
			TableColumnModel cm = sourceTable.getColumnModel();
			cm.setColumnMargin(1);
			sourceTable.setColumnModel(cm);
			for (int i=0; i < table_columns.length; i++) {
					tab.getColumn(i).setResizable(true); //Columns widths
					tab.getColumn(i).setMaxWidth(table_columns[i]);
					// getDefaultRenderer returns the renderer the table shares for that class, so
					// centring it affects every column using it; with table_align all 0, every
					// pass of the loop gets the same String renderer.
					DefaultTableCellRenderer tcr = (DefaultTableCellRenderer) sourceTable
							.getDefaultRenderer((table_align[i] == 0 ? String.class : java.lang.Double.class));
				    if (table_align[i] == 0 ){
				    tcr.setHorizontalAlignment(SwingConstants.CENTER); //align data centrally
				    tcr.setHorizontalTextPosition(SwingConstants.CENTER);
				    } // string
					tab.getColumn(i).setCellRenderer(tcr);
			}
			// Multiple interval selection is needed because process and
			// addMenuItem work on several selected rows.
			sourceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			sourceTable.setBackground(Color.WHITE);
			sourceTable.setFont(new Font("Arial",Font.PLAIN,12));
			sourceTable.remove(0);
	}
	
	/**
	 * Same styling as customizeSourceTable, driven by table_columns_sel and table_align_sel.
	 */
	public void customizeSelectedTable() {
		TableColumnModel tab = selectedTable.getColumnModel();
			selectedTable.setGridColor( java.awt.Color.LIGHT_GRAY );
			selectedTable.getTableHeader().setReorderingAllowed(false); //user cannt reorder columns
			TableColumnModel cm = selectedTable.getColumnModel();
			cm.setColumnMargin(1);
			selectedTable.setColumnModel(cm);
			for (int i=0; i < table_columns_sel.length; i++) {
					tab.getColumn(i).setResizable(true); //Columns widths
					tab.getColumn(i).setMaxWidth(table_columns_sel[i]);
					DefaultTableCellRenderer tcr = (DefaultTableCellRenderer) selectedTable
							.getDefaultRenderer((table_align_sel[i] == 0 ? String.class : java.lang.Double.class));
				    if (table_align_sel[i] == 0 ){
				    tcr.setHorizontalAlignment(SwingConstants.CENTER); //align data centrally
				    tcr.setHorizontalTextPosition(SwingConstants.CENTER);
				    } // string
					tab.getColumn(i).setCellRenderer(tcr);
			}
			selectedTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectedTable.setBackground(Color.WHITE);
			selectedTable.setFont(new Font("Arial",Font.PLAIN,12));
			selectedTable.remove(0);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e){
		
	}
	
	/**
	 * Builds the table and its scroll pane on the first call only; later calls return the same
	 * instance, so the scroll pane is added to the panel just once.
	 */
	public JTable getSourceTable() {
		if (sourceTable == null) {
			sourceTable = new KTable(getDefaultJLabelFont(), 20, true,
					new Color(198, 217, 241), Color.WHITE,
					getDefaultJLabelBackground(), getDefaultJLabelForeground());
	
			sourceTable.setRowHeight(20);
			sourceTable.setBackground(Color.WHITE);
			sourceTable.setFocusable(true);
			sourceTable.setAutoscrolls(true);
			sourceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			sourceTable.setSelectionBackground(new Color(206, 237, 234));
			sourceSp = new JScrollPane(sourceTable);
			sourceSp.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED,
				java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY,
				java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY));
	
			add(sourceSp);

			sourceSp.setBackground(Color.WHITE);
			sourceSp.getViewport().setOpaque(false);
			sourceSp.setOpaque(false);
			// Absolute panel coordinates; the selected table's scroll pane uses the same 500 by
			// 200 size at x 575.
			sourceSp.setBounds(20, 270, 500, 200);
		}
		return sourceTable;
	}
	
	
	/**
	 * Same lazy construction as getSourceTable, for the table of chosen waybills.
	 */
	public JTable getSelectedTable() {
		if (selectedTable == null) {
			selectedTable = new KTable(getDefaultJLabelFont(), 20, true,
					new Color(198, 217, 241), Color.WHITE,
					getDefaultJLabelBackground(), getDefaultJLabelForeground());
	
			selectedTable.setRowHeight(20);
			selectedTable.setBackground(Color.WHITE);
			selectedTable.setFocusable(true);
			selectedTable.setSelectionBackground(new Color(206, 237, 234));
			selectedTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectedSp = new JScrollPane(selectedTable);
			selectedTable.setAutoscrolls(true);
			selectedSp.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED,
				java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY,
				java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY));
			add(selectedSp);
			selectedSp.setBackground(Color.WHITE);
			selectedSp.getViewport().setOpaque(false);
			selectedSp.setOpaque(false);
			selectedSp.setBounds(575, 270, 500, 200);
			// Standard JTable setting: after a sort, the same rows stay selected.
			selectedTable.setUpdateSelectionOnSort(true);

		}
		return selectedTable;
	}
	
	private JMenuItem[] createMenuItems() {
		JMenuItem[] items = new JMenuItem[2];

		sourceTable.getSelectedRows();

		items[0] = new JMenuItem(lng("View waybill"),
				IconResourcer.getIcon("img/Btn_View_Normal.gif"));
		items[0].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				process(getDocument(), sourceTable.getSelectedRows(),
						lng("Would you like to View this waybill?"), 1043);
			}
		});
		
		items[1] = new JMenuItem(lng("Select waybill"),
				IconResourcer.getIcon("img/Btn_Yes_Normal.gif"));
		items[1].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				process(getDocument(), sourceTable.getSelectedRows(),
						lng("Would you like to select this waybill?"), 1037);
			}
		});

		return items;
	}
	
	/**
	 * Decides whether menu entry number cpt is offered for the current source-table selection:
	 * with exactly one row every entry is offered, with several rows only entry 0, and with none
	 * (or null) no entry. Example: three rows selected and cpt 1 gives false.
	 */
	@Override
	public boolean addMenuItem(MouseEvent event, JMenuItem item, int cpt) {
		int[] rows = sourceTable.getSelectedRows();
		boolean add = false;
		if (rows != null && rows.length == 1) {
			add = true;
		} else if (rows != null && rows.length > 1) {
			add = cpt == 0;// include multi-selection
		}
		return add;
	}

	/**
	 * Asks for confirmation once; any answer but OK returns without firing. Otherwise fires one
	 * KernelEvent per index in js on doc, each with a new three-element array as its source
	 * holding that row's values from model columns 0 to 2; an empty js fires nothing.
	 */
	private void process(Document doc, int[] js, String msg, int event) {
		int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
				msg, lng("Warning!"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (choix != JOptionPane.OK_OPTION) {
			return;
		}
		for (int element : js) {
			Object[] lineRef = new Object[3];
			TableModel myT = sourceTable.getModel();

			for (int i = 0; i < 3; i++) {
				lineRef[i] = myT.getValueAt(element, i);
			}
			doc.fire(new KernelEvent(lineRef, event));
		}

	}
	
	/**
	 * Disables the four name fields paired with lookup codes, so users type only the codes.
	 */
	public void initRules() {
		this.Fld_CuoNam.setEnabled(false);
		this.fld_car_nam.setEnabled(false);
		this.fld_tship_loc_nam.setEnabled(false);
		this.fld_trst_cuo_nam.setEnabled(false);
	}
	
	/**
	 * Resolves each on-screen text through IntlObj under the un.asyman key.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

}
