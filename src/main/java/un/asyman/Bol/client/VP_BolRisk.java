package un.asyman.Bol.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.IconResourcer;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Bol.D_Bol;

public class VP_BolRisk extends AWVisualTemplate implements ActionListener {

	/** The serialVersionUID long */
	private static final long serialVersionUID = 1L;

	/** The customs office code */
	private transient ElfField Fcx_KeyCuoCod = elfFieldPool.getElfField();
	/** The customs office name */
	private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();
	/** The voyage number */
	private transient ElfField Fld_KeyVoyNbr = elfFieldPool.getElfField();
	/** The date of departure of carrier at place of loading */
	private transient ElfField Fdt_KeyDepDat =  elfFieldPool.getElfField();
	/** The date of arrival of carrier at customs office */
	private transient ElfField Fdt_ArrDat = elfFieldPool.getElfField();
	/** The time of arrival of carrier at customs office */
	private transient ElfField Fdt_ArrTim = elfFieldPool.getElfField();
	/** The arrival confirmation */
	private transient ElfField Fld_ArrFlg = new ElfField();
	/** The registration year of manifest */
	private transient ElfField Fld_RegYea = elfFieldPool.getElfField();
	/** The manifest serial registration number */
	private transient ElfField Fld_RegNbr = elfFieldPool.getElfField();
	/** The bill of lading reference number */
	private transient ElfField Fld_KeyBolRef = elfFieldPool.getElfField();
	/** The bill of lading line number */
	private transient ElfField Fld_BolNbr = elfFieldPool.getElfField();
	/** The bill of lading sub-line number */
	private transient ElfField Fld_BolSlnNbr = elfFieldPool.getElfField();
	/** The code of bill of lading type */
	private transient ElfField Fcx_TypCod = elfFieldPool.getElfField();
	/** The name of bill of lading type */
	private transient ElfField Fld_TypNam = elfFieldPool.getElfField();
	/** The bill of lading nature code */
	private transient ElfField Fld_BolNat = elfFieldPool.getElfField();
	/** The previous document of bill of lading */
	private transient ElfField Fld_PrvDoc = elfFieldPool.getElfField();
	/** The unique carrier reference */
	private transient ElfField Fld_UCrNbr = elfFieldPool.getElfField();
	/** The place of loading code */
	private transient ElfField Fld_DepCod = elfFieldPool.getElfField();
	/** The place of loading name */
	private transient ElfField Fld_DepNam = elfFieldPool.getElfField();
	/** The place of unloading code */
	private transient ElfField Fld_DesCod = elfFieldPool.getElfField();
	/** The place of unloading name */
	private transient ElfField Fld_DesNam = elfFieldPool.getElfField();
	/** the last discharge*/
	private transient ElfField Fld_Lst_Dis = elfFieldPool.getElfField();
	/** The estimated date of arrival */
	private transient ElfField Fdt_EstDat = elfFieldPool.getElfField();
	/** The estimated time of arrival */
	private transient ElfField Fdt_EstTim = elfFieldPool.getElfField();
	/** The total criteria hit on waybill */
	private transient ElfField Fld_totCrit = elfFieldPool.getElfField();
	/** The risk level*/
	private transient ElfField Fld_RiskLevel = elfFieldPool.getElfField();
	/** The last applied stage*/
	private transient ElfField Fld_RiskAppliedStage = elfFieldPool.getElfField();
	/** The risk additional info*/
	private transient ElfField Fld_Riskinf = elfFieldPool.getElfField();
	/** The temporary intervention code and examiner comments being edited */
	private transient ElfField Fld_TmpIntCode = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpIntComments = elfFieldPool.getElfField();


	/** The visual table for criterias */
	private transient KTable  criterias;
	/** The visual table for interventions */
	private transient KTable intervensions;
	private JScrollPane spCriterias;
	private JScrollPane spIntervesions;
	/** Column widths, alignments and bindings of the criteria table */
	private int[] table_columns_criteria = new int[] { 90, 100, 80, 80, 100, 250, 110,100 };
	private int[] table_align_criteria = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	String[] columnNames_criteria = { lng("Code"), lng("Risk Category"), 
			lng("Valid From"), lng("To"), lng("Level Result"), 
			lng("Description"), lng("Stage"), lng("Applied Date")};
	Object[] dataNames_criteria = { "IDE.COD", "IDE.RISK.CAT","DAT.FROM", "DAT.TO", "IDE.RISK.LEVEL",                                    
			"DSC" ,"STAGE","APPLIED_DATE"};
	/** Column widths, alignments and bindings of the interventions table */
	private int[] table_columns_intervensions = new int[] { 150, 300, 460 };
	private int[] table_align_intervensions = new int[] { 0, 0, 0};
	String[] columnNames_intervensions = { lng("Code"), lng("Description"),
			lng("Examiner Comments") };
	Object[] dataNames_intervensions = { "COD", "DSC", "INF"};
	Object[] dataNames_wrt = {"ITM", "SUP", "TYP", "REF", "DAT"};
	Object[] dataNames_rem = {"RNK", "SUP.QTY", "SUP.REM"};

	/* ******************* popupMenus for criteria and interventions ************* */
	/** the criteria popup view item */
	private JMenuItem viewCrit;

	/** The popup menu for criteria */
	protected transient JPopupMenu popupMenuCrit;

	/** the criteria popup listener */
	private MouseAdapter popupMenuListenerCrit;

	/** the intervention's update item */
	private JMenuItem updateInt;

	/** The update popup menu for interventions */
	protected transient JPopupMenu popupMenuInt;
	/** the intervention's popup listener */
	private MouseAdapter popupMenuListenerInt;
	
	private transient KButton Btn_upd_int=null;

	/**
	 * Selects the clicked row of the criteria table on a left click and shows
	 * the popup menu on any other click.
	 * 
	 * <pre>
	 * 
	 * -----&gt; Extends: MouseAdapter
	 * 
	 * </pre>
	 */
	private class PopupMenuActivatorCrit extends MouseAdapter {
		/**
		 * Notification from the AWT that an event happened to a mouse button on
		 * the component
		 * 
		 * @param e
		 *            Represents the click event
		 */
		public void mouseClicked(MouseEvent e) {
			final MouseEvent event = e;
			int row = -1;
			// A left click only selects the row under the cursor and enables or disables the popup
			// item; no menu is shown.
			if (e.getButton() == MouseEvent.BUTTON1) {
				// A click on the scroll pane outside the table has the pane as source, so there is
				// no row to select and the item is disabled.
				if (!(e.getSource() instanceof KTable)) {
					viewCrit.setEnabled(false);
					return;
				}
				row = ((KTable) e.getSource()).rowAtPoint(e.getPoint());
				if (row != -1) {
					viewCrit.setEnabled(true);
					criterias.setRowSelectionInterval(row, row);
				} else {
					viewCrit.setEnabled(false);
				}
				return;
			}
			// Any other button shows the menu later on the event thread, after the current mouse
			// event has been fully handled, so the row selection is already updated when the menu
			// appears.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					preparePopupMenuCrit(event);
					if (popupMenuCrit != null) {
						popupMenuCrit.show(event.getComponent(), event.getX(),
								event.getY());
					}
				}
			});
		}
	}

	/* *************************************************************** */
	/**
	 * Selects the clicked row of the interventions table on a left click and
	 * shows the popup menu on any other click.
	 * 
	 */
	private class PopupMenuActivatorInt extends MouseAdapter {
		/**
		 * Notification from the AWT that an event happened to a mouse button on
		 * the component
		 * 
		 * @param e
		 *            Represents the click event
		 */
		public void mouseClicked(MouseEvent e) {
			final MouseEvent event = e;
			int row = -1;
			// Same rules as the criteria activator, applied to the interventions table and its
			// update item.
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (!(e.getSource() instanceof KTable)) {
					updateInt.setEnabled(false);
					return;
				}
				row = ((KTable) e.getSource()).rowAtPoint(e.getPoint());
				if (row != -1) {
					updateInt.setEnabled(true);
					intervensions.setRowSelectionInterval(row, row);
				} else {
					updateInt.setEnabled(false);
				}
				return;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					preparePopupMenuInt(event);
					if (popupMenuInt != null) {
						popupMenuInt.show(event.getComponent(), event.getX(),
								event.getY());
					}
				}
			});
		}
	}


	/*
	 * This method forces the update of the context before showing the popup
	 */
	protected void preparePopupMenuCrit(MouseEvent event) {
		if (!(event.getSource() instanceof KTable)) {
			viewCrit.setEnabled(false);
			return;
		}
		// The row under the pointer is selected so that actionPerformed, which reads
		// getSelectedRow(), acts on the row that was clicked; a click below the last row gives -1
		// and disables the item.
		int row = ((KTable) event.getSource()).rowAtPoint(event.getPoint());
		if (row != -1) {
			viewCrit.setEnabled(true);
			criterias.setRowSelectionInterval(row, row);

		} else {
			viewCrit.setEnabled(false);

		}
	}

	/*
	 * This method forces the update of the context before showing the popup
	 */
	protected void preparePopupMenuInt(MouseEvent event) {
		if (!(event.getSource() instanceof KTable)) {
			updateInt.setEnabled(false);
			return;
		}
		// Selecting the clicked row here is what lets the update item load that row's
		// intervention.
		int row = ((KTable) event.getSource()).rowAtPoint(event.getPoint());
		if (row != -1) {
			updateInt.setEnabled(true);
			intervensions.setRowSelectionInterval(row, row);
		} else {
			updateInt.setEnabled(false);
		}
	}

	/*
	 * This method creates the popup menu and the listeners associated
	 */
	public void popupMenuCreationCrit() {
		popupMenuCrit = new JPopupMenu(lng("View"));
		viewCrit = new JMenuItem(lng("View Cargo Criteria"),
				IconResourcer.getIcon("img/Btn_View_Normal.gif"));
		popupMenuCrit.add(viewCrit);
		viewCrit.addActionListener(this);
		// This listener reacts on press, while the activator class reacts on click; both are
		// registered on the table and on its scroll pane.
		popupMenuListenerCrit = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if ((e.getSource().equals(spCriterias) || e.getSource()
						.equals(criterias))
						&& (e.isPopupTrigger() || SwingUtilities
								.isRightMouseButton(e))) {
					viewPopupCrit(e);
				}
			}			
		};
		// The table and its scroll pane must exist before this runs, so it is only called from
		// getTableCriterias() after both are created.
		criterias.addMouseListener(popupMenuListenerCrit);
		spCriterias.addMouseListener(popupMenuListenerCrit);
	}// end popupmenuCreation

	/*
	 * This method creates the popup menu and the listeners associated
	 */
	public void popupMenuCreationInt() {
		popupMenuInt = new JPopupMenu(lng("Update comments"));		
		updateInt = new JMenuItem(lng("Update comments"),IconResourcer.getIcon("img/Btn_View_Normal.gif"));
		popupMenuInt.add(updateInt);		
		updateInt.addActionListener(this);
		popupMenuListenerInt = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if ((e.getSource().equals(spIntervesions) || e.getSource()
						.equals(intervensions))
						&& (e.isPopupTrigger() || SwingUtilities
								.isRightMouseButton(e))) {
					viewPopupInt(e);
				}
			}		
		};
		// The table and its scroll pane must exist before this runs, so it is only called from
		// getTableIntervensions() after both are created.
		intervensions.addMouseListener(popupMenuListenerInt);
		spIntervesions.addMouseListener(popupMenuListenerInt);		
	}// end popupmenuCreation

	/*
	 * This method displays the popup menu on the criteria table
	 */
	public void viewPopupCrit(MouseEvent e) {
		// The menu is added to the table before it is shown so that it is placed relative to the
		// table's coordinates.
		criterias.add(popupMenuCrit);
		popupMenuCrit.show(criterias, e.getX(), e.getY()); 
	}

	/*
	 * This method displays the popup menu on the interventions table
	 */
	public void viewPopupInt(MouseEvent e) {
		intervensions.add(popupMenuInt);
		popupMenuInt.show(intervensions, e.getX(), e.getY()); 		
	}


	/** The y padding length */

	private static int PADDING = 70;

	/** Public empty constructor */
	public VP_BolRisk() {
		super("asyman", 950, 1000);
		initVisualControlsI18n();
	}

	/**
	 * Creates the visuals of the screen, not the values in them, that is the
	 * responsability of the method 'initFacets()'.
	 * 
	 * Use the method 'add' to add the components.
	 */
	public void initVisualControls() {

		addTitleStripeAndFlag(0, 0, 950, 25, lng("Waybill - Risk Management"));
		addTitledBorder(10, 50, 930, 240, lng("General Information"));
		add(20, 70, 300, 20, lng("Office of departure / arrival"));
		add(20, 90, 70, 20, Fcx_KeyCuoCod, lng("Customs office code"));
		add(100, 90, 330, 20, Fld_CuoNam, lng("Customs office name"));

		// Rows of the general block are placed at 50 + PADDING plus steps of 20, for example 50 +
		// 70 + 40 = 160 for the waybill reference label.
		add(20, 50 + PADDING, 160, 20, lng("Voyage number"));
		add(210, 50 + PADDING, 128, 20, lng("Date of departure"));
		add(20, 50 + PADDING + 40, 250, 20, lng("Waybill reference number"));
		add(210, 50 + PADDING + 40, 250, 20, lng("Waybill type"));
		add(20, 50 + PADDING + 80, 160, 20, lng("Previous document"));
		add(485, 50 + PADDING, 235, 20, lng("ATA (Actual Time of Arrival)"));
		add(210, 50 + PADDING + 80, 235, 20, lng("ETA (Estimated Time of Arrival)"));
		add(210, 50 + PADDING + 100, 110, 20, Fdt_EstDat, lng("Estimated date of arrival"));
		add(360, 50 + PADDING + 100, 70, 20, Fdt_EstTim, lng("Estimated time of arrival"));
		add(20, 50 + PADDING + 120, 200, 20, lng("Place of loading"));
		add(380, 50 + PADDING, 100, 20, lng("Arrived"));
		add(720, 50 + PADDING, 180, 20, lng("Registration number"));

		add(775, 50 + PADDING + 20, 10, 20, "/");

		add(485, 50 + PADDING + 40, 49, 24, lng("Nature"));
		add(720, 50 + PADDING + 40, 180, 20, lng("Waybill line"));
		add(560, 50 + PADDING + 40, 150, 20, lng("Last discharge"));
		add(485, 50 + PADDING + 80, 200, 20, lng("UCR"));
		add(485, 50 + PADDING + 120, 200, 20, lng("Place of unloading"));     
		add(20, 50 + PADDING + 20, 160, 20, Fld_KeyVoyNbr, lng("Voyage number"));    
		add(210, 50 + PADDING + 20, 110, 20, Fdt_KeyDepDat, lng("Date of departure")); 
		add(20, 50 + PADDING + 60, 160, 20, Fld_KeyBolRef, lng("Bill of lading reference Number"));
		add(210, 50 + PADDING + 60, 50, 20, Fcx_TypCod, lng("Type of bill of lading"));
		add(20, 50 + PADDING + 140, 50, 20, Fld_DepCod, lng("Place of loading - code"));
		add(80, 50 + PADDING + 140, 350, 20, Fld_DepNam, lng("Place of loading - name"));
		add(20, 50 + PADDING + 100, 160, 20, Fld_PrvDoc, lng("Previous Document - reference number of master bill of lading"));
		add(560, 50 + PADDING + 60, 130, 20, Fld_Lst_Dis, lng("Last discharge"));
		add(485, 50 + PADDING + 20, 110, 20, Fdt_ArrDat, lng("Date of arrival"));        
		add(260, 50 +PADDING + 60, 170, 20, Fld_TypNam, lng("Bill of lading description"));
		add(485, 50 + PADDING + 60, 40, 20, Fld_BolNat, lng("Bill of lading nature code"));
		add(485, 50 + PADDING + 140, 50, 20, Fld_DesCod, lng("Place of Unloading - code"));
		add(485, 50 + PADDING + 100, 410, 20, Fld_UCrNbr, lng("Unique carrier reference"));
		add(610, 50 + PADDING + 20, 70, 20, Fdt_ArrTim, lng("Time of arrival"));
		add(720, 50 + PADDING + 20, 50, 20, Fld_RegYea, lng("Manifest year of registration"));
		add(720, 50 + PADDING + 60, 60, 20, Fld_BolNbr, lng("Bill of lading line number"));       
		add(545, 50 + PADDING + 140, 350, 20, Fld_DesNam, lng("Place of unloading - name"));
		add(790, 50 + PADDING + 20, 105, 20, Fld_RegNbr, lng("Manifest serial registration number"));     
		add(800, 50 + PADDING + 60, 60, 20, Fld_BolSlnNbr, lng("Bill of lading sub line number"));
		add(410, 50 + PADDING + 20, 20, 20, Fld_ArrFlg, lng("Arrival confirmation"));

		addTitledBorder(10, 300, 930, 70, lng("Risk Summary Result"));
		add(20, 320, 300, 20, lng("Current Risk Level"));
		add(380, 320, 300, 20, lng("Current Applied Stage"));
		add(735, 320, 290, 20, lng("Current Total Criteria Hit"));
		add(20, 340, 160, 20, Fld_RiskLevel, lng("Risk Level"));
		add(380, 340, 160, 20, Fld_RiskAppliedStage, lng("Last Applied Stage"));
		add(735, 340, 160, 20, Fld_totCrit, lng("Total Criteria Hit on Waybill"));


		addTitledBorder(10, 380, 930, 200, lng("Criteria Hit"));
		// Called for its side effect of adding the criteria scroll pane to the screen.
		getTableCriterias();

		addTitledBorder(10, 590, 930, 250, lng("Interventions"));
		// Called for its side effect of adding the interventions scroll pane to the screen.
		getTableIntervensions();
		add(20, 610, 160, 20, Fld_TmpIntCode, lng("Intervention code"));
		add(190, 610, 680, 20, Fld_TmpIntComments, lng("Examiner comments"));

		// The button copies the edited comments back into the intervention table; nothing is
		// written until a code has been loaded through the popup item and comments have been
		// typed.
		Btn_upd_int = new KButton("Refresh", lng("Update examiner comments")) {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				D_Bol doc=(D_Bol) getDocument();
				DataSet tmp= doc.ds("RISK").ds("TMP");
				// The code check comes before the comments check, so with both fields empty the
				// user is only told to choose a line.
				if("".equals(tmp.de("COD").getString(""))){
					KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Choose first a line to be updated"), lng("ERROR"),
		                    KOptionPane.ERROR_MESSAGE);
				}else if ("".equals(tmp.de("INF").getString(""))){
					KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Examniner comments are required"), lng("ERROR"),
		                    KOptionPane.ERROR_MESSAGE);
				}else{
				// Ranks in the numbered sub data set start at 1, so the loop runs from 1 up to and
				// including countDocuments(); a null entry at a rank is skipped.
				KNumberedSubDataSet int_sds = (KNumberedSubDataSet)doc.ds("INTERVENTIONS");
				// copy the edited comments into the intervention with the same code, then clear the temp fields
				for(int j=1;j<=int_sds.countDocuments();j++){
					DataSet interv=int_sds.at(j);
					if(interv!=null){
						// The temp code and comments are cleared as soon as a code matches, so
						// later interventions carrying the same code do not match and keep their
						// old comments.
						if(interv.de("COD").getString("").equals(tmp.de("COD").getString(""))){
							interv.de("INF").copyFrom(doc.ds("RISK").ds("TMP").de("INF"));
							doc.ds("RISK").ds("TMP").de("COD").setString("");
							doc.ds("RISK").ds("TMP").de("INF").setString("");
						}
					}
				}
				}
			}
		};

		add(890, 610, 20, 20, Btn_upd_int, lng("Update comment"));	

		add(20, 770, 200, 20, lng("Additional Info"));
		add(20, 790, 910, 40, Fld_Riskinf, lng("Additional Info"));



	}//end-method: initVisualControls

	/**
	 * The table is created once; later calls return the same instance. Its creation also builds
	 * the scroll pane, the popup menu and the listeners.
	 */
	public KTable getTableCriterias() {
		if (criterias == null) {

			criterias = new KTable(getDefaultJLabelFont(), 20, true,
					new Color(198, 217, 241), Color.WHITE,
					getDefaultJLabelBackground(), getDefaultJLabelForeground());
			criterias.setRowHeight(25);
			// A fully transparent background, together with the non-opaque viewport and pane
			// below, lets the screen background show through the table.
			criterias.setBackground(new Color(255, 255, 255, 0));
			criterias.setFocusable(true);
			criterias.setEnabled(true);
			criterias.setRowSelectionAllowed(true);
			criterias.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			spCriterias = new JScrollPane(criterias);
			spCriterias.setBorder(BorderFactory.createBevelBorder(
					BevelBorder.LOWERED, new Color(150, 150, 150), Color.WHITE,
					Color.WHITE, Color.WHITE));
			spCriterias.setLocation(20, 470);
			spCriterias.setSize(910, 150);
			spCriterias.getViewport().setOpaque(false);
			spCriterias.setOpaque(false);
			spCriterias.setFocusable(true);
			// Must follow the creation of the table and the scroll pane, which this call registers
			// listeners on.
			popupMenuCreationCrit();
			PopupMenuActivatorCrit p = new PopupMenuActivatorCrit();
			// Listening on the pane as well catches clicks in the empty area below the last row.
			spCriterias.addMouseListener(p);
			criterias.addMouseListener(p);
			add(spCriterias);
		}// end-if

		return criterias;
	}

	public KTable getTableIntervensions() {
		if (intervensions == null) {

			intervensions  = new KTable(getDefaultJLabelFont(), 20, true,
					new Color(198, 217, 241), Color.WHITE,
					getDefaultJLabelBackground(), getDefaultJLabelForeground());
			intervensions.setRowHeight(25);
			intervensions.setBackground(new Color(255, 255, 255, 0));
			intervensions.setFocusable(true);
			intervensions.setEnabled(true);
			intervensions.setRowSelectionAllowed(true);
			intervensions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			spIntervesions = new JScrollPane(intervensions);
			spIntervesions.setBorder(BorderFactory.createBevelBorder(
					BevelBorder.LOWERED, new Color(150, 150, 150), Color.WHITE,
					Color.WHITE, Color.WHITE));
			spIntervesions.setLocation(20, 710);
			spIntervesions.setSize(910, 120);
			spIntervesions.getViewport().setOpaque(false);
			spIntervesions.setOpaque(false);
			spIntervesions.setFocusable(true);
			popupMenuCreationInt();
			PopupMenuActivatorInt p = new PopupMenuActivatorInt();
			spIntervesions.addMouseListener(p);
			intervensions.addMouseListener(p);
			add(spIntervesions);
		}// end-if
		return intervensions;
	}



	/**
	 * Binds the criteria table to the document; without a document it returns at once and the
	 * table stays unbound.
	 */
	public void initMainTableFacetsCriteria(){   
		D_Bol doc = (D_Bol) getDocument();
		if(doc == null)
			return;

		SubDataSet crit_ = (SubDataSet)doc.ds("CRITERIAS");
		DataField d = new DataField("CRITERIAS", ds("CRITERIAS"));
		criterias.setAutoscrolls(true);
		// One facet per column: column names, data names and facets are matched by position, so
		// all three must keep the same length and order (eight entries here).
		VisualFacet[] visualFacet = new VisualFacet[] {
				new VisualFacetJTextField(crit_, new JTextField()),
				new VisualFacetJTextField(crit_, new JTextField()),
				new VisualFacetJTextField(crit_, new JTextField()),
				new VisualFacetJTextField(crit_, new JTextField()),
				new VisualFacetJTextField(crit_, new JTextField()),
				new VisualFacetJTextField(crit_, new JTextField()),
				new VisualFacetJTextField(crit_, new JTextField()),
				new VisualFacetJTextField(crit_, new JTextField())};
		VisualFacetJTableSDSImpl vf_cont = new VisualFacetJTableSDSImpl(d, criterias, 
				columnNames_criteria, dataNames_criteria,
				visualFacet, false, false, null);
		addVisualFacet(vf_cont);
		criterias.customizeTable(table_columns_criteria, table_align_criteria);       

	}//end initMainTableFacetsCriteria

	/**
	 * Binds the interventions table to the document; without a document it returns at once and the
	 * table stays unbound.
	 */
	public void initMainTableFacetsIntervensions(){   
		D_Bol doc = (D_Bol) getDocument();
		if(doc == null)
			return;

		SubDataSet interv_ = (SubDataSet)doc.ds("INTERVENTIONS");
		DataField d = new DataField("INTERVENTIONS", ds("INTERVENTIONS"));
		intervensions.setAutoscrolls(true);
		// One facet per column, matched by position with the three column names and data names.
		VisualFacet[] visualFacet = new VisualFacet[] {
				new VisualFacetJTextField(interv_, new JTextField()),				
				new VisualFacetJTextField(interv_, new JTextField()),
				new VisualFacetJTextField(interv_, new JTextField())};
		VisualFacetJTableSDSImpl vf_cont = new VisualFacetJTableSDSImpl(d, intervensions, 
				columnNames_intervensions, dataNames_intervensions,
				visualFacet, false, false, null);
		addVisualFacet(vf_cont);
		intervensions.customizeTable(table_columns_intervensions, table_align_intervensions);       

	}//end initMainTableFacetsIntervensions

	/**
	 * Creates the visual facets that interact transparently with the document.
	 * 
	 * Use the methods addFacetText, addFacetMemo, etc.
	 */
	public void initFacets() {

		addFacetText(Fcx_KeyCuoCod, ds("IDE").ds("CUO").de("COD"), "CuoCod");
		addFacetText(Fld_CuoNam, ds("IDE").ds("CUO").de("NAM"), "CuoNam");
		addFacetText(Fld_KeyVoyNbr, ds("IDE").de("VOY"), "UX17");
		addFacetDate(Fdt_KeyDepDat, ds("IDE").de("DAT"), "Date");
		addFacetDate(Fdt_ArrDat, ds("GEN").ds("ARR").de("DAT"), "Date");
		addFacetDate(Fdt_ArrTim, ds("GEN").ds("ARR").de("TIM"), "Time");
		addFacetCheckBox(Fld_ArrFlg, ds("GEN").ds("ARR").de("FLG"));
		addFacetDate(Fld_Lst_Dis, ds("GEN").ds("TON").de("LDS"), "Date");
		addFacetText(Fld_RegYea, ds("GEN").ds("REG").de("YEA"), "N4");
		addFacetText(Fld_RegNbr, ds("GEN").ds("REG").de("NBR"), "N11");
		addFacetText(Fld_KeyBolRef, ds("IDE").de("REF"), "UX17");
		addFacetText(Fcx_TypCod, ds("BOL").ds("TYP").de("COD"), "TrdCod");
		addFacetText(Fld_TypNam, ds("BOL").ds("TYP").de("NAM"), "TrdDsc");
		addFacetText(Fld_BolNat, ds("BOL").de("NAT"), "NatCod");
		addFacetText(Fld_BolNbr, ds("BOL").de("LIN"), "N3");
		addFacetText(Fld_BolSlnNbr, ds("BOL").de("SLI"), "N5");
		addFacetText(Fld_PrvDoc, ds("BOL").de("PRV"), "UX17");
		addFacetText(Fld_UCrNbr, ds("BOL").de("UCR"), "AX35");
		addFacetText(Fld_DepCod, ds("BOL").ds("LOD").de("COD"), "UX5");
		addFacetText(Fld_DepNam, ds("BOL").ds("LOD").de("NAM"), "X70");
		addFacetText(Fld_DesCod, ds("BOL").ds("UNL").de("COD"), "UX5");
		addFacetText(Fld_DesNam, ds("BOL").ds("UNL").de("NAM"), "X70");
		addFacetDate(Fdt_EstDat, ds("GEN").ds("EST").de("DAT"), "Date");
		addFacetDate(Fdt_EstTim, ds("GEN").ds("EST").de("TIM"), "Time");

		addFacetText(Fld_RiskLevel, ds("RISK").ds("LEVEL").de("DSC"), "X220");
		addFacetText(Fld_RiskAppliedStage, ds("RISK").de("STAGE"), "X220");
		addFacetText(Fld_totCrit, ds("RISK").de("TOT"), "N7");
		// The table facets are bound after the header and risk summary fields and before the temp
		// intervention fields.
		initMainTableFacetsCriteria();
		initMainTableFacetsIntervensions();		
		// These two fields hold the intervention being edited; the update button reads and clears
		// them.
		addFacetText(Fld_TmpIntCode, ds("RISK").ds("TMP").de("COD"), "X17");
		addFacetText(Fld_TmpIntComments, ds("RISK").ds("TMP").de("INF"), "X220");
		addFacetMemo(Fld_Riskinf, ds("RISK").de("INF"), "X4000*40*100");
	}

	/**
	 * Reacts to the popup menu items: viewing the selected criteria or loading
	 * the selected intervention for update.
	 * 
	 * @param e The ActionEvent that we are interested in reacting to.
	 */
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		D_Bol doc = (D_Bol) getDocument();
		
		if (source.equals(viewCrit)) {
			Object[] param = new Object[1];
			if (doc == null)
				return;
			KNumberedSubDataSet crit_sds = (KNumberedSubDataSet) doc.ds("CRITERIAS");	               
			// Table rows are 0-based and document ranks 1-based, so row 0 maps to rank 1; with no
			// selection getSelectedRow() gives -1, rank becomes 0 and nothing is fired. This holds
			// only while the table rows keep document order.
			int rank = criterias.getSelectedRow() + 1;			

			if (rank >= 1) {	
				DataSet crt=crit_sds.at(rank);
				// The criteria identifier is read as an int with 0 as its default and passed as
				// the single event parameter.
				param[0] = crt.de("IID").getInt(0);
				System.out.println("Starting viewing criteria");
				doc.fire(new KernelEvent(param, 21142));
			}
		}
		else if (source.equals(updateInt)) {  
			// The selected row is turned into a rank the same way as for criteria (row 0 gives
			// rank 1).
			int row=intervensions.getSelectedRow();
			if (row != -1) {
				KNumberedSubDataSet sds_int=(KNumberedSubDataSet)doc.ds("INTERVENTIONS");
				loadItemForUpdate(sds_int, row+1) ;
			}
		}
	}

	/**
	 * When the update option is selected for an intervention, its code is
	 * loaded into the temporary intervention code field
	 */
	private void loadItemForUpdate(KNumberedSubDataSet sds_int, int rank){
		// Only the code is copied into the temp fields; the examiner comments field keeps whatever
		// it held before and must be filled in by hand.
		SubDocument subDoc=sds_int.getDocument(rank);
		DataSet tmp_int= getDocument().ds("RISK").ds("TMP");
		tmp_int.de("COD").tryToSetContent(subDoc.de("COD").getString(""));
	}

	/**
	 * Enables or disables the interventions table and its update item
	 * 
	 * @param isNew
	 *            True to enable, false to disable.
	 */
	public void setTableProperties(boolean isNew) {
		// The menu item and the table are switched together so an intervention can only be picked
		// for update while the table is usable.
		updateInt.setEnabled(isNew);
		intervensions.setEnabled(isNew);
	}

	/**
	 * Enables or disables certain facets, according to other contents in the
	 * document.
	 */
	public void initRules() {
		// Every header and risk summary field is read-only; only the examiner comments and the
		// additional info remain editable here.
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
		Fld_TmpIntCode.setEnabled(false); 
		Fld_RiskLevel.setEnabled(false);
		Fld_RiskAppliedStage.setEnabled(false);
		Fld_totCrit.setEnabled(false);
		
		// The criteria view item is enabled here regardless of the operation; the popup activators
		// then switch it by whether a row was hit.
		viewCrit.setEnabled(true);
		D_Bol doc = (D_Bol) getDocument();
		// The interventions table and its update item are enabled only for the "Clear" operation;
		// with no document or no operation name their state is left unchanged.
		if (doc != null && doc.getOperationClassName() != null) {
			final boolean isNew = doc.getOperationClassName().equals("Clear");
			setTableProperties(isNew);

		} 

	}

	/**
	 * This function is applied to the constant arguments. The aim is to use
	 * always <code>lng(....)</code> in order to extract the appropiate
	 * language codes.
	 * 
	 * @param property
	 *            The property identifying the I18N internationalized String
	 * @return The I18N internationalized String
	 */
	private static String lng(String property) {
		// All labels are looked up under the "un.asyman" message group.
		return IntlObj.createMessage("un.asyman", property);
	}

}
