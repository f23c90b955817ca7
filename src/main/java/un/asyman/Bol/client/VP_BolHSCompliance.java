/*
 * Builds a Swing form for a waybill document (D_Bol) with three parts: read-only header fields, a
 * commodity (HS6) entry area with its table, and an attached-documents section that is shown only
 * when the scanning module's class can be loaded. Entry fields are bound to the document's TMP.HS6
 * and SCNTMP data sets. The Add and Refresh buttons hand commodity changes to the document through
 * kernel events, while the popup menus delete table rows directly or load a row back into TMP.HS6
 * for editing. initVisualControls creates the tables, scroll panes and menu items that initFacets,
 * initRules and the listeners later dereference, so it has to run before them.
 */
package un.asyman.Bol.client;

import java.awt.Color;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetBigDecimal;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.format.BigDecimalFormat;
import so.swing.IconResourcer;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.swing.models.RestrictHTComboBoxModelMultipleData;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.DHMMapManager;
import un.asyman.Bol.D_Bol;
import un.kernel.client.FormatDictionary;
import un.kernel.core.PropertyLoader;
import un.kernel.core.rules.KR_DataMandatory;

public class VP_BolHSCompliance extends AWVisualTemplate implements ActionListener {
	
	private static final long serialVersionUID = 1L;


	/**
	 * Each ElfField is bound to one document element in initFacets, and the header ones are
	 * switched off in initRules.
	 */
	private transient ElfField Fcx_KeyCuoCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();
	private transient ElfField Fld_KeyVoyNbr = elfFieldPool.getElfField(); 
	private transient ElfField Fdt_KeyDepDat = elfFieldPool.getElfField();
	private transient ElfField Fdt_ArrDat = elfFieldPool.getElfField();
	private transient ElfField Fdt_ArrTim = elfFieldPool.getElfField();
	/**
	 * Unlike its neighbours, this field is built with its own constructor instead of being taken
	 * from elfFieldPool; initFacets binds it as a check box.
	 */
	private transient ElfField Fld_ArrFlg = new ElfField();
	private transient ElfField Fld_RegYea = elfFieldPool.getElfField();
	private transient ElfField Fld_RegNbr = elfFieldPool.getElfField();
	private transient ElfField Fld_KeyBolRef = elfFieldPool.getElfField();
	private transient ElfField Fld_BolNbr = elfFieldPool.getElfField();
	private transient ElfField Fld_BolSlnNbr = elfFieldPool.getElfField();
	private transient ElfField Fcx_TypCod = elfFieldPool.getElfField();
	private transient ElfField Fld_TypNam = elfFieldPool.getElfField();
	private transient ElfField Fld_BolNat = elfFieldPool.getElfField();
	private transient ElfField Fld_PrvDoc = elfFieldPool.getElfField();
	private transient ElfField Fld_UCrNbr = elfFieldPool.getElfField();
	private transient ElfField Fld_DepCod = elfFieldPool.getElfField();
	private transient ElfField Fld_DepNam = elfFieldPool.getElfField();
	private transient ElfField Fld_DesCod = elfFieldPool.getElfField();
	private transient ElfField Fld_DesNam = elfFieldPool.getElfField();
	private transient ElfField Fld_Lst_Dis = elfFieldPool.getElfField(); /**Last discharge date*/
	private transient ElfField Fdt_EstDat = elfFieldPool.getElfField();
	private transient ElfField Fdt_EstTim = elfFieldPool.getElfField();
	private transient ElfField Fld_tmpHSCode = elfFieldPool.getElfField();
	private transient ElfField Fld_tmpHSDsc = elfFieldPool.getElfField();
	private transient ElfField Fld_tmpHSPckNbr = elfFieldPool.getElfField();
	private transient ElfField Fld_tmpHSPckCode = elfFieldPool.getElfField();
	private transient ElfField Fld_tmpHSCtn = elfFieldPool.getElfField();
	
	
	/**
	 * Vertical offset for the header grid: its rows sit at 50+PADDING plus multiples of 20, so the
	 * label row is at y=120 and the reference row at 50+70+40=160.
	 */
	private static int PADDING = 70;
	
	private transient KTable HSCodes;
	private JScrollPane spHSCodes;
	/**
	 * Column widths in pixels for the five commodity columns, passed to customizeTable in
	 * initMainTableFacetsHS; their order matches columnNames_hs.
	 */
	private int[] table_columns_hs = new int[]{120, 280, 100, 100, 150};
	private int[] table_align_hs = new int[]{0, 0, 0, 0, 0};

	/**
	 * columnNames_hs and dataNames_hs are parallel: header i shows HS6 element i, so "Package
	 * Number" at index 2 shows PCK.NBR, the column that initMainTableFacetsHS formats as Pack_Nbr.
	 */
	String[] columnNames_hs = new String[]{lng("HS6 Code"),lng("Commercial Description"), lng("Package Number"), lng("Package Code"), lng("Container Reference")};
	Object[] dataNames_hs = new Object[] {"COD", "DSC", "PCK.NBR", "PCK.COD", "CTN"};
	
	private JMenuItem updateHS, deleteHS;
	protected transient JPopupMenu popupMenuHS;
	private MouseAdapter popupMenuListenerHS;
	/**
	 * Add and Refresh share one screen position; updVisibleButton shows exactly one of them.
	 */
	private transient KButton Btn_add_hs = null;
	private transient KButton Btn_upd_hs = null;
	
	
	private transient ElfField Fld_DocDate = elfFieldPool.getElfField();
	private transient ElfField Fld_DocRef = elfFieldPool.getElfField();
	private transient ElfField Fcx_Att_Cod = elfFieldPool.getElfField();
	private transient ElfField Fld_Att_Nam = elfFieldPool.getElfField();
	
	/**
	 * Parallel to colDOMMapper: column 5, "instanceID", shows SCN.INSTANCE_ID, which the scans
	 * View menu item reads back by index.
	 */
	private static final transient String[] colHeader = new String[] {
		lng("Type"),//NL
		lng("Type name"),//NL
		lng("Date"),//NL
		lng("Reference"),//NL
		lng("Submitter"),//NL
		"instanceID"//NL
	};
	private static final transient String[] colDOMMapper = new String[] {
		"DOC.COD",
		"DOC.NAM",
		"SCN.DAT",
		"SCN.REF",
		"OWN",
		"SCN.INSTANCE_ID"
	};
	/**
	 * Six widths for the six scans columns, applied in initFacets after the table facet is bound.
	 */
	private final int[] scansTable_columns = {100, 410, 100, 150, 150, 100};
	/**
	 * Set once when the panel is built; it decides whether the scan labels and buttons are added
	 * and whether initRules shows or hides the attachment fields and table.
	 */
	boolean isAsyscanInstalled = PropertyLoader.checkClassLoaded(this.getClass(), "un.asyscan.scan.D_Scan");
	private transient KButton Btn_addScn = null;
	private transient KButton btn_ScanViewSgs = null;
	
	boolean scansloaded;
	private MenuItem scansItemView;
	private MenuItem scansItemDel;
	private PopupMenu popupMenuScans;
	private MouseAdapter popupMenuScansListener;
	JScrollPane spScans = null;
	private String[] sc_List;
	JPanel scansPanel;
	JLabel scanDocDate, scanDocRef;
	
	/**
	 * @return the scansTable
	 */
	public KTable getGsgtable() {
		// Stays null until getScansTable has run from initVisualControls.
		return scansTable;
	}

	private transient KTable scansTable = null;



	/** pop up menu activator
	 */
	private class PopupMenuActivatorHS extends MouseAdapter {
		/**
		 * A left click only selects the row under the pointer. Other buttons defer
		 * preparePopupMenuHS and the popup to the event queue, so the selection is settled before
		 * the menu opens.
		 */
		public void mouseClicked(final MouseEvent e) {
			final MouseEvent event = e;
			int row = -1;
			if( e.getButton()==MouseEvent.BUTTON1)
			{
				// A click on the scroll pane outside the table has no row, so update is switched
				// off instead of acting on a stale selection.
				if(!(e.getSource() instanceof KTable))
				{
					updateHS.setEnabled(false);
					return;
				}

				KTable table = (KTable)e.getSource();
				row = table.rowAtPoint(e.getPoint());
				if (row != -1)
					HSCodes.setRowSelectionInterval(row,row);
				return;
			} 
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() 
				{
					preparePopupMenuHS(event);
					if (popupMenuHS != null)
						popupMenuHS.show(event.getComponent(), event.getX(), event.getY());        	
				}
			});
		}
	}

	/**
	 * Same row selection as the left-click path, used before a non-left-click popup so that update
	 * and delete act on the row under the pointer.
	 */
	protected void preparePopupMenuHS(MouseEvent event) {
		if(!(event.getSource() instanceof KTable))
		{
			updateHS.setEnabled(false);
			return;
		}

		KTable table = (KTable)event.getSource();
		int row = table.rowAtPoint(event.getPoint());
		if (row != -1)
			HSCodes.setRowSelectionInterval(row,row);
	}

	/**
	 * Requires HSCodes and spHSCodes to exist, since it attaches its listener to both; getTableHS
	 * calls it only after creating them.
	 */
	public void popupMenuCreationHS()
	{
		popupMenuHS = new JPopupMenu(lng("Commodity"));

		updateHS = new JMenuItem(lng("Update commodity"),IconResourcer.getIcon("img/Btn_View_Normal.gif"));
		popupMenuHS.add(updateHS);
		updateHS.addActionListener(this);

		deleteHS = new JMenuItem(lng("Delete commodity"),IconResourcer.getIcon("img/Btn_Delete_Normal.gif"));
		popupMenuHS.add(deleteHS);
		deleteHS.addActionListener(this);

		// A second route to the menu on mouse press: it covers the platform popup trigger as well
		// as a right press, on either the table or its scroll pane.
		popupMenuListenerHS = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (e.getSource().equals(spHSCodes) || e.getSource().equals(HSCodes))
				{
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
					{
						viewPopupHS(e);
					}
				}
			}
		};
		HSCodes.addMouseListener(popupMenuListenerHS);
		spHSCodes.addMouseListener(popupMenuListenerHS);
	}    

	/**
	 * Opens the commodity menu at the press point, using the table's coordinates.
	 */
	public void viewPopupHS(MouseEvent e)
	{
		// A press on the table offers the update again, unless setTableProperties locked the table.
		if (e.getSource() == HSCodes)
			updateHS.setEnabled(HSCodes.isEnabled());
		HSCodes.add(popupMenuHS);
		popupMenuHS.show(HSCodes, e.getX(), e.getY());
	}

	/*
	 * builds the visual env.
	 */
	public VP_BolHSCompliance() {
		// The panel name and a 950 by 1000 size go to the template.
		super("asyman", 950, 1000);
		
		initVisualControlsI18n();
	}

	/**
	 * Places the labels and fields on fixed pixel coordinates, builds the commodity table and,
	 * when scanning is installed, the scan controls; the scans table is built in every case and
	 * hidden later by initRules if scanning is absent.
	 */
	public void initVisualControls() {  
		
		addTitleStripeAndFlag(0, 0, 950, 25, lng("Waybill - HS Compliance"));
	    
		
		//========================= GENERAL INFORMATION ===========================
		addTitledBorder(10, 50, 930, 240, lng("General Information"));

		//########################### head headers #######################################
		//############### first line ############
		add(20, 70, 300, 20, lng("Office of departure / arrival"));//NL
		add(20, 90, 70, 20, Fcx_KeyCuoCod, lng("Customs office code"));//NL
		add(100, 90, 330, 20, Fld_CuoNam, lng("Customs office name"));//NL
		add(20, 50+PADDING, 160, 20, lng("Voyage number"));//NL
		add(210, 50+PADDING, 128, 20, lng("Date of departure"));//NL
		add(20, 50+PADDING+40, 250, 20, lng("Waybill reference number"));//NL
		add(210, 50+PADDING+40, 250, 20, lng("Waybill type"));//NL
		add(20, 50+PADDING+80, 160, 20, lng("Previous document"));//NL
        add(20, 50+PADDING+120, 200, 20, lng("Place of loading"));//NL

        add(380, 50+PADDING, 100, 20,lng("Arrived"));//NL
		add(485, 50+PADDING, 235, 20, lng("ATA (Actual Time of Arrival)"));//NL
		add(210, 50+PADDING+80, 235, 20, lng("ETA (Estimated Time of Arrival)"));//NL
		add(210, 50+PADDING+100, 110, 20, Fdt_EstDat, lng("Estimated date of arrival"));//NL
		add(360, 50+PADDING+100, 70, 20, Fdt_EstTim, lng("Estimated time of arrival"));//NL	
		add(720, 50+PADDING, 180, 20, lng("Registration number"));//NL
		add(775, 50+PADDING+20, 10, 20, "/");
        add(485, 50+PADDING+40, 49, 24, lng("Nature"));//NL
		add(720, 50+PADDING+40, 180, 20, lng("Waybill line"));//NL
        add(560, 50+PADDING+40, 150, 20,lng("Last discharge"));//NL
		add(485, 50+PADDING+80, 200, 20, lng("UCR"));//NL
        add(485, 50+PADDING+120, 200, 20, lng("Place of unloading"));//NL
		
		
		//########################### head fields #######################################
		//############### first line ############
		add(20, 50+PADDING+20, 160, 20, Fld_KeyVoyNbr, lng("Voyage number"));//NL
		add(210, 50+PADDING+20, 110, 20, Fdt_KeyDepDat, lng("Date of departure"));//NL
		add(20, 50+PADDING+60, 160, 20, Fld_KeyBolRef, lng("Bill of lading reference Number"));//NL
		add(210, 50+PADDING+60, 50, 20, Fcx_TypCod, lng("Type of bill of lading"));//NL
		add(20, 50+PADDING+140, 50, 20, Fld_DepCod,lng("Place of loading - code"));//NL
		add(80, 50+PADDING+140, 350, 20, Fld_DepNam,lng("Place of loading - name"));//NL
		add(20, 50+PADDING+100, 160, 20, Fld_PrvDoc, lng("Previous Document - reference number of master bill of lading"));//NL
		 add(560, 50+PADDING+60, 130, 20, Fld_Lst_Dis, lng("Last discharge"));//NL
		add(485, 50+PADDING+20, 110, 20, Fdt_ArrDat, lng("Date of arrival"));//NL
		add(260, 50+PADDING+60, 170, 20, Fld_TypNam, lng("Bill of lading description"));//NL
		add(485, 50+PADDING+60, 40, 20, Fld_BolNat, lng("Bill of lading nature code"));//NL
		add(485, 50+PADDING+140, 50, 20, Fld_DesCod, lng("Place of Unloading - code"));//NL
		add(485, 50+PADDING+100, 410, 20, Fld_UCrNbr, lng("Unique carrier reference"));//NL
		add(610, 50+PADDING+20, 70, 20, Fdt_ArrTim, lng("Time of arrival"));//NL
		add(720, 50+PADDING+20, 50, 20, Fld_RegYea, lng("Manifest year of registration"));//NL
		add(720, 50+PADDING+60, 60, 20, Fld_BolNbr, lng("Bill of lading line number"));//NL
		add(545, 50+PADDING+140, 350, 20, Fld_DesNam,lng("Place of unloading - name"));//NL	
		add(790, 50+PADDING+20, 105, 20, Fld_RegNbr, lng("Manifest serial registration number"));//NL
        add(800, 50+PADDING+60, 60, 20, Fld_BolSlnNbr, lng("Bill of lading sub line number"));//NL
		add(410, 50+PADDING+20, 20, 20, Fld_ArrFlg, lng("Arrival confirmation"));//NL
		

		//===================================================================================
		
		//============================ COMMODITY CODES ===================================
				
		addTitledBorder(10, 300, 930, 300, lng("Commodity Codes"));
		
		//-------------- FIRST LINE -------------------------------------
		add(60, 330, 150, 20, lng("HS6 Code"));//NL
		add(20, 360, 140, 20, Fld_tmpHSCode, lng("HS6 Code"));//NL
		add(250, 330, 180, 20, lng("Commercial Description"));//NL
		add(170, 360, 300, 20, Fld_tmpHSDsc, lng("Commercial Description"));//NL
		add(490, 330, 120, 20, lng("Package Number"));//NL
		add(480, 360, 125, 20, Fld_tmpHSPckNbr, lng("Package Number"));//NL
		add(630, 330, 120, 20, lng("Package Code"));//NL
		add(615, 360, 120, 20, Fld_tmpHSPckCode, lng("Package Code"));//NL
		add(765, 330, 140, 20, lng("Container Reference"));//NL
		add(745, 360, 180, 20, Fld_tmpHSCtn, lng("Container Reference"));//NL

		// Adding a commodity is left to the document: the button fires kernel event 1145 and this
		// panel does not touch HS6 itself.
		this.Btn_add_hs = new KButton("Add",lng("Add Commodity")) {
			private static final long serialVersionUID = 1L;
			  
			  public void actionPerformed(ActionEvent e) {
				  D_Bol doc = (D_Bol)VP_BolHSCompliance.this.getDocument();
				  doc.fire(new KernelEvent(doc, 1145));
			  }
		};
		add(910,330,20,20,Btn_add_hs, lng("Add commodity"));//NL
		
		// Shown only after loadItemForUpdate has filled TMP.HS6 from a row; it fires event 1146 to
		// the document.
		this.Btn_upd_hs = new KButton("Refresh",lng("Update Commodity")) {
			private static final long serialVersionUID = 1L;
			  
			  public void actionPerformed(ActionEvent e) {
				  D_Bol doc = (D_Bol)VP_BolHSCompliance.this.getDocument();
				  doc.fire(new KernelEvent(doc, 1146));
			  }
		  };
		add(910,330,20,20,Btn_upd_hs, lng("Update commodity"));//NL

		// Creates the commodity table and its popup menus once and adds the scroll pane at its
		// fixed place.
		getTableHS();
		
		//=======================================
		
		scanDocDate = new JLabel(lng("Doc. ref. date"));
		scanDocRef = new JLabel(lng("Doc. reference"));
		
		// These two fields are added whatever isAsyscanInstalled says; initRules hides them when
		// scanning is absent.
		add(170, 650, 100, 20, Fld_DocDate, lng("Document reference date"));//NL
		add(615, 650, 200, 20, Fld_DocRef, lng("Document reference"));//NL
		
		btn_ScanViewSgs = new KButton("View", lng("View document")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				D_Bol doc = (D_Bol)VP_BolHSCompliance.this.getDocument();
				
				// getInt falls back to -1 when no instance id is set, so the viewer opens only for
				// an id of 0 or more.
				if (doc.ds("SCNTMP").de("INSTANCE_ID").getInt(-1) >= 0)
				{
					viewDoc(doc.ds("SCNTMP").de("INSTANCE_ID").getInt(-1));
				}
			}
		};
		
		Btn_addScn = new KButton("Add", lng("Add document")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				D_Bol doc = (D_Bol)VP_BolHSCompliance.this.getDocument();
				
				// A scan line is added only when the date and reference are filled (checkFields
				// with items=false skips the item check) and an instance id of 0 or more is
				// present.
				if (checkFields(doc, doc.ds("SCNTMP"), false) && doc.ds("SCNTMP").de("INSTANCE_ID").getInt(-1) >= 0)
				{
					KNumberedSubDataSet sds = (KNumberedSubDataSet)doc.ds("SCN");
					// Ranks are 1-based, so with 2 scans already present at(3) creates a new third
					// subdocument at the end.
					KNumberedSubDocument scn = sds.at(sds.countDocuments() + 1);
					scn.ds("SCN").de("DAT").tryToSetContent(doc.ds("SCNTMP").de("DAT").getContent());
					scn.ds("SCN").de("REF").tryToSetContent(doc.ds("SCNTMP").de("REF").getContent());
					scn.ds("SCN").de("INSTANCE_ID").tryToSetContent(doc.ds("SCNTMP").de("INSTANCE_ID").getContent());
					scn.ds("DOC").de("COD").tryToSetContent(doc.ds("SCNTMP").ds("DOC").de("COD").getContent());
					scn.ds("DOC").de("NAM").tryToSetContent(doc.ds("SCNTMP").ds("DOC").de("NAM").getContent());
					scn.de("OWN").tryToSetContent(doc.ds("SCNTMP").de("OWN").getContent());
					// Clearing SCNTMP leaves the entry fields ready for the next document, and the
					// same scan cannot be added twice by clicking again.
					resetScansFields(doc);
				}
			}
		};
		
		// The scans table is still created by getScansTable below, but without scanning its labels
		// and buttons never join the panel.
		if (isAsyscanInstalled)
		{
			scansPanel = getTitledBorder(10, 620, 930, 300, lng("Attached file(s)"));//NL
			add(20, 650, 160, 20, scanDocDate);//NL
			add(480, 650, 160, 20, scanDocRef);//NL
			
			add(870, 645, 20, 20, btn_ScanViewSgs, lng("View document"));
			add(910, 645, 20, 20, Btn_addScn, lng("Add scan"));//NL
		}
		
		getScansTable();

	}


	/*
	 * @return Returns the table for commodity codes.
	 */
	public KTable getTableHS() {

		// Lazy creation: later calls return the same table, so the listeners and popup menu are
		// attached only once.
		if (HSCodes == null)
		{
			HSCodes =  new KTable (getDefaultJLabelFont(),20,
					true,
					new Color (198, 217, 241),
					Color.WHITE,
					getDefaultJLabelBackground(),
					getDefaultJLabelForeground());
			HSCodes.setRowHeight(25);
			// A fully transparent white background, together with the non-opaque viewport and
			// scroll pane, lets the panel background show through the table.
			HSCodes.setBackground(new Color (255, 255, 255, 0));
			HSCodes.setFocusable(true);
			HSCodes.setEnabled(true);
			HSCodes.setRowSelectionAllowed(true);
			HSCodes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
			spHSCodes = new JScrollPane(HSCodes);
			spHSCodes.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,new Color(150, 150, 150),Color.WHITE,Color.WHITE,Color.WHITE));
			spHSCodes.setLocation(20,470);
			spHSCodes.setSize(910, 170);
			
			spHSCodes.getViewport().setOpaque(false);
			spHSCodes.setOpaque(false);
			spHSCodes.setFocusable(true);
			
			//popupmenu stuff
			popupMenuCreationHS();
			PopupMenuActivatorHS p = new PopupMenuActivatorHS();
			spHSCodes.addMouseListener(p);
			HSCodes.addMouseListener(p);
	      
			add(spHSCodes);
		}
	
		return HSCodes;
		}
	

	/**
	 * Binds every field and both tables to document elements; with no document it returns before
	 * binding anything, and a later call with a document is needed.
	 */
	public void initFacets() {
		D_Bol doc = (D_Bol)getDocument();
		if(doc == null) return;
		
	    // The last argument of each addFacet call names an entry in the format dictionary, such as
	    // "N4" for the registration year or "Date" and "Time" for the date fields.
	    addFacetText(Fcx_KeyCuoCod,ds("IDE").ds("CUO").de("COD"),"CuoCod");
		addFacetText(Fld_CuoNam,ds("IDE").ds("CUO").de("NAM"),"CuoNam");
        addFacetText(Fld_KeyVoyNbr,ds("IDE").de("VOY"),"UX17");
        addFacetDate(Fdt_KeyDepDat,ds("IDE").de("DAT"),"Date");
        addFacetDate(Fdt_ArrDat,ds("GEN").ds("ARR").de("DAT"),"Date");
        addFacetDate(Fdt_ArrTim,ds("GEN").ds("ARR").de("TIM"),"Time");
        addFacetCheckBox(Fld_ArrFlg,ds("GEN").ds("ARR").de("FLG"));
		addFacetDate(Fld_Lst_Dis,ds("GEN").ds("TON").de("LDS"),"Date");

        //facet for all 'REG' (Registration) chunk.
        addFacetText(Fld_RegYea,ds("GEN").ds("REG").de("YEA"),"N4");
        addFacetText(Fld_RegNbr,ds("GEN").ds("REG").de("NBR"),"N11");
        addFacetText(Fld_KeyBolRef,ds("IDE").de("REF"),"UX17");
        addFacetText(Fcx_TypCod,ds("BOL").ds("TYP").de("COD"),"TrdCod");
        addFacetText(Fld_TypNam,ds("BOL").ds("TYP").de("NAM"),"TrdDsc");
        addFacetText(Fld_BolNat,ds("BOL").de("NAT"),"NatCod");
        addFacetText(Fld_BolNbr,ds("BOL").de("LIN"),"N3");
        addFacetText(Fld_BolSlnNbr,ds("BOL").de("SLI"),"N5");
        addFacetText(Fld_PrvDoc,ds("BOL").de("PRV"),"UX17");
        addFacetText(Fld_UCrNbr,ds("BOL").de("UCR"),"AX35");
        addFacetText(Fld_DepCod,ds("BOL").ds("LOD").de("COD"),"UX5");
        addFacetText(Fld_DepNam,ds("BOL").ds("LOD").de("NAM"),"X70");
        addFacetText(Fld_DesCod,ds("BOL").ds("UNL").de("COD"),"UX5");
        addFacetText(Fld_DesNam,ds("BOL").ds("UNL").de("NAM"),"X70");
        addFacetDate(Fdt_EstDat,ds("GEN").ds("EST").de("DAT"),"Date");
        addFacetDate(Fdt_EstTim,ds("GEN").ds("EST").de("TIM"),"Time");
        
        // These five fields edit the scratch commodity TMP.HS6 and not a row of the table; the
        // table itself is bound in initMainTableFacetsHS.
        addFacetText(Fld_tmpHSCode,ds("TMP").ds("HS6").de("COD"),"N11");
        addFacetText(Fld_tmpHSDsc,ds("TMP").ds("HS6").de("DSC"),"X500");
        addFacetNumeric(Fld_tmpHSPckNbr,ds("TMP").ds("HS6").ds("PCK").de("NBR"),"Pack_Nbr");
		// The package code uses a lookup on UN_PKG_TAB displayed with the PCK_CODNAM format, so it
		// offers codes from that table.
		addFacetHistorize(Fld_tmpHSPckCode,ds("TMP").ds("HS6").ds("PCK").de("COD"),doc.htModel("UN_PKG_TAB",0),"PCK_CODNAM");
        addFacetText(Fld_tmpHSCtn,ds("TMP").ds("HS6").de("CTN"),"UN11");

        initMainTableFacetsHS();
        
        // restrict the attachment codes to the current list, if one was given
        Data scansData = new Data();
        // Without a list from updateScanList, or when SCAN.COD is disabled, the else branch binds
        // the full UN_ATD_TAB lookup instead.
        if(doc.ds("SCAN").de("COD").isEnabled() && sc_List != null){
              	scansData = new Data();
              scansData.tryToSetContent(sc_List);
        		addFacetHistorizeRestrictedMultipleData(Fcx_Att_Cod,doc.ds("SCAN").de("COD"),
		  	RestrictComboBoxModelMultipleDataFactory.getComponent(
			scansData, 
			DHMMapManager.getModel(doc,"UN_ATD_TAB",0),
			FormatDictionary.getInstance().getLookupFormat("ATD_CODNAM"),
			"ATD_COD"),"ATD_CODNAM", null);
		}else
        		addFacetHistorize(Fcx_Att_Cod,doc.ds("SCAN").de("COD"),DHMMapManager.getModel(doc,"UN_ATD_TAB",0),"ATD_CODNAM");
        addFacetText(Fld_Att_Nam,doc.ds("SCAN").de("NAM"),"X70");
        addFacetDate(Fld_DocDate,doc.ds("SCNTMP").de("DAT"),"Date");
        addFacetText(Fld_DocRef,doc.ds("SCNTMP").de("REF"),"X35");
        
		// Six text facets, one per column in colHeader and colDOMMapper; the counts must stay
		// equal.
		SubDataSet scn = (SubDataSet)doc.ds("SCN");
		VisualFacet[] visualFacets = new VisualFacet[] {
				new VisualFacetJTextField(scn, new JTextField()),
				new VisualFacetJTextField(scn, new JTextField()),
				new VisualFacetJTextField(scn, new JTextField()),
				new VisualFacetJTextField(scn, new JTextField()),
				new VisualFacetJTextField(scn, new JTextField()),
				new VisualFacetJTextField(scn, new JTextField())
			};
		// Column 2 is SCN.DAT according to colDOMMapper, so only that column is formatted as a
		// date.
		HashMap<Integer, String> columnFormatsdate = new HashMap<Integer, String>();
		columnFormatsdate.put(2, "Date");
		DataField d = new DataField("SCN", ds("SCN"));
		
		addVisualFacet(new VisualFacetJTableSDSImpl(d, 
				scansTable,colHeader ,colDOMMapper, visualFacets, false, true,null, columnFormatsdate,null));
		// Widths are applied after the facet is bound.
		scansTable.customizeTable(scansTable_columns, null);
	  }
	
	/**
	 * Binds HSCodes to the HS6 numbered data set so that each subdocument shows as one row;
	 * returns without binding when no document is attached.
	 */
	public void initMainTableFacetsHS() {
		D_Bol doc = (D_Bol)getDocument();
		if(doc == null) return;
		
		SubDataSet hs_ = (SubDataSet)doc.ds("HS6");
		DataField d = new DataField("HS6",ds("HS6"));

		HSCodes.setAutoscrolls(true);
		
		// One facet per column in dataNames_hs; only the third, package number, is a BigDecimal
		// facet using the Pack_Nbr numeric pattern, and the others are plain text.
		VisualFacet[] visualFacet = new VisualFacet[] {
				new VisualFacetJTextField(hs_, new JTextField()),
				new VisualFacetJTextField(hs_, new JTextField()),
				new VisualFacetBigDecimal(hs_, new JTextField(),
						new BigDecimalFormat(FormatDictionary.getInstance().getNumericFormat("Pack_Nbr").toPattern())),
				new VisualFacetJTextField(hs_, new JTextField()),
				new VisualFacetJTextField(hs_, new JTextField()),
			};
		// Index 2 must stay in step with the BigDecimal facet and the PCK.NBR entry of
		// dataNames_hs.
		Map<Integer, String> columnFormats = new HashMap<Integer,String>();
		columnFormats.put(2, "Pack_Nbr");
		addVisualFacet(new VisualFacetJTableSDSImpl(d,HSCodes,columnNames_hs,dataNames_hs, visualFacet,
				false, false, columnFormats));
		HSCodes.customizeTable(table_columns_hs, table_align_hs);
	}

	
	/**
	 * Handles the two commodity menu items; both act on the single selected row and do nothing
	 * when no row is selected (-1).
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source.equals(deleteHS))
		{
			int row = HSCodes.getSelectedRow();				
			if (row != -1)
			{		    	
				int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),lng("Would you like to delete this commodity?"), lng("Warning!"), KOptionPane.OK_CANCEL_OPTION, KOptionPane.QUESTION_MESSAGE);
				// Only OK deletes the line.
				if(choix == KOptionPane.OK_OPTION)
				{
					D_Bol doc =(D_Bol) getDocument();
					KNumberedSubDataSet hs_sds = (KNumberedSubDataSet)doc.ds("HS6");
					// Table rows start at 0 and subdocument ranks at 1, so row 0 deletes rank 1.
					int rank = row + 1;
					hs_sds.deleteDocument(rank);						
				}
			}
		}
		else if(source.equals(updateHS))
		{
			int row = HSCodes.getSelectedRow();				
			if (row != -1)
			{
				// Passes the 1-based rank: row 2 loads subdocument 3.
				loadItemForUpdate(row + 1);				
			}
		}  
	}
	
	/**
	 * Copies one HS6 subdocument into the TMP.HS6 entry fields, with empty strings and 0.0 as
	 * fallbacks for missing values, then swaps Add for Refresh so that the next button press fires
	 * the update event.
	 */
	private void loadItemForUpdate(int rank) {
		D_Bol doc =(D_Bol) getDocument();
		KNumberedSubDataSet sds_hs = (KNumberedSubDataSet)doc.ds("HS6");
		SubDocument subDoc = sds_hs.getDocument(rank);

		DataSet tmp_hs= doc.ds("TMP").ds("HS6");

		tmp_hs.de("COD").tryToSetContent(subDoc.de("COD").getString(""));
		tmp_hs.de("COD").changeOriginalContent();
		tmp_hs.de("DSC").tryToSetContent(subDoc.de("DSC").getString(""));
		tmp_hs.de("DSC").changeOriginalContent();
		
		// The package number is read as a double, while the table shows it through the BigDecimal
		// facet.
		tmp_hs.ds("PCK").de("NBR").tryToSetContent(subDoc.ds("PCK").de("NBR").getDouble(0.0));
		tmp_hs.ds("PCK").de("NBR").changeOriginalContent();
		tmp_hs.ds("PCK").de("COD").tryToSetContent(subDoc.ds("PCK").de("COD").getString(""));
		tmp_hs.ds("PCK").de("COD").changeOriginalContent();
		tmp_hs.de("CTN").tryToSetContent(subDoc.de("CTN").getString(""));
		tmp_hs.de("CTN").changeOriginalContent();
		
		updVisibleButton(false);
	}

	/**
	 * Header fields stay read-only in every operation, and the add button is the one shown at the
	 * start.
	 */
	public void initRules() {
		Fcx_KeyCuoCod.setEnabled(false);
		Fld_CuoNam.setEnabled(false);
		Fld_KeyVoyNbr.setEnabled(false);
		Fdt_KeyDepDat.setEnabled(false);
		Fld_ArrFlg.setEnabled(false);
		Fdt_ArrDat.setEnabled(false);
		Fdt_ArrTim.setEnabled(false);
		Fld_RegYea.setEnabled(false);
		Fld_RegNbr.setEnabled(false);
		Fld_KeyBolRef.setEnabled(false);
		Fld_BolNbr.setEnabled(false);
		Fld_BolSlnNbr.setEnabled(false);
		Fcx_TypCod.setEnabled(false);
		Fld_TypNam.setEnabled(false);
		Fld_BolNat.setEnabled(false);
		Fld_PrvDoc.setEnabled(false);
		Fld_UCrNbr.setEnabled(false);
		Fld_DepCod.setEnabled(false);
		Fld_DepNam.setEnabled(false);
		Fld_DesCod.setEnabled(false);
		Fld_DesNam.setEnabled(false);
		Fld_Lst_Dis.setEnabled(false);
		Fdt_EstDat.setEnabled(false);
		Fdt_EstTim.setEnabled(false);
		
		updVisibleButton(true);
		
		D_Bol doc = (D_Bol)getDocument();
		// The operation class picks the initial state: New, Modification and Complete Waybill
		// unlock the commodity table, and any other non-null name locks it. With no document or no
		// class name this block leaves the state unchanged.
		if (doc != null && doc.getOperationClassName() != null)
			if(doc.getOperationClassName().equals("New") || doc.getOperationClassName().equals("Modification") || doc.getOperationClassName().equals("Complete Waybill"))
				setTableProperties(true);			
			else setTableProperties(false);
		
		// These checks run after the class check, so the started operation wins: "View" locks the
		// table even under Modification, and "Add BL to reg. manifest" unlocks it under any class.
		if(doc != null && doc.getStartedOperation() != null && doc.getStartedOperation().getName() != null)
		{
			if(doc.getStartedOperation().getName().equals("View")) setTableProperties(false);
			if(doc.getStartedOperation().getName().equals("Add BL to reg. manifest")) setTableProperties(true);
		}
		
		// spScans and scansTable were created in getScansTable whether or not scanning is
		// installed, so both branches can switch their visibility.
		if (isAsyscanInstalled)
		{
			Fcx_Att_Cod.setVisible(true);
			Fld_Att_Nam.setVisible(true);
			Fld_DocDate.setVisible(true);
			Fld_DocRef.setVisible(true);
			scansTable.setVisible(true);
			spScans.setVisible(true);
		}
		else
		{
			Fcx_Att_Cod.setVisible(false);
			Fld_Att_Nam.setVisible(false);
			Fld_DocDate.setVisible(false);
			Fld_DocRef.setVisible(false);
			scansTable.setVisible(false);
			spScans.setVisible(false);
		}
	}
	
	/**
	 * Locks or unlocks the commodity menu items and the table together; viewPopupHS later bases
	 * the update item on the table's enabled state.
	 */
	public void setTableProperties (boolean enabled)
	{
		deleteHS.setEnabled(enabled);
		updateHS.setEnabled(enabled);
		HSCodes.setEnabled(enabled);
	}
	
	/**
	 * true shows Add and hides Refresh, false does the reverse, so exactly one of the two buttons
	 * at the shared spot is visible.
	 */
	public void updVisibleButton(boolean addButton)
	{
		Btn_upd_hs.setVisible(!addButton);
		Btn_add_hs.setVisible(addButton);
	}
	
	/**
	 * Opens a scan by firing a StartOperationEvent for the scan document class with operation 2
	 * and a key set that holds only instanceId.
	 */
	private void viewDoc(int instanceId) {
		DataSet doc_keys = new DataSet("keys");
		doc_keys.add("instanceId").tryToSetContent(instanceId);
		
		getDocument().fire( new StartOperationEvent(getDocument(), "un.asyscan.scan.D_Scan" ,//NL
				2, doc_keys));
	}
	
	/** checks the input values
	 */
	private boolean checkFields(D_Bol doc, DataSet tmp, boolean items) {
		
		// Stops at the first missing value and shows one error dialog for it. When items is true
		// the item number must be filled and must not exceed the number of ITM subdocuments: with
		// 3 items, "5" is refused. A non-numeric item number makes the Integer constructor throw
		// NumberFormatException. The only call in this class passes false.
		String message = "";
		if(items) {
			if("".equals(tmp.de("ITM").getString("")))
			{
				message = getMandatoryMessage(tmp.de("ITM"));
				KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), message , lng("ERROR"), KOptionPane.ERROR_MESSAGE);
				return false;
			}
			else
			{
				
				KNumberedSubDataSet sad_items = (KNumberedSubDataSet)doc.ds("ITM");
				Integer itemNbr = new Integer(tmp.de("ITM").getString("0").trim());
				if (itemNbr > sad_items.countDocuments() )
				{
					KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Specified item number is out of range") + ", " + lng("declaration has only") + " " + sad_items.countDocuments() + " " + lng("items"), lng("ERROR"), KOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		
		if ("".equals(tmp.de("DAT").getString("")))
		{
			message = getMandatoryMessage(tmp.de("DAT"));
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), message , lng("ERROR"), KOptionPane.ERROR_MESSAGE);
			return false;
		}
		if ("".equals(tmp.de("REF").getString("")))
		{
			message = getMandatoryMessage(tmp.de("REF"));
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), message, lng("ERROR"), KOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds the mandatory message from the field's human name (or its name),
	 * when the field has no content.
	 * 
	 * @param df: affected field
	 */
	protected String getMandatoryMessage(DataField df)
	{
		// When the content is not null the result stays null.
		String message = null;
		if (df.getContent() == null)
		{
			Object name = df.getHumanName();
			if (name == null)
			{
				name = df.getName();
			}
			message = KR_DataMandatory.lng(name).getTranslation();
		}
		return message;
	}
	
	/**
	 * Sets to null every SCNTMP element that the scan Add button copies.
	 */
	private void resetScansFields(D_Bol doc)
	{
		doc.ds("SCNTMP").de("DAT").tryToSetContentNull();
		doc.ds("SCNTMP").de("REF").tryToSetContentNull();
		doc.ds("SCNTMP").de("INSTANCE_ID").tryToSetContentNull();
		doc.ds("SCNTMP").ds("DOC").de("COD").tryToSetContentNull();
		doc.ds("SCNTMP").ds("DOC").de("NAM").tryToSetContentNull();
		doc.ds("SCNTMP").de("OWN").tryToSetContentNull();
	}
	
	/**
	 * Builds the scans popup menu once and the scans table once, guarded by null checks. The
	 * single action listener tells the menu items apart by source.
	 */
	private void getScansTable() {
		ActionListener actLst = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object source = e.getSource();
				if (source.equals(scansItemDel))
				{
					// Finds the table through the AWT chain from menu item to PopupMenu to its
					// parent component, which is the table that viewPopupScans added the menu to.
					KTable table = (KTable)(((PopupMenu)((MenuItem)e.getSource()).getParent()).getParent());
					int row = table.getSelectedRow();				
					if (row != -1)
					{		    	
						// This dialog uses Yes/No where the commodity delete uses OK/Cancel, so
						// the check below compares with YES_OPTION.
						int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),lng("Would you like to delete this scanned document?"), lng("Warning!"), KOptionPane.YES_NO_OPTION, KOptionPane.QUESTION_MESSAGE);
						// Only Yes removes the scan line.
						if(choix == KOptionPane.YES_OPTION)
						{
							if (table == scansTable)
							{
								D_Bol doc =(D_Bol) getDocument();
								KNumberedSubDataSet sds = (KNumberedSubDataSet)doc.ds("SCN");
								// Removes the subdocument at the 1-based rank; row 0 is rank 1.
								sds.deleteDocument(row + 1);
							}
						}
					}
				} 
				else if (source.equals(scansItemView))
				{
					KTable table = (KTable)(((PopupMenu)((MenuItem)e.getSource()).getParent()).getParent());
					int row = table.getSelectedRow();				
					if (row != -1)
					{	
						int id = -1;
						
						if (table == scansTable)
							id = (Integer) table.getValueAt(row, 5);
					
						if (id != -1)
							viewDoc(id);
					}
				}
			}
		};
		if (popupMenuScans == null)
		{
			popupMenuScans = new PopupMenu(lng("Scan"));
			scansItemView = new MenuItem(lng("View doc"));
			popupMenuScans.add(scansItemView);
			scansItemView.addActionListener(actLst);
			scansItemDel = new MenuItem(lng("Remove doc"));
			popupMenuScans.add(scansItemDel);
			scansItemDel.addActionListener(actLst);
			// Every press on the table re-enables the table and the menu before the right-button
			// check.
			popupMenuScansListener = new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					if (e.getSource().equals(scansTable))
					{
						scansTable.setEnabled(true);
						popupMenuScans.setEnabled(true);
						if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
						{
							viewPopupScans(e);
						}
					}
				}
			};
		}
		
	    if (scansTable == null)
	    {
	    	scansTable =  new KTable(getDefaultJLabelFont(),20, true,
					new Color (198, 217, 241),
					Color.WHITE,
					getDefaultJLabelBackground(),
					getDefaultJLabelForeground());
			scansTable.setRowHeight(25);
			scansTable.setBackground(new Color (255, 255, 255, 0));
				
			spScans = new JScrollPane(scansTable);
			// The position is passed through the template's calculateNewX and calculateNewY before
			// the scroll pane is added.
			add(super.calculateNewX(20), super.calculateNewY(680), 910, 170, spScans);
			spScans.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,new Color(150, 150, 150),Color.WHITE,Color.WHITE,Color.WHITE));
			spScans.getViewport().setOpaque(false);
			spScans.setOpaque(false);
			spScans.setFocusable(true);
			spScans.getViewport().setFocusable(true);
			
			scansTable.addMouseListener(popupMenuScansListener);
	    }
	}
	
	/**
	 * In the View operation only View is offered, even with no row under the pointer. Otherwise
	 * both items need a row under the pointer, and a source that is not a JTable disables both.
	 * The AWT PopupMenu is then added to the table, because it can be shown only over a component
	 * that is its parent or lies inside that parent.
	 */
	public void viewPopupScans(MouseEvent e)
	{
		if(e.getSource() instanceof JTable)
		{
			int row = ((JTable)e.getSource()).rowAtPoint(e.getPoint());

			if (getDocument().getStartedOperation() != null && getDocument().getStartedOperation().getName().equals("View"))
			{
				scansItemView.setEnabled(true);
				scansItemDel.setEnabled(false);
			}
			else if (row != -1)
			{
				scansItemView.setEnabled(true);
				scansItemDel.setEnabled(true);
			}
			else 
			{
				scansItemView.setEnabled(false);
				scansItemDel.setEnabled(false);
			}
		}
		else 
		{
			scansItemDel.setEnabled(false);
			scansItemView.setEnabled(false);
		}
		((KTable)e.getSource()).add(popupMenuScans);
		popupMenuScans.show((KTable)e.getSource(), e.getX(), e.getY());        	
	}
	
	/**
	 * restricts the attachment code lookup to the given list of codes
	 * @param scan_List allowed attachment codes
	 */
	public void updateScanList(String[] scan_List) {
		// Stores the list so that a later initFacets keeps the restriction, and rebinds the
		// attachment code at once to a lookup limited to those codes.
		D_Bol bol = (D_Bol)getDocument();
		DataSet itm = this.getAttachedDataSet();
		
		this.sc_List = scan_List;
		Data data = new Data();
		data.tryToSetContent(sc_List);
		addFacetHistorizeRestrictedMultipleData(Fcx_Att_Cod,itm.ds("SCAN").de("COD"),
				new RestrictHTComboBoxModelMultipleData(
						data, 
						DHMMapManager.htI18n(bol,"UN_ATD_TAB",0),
						FormatDictionary.getInstance().getLookupFormat("ATD_CODNAM"),
						"ATD_COD"),"ATD_CODNAM",null);
	}
	
	 /**
	  * Every label on this panel, including those in the static column headers, is looked up in
	  * the un.asyman message bundle.
	  */
	 private static String lng(String property) {
		    return IntlObj.createMessage("un.asyman", property);//$NLS-BOLAsyVP_BolHSCompliance_JAVA-36$
		  }
}
