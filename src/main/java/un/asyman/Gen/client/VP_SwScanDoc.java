/*
 * Lets a user attach scanned documents to a D_Gen document and shows them in a table, with the
 * voyage and manifest header shown read-only above. The user fills a staging record, SCNTMP, with
 * a date, a reference and an instance id. Add validates that record, appends it as a new numbered
 * SCN entry and clears it. The table is bound to SCN in initFacets, so it relies on gsgtable
 * having been built by initTable, which initVisualControls calls. The View button and the popup
 * menu read the instance id from table column 5 and fire a StartOperationEvent to open the scan.
 * Remove deletes the matching SCN entry after the user confirms.
 */
package un.asyman.Gen.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.FormatDictionary;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.rules.KR_DataMandatory;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.swing.models.RestrictHTComboBoxModelMultipleData;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.DHMMapManager;
import un.asyman.Gen.D_Gen;
import un.kernel.core.client.format.BigDecimalFormat;

public class VP_SwScanDoc extends AWVisualTemplate {
 	private static final long serialVersionUID = 1L;

 	/**
 	 * Header fields bound in initFacets to the IDE and GEN data sets; initRules disables all ten
 	 * of them, so they only display data.
 	 */
 	transient private ElfField Fcx_KeyCuoCod   												= elfFieldPool.getElfField();
 	transient private ElfField Fld_CuoNam     												= elfFieldPool.getElfField();

 	transient private ElfField Fld_KeyVoyNbr   												= elfFieldPool.getElfField();
 	transient private ElfField Fdt_KeyDepDat   												= elfFieldPool.getElfField();
 	transient private ElfField Fdt_ArrDat   													= elfFieldPool.getElfField();
 	transient private ElfField Fdt_ArrTim   													= elfFieldPool.getElfField();

 	transient private ElfField Fld_DepCod   													= elfFieldPool.getElfField();
 	transient private ElfField Fld_DepNam   													= elfFieldPool.getElfField();
 	transient private ElfField Fld_RegYea    													= elfFieldPool.getElfField();
 	transient private ElfField Fld_RegNbr    													= elfFieldPool.getElfField();

 	// Scan table fields
 	transient private ElfField Fcx_Att_Cod    												= elfFieldPool.getElfField();
 	/**
 	 * Fld_DocDate and Fld_DocRef edit the SCNTMP staging record, not SCN; their values reach SCN
 	 * only when Add copies them across.
 	 */
 	transient private ElfField Fld_Att_Nam    												= elfFieldPool.getElfField();
 	transient private ElfField Fld_DocDate    												= elfFieldPool.getElfField();
 	transient private ElfField Fld_DocRef    													= elfFieldPool.getElfField();

  /**
   * Six headers matching colDOMMapper index by index; the trailing comma adds no element. Index 5,
   * "instanceID", maps to SCN.INSTANCE_ID, and the View actions read it with getValueAt(row, 5).
   */
  private transient static final String[] colHeader        = new String[]{
    lng("Type")
  , lng("Type name")
  , lng("Date")
  , lng("Reference") 
  , lng("Submitter") 
  , "instanceID"
  , 
  };
  private transient static final String[] colDOMMapper={
	"DOC.COD" 
  , "DOC.NAM" 
  , "SCN.DAT" 
  , "SCN.REF" 
  , "OWN" 
  , "SCN.INSTANCE_ID"
  , 
  };
  /**
   * One width per column of colHeader, applied by customizeTable at the end of initFacets.
   */
  private final int[] table_columns = new int[]{60, 260, 60, 100, 50, 50} ;
  private transient static final String[] colHeaderItm    = new String[]{
	lng("Itm")
  , lng("Type")
  , lng("Type name")
  , lng("Date")
  , lng("Reference") 
  , lng("Submitter") 
  , "instanceID"
  , 
  };
  /**
   * Item-level mapping that puts ITM first, so every other column sits one index later than in
   * colDOMMapper and the instance id is at index 6.
   */
  private transient static final String[] colDOMMapperItm ={
	"ITM" 
  , "DOC.COD" 
  , "DOC.NAM" 
  , "SCN.DAT" 
  , "SCN.REF" 
  , "OWN" 
  , "SCN.INSTANCE_ID"
  , 
  };
  private final int[] table_columnsItm = new int[]{50, 60, 260, 60, 100, 50, 0} ;

  private transient KButton Btn_addScn = null;

  private transient KButton Btn_addScnItm = null;

  /**
   * Allowed attachment codes set by updateScanList; when non-null, initFacets restricts the code
   * combo to these values.
   */
  private String[] sc_List;
  private transient KButton btn_ScanViewSgs = null;
	private transient KButton btn_ScanViewItm = null;

  /**
   * Created once by initTable, bound to SCN in initFacets, and used as the invoker of the popup
   * menu.
   */
  private transient KTable gsgtable = null;
  boolean loaded;
  
  public KTable getGsgtable() {
	return gsgtable;
}

/**
 * Both menu items share one ActionListener, which tells them apart by event source; viewPopup
 * resets their enabled state before each display.
 */
private JMenuItem itemView;
  private JMenuItem itemDel;
  private JPopupMenu popupMenu;
  private MouseAdapter popupMenuListener;
  
  JScrollPane sp = null;
  JScrollPane spItem = null;

  public VP_SwScanDoc() {
    super("asyman", 920, 500);
    initVisualControlsI18n();
    
  }

  /**
   * Lays out labels and fields at fixed pixel positions, builds the View and Add buttons, and ends
   * with initTable so the table exists before initFacets binds it.
   */
  public void initVisualControls() {

    addTitleStripeAndFlag(0,0,915, 25, lng("Scan document(s)"));
    
    add(20, 55, 250, 20, lng("Office of departure / arrival"));
    add(20, 75, 70, 20, Fcx_KeyCuoCod , lng("Customs office code"));
    add(100, 75, 220, 20, Fld_CuoNam , lng("Customs office name"));

    addTitledBorder(10,95, 895, 110, lng("General information"));
    add(20, 115, 160, 20, lng("Voyage number"));
    add(20, 135, 160, 20, Fld_KeyVoyNbr , lng("Voyage number"));
    add(210, 115, 128, 20, lng("Date of departure"));
    add(210, 135, 110, 20, Fdt_KeyDepDat , lng("Date of departure"));
    add(20, 155, 130, 20, lng("Place of departure"));
    add(20, 175, 50, 20, Fld_DepCod , lng("Place of departure - code"));
    add(80, 175, 350, 20, Fld_DepNam , lng("Place of departure - name"));
    add(485, 115, 110, 20, lng("Date of arrival"));
    add(610, 115, 110, 20, lng("Time of arrival"));
    add(485, 135, 110, 20, Fdt_ArrDat , lng("Date of arrival"));
    add(610, 135, 90, 20, Fdt_ArrTim , lng("Time of arrival"));
    add(485, 155, 180, 20, lng("Registration number"));
    add(540, 175, 10, 20, "/");
    add(485, 175, 50, 20, Fld_RegYea , lng("Manifest registration year"));
    add(555, 175, 70, 20, Fld_RegNbr , lng("Manifest registration number"));
    
    //adding scan fields
    addTitledBorder(10,210, 895, 225, lng("Attached file(s)"));
    add(20, 240, 100, 20, Fld_DocDate, lng("Document reference date"));
    add(200, 240, 190, 20, Fld_DocRef, lng("Document reference"));

    add(20, 220, 100, 20, lng("Doc. ref. date"));
    add(200, 220, 160, 20, lng("Doc. reference"));

    // Opens the scan of the selected row, using the instance id from column 5; with no selection,
    // id stays -1 and nothing happens.
    btn_ScanViewSgs = new KButton("View", lng("View document")) {
	    public void actionPerformed(ActionEvent e) {
	    	int row = VP_SwScanDoc.this.gsgtable.getSelectedRow();
	    	int id = -1;
	    	if (row != -1) id = (Integer)VP_SwScanDoc.this.gsgtable.getValueAt(row, 5);
	    	if (id != -1) VP_SwScanDoc.this.viewDoc(id);
        }
	};
	
	btn_ScanViewSgs.setBounds(810, 295, 30, 25);
	add(btn_ScanViewSgs);
    
    // Add checks only date and reference, because checkFields is called with items false, and also
    // requires an instance id of zero or more. A failed check leaves SCNTMP as it is.
    Btn_addScn = new KButton( "Add"
        , lng("Add document")) {
	        public void actionPerformed(ActionEvent e) {
		      	// copy content from SCNTMP into SCN SubDataSet
	        	//add the selected document to the document table at aggregation level
		    	D_Gen doc = (D_Gen) VP_SwScanDoc.this.getDocument() ;
	            // check the sgs fields
	            if (checkFields(doc, doc.ds("SCNTMP"), false) && doc.ds("SCNTMP").de("INSTANCE_ID").getInt(-1) >= 0) {
	              KNumberedSubDataSet sds = (KNumberedSubDataSet) doc.ds("SCN");
	              // SCN entries are numbered from 1, as the delete path's row + 1 shows, so count
	              // + 1 addresses the slot after the last one; with 3 entries this is entry 4.
	              KNumberedSubDocument scn = sds.at(sds.countDocuments()+1);
	              // Copies field by field: DAT, REF and INSTANCE_ID into the entry's SCN set, the
	              // document code and name from SCNTMP's DOC set, and OWN at the entry's top
	              // level.
	              scn.ds("SCN").de("DAT").tryToSetContent( doc.ds("SCNTMP").de("DAT").getContent() );
	              scn.ds("SCN").de("REF").tryToSetContent( doc.ds("SCNTMP").de("REF").getContent() );
	              scn.ds("SCN").de("INSTANCE_ID").tryToSetContent( doc.ds("SCNTMP").de("INSTANCE_ID").getContent() );
	              scn.ds("DOC").de("COD").tryToSetContent( doc.ds("SCNTMP").ds("DOC").de("COD").getContent() );
	              scn.ds("DOC").de("NAM").tryToSetContent( doc.ds("SCNTMP").ds("DOC").de("NAM").getContent() );
	              scn.de("OWN").tryToSetContent( doc.ds("SCNTMP").de("OWN").getContent() );

	              // reset scn data fields
	              resetFieldsGsg(doc);
	            }
	        }
        };
        Btn_addScn.setLocation(850, 295);
        add(Btn_addScn);
      initTable();
  }
  
  
  /**
   * Without a document there is nothing to bind, so no facets are created and the table is left
   * unbound.
   */
  public void initFacets() {

	D_Gen gen = (D_Gen) getDocument() ;
	VD_Gen vd = (VD_Gen) getVisualDocument() ;
	
	
    if(gen == null) 
      return;

    addFacetText(Fcx_KeyCuoCod,	ds("IDE").ds("CUO").de("COD"), "X5");
    addFacetText(Fld_CuoNam,	ds("IDE").ds("CUO").de("NAM"), "X35");

    addFacetText(Fld_KeyVoyNbr,	ds("IDE").de("VOY"), "UX17");
    addFacetDate(Fdt_KeyDepDat,	ds("IDE").de("DAT"), "Date");
    addFacetDate(Fdt_ArrDat,	ds("GEN").ds("ARR").de("DAT"), "Date");
    addFacetDate(Fdt_ArrTim,	ds("GEN").ds("ARR").de("TIM"), "Time");

    addFacetText(Fld_DepCod,	ds("GEN").ds("LOD").de("COD"), "UX5");
    addFacetText(Fld_DepNam,	ds("GEN").ds("LOD").de("NAM"), "X35");

    addFacetText(Fld_RegYea,	ds("GEN").ds("REG").de("YEA"), "N4");
    addFacetText(Fld_RegNbr,	ds("GEN").ds("REG").de("NBR"), "N17");
    
      // With SCAN.COD enabled and a code list supplied, the combo offers only those codes from the
      // UN_ATD_TAB lookup; otherwise it offers the whole table.
      Data data = new Data();
      if(gen.ds("SCAN").de("COD").isEnabled() && sc_List != null) {

        data = new Data();
        data.tryToSetContent(sc_List);
        addFacetHistorizeRestrictedMultipleData(Fcx_Att_Cod, gen.ds("SCAN").de("COD"),
        RestrictComboBoxModelMultipleDataFactory.getComponent(data,
        DHMMapManager.getModel(gen, "UN_ATD_TAB", 0),
        FormatDictionary.getInstance().getLookupFormat("ATD_CODNAM"),  "ATD_COD"),
        "ATD_CODNAM", null);
      }else {
        addFacetHistorize(Fcx_Att_Cod, gen.ds("SCAN").de("COD"),
        DHMMapManager.getModel(gen, "UN_ATD_TAB", 0)
       , "ATD_CODNAM");
      }
    addFacetText(Fld_Att_Nam,	gen.ds("SCAN").de("NAM"), "X70");
    addFacetDate(Fld_DocDate,	gen.ds("SCNTMP").de("DAT"), "Date");
    addFacetText(Fld_DocRef,	gen.ds("SCNTMP").de("REF"), "X35");
    

   	BigDecimalFormat format = new BigDecimalFormat("#,##0.00");
   	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	// One text-field facet per table column, six in all, matching the six entries of colHeader.
	SubDataSet scn = (SubDataSet) gen.ds("SCN");
    VisualFacet[] visualFacets = {
                new VisualFacetJTextField(scn, new JTextField()) ,
                new VisualFacetJTextField(scn, new JTextField()) ,
                new VisualFacetJTextField(scn, new JTextField()) ,
                new VisualFacetJTextField(scn, new JTextField()) ,
                new VisualFacetJTextField(scn, new JTextField()) ,
                new VisualFacetJTextField(scn, new JTextField())
        };
        // Column 2, SCN.DAT, is shown in the "Date" format; the other columns get no entry here.
        HashMap<Integer, String> columnFormatsdate = new HashMap<Integer, String>();
        columnFormatsdate.put(2, "Date");
        DataField d =  new DataField("SCN", ds("SCN"));
        addVisualFacet( new VisualFacetJTableSDSImpl(d, this.gsgtable,
                colHeader, colDOMMapper, 
				visualFacets, 
				false, true, 
				null//HashMap<Integer, DataField>
				, columnFormatsdate, 
				null//data
                ));

        // Applies table_columns widths once the model is bound; this needs gsgtable to be
        // non-null.
        this.gsgtable.customizeTable(table_columns, null);

  }

  private void initTable() {

    // A single listener for both menu items; it recovers the table from the popup's invoker, which
    // is the table that viewPopup showed the menu on.
    ActionListener actLst = new ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
      	Object source = e.getSource();
        if (source.equals(VP_SwScanDoc.this.itemDel)) {
          KTable table = (KTable) ((JPopupMenu)(((JMenuItem)e.getSource()).getParent())).getInvoker();
          int row = table.getSelectedRow();
          if (row != -1){
        	  // Asks before deleting; the dialog is parented on the shared desktop window.
        	  int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
       	             lng("Would you like to delete this scanned document?"), 
       	             lng("Warning!"), 
       	             JOptionPane.YES_NO_OPTION,
       	             JOptionPane.QUESTION_MESSAGE); 
        	  // Only Yes removes the entry; any other answer or closing the dialog
        	  // keeps the entry.
        	  if (choix == JOptionPane.YES_OPTION){
                if (table == VP_SwScanDoc.this.gsgtable){  //for gsg doc
                  D_Gen doc =(D_Gen) VP_SwScanDoc.this.getDocument() ;
                    KNumberedSubDataSet sds = (KNumberedSubDataSet) doc.ds("SCN");
                    // Table rows count from 0 and SCN entries from 1, so the selected row 0
                    // deletes entry 1. This assumes the table lists SCN entries in their stored
                    // order.
                    sds.deleteDocument(row + 1);
                  }//end if table
                  }//end if choice
        	  }	//end if row
          }	else if(source.equals(VP_SwScanDoc.this.itemView)) {
        	  KTable table = (KTable)((JPopupMenu)(((JMenuItem)e.getSource()).getParent())).getInvoker();
        	  int row = table.getSelectedRow();
        	  if (row != -1) {
        		  int id = -1;
        		  // Only gsgtable carries instance ids; for any other invoker, id stays -1 and no
        		  // document opens.
        		  if (table == VP_SwScanDoc.this.gsgtable) id = (Integer)table.getValueAt(row,5);
        		  if (id != -1) VP_SwScanDoc.this.viewDoc(id);
        	  }
          }
      }
    };

    // The menu, its items and the mouse listener are built only once, so a second call does not
    // add duplicate listeners to the items.
    if(popupMenu == null){
    	popupMenu = new JPopupMenu(lng("Scan"));
    	
    	itemView = new JMenuItem(lng("View doc"));
    	itemView.setBackground(new Color(255,255,255));
	    itemView.setForeground(getDefaultJLabelForeground());
	    popupMenu.add( itemView);
	    itemView.addActionListener(actLst);
	    
    	itemDel = new JMenuItem(lng("Remove doc"));
    	itemDel.setBackground(new Color(255,255,255));
	    itemDel.setForeground(getDefaultJLabelForeground());
	    popupMenu.add( itemDel);
	    itemDel.addActionListener(actLst);
	    
	    /*
	     * add action to KTable popup right click
	     */
	    popupMenuListener = new MouseAdapter() {
	      @Override
		  public void mousePressed(MouseEvent e) {
		    // Each press re-enables the table and menu. The right-button test shows the menu even
		    // on platforms where isPopupTrigger is true only on release, not on press.
		    if(e.getSource().equals(gsgtable)){
		      	VP_SwScanDoc.this.gsgtable.setEnabled(true);
		    	popupMenu.setEnabled(true);
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)){
					
				    viewPopup(e);
				} //end if mouse trigger
			}  //end if gsg table
	      }// mousePressed
	    }; //end MouseAdapter
    }//end if popup null
    /*
     * Build table
     */
	        
	if(gsgtable == null){
		// The table is created and added to the page only once; the mouse listener attached here
		// exists because it was built in the guarded block above on the first call.
		gsgtable = new KTable(getDefaultJLabelFont(),
              		   20, true, new Color(198,217,241), Color.WHITE
						, getDefaultJLabelBackground(), getDefaultJLabelForeground());
                		   
		sp = new JScrollPane(gsgtable);
		sp.getViewport().setOpaque(false);
		sp.setOpaque(false);
		add(super.calculateNewX(20), super.calculateNewY(200), 865, 160 
				,  sp);
	    gsgtable.addMouseListener(popupMenuListener);
	    
	}//end if gsg table
  }// END initTable
 
  /**
   * @param instanceId document instance for viewing
   */
  private void viewDoc(int instanceId) {
		// Packs the instance id into a "keys" data set under "instanceId" and fires a
		// StartOperationEvent that names the D_Scan document class, with operation code 2.
		DataSet doc_keys = new DataSet("keys");
		doc_keys.add("instanceId").tryToSetContent(instanceId);
		getDocument()
		.fire(
				new StartOperationEvent(getDocument(),
						"un.asyscan.scan.D_Scan", 2,
						doc_keys));
  }

  
  /**
   * Shows the context menu on the table.
   * @param e
   */
  public void viewPopup(MouseEvent e){
    // Enables menu items by context: during a "View" operation only View is enabled, so nothing
    // can be removed; otherwise both are enabled on a row and neither on empty space below the
    // rows.
    if (e.getSource() instanceof JTable) {
      int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
      // The row right-clicked becomes the selection, which the menu's View and Remove act on.
      if (row != -1) ((JTable) e.getSource()).setRowSelectionInterval(row, row);

      // This test comes before the row check, so in a View operation the View item stays enabled
      // even when no row was hit; the action then finds no selection and does nothing.
      if(getDocument().getStartedOperation() != null && 
    		     getDocument().getStartedOperation().getName().equals("View")) {
		itemView.setEnabled(true);
		itemDel.setEnabled(false);

      }else if(row != -1) {
  		itemView.setEnabled(true);
  		itemDel.setEnabled(true);
        }else {
      		itemView.setEnabled(false);
      		itemDel.setEnabled(false);
          }
    } 
    else {
  		itemDel.setEnabled(false);
  		itemView.setEnabled(false);
      }
    ((KTable) e.getSource()).add(popupMenu);
    popupMenu.show(((KTable) e.getSource()), e.getX(), e.getY());
  }//end viewPopup

	/**
	 * Stores the code list for later calls to initFacets and rebinds the code combo at once. It
	 * uses the attached data set and the DHMMapManager.htI18n model, not the document and getModel
	 * used in initFacets.
	 */
	public void updateScanList(String[] scan_List) {
      D_Gen gen = (D_Gen) getDocument();
	  VD_Gen vd = (VD_Gen) getVisualDocument();
	  DataSet itm = getAttachedDataSet();
	  String lng = vd.locale == null ? getLocale().getLanguage() : vd.locale;
	  sc_List = scan_List;
	  Data data = new Data();
    data.tryToSetContent(sc_List);
    addFacetHistorizeRestrictedMultipleData(Fcx_Att_Cod,
        itm.ds("SCAN").de("COD"),
        new RestrictHTComboBoxModelMultipleData(
            data,
            DHMMapManager.htI18n(gen, "UN_ATD_TAB", 0),
            FormatDictionary.getInstance().getLookupFormat("ATD_CODNAM"), "ATD_COD"), "ATD_CODNAM",
        null);

	}// END updateScanList

  /**
   * Ignored until both the document and the visual document exist. The language code is saved on
   * vd.locale, which updateScanList prefers over the component locale; all facets are then removed
   * and rebuilt so the labels and lookups follow the new language.
   */
  @Override
public void languageChanged(Locale l) {
  	D_Gen doc =(D_Gen) VP_SwScanDoc.this.getDocument() ;
    VD_Gen vd = (VD_Gen) getVisualDocument();
    if ((vd == null || doc == null)) {
      return;
    }
    super.languageChanged(l);
    vd.locale = l.getLanguage();
    removeAllFacets();
    reinit();
  }

  /**
   * Rebuilds the page and its controls through initVisualPage and initVisualControlsI18n.
   */
  public void intermediateReinit() {
    initVisualPage();
    initVisualControlsI18n();
  }
  
  /**
   * Nulls exactly the fields that Add copies out of SCNTMP.
   */
  private void resetFieldsGsg(D_Gen doc){
      doc.ds("SCNTMP").de("DAT").tryToSetContentNull();
      doc.ds("SCNTMP").de("REF").tryToSetContentNull();
      doc.ds("SCNTMP").de("INSTANCE_ID").tryToSetContentNull();
      doc.ds("SCNTMP").ds("DOC").de("COD").tryToSetContentNull();
	  doc.ds("SCNTMP").ds("DOC").de("NAM").tryToSetContentNull();
      doc.ds("SCNTMP").de("OWN").tryToSetContentNull();

  }
  // method that verifies all the fields are correctly filled with data
  private boolean checkFields(D_Gen doc, DataSet tmp, boolean items ){
    //count for items when items exist
    KNumberedSubDataSet sad_items=null;

    String message = "";
    // With items true, the item number must be given and must not exceed the number of ITM
    // entries; with 5 items, an ITM of 7 is rejected with a message naming 5.
    if (items){
        if("".equals(tmp.de("ITM").getString(""))){ //if item number is blank...
              message = getMandatoryMessage(tmp.de("ITM"));
      	  KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
      	      message,
      	      lng("ERROR"),
      	      JOptionPane.ERROR_MESSAGE);
              return false;
        }else{
    	    sad_items = (KNumberedSubDataSet) doc.ds("ITM");
            //test item number with declared item count
            int itemNbr=0;
            // Trims the value before parsing, so surrounding spaces do not make the number
            // invalid.
            itemNbr=Integer.parseInt(tmp.de("ITM").getString("0").trim());
            if(itemNbr > sad_items.countDocuments()){
              //if item number superior to declared item count
              KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
              lng("Specified item number is out of range")+", "+
              lng("declaration has only")+" "+
              sad_items.countDocuments()+" "+lng("items"), lng("ERROR"), 
              JOptionPane.ERROR_MESSAGE);
              return false;
            }
      }
    }  
    // A missing or empty date or reference counts as not filled, since both fall back to "".
    if("".equals(tmp.de("DAT").getString("")) ){ //test empty date
		message = getMandatoryMessage(tmp.de("DAT"));
  	  KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
  	      message,
  	      lng("ERROR"),
  	      JOptionPane.ERROR_MESSAGE);
	      return false;
	}
    if("".equals(tmp.de("REF").getString(""))){ //test empty ref
		message = getMandatoryMessage(tmp.de("REF"));
  	  KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
  	      message,
  	      lng("ERROR"),
  	      JOptionPane.ERROR_MESSAGE);
	      return false;
	}
    return true;
  }
  /**
   * Builds the mandatory-field message only when the field's content is null, using its human name
   * or, failing that, its technical name. Otherwise it returns null.
   */
  protected String getMandatoryMessage(DataField df) {
      String message = null;
      if (df.getContent() == null) {
    	  Object name = df.getHumanName();
    	  if (name == null)
    		  name = df.getName();
    	  message = KR_DataMandatory.lng(name).getTranslation();
      }
      return message;
    }
  /**
   * Disables the ten header fields so this page cannot edit them; the scan staging fields stay
   * editable.
   */
  public void initRules() {
	  ElfField[] disableFields = 
          new ElfField[] {
                  Fcx_KeyCuoCod  
                ,Fld_CuoNam
                ,Fld_KeyVoyNbr
                ,Fdt_KeyDepDat
                ,Fdt_ArrDat
                ,Fdt_ArrTim
                ,Fld_DepCod   
                ,Fld_DepNam   
                ,Fld_RegYea   
                ,Fld_RegNbr   
          };
	  for (ElfField field : disableFields) {
		  field.setEnabled(false);
	  }

  }

/*************************************************************************
 * Generic methods
 *************************************************************************/

	private static String lng(String str) {return IntlObj.createMessage("un.asyman", str);}
} // EOF
