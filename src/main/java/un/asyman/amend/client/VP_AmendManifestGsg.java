package un.asyman.amend.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import so.i18n.IntlObj;
import so.kernel.client.FormatDictionary;
import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.FinderInfo;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.client.facets.DecimalDocument;
import so.kernel.core.client.facets.TextDocument;
import so.kernel.core.client.facets.VisualFacetJButton;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KButton;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.RendererModifier;
import un.adtcommons.client.swing.TextTableCellRenderer;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.amend.AmendUtil;
import un.asyman.amend.AmendUtil.ActionKey;
import un.asyman.amend.C_Amend.ACTION;
import un.asyman.amend.D_Amend;
import un.asyman.client.TableMouseAdapter;
import un.kernel.util.AWUtil;

public class VP_AmendManifestGsg extends AWVisualTemplate implements RendererModifier, ActionListener {
	private static final long serialVersionUID = 1L;

	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;

	///////////// Manifest
	private transient KButton viewManButton;
	// manifest general segment data
	private transient ElfField customsOfficeCode;
	private transient ElfField customsOfficeName;
	private transient ElfField voyageNumber;
	private transient ElfField departureDate;

	//////////// 'Add' panel 
	// used to fill the option combo 
	private transient JComboBox<?> amendOptions;
	private transient KButton addAmendButton;

	// this text field holds the current value of the selected manifest attribute
	private transient JTextField manCurrentValue;
	// this text field holds a new value for the selected manifest attribute
	private transient JTextField manNewValue;

	// new value of the mode of transport
	private transient ElfField dummyMOT;
	// new value of the nationality
	private transient ElfField dummyNationality;
	// new value of the master
	private transient ElfField dummyMaster;
	// new value of the transport registration date
	private transient ElfField dummyTransportDate;
	// new value of the departure / destination location code
	private transient ElfField dummyLocode;

	//////////// Actions taken panel
	// the list of actions to apply upon current manifest
	private transient KTable actionTable;
	//////////// end panels

	public VP_AmendManifestGsg() {
		super("asyman", 950, 700);
		viewManButton = new KButton("View", this);
		customsOfficeCode = elfFieldPool.getElfField();
		customsOfficeName = elfFieldPool.getElfField();
		voyageNumber = elfFieldPool.getElfField();
		departureDate = elfFieldPool.getElfField();
		
		amendOptions = new JComboBox<Object>();
		addAmendButton = new KButton("New", this);
		manCurrentValue = new JTextField();
		manNewValue = new JTextField();
		dummyMOT = elfFieldPool.getElfField();
		dummyNationality = elfFieldPool.getElfField();
		dummyMaster = elfFieldPool.getElfField();
		dummyTransportDate = elfFieldPool.getElfField();
		dummyLocode = elfFieldPool.getElfField();
		super.setMixedMode(true);
		
		initVisualControlsI18n();
	}

	/** init all visual components */
	public void initVisualControls() {
		// 1 - First panel to display the manifest general segment
		addTitleStripeAndFlag(0, 0, 950, 25, lng("Amend Manifest"));
		int manTitledLocation = 55;
		addTitledBorder(10, manTitledLocation, 895, PADDING + 40 + BOTTOM_PADDING, lng("General Segment"));
		add(20, manTitledLocation + PADDING, 300, 20, lng("Office of departure / arrival"));
		add(20, manTitledLocation + PADDING + 20, 70, 20, customsOfficeCode, lng("Customs office code"));
		add(100, manTitledLocation + PADDING + 20, 220, 20, customsOfficeName, lng("Customs office name"));
		add(400, manTitledLocation + PADDING, 160, 20, lng("Voyage number"));
		add(400, manTitledLocation + PADDING + 20, 160, 20, voyageNumber, lng("Voyage number"));
		add(650, manTitledLocation + PADDING, 128, 20, lng("Estimated departure"));
		add(650, manTitledLocation + PADDING + 20, 160, 20, departureDate, lng("Estimated departure"));
		add(800, manTitledLocation + PADDING + 20, 160, 20, viewManButton, lng("View Manifest"));
		
		// 2 - Middle panel to fill the aiming manifest attribute
		// then choose the action to apply
		int manAmendLocator = manTitledLocation + PADDING + BOTTOM_PADDING + VERTICAL_BORDER_SPACE + 40;
		addTitledBorder(10, manAmendLocator, 895, PADDING + 250 + BOTTOM_PADDING, lng("Manifest amendments"));

		// 2.a - aiming selection filled in a combo field
		add(20, manAmendLocator + PADDING, 895, 20, lng("Options"));
		add(20, manAmendLocator + PADDING + 20, 150, 25, amendOptions, lng("Amend options"));
		
		add(300, manAmendLocator + PADDING, 200, 20, lng("Current value"));
		add(300, manAmendLocator + PADDING + 20, 200, 20, manCurrentValue, lng("Current value"));
		
		add(510, manAmendLocator + PADDING, 200, 20, lng("New value"));
		// a text field whatever the kind of value to fill
		add(510, manAmendLocator + PADDING + 20, 200, 20, manNewValue, lng("New value"));
		// several fields used properly for the corresponding action. A dummy filling
		add(510, manAmendLocator + PADDING + 20, 200, 20, dummyMOT, lng("New value"));
		add(510, manAmendLocator + PADDING + 20, 200, 20, dummyNationality, lng("New value"));
		add(510, manAmendLocator + PADDING + 20, 200, 20, dummyMaster, lng("New value"));
		add(510, manAmendLocator + PADDING + 20, 200, 20, dummyTransportDate, lng("New value"));
		add(510, manAmendLocator + PADDING + 20, 200, 20, dummyLocode, lng("New value"));
		
		add(720, manAmendLocator + PADDING + 20, 25, 25, addAmendButton, lng("Add"));
				
		// 3 - a table listing all amends to apply
		add(20, manAmendLocator + PADDING + 50, 850, 200, new JScrollPane(getActionTable()));
	}

	/** connect all visual with data */
	public void initFacets() {
		D_Amend doc = (D_Amend) super.getDocument();
		
		// data facet
		// manifest general segment data
		addFacetText(customsOfficeCode, ds("IDE").ds("CUO").de("COD"), "UX100");
		addFacetText(customsOfficeName, ds("IDE").ds("CUO").de("NAM"), "UX100");
		addFacetText(voyageNumber, ds("GEN").ds("IDE").de("VOY"), "UX100");
		addFacetDate(departureDate, ds("GEN").ds("IDE").de("DAT"), "Date");
		addVisualFacet(new VisualFacetJButton(new DataField(), viewManButton), false);

		// amend options
		// all options to select
		ArrayList<Object> actions = new ArrayList<Object>();
		ArrayList<String> text = new ArrayList<String>();
		// insert an empty first element
		actions.add(null);
		text.add("");
		for (ACTION act : ACTION.values()) {
			// Only options of type 8 are listed; updateActionFields looks up current values with
			// the same 8 as the first part of the ActionKey.
			if(act.isType(8) && act.isForClient()) {
				actions.add(act);
				text.add(lng(act.getName()));
			}
		}
		// The combo's action list and label list are filled in step, so index i in one always
		// matches index i in the other.
		addVisualFacet(new VisualFacetJComboBox(ds("TMP").ds("GSG").de("ACT"), 
				amendOptions, actions, text), false);
		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("OLD"),
				manCurrentValue), false);
		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("NEW"),
				manNewValue), false);
		addFacetHistorize(dummyMOT, ds("TMP").ds("GSG").ds("DUMMY").de("MOT"), doc.htModel("UN_MOT_TAB", 0), "MOT_CODNAM");
		addFacetHistorize(dummyNationality, ds("TMP").ds("GSG").ds("DUMMY").de("NAT"), doc.htModel("UN_CTY_TAB", 0), "CTY_CODNAM");
		addFacetText(dummyLocode, ds("TMP").ds("GSG").ds("DUMMY").de("LOD"), "UX5");
		addFacetMemo(dummyMaster, ds("TMP").ds("GSG").ds("DUMMY").de("MST"));
		addFacetDate(dummyTransportDate, ds("TMP").ds("GSG").ds("DUMMY").de("DAT"), "Date");
		addVisualFacet(new VisualFacetJButton(new DataField(), addAmendButton), false);
		
		String[] columnNames = {
				lng("Current value"), 
				lng("New value"), 
				lng("Amend")
				};
		String[] dataNames = {
				FinderInfo.ds("VAL").de("OLD"),
				FinderInfo.ds("VAL").de("NEW"),
				FinderInfo.ds("VAL").de("ACT")
				};
		addVisualFacet(new VisualFacetJTableSDSImpl(
				new DataField("GSG", ds("GSG")),
				getActionTable(), columnNames, dataNames, null, false, false, null), false);
		int[] width = new int[3];
		width[0] = 200;
		width[1] = 200;
		width[2] = 200;
		getActionTable().customizeTable(width, null);
		// This view is passed in as the RendererModifier, so modify() sets the translated action
		// name in the Amend column.
		getActionTable().getColumnModel().getColumn(2).setCellRenderer(new TextTableCellRenderer(this, "UX100"));
	}

	public void modify(Component comp, JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row,
			int column) {
		// set internationalized action labels
		String text = null;
		DataSet actionDataSet = getRowDataSet(row);
		// The table stores the numeric action ID; it is mapped back to an ACTION here only to show
		// its translated name.
		int actionId = actionDataSet.ds("VAL").de("ACT").getInt();
		for (ACTION a : ACTION.values()) {
			if (a.getActionID() == actionId) {
				text = lng(a.getName());
				break;
			}
		}
		// If no ACTION has this ID, text stays null and the renderer keeps the text it already
		// had.
		if (text != null && TextTableCellRenderer.class.isInstance(comp)) {
			((TextTableCellRenderer) comp).setText(text);
		}
	}
	
	public DataSet getRowDataSet(int row) {
		// Visible table row 0 maps to sub-document 1, row 1 to 2, and so on, so the row index from
		// the renderer is shifted by one.
		KNumberedSubDataSet actions = (KNumberedSubDataSet) super.getDocument().ds("GSG");
		// numbered sub data sets start at 1
		return actions.getDocument(row + 1);
	}	
		
	/** init facet rules */
	public void initRules() {
		// read only
		customsOfficeCode.setEnabled(false);
		customsOfficeName.setEnabled(false);
		departureDate.setEnabled(false);
		voyageNumber.setEnabled(false);
		manCurrentValue.setEnabled(false);
		// The data element is disabled as well as the text field, so the current value cannot be
		// changed through the data either.
		ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("OLD").setEnabled(false);
				
		// set appropriated controls visible
		updateActionFields(true);
		
		// table listener/mouse adapter to access to content/child
		Document doc = getDocument();
		AbstractOperation startedOperation = doc.getStartedOperation();
		// The table only gets a mouse adapter during a "New" operation; at other times clicks on
		// rows do nothing here.
		if (startedOperation != null && "New".equals(startedOperation.getName())) {
			// Add the adapter
			getActionTable().addMouseListener(
					new TableMouseAdapter(getActionTable(), doc, Integer.valueOf(2069)));
		}
	}

	/**
	 * Apply visibility / enable state, and type validation control
	 * All other visible/enable controls are always visible/enable
	 */
	public void updateActionFields(boolean reset) {
		Document doc = super.getDocument();
		// This may be null when the empty first combo entry is selected. Null falls to the final
		// else branch, which shows manNewValue.
		ACTION action = (ACTION) doc.ds("TMP").ds("GSG").de("ACT").getContent();
		// reset
		ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("OLD").tryToSetContent(null);
		ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("NEW").tryToSetContent(null);
		ds("TMP").ds("GSG").ds("DUMMY").de("MOT").tryToSetContent(null);
		ds("TMP").ds("GSG").ds("DUMMY").de("NAT").tryToSetContent(null);
		ds("TMP").ds("GSG").ds("DUMMY").de("MST").tryToSetContent(null);
		ds("TMP").ds("GSG").ds("DUMMY").de("DAT").tryToSetContent(null);
		ds("TMP").ds("GSG").ds("DUMMY").de("LOD").tryToSetContent(null);

		// turn off all new fields until one is required
		boolean [] visible = new boolean[]{
				false, // MOT
				false, // nationality
				false, // master
				false, // date
				false, // location
				false // value new
		};
		if(ACTION.MAN_MODE.equals(action)) {
			// MOT selection from presented values
			visible[0] = true;
			
		} else if(ACTION.MAN_NATIONALITY.equals(action)) {
			// select country
			visible[1] = true;
			
		} else if(ACTION.MAN_MASTER.equals(action)) {
			// select master name
			visible[2] = true;
			
		} else if(ACTION.MAN_TPT_REG_DAT.equals(action)) {
			// select a date
			visible[3] = true;
			
		} else if(ACTION.MAN_DEP_COD.equals(action) || ACTION.MAN_DES_COD.equals(action)) {
			// location code selection
			visible[4] = true;
			
		} else {
			// new value manually filled
			visible[5] = true;
			// set the input format matching the action
			if(ACTION.MAN_IDENTITY.equals(action)) {
				// Only the actions named below change the input format. Any other action keeps
				// whatever document manNewValue had before.
				manNewValue.setDocument(
						new TextDocument(FormatDictionary.getInstance().getTextFormat("UX55")));
				
			} else if(ACTION.MAN_TPT_PLACE.equals(action)) {
				manNewValue.setDocument(
						new TextDocument(FormatDictionary.getInstance().getTextFormat("AX35")));
				
			} else if(ACTION.MAN_TPT_REG_NBR.equals(action)) {
				manNewValue.setDocument(
						new TextDocument(FormatDictionary.getInstance().getTextFormat("AX35")));
				
			} else if(ACTION.MAN_IDENTITY.equals(action)) {
				manNewValue.setDocument(
						new TextDocument(FormatDictionary.getInstance().getTextFormat("UX55")));
				
			} else if(ACTION.MAN_TON_NET.equals(action)) {
				manNewValue.setDocument(
						new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("NETMASS")));
				
			} else if(ACTION.MAN_TON_GRS.equals(action)) {
				manNewValue.setDocument(
						new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("WGT")));
			}
		}
		
		dummyMOT.setVisible(visible[0]);
		dummyNationality.setVisible(visible[1]);
		dummyMaster.setVisible(visible[2]);
		dummyTransportDate.setVisible(visible[3]);
		dummyLocode.setVisible(visible[4]);
		manNewValue.setVisible(visible[5]);
		// Hidden fields also have their data elements disabled, so only the field shown for the
		// chosen action can take input.
		ds("TMP").ds("GSG").ds("DUMMY").de("MOT").setEnabled(visible[0]);
		ds("TMP").ds("GSG").ds("DUMMY").de("NAT").setEnabled(visible[1]);
		ds("TMP").ds("GSG").ds("DUMMY").de("MST").setEnabled(visible[2]);
		ds("TMP").ds("GSG").ds("DUMMY").de("DAT").setEnabled(visible[3]);
		ds("TMP").ds("GSG").ds("DUMMY").de("LOD").setEnabled(visible[4]);
		ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("NEW").setEnabled(visible[5]);
		
		// set previous value
		if(action!=null) {
			// get the corresponding ActionKey object to fetch value in map
			@SuppressWarnings("unchecked")
			HashMap<ActionKey, Object> manValues = 
					(HashMap<ActionKey, Object>) ds("TMP").ds("GSG").de("GSG").getContent();
			
			if(manValues!=null) {
				// The key matches the type-8 filter in initFacets. If no value is stored, OLD is
				// set to null.
				Object oldValue = manValues.get(new ActionKey(
						8, 
						0, 
						action.getActionID()));
				
				if(oldValue != null) {
					// NETMASS
					if(ACTION.MAN_TON_NET.equals(action)) {
						// Stored weights are formatted with the same format names ("NETMASS",
						// "WGT") that the matching new-value input uses. This cast expects a
						// Number.
						oldValue = AWUtil.getFormatNumber((Number) oldValue, "NETMASS");
						
					// gross weight
					} else if(ACTION.MAN_TON_GRS.equals(action)) {
						oldValue = AWUtil.getFormatNumber((Number) oldValue, "WGT");
						
						// date
					} else if(ACTION.MAN_TPT_REG_DAT.equals(action)) {
						oldValue = AmendUtil.getValueAsString(ACTION.MAN_TPT_REG_DAT, oldValue);
					}
				}
				
				ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("OLD").tryToSetContent(oldValue);
			}
		}
	}
	
	/**
	 * @return the {@link KTable} managing the manifest amendments
	 * table.
	 */
	public KTable getActionTable() {
		if(actionTable==null) { 
			// The table is created lazily because both initVisualControls and initFacets ask for
			// it, and both must get the same instance.
			actionTable = new KTable(getDefaultJLabelFont(), 20, true, 
					new Color(198, 217, 241), Color.WHITE, 
					getDefaultJLabelBackground(), getDefaultJLabelForeground());
		}
		return actionTable;
	}
	
	//////////////// L i s t e n e r
	@Override
	public void actionPerformed(ActionEvent e) {
		if(addAmendButton == e.getSource()) {
			// The event is fired before the inputs are cleared by updateActionFields.
			super.getDocument().fire(new KernelEvent(2071));
			// and reset all data
			updateActionFields(true);
		} else 	if(viewManButton == e.getSource()) {
			super.getDocument().fire(new KernelEvent(2070));
		}
	}	
	///////////// end Listener
	
	/** Translate each control text. */
	private static String lng(String property) {
		// All labels are looked up in the "un.asyman" message set.
		return IntlObj.createMessage("un.asyman", property);
	}
}
