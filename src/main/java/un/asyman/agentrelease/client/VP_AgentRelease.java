/*
 * A Swing panel for releasing several waybills at once. The constructor lays out search fields,
 * two tables and two arrow buttons. Then initFacets binds the fields to elements of the
 * D_AgentRelease document, the left table to its "SEL" sub data set and the right table to "TEMP".
 * It also formats both tables, so it depends on the constructor having created them first. The
 * arrow buttons, and popup menu items for the left table, do nothing locally: they fire numbered
 * KernelEvents to the document, and the popup items first ask for confirmation.
 */
package un.asyman.agentrelease.client;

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
import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.D_AgentRelease;
import un.adtcommons.client.menu.MenuHelper;

/**
 * Fires numeric event codes to the document: 1032 and 1031 from the arrow buttons, and 1043 and
 * 1037 from the popup items. Its own actionPerformed is empty.
 */
public class VP_AgentRelease extends AWVisualTemplate implements C_AgentRelease,MenuHelper,ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Per-column maximum widths for the left table, in column order: reference, line, consignee.
	 * The column count must not exceed the table's three columns, or getColumn throws.
	 */
	private int[] table_columns = {150, 80, 210};
	private int[] table_columns_sel = {150, 80, 210};
	/**
	 * A 0 picks the String default renderer and centres it. Any other value picks the Double
	 * renderer and leaves its alignment as it is.
	 */
	private int[] table_align = {0, 0, 0};
	private int[] table_align_sel = {0, 0, 0};
	private KTable sourceTable;
	private KTable selectedTable;
	private JScrollPane sourceSp;
	private JScrollPane selectedSp;
	
	/**
	 * Created in initVisualControls, so they are null until the constructor has run.
	 */
	private transient JButton btn_in = null;
	private transient JButton btn_out = null;
	/**
	 * Taken from the inherited elfFieldPool while the instance is being initialised, before the
	 * constructor body runs, so they exist when initVisualControls places them.
	 */
	private transient ElfField Fld_CuoCod = elfFieldPool.getKComboBox();
	private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();
	private transient ElfField Fld_ManRegYear = elfFieldPool.getElfField();
	private transient ElfField Fld_ManRegNumber = elfFieldPool.getElfField();
	private transient ElfField Fld_bar = elfFieldPool.getElfField();
	private transient ElfField Fld_lin = elfFieldPool.getElfField();
	
	/**
	 * The constructor passes the panel's module name and its 980 x 480 size to the template, then
	 * builds every control. Facets are bound separately in initFacets.
	 */
	public VP_AgentRelease() {
		super("asyman", 980, 480);
		initVisualControls();
	}
	
	 public void initVisualControls() 
	 {   
		 // The title stripe and the two bordered boxes are positioned in absolute pixels. The
		 // office, year and number fields sit in the left box; the barcode and line fields sit in
		 // the right box.
		 addTitleStripeAndFlag(0, 0, 970, 25, lng("Multiple Agent Release")); 
		   
		 addTitledBorder(10, 40, 480, 125, lng("Search criteria"));
		 addTitledBorder(500, 40, 480, 125, lng("Selection Option"));
		   
		  
		 add(30, 65, 160, 20, lng("Office"));
		 add(30, 90, 160, 20, lng("Registration year"));
		 add(30, 120, 160, 20, lng("Registration number"));

		 add(530, 90, 190, 20, lng("Select by B/L reference"));
		 add(530, 120, 190, 20, lng("Select by Line number"));

		 add(170, 65, 100, 20, Fld_CuoCod, lng("Customs office code"));
		 add(285, 65, 195, 20, Fld_CuoNam, lng("Customs office name"));
		 add(170, 90, 100, 20, Fld_ManRegYear, lng("Registration year"));
		 add(170, 120, 100, 20, Fld_ManRegNumber, lng("Registration number"));
		 add(720, 90, 200, 20, Fld_bar, lng("Barcode"));
		 add(720, 120, 200, 20, Fld_lin, lng("Line number"));

		 //Titled border for the source table
		 addTitledBorder(10, 170, 460, 200, lng("Waybills With No Agent Release"));
		 //Titled border for the selected table
		 addTitledBorder(520, 170, 460, 200,lng("Waybills Selected For Agent Release"));

		 //create and add the source table to the visual pattern
		 this.getSourceTable();

		 //create the add (>) button
		 btn_in = getButton("Forward", 1032);

		 // This button is placed between the two table borders (x 485, after the left border ends
		 // at 470). It is created before it is added, because add needs a non-null component.
		 add(485, 250, 25, 25, btn_in, lng("Add"));


		 //create the remove (<) button
		 btn_out = getButton("Back", 1031);
		 add(485, 300, 25, 25, btn_out, lng("Remove"));

		 //create and add the Selected Waybill table to the visual pattern
		 this.getSelectedTable();

		 
	 }
	 
	 
	 /**
	  * Returns a KButton whose actionPerformed fires a KernelEvent with the document as source and
	  * the given code. The code is final so that the anonymous subclass can capture it.
	  */
	 private JButton getButton(String img, final int event) 
	 {
			return new KButton(img) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// The document is looked up at click time, not when the button is built.
					getDocument().fire(new KernelEvent(getDocument(), event));
				}
			};
		}
	 
	 /**
	  * Each field is bound to a document path together with a format string. Both tables are then
	  * mapped and formatted, which requires getSourceTable and getSelectedTable to have already
	  * created them.
	  */
	 @Override
	 public void initFacets() 
	 {
		 D_AgentRelease doc = (D_AgentRelease) getDocument();
		   
		 // The office code uses a historised combo backed by the "UN_CUO_TAB" model. The other
		 // fields are plain text facets.
		 addFacetHistorize(Fld_CuoCod, doc.ds("IDE").ds("CUO").de("COD"), doc
				.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		 addFacetText(Fld_CuoNam, doc.ds("IDE").ds("CUO").de("NAM"), "UX50");
		 addFacetText(Fld_ManRegYear, doc.ds("GEN").ds("REG").de("YEA"), "N4");
		 addFacetText(Fld_ManRegNumber, doc.ds("GEN").ds("REG").de("NBR"),"N17");
		 addFacetText(Fld_bar, doc.de("BAR"), "AN17");
		 addFacetText(Fld_lin, doc.de("LIN"), "N4");
		   
		 // we map the source table facets
		 this.initSourceTableFacets();
		 // we map the selected table facets
		 this.initSelectedTableFacets();
	 }


	 /**
	  * Binds the left table to the "SEL" sub data set. Column i shows the data path at index i of
	  * dataNames, so columnNames and dataNames must keep the same order and length.
	  */
	 @SuppressWarnings("unchecked")
	 private void initSourceTableFacets() 
	 {
		 D_AgentRelease doc = (D_AgentRelease) getDocument();
		 // The cast fails with ClassCastException if "SEL" is not a SubDataSet.
		 SubDataSet subDataSet = (SubDataSet) doc.ds("SEL");
		   
		 DataField dataField = new DataField("SEL",
		            ds("SEL"));
		   
		 String[] columnNames = { lng("B/L reference"),
				 lng("B/L line"), lng("Consignee") };
		   
		   
		 // The paths are relative to each row of the sub data set. Their order fixes which model
		 // column process later reads as index 0, 1 and 2.
		 Object[] dataNames = { "IDE.REF", "BOL.LIN", "BOL.CON.NAM" };
		   
		 // The array is sized from dataNames so there is one facet per column; all three are text
		 // fields on the same sub data set.
		 VisualFacet[] visualFacet = new VisualFacet[dataNames.length];
		 visualFacet[0] = new VisualFacetJTextField(subDataSet,	new JTextField());
		 visualFacet[1] = new VisualFacetJTextField(subDataSet, new JTextField());
		 visualFacet[2] = new VisualFacetJTextField(subDataSet, new JTextField());
		   
		 // Formatting runs after the facet is added, so the column model already has its three
		 // columns when customizeSourceTable reads them.
		 this.addVisualFacet(new VisualFacetJTableSDS(dataField, sourceTable,
		            columnNames, dataNames, visualFacet, false, false ));
		   
		 // Customize the source table
		 this.customizeSourceTable();
	 }

	 
	 @SuppressWarnings("unchecked")
	 private void initSelectedTableFacets() 
	 {
		 D_AgentRelease doc = (D_AgentRelease) getDocument();
		 SubDataSet subDataSet = (SubDataSet) doc.ds("TEMP");
		   
		 DataField dataField = new DataField("TEMP",
		            ds("TEMP"));
		   
		 String[] columnNames = { lng("B/L reference"),
				 lng("B/L line"), lng("Consignee") };
		   
		   
		 Object[] dataNames = { "IDE.REF", "BOL.LIN", "BOL.CON.NAM" };
		   
		 VisualFacet[] visualFacet = new VisualFacet[dataNames.length];
		 visualFacet[0] = new VisualFacetJTextField(subDataSet,	new JTextField());
		 visualFacet[1] = new VisualFacetJTextField(subDataSet, new JTextField());
		 visualFacet[2] = new VisualFacetJTextField(subDataSet, new JTextField());
		   
		   
		 this.addVisualFacet(new VisualFacetJTableSDS(dataField, selectedTable,
				 columnNames, dataNames, visualFacet, false, false));
		   
		 // Customize the selected table
		 this.customizeSelectedTable();
	 }
	 
	 /**
	  * Applies the grid colour, fixed header order, column margin, maximum widths and alignment to
	  * the left table.
	  */
	 public void customizeSourceTable()
	 {
		   
		 TableColumnModel tab = sourceTable.getColumnModel();
		  
		 // The header cannot be reordered, so view column i stays model column i, and the width
		 // and alignment arrays keep pointing at the right column.
		 sourceTable.setGridColor(Color.LIGHT_GRAY);
		 sourceTable.getTableHeader().setReorderingAllowed(false);
		 // We set to 1 the interval between 2 columns
		 TableColumnModel cm = sourceTable.getColumnModel();
		 cm.setColumnMargin(1);
		 // cm is the same object the table already holds, so this set does not change the model.
		 sourceTable.setColumnModel(cm);
		   
		   
		 // we set up the basic format
		 for (int i = 0; i < table_columns.length; i++) 
		 {
			 // columns width, we disable the resize
			 tab.getColumn(i).setResizable(false);
			 // Only the maximum width is capped. For example, the line column can never be wider
			 // than 80 pixels.
			 tab.getColumn(i).setMaxWidth(table_columns[i]);
			 
			 // center the cell contents
			 DefaultTableCellRenderer tcr = (DefaultTableCellRenderer) sourceTable.getDefaultRenderer(table_align[i] == 0 ? String.class: Double.class);
			  
			 // The renderer comes from the table's per-class defaults, so every 0 column gets the
			 // same renderer. Centring it once therefore centres all three columns.
			 if (table_align[i] == 0)
			 {
				 tcr.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
				 tcr.setHorizontalTextPosition(SwingConstants.CENTER);
			 }
					 
			 // The renderer is attached to the column directly, so it applies whatever class the
			 // model reports for that column.
			 tab.getColumn(i).setCellRenderer(tcr);
		 }
		   
		 sourceTable.setBackground(Color.WHITE);
		 sourceTable.setFont(new Font("Arial", Font.PLAIN, 12));
		   
		 // remove the first child component of the table
		 sourceTable.remove(0);


	}
	 
	 /**
	  * Identical formatting for the right table, driven by the _sel arrays, so the two tables can
	  * be tuned separately.
	  */
	 public void customizeSelectedTable()
	 {
		   
	   TableColumnModel tab = selectedTable.getColumnModel();
	  
	   selectedTable.setGridColor(Color.LIGHT_GRAY);
	   selectedTable.getTableHeader().setReorderingAllowed(false);
		// We set to 1 the interval between 2 columns
	   TableColumnModel cm = selectedTable.getColumnModel();
	   cm.setColumnMargin(1);
	   selectedTable.setColumnModel(cm);
		   
		   
	   // we set up the basic format
	   for (int i = 0; i < table_columns_sel.length; i++) 
	   {
		 // columns width, we disable the resize
		 tab.getColumn(i).setResizable(false);
		 tab.getColumn(i).setMaxWidth(table_columns_sel[i]);
		 // center the cell contents
		 DefaultTableCellRenderer tcr = (DefaultTableCellRenderer) selectedTable.getDefaultRenderer(table_align_sel[i] == 0 ? String.class: Double.class);
		  
		 if (table_align_sel[i] == 0)
		 {
			 tcr.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
			 tcr.setHorizontalTextPosition(SwingConstants.CENTER);
		 }
					 
		 tab.getColumn(i).setCellRenderer(tcr);
	   }
		   
	   selectedTable.setBackground(Color.WHITE);
	   selectedTable.setFont(new Font("Arial", Font.PLAIN, 12));
   
	   
	   // remove the first child component of the table
 	   selectedTable.remove(0); 
		   
			 
		
	}
	 
	 /**
	  * Required by the ActionListener interface; the buttons fire their own events instead.
	  */
	 @Override
	public void actionPerformed(ActionEvent e) {}


	/**
	 * Creates the left table on the first call only, puts it in a bevelled scroll pane and adds
	 * that pane to the panel. Later calls return the same table without adding a second pane.
	 */
	public JTable getSourceTable() 
	{
		 // The null check keeps the table from being built twice if initVisualControls runs again.
		 if (sourceTable == null)
		 {
		   sourceTable = new KTable(getDefaultJLabelFont(), 20, true, new Color(
		            198, 217, 241), Color.WHITE, getDefaultJLabelBackground(),
		            getDefaultJLabelForeground());
		   sourceTable.setRowHeight(15);
		   sourceTable.setBackground(Color.WHITE);
		   sourceTable.setFocusable(true);
		   sourceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		   sourceTable.setSelectionBackground(new Color(206, 237, 234));
		   
		   sourceSp = new JScrollPane(sourceTable);
		   sourceSp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY,
		                                                      Color.LIGHT_GRAY, Color.LIGHT_GRAY, Color.LIGHT_GRAY));
		   // The pane is added before setBounds. Its final bounds (20, 270, 440 x 150) fix its
		   // position inside the panel.
		   add(sourceSp);
		   sourceSp.setBackground(Color.WHITE);
		   // The y of 270 places the pane below the top of the titled border at y 170.
		   sourceSp.setBounds(20, 270, 440, 150);
		 }
		 return sourceTable;
	 }
	
	 
	 /**
	  * Same lazy construction for the right table; its pane is placed at x 530.
	  */
	 public JTable getSelectedTable() 
	 {
		 if (selectedTable == null) 
		 {
			 selectedTable = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE, getDefaultJLabelBackground(), getDefaultJLabelForeground());
			 selectedTable.setRowHeight(15);
			 selectedTable.setBackground(Color.WHITE);
			 selectedTable.setFocusable(true);
			 selectedTable.setSelectionBackground(new Color(206, 237, 234));
			 selectedTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			 
			 selectedSp = new JScrollPane(selectedTable);
			 selectedSp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.LIGHT_GRAY,Color.LIGHT_GRAY, Color.LIGHT_GRAY));
			 add(selectedSp);
			 selectedSp.setBackground(Color.WHITE);
			 selectedSp.setBounds(530, 270, 440, 150);
		 }
		 return selectedTable;
	 }
	 
	/**
	 * Builds the two popup items for the left table: "View waybill" (event 1043) and "Select
	 * waybill" (event 1037). Item 0 is the view item.
	 */
	private JMenuItem[] createMenuItems() 
	{
		JMenuItem[] items = new JMenuItem[2];
		sourceTable.getSelectedRows();
		 
		int i = 0;
		items[i] = new JMenuItem(lng("View waybill"),
					                IconResourcer.getIcon("img/Btn_View_Normal.gif"));
		// i++ moves to the next slot after the listener is attached, so the second item fills
		// index 1.
		items[i++].addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				process(getDocument(), sourceTable.getSelectedRows(),
					   lng("Would you like to View this waybill?"), 1043);
			}
		});
		items[i] = new JMenuItem(lng("Select waybill"), IconResourcer
				.getIcon("img/Btn_Yes_Normal.gif"));
		items[i++].addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				process(getDocument(), sourceTable.getSelectedRows(), 
						lng("Would you like to select this waybill?"),
						1037);
			}
		});
		
		return items;
	}
	 
	 
	 /**
	  * Decides whether popup item number cpt is shown. With one row selected every item appears.
	  * With several rows only item 0 appears; for example, 3 rows and cpt 1 gives false. With no
	  * rows nothing appears.
	  */
	 @Override
	 public boolean addMenuItem(MouseEvent event, JMenuItem item, int cpt) 
	 {
		 int rows [] = sourceTable.getSelectedRows();
		 boolean add = false;
		 
		 // The null checks make a null array behave like an empty selection.
		 if (rows != null && rows.length==1)
			 add=true;
		 else if (rows != null && rows.length>1)
			 add=(cpt==0);
		 
		 return add;
	 }
	 
	 
	 
	 /**
	  * Asks for confirmation once, then fires one event for each selected row. An empty rows array
	  * fires nothing, even after OK.
	  */
	 private void process(Document doc, int[] rows,  String msg, final int event)
	 {
		 // Optionpane display
		 int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), 
		                                           msg, 
		                                           lng("Warning!"), 
		                                           JOptionPane.OK_CANCEL_OPTION, 
		                                           JOptionPane.QUESTION_MESSAGE);
		   
		 // Only OK goes on to fire events; any other result returns first.
		 if(choix!=JOptionPane.OK_OPTION)
			return;

		 // Row indices are read from the same table the selection came from, in the order
		 // getSelectedRows returned them.
		 for (int element : rows) {
			 Object[] lineRef = new Object[3];
			 // The model is fetched again on each pass; it is the same table for every row.
			 TableModel model = sourceTable.getModel();
			 for(int i=0; i<3; i++) {
				 lineRef[i] = model.getValueAt(element, i);
			 }
			 // The event's source is the row's three values (reference, line and consignee), not
			 // the document, so the handler receives the waybill key directly.
			 doc.fire(new KernelEvent(lineRef, event));
		 }
	   
	 }


	 
	 
	 /**
	  * The office name field can only be read, never edited, in this panel.
	  */
	 @Override
	 public void initRules() 
	 {
		 // Disable the 'Customs office name' field
		 Fld_CuoNam.setEnabled(false);
	 }
	 
	 
	 
	 
	 
	 /**
	  * Looks up each label in the "un.asyman" message bundle, so every caption in this panel is
	  * localised through this method.
	  */
	 private static String lng(String property)
	 {
			return IntlObj.createMessage("un.asyman", property);
	 }

}
