/*
 * Builds a Swing form for amending vehicles, with waybill and chassis references, read-only
 * vehicle details, an amendment picker with current and new value editors, and a table of vehicle
 * rows. initVisualControls lays out the components, and initFacets binds each one to a path in the
 * kernel document: TMP/VEH for the editing area and VEH for the table rows. initRules disables the
 * read-only fields, then calls updateActionFields. updateActionFields reads the chosen ACTION,
 * shows one of three new-value editors that share one spot, and loads the old value from a map.
 * The New button fires kernel event 2024, and the table renderer calls modify to show localized
 * action names.
 */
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
import un.asyman.amend.AmendUtil.ActionKey;
import un.asyman.amend.C_Amend.ACTION;
import un.asyman.amend.D_Amend;
import un.asyman.client.TableMouseAdapter;

public class VP_AmendVehicle extends AWVisualTemplate implements RendererModifier, ActionListener 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Layout offsets for the titled borders: each small border is PADDING + 40 + BOTTOM_PADDING =
	 * 70 tall, and the next border starts VERTICAL_BORDER_SPACE below it.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;	

	private transient JTextField waybillReference = new JTextField();
	private transient JTextField chassisReference = new JTextField();
	private transient ElfField brandCode = elfFieldPool.getKComboBox();
	private transient JTextField brandName = new JTextField();
	private transient JTextField manYear = new JTextField();
	private transient JComboBox<?> amendOptions = new JComboBox<Object>();
	/**
	 * The button passes this panel as its listener, so a click reaches actionPerformed.
	 */
	private transient KButton addAmendButton = new KButton("New", this);
	private transient KTable actionTable;
	private transient JTextField vehCurrentValue = new JTextField();
	private transient JTextField vehNewValue = new JTextField();
	/**
	 * These three dummy editors share the bounds of vehNewValue, and updateActionFields makes
	 * exactly one of the four visible.
	 */
	private transient ElfField dummyBrandCode = elfFieldPool.getElfField();
	private transient JComboBox<?> dummyCondition = new JComboBox<Object>();
	private transient ElfField dummyManYear = elfFieldPool.getElfField();	
	
	public VP_AmendVehicle()
	{
		super("asyman", 920, 700);
		super.setMixedMode(true);
		initVisualControlsI18n();
	}
	
	public void initVisualPage() 
	{
		super.initVisualPage();
	}
	
	public void setSize(int width, int height) 
	{ super.setSize(width,height); }
	public void initVisualControls() 
	{
		addTitleStripeAndFlag(0, 0, 905, 25, lng("Amend Vehicle(s)"));
		int bolTitledLocation = 55;
		// With bolTitledLocation 55, each border is 70 tall, and the next one starts at 55 + 70 +
		// 20 = 145.
		addTitledBorder(10, bolTitledLocation, 895, PADDING + 40 + BOTTOM_PADDING, lng("Waybill/Vehicle reference"));
			add(20, bolTitledLocation + PADDING, 160, 20, lng("Waybill reference"));
			add(20, bolTitledLocation + PADDING + 20, 160, 20, waybillReference, lng("Waybill reference"));
			add(190, bolTitledLocation + PADDING, 160, 20, lng("Chassis reference"));
			add(190, bolTitledLocation + PADDING + 20, 160, 20, chassisReference, lng("Chassis reference"));
			
		int vehInfoLocator = bolTitledLocation + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;	
		addTitledBorder(10, vehInfoLocator, 895, PADDING + 40 + BOTTOM_PADDING, lng("Vehicle information"));
			add(20, vehInfoLocator + PADDING, 160, 20, lng("Make/Brand"));
			add(20, vehInfoLocator + PADDING + 20, 100, 20, brandCode, lng("Make/Brand Code"));
			add(20, vehInfoLocator + PADDING + 20, 100, 20, brandName, lng("Make/Brand Name"));
			add(200, vehInfoLocator + PADDING, 160, 20, lng("Manufacturing year"));
			add(200, vehInfoLocator + PADDING + 20, 100, 20, manYear, lng("Manufacture Year"));
		// Traced: vehAmendLocator = 145 + 70 + 20 = 235, and this border is 20 + 250 + 10 = 280
		// tall so it can hold the 200-high table.
		int vehAmendLocator = vehInfoLocator + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;	
		addTitledBorder(10, vehAmendLocator, 895, PADDING + 250 + BOTTOM_PADDING, lng("Vehicle amendments"));
			add(20, vehAmendLocator + PADDING, 150, 20, lng("Options"));
			add(20, vehAmendLocator + PADDING + 20, 150, 25, amendOptions, lng("Amend options"));
			
			add(300, vehAmendLocator + PADDING, 200, 20, lng("Current value"));			
			add(300, vehAmendLocator + PADDING + 20, 200, 20, vehCurrentValue, lng("Current value"));
			add(510, vehAmendLocator + PADDING, 200, 20, lng("New value"));	
			add(510, vehAmendLocator + PADDING + 20, 200, 20, vehNewValue, lng("New value"));		
			add(510, vehAmendLocator + PADDING + 20, 200, 20, dummyBrandCode, lng("New value"));
			add(510, vehAmendLocator + PADDING + 20, 200, 20, dummyCondition, lng("New value"));
			
			add(720, vehAmendLocator + PADDING + 20, 25, 25, addAmendButton, lng("Add"));
			
			// The table sits 50 below the border's inner top, under the option and value row, and
			// uses the same lazily built instance that initFacets binds.
			add(20, vehAmendLocator + PADDING + 50, 850, 200, new JScrollPane(getActionTable()));
					
	}
	
	public void initFacets() 
	{
		D_Amend doc = (D_Amend)super.getDocument();
		
		addFacetText(waybillReference, ds("GEN").ds("VEH").de("BOL_REF"), "UX25");
		addFacetText(chassisReference, ds("GEN").ds("VEH").de("VEH_REF"), "UX17");
		addFacetText(brandCode, ds("TMP").ds("VEH").ds("BRD").de("COD"), "UX20");
		addFacetText(brandName, ds("TMP").ds("VEH").ds("BRD").de("NAM"), "UX40");
		addFacetText(manYear, ds("TMP").ds("VEH").de("YER"), "UX5");
		
		// actions and text are parallel lists, so each index pairs a stored value with its label;
		// the leading null and empty label let the combo start with no action selected.
		ArrayList<Object> actions = new ArrayList<Object>();
		ArrayList<String> text = new ArrayList<String>();
		actions.add(null);
		text.add("");
		for (ACTION act : ACTION.values()) {
			// Only actions that pass isType(64) and isForClient are offered, and 64 is the same
			// type used to build the ActionKey lookup in updateActionFields.
			if (act.isType(64))
				if (act.isForClient()) {
					actions.add(act);
					text.add(lng(act.getName()));
				}
		}
		
		// The condition combo stores the raw strings "used" and "new" and shows their localized
		// labels, with null meaning no choice.
		ArrayList<Object> conditions = new ArrayList<Object>();
		ArrayList<String> textConditions = new ArrayList<String>();
		conditions.add(null);
		conditions.add("used");
		conditions.add("new");
		textConditions.add("");
		textConditions.add(lng("used"));
		textConditions.add(lng("new"));
		
		addVisualFacet(new VisualFacetJComboBox(ds("TMP").ds("VEH").de("ACT"), amendOptions, actions, text), true);
		
		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("VEH").ds("VAL").ds("TMP").de("OLD"), vehCurrentValue), false);
		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("VEH").ds("VAL").ds("TMP").de("NEW"), vehNewValue), false);
		// The replacement brand code is picked through a lookup on the UN_VEH_BRA model, and the
		// last argument lists its columns.
		addFacetHistorize(dummyBrandCode, ds("TMP").ds("VEH").ds("DUMMY").ds("BRD").de("COD"), doc.htModel("UN_VEH_BRA", 0), "BRA_COD * 75; BRA_NAM 300");
		addVisualFacet(new VisualFacetJComboBox(ds("TMP").ds("VEH").ds("DUMMY").de("CON"), dummyCondition, conditions, textConditions), true);
		// The button is bound to a fresh DataField rather than to a document path.
		addVisualFacet(new VisualFacetJButton(new DataField(), addAmendButton), false);
		
		String[] columnNames = {lng("BL reference"), lng("Chassis"), lng("Current value"), lng("New value"), lng("Amend")};
		// dataNames matches columnNames by position; the last column holds the numeric action id,
		// which modify turns into readable text.
		String[] dataNames = {"REF", "CHA", FinderInfo.ds("VAL").de("OLD"), FinderInfo.ds("VAL").de("NEW"), FinderInfo.ds("VAL").de("ACT")};
		addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("VEH", ds("VEH")), getActionTable(), columnNames, dataNames, null, false, false, null), 
				false);
		
		int[] width = {200, 200, 200, 200, 200};
		getActionTable().customizeTable(width, null);
		// Column 4 is "Amend"; its renderer calls back into modify with this panel as the
		// RendererModifier.
		getActionTable().getColumnModel().getColumn(4).setCellRenderer(new TextTableCellRenderer(this, "UX100"));
		
	}
	
	/**
	 * Reads the row's VAL/ACT id and searches ACTION values in a loop for a matching id. If no id
	 * matches, or the component is not a TextTableCellRenderer, the cell keeps whatever text it
	 * already had.
	 */
	public void modify(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		String text = null;
		DataSet actionDataSet = getRowDataSet(row);
		
		int actionId = actionDataSet.ds("VAL").de("ACT").getInt();
		for (ACTION a : ACTION.values()) {
			if (a.getActionID() == actionId) {
				text = lng(a.getName());
				break;
			}
		}
		
		if ((text != null) && (TextTableCellRenderer.class.isInstance(comp))) {
			((TextTableCellRenderer) comp).setText(text);
		}
	}
	/**
	 * Table rows count from 0 while the numbered VEH sub-dataset counts from 1, so row 0 maps to
	 * document 1.
	 */
	public DataSet getRowDataSet(int row)
	{ 
		KNumberedSubDataSet vehicles = (KNumberedSubDataSet)super.getDocument().ds("VEH");
		return vehicles.getDocument(row + 1);
	}
	
	/**
	 * Disables the display-only fields, then runs updateActionFields so the editors match the
	 * current action before the user interacts.
	 */
	public void initRules()
	{
		manYear.setEnabled(false);
		brandCode.setEnabled(false);
		
		ds("TMP").ds("VEH").ds("VAL").ds("TMP").de("OLD").setEnabled(false);
		
		updateActionFields();
		
		Document doc = getDocument();
		AbstractOperation startedOperation = doc.getStartedOperation();
		// The mouse adapter, with event id 2025, is attached only when the started operation is
		// named "New".
		if ((startedOperation != null) && ("New".equals(startedOperation.getName())))
			getActionTable().addMouseListener(new TableMouseAdapter(getActionTable(), doc, Integer.valueOf(2025)));
	}
	
	/**
	 * Built lazily, so initVisualControls and initFacets share one table whichever runs first.
	 */
	public KTable getActionTable()
	{
		if (this.actionTable == null) {
			this.actionTable = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE, getDefaultJLabelBackground(), getDefaultJLabelForeground());
		}
		return this.actionTable;
	}
	
	/**
	 * Maps the action in TMP/VEH/ACT to an editor: VEH_BRD_COD shows the brand lookup, VEH_CON
	 * shows the condition combo, and any other value shows vehNewValue. For example, VEH_ODO shows
	 * vehNewValue with an INT numeric document.
	 */
	public void updateActionFields()
	{
		Document doc = super.getDocument();
		ACTION action = (ACTION)doc.ds("TMP").ds("VEH").de("ACT").getContent();
		boolean[] visible = { false, false, false };

		if (ACTION.VEH_BRD_COD.equals(action))
			visible[0] = true;
		else if (ACTION.VEH_CON.equals(action))
			visible[1] = true;
		else {
			// A null action also lands here, so vehNewValue is shown and keeps whichever document
			// it last had.
			visible[2] = true;
			// Swapping the text component's Document changes the input format for the new value to
			// match the chosen action.
			if (ACTION.VEH_CHA.equals(action))
				vehNewValue.setDocument(new TextDocument(FormatDictionary.getInstance().getTextFormat("UX30")));
			else if (ACTION.VEH_ENG_NBR.equals(action))
				vehNewValue.setDocument(new TextDocument(FormatDictionary.getInstance().getTextFormat("UX30")));
			else if (ACTION.VEH_ENG_CAP.equals(action))
				vehNewValue.setDocument(new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("INT")));
			else if (ACTION.VEH_ODO.equals(action))
				vehNewValue.setDocument(new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("INT")));
			else if (ACTION.VEH_BRD_NAM.equals(action))
				vehNewValue.setDocument(new TextDocument(FormatDictionary.getInstance().getTextFormat("UX50")));
			else if (ACTION.VEH_YER.equals(action))
				vehNewValue.setDocument(new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("~####")));
			else if (ACTION.VEH_COL.equals(action))
				vehNewValue.setDocument(new TextDocument(FormatDictionary.getInstance().getTextFormat("UX50")));
		}
		
		dummyBrandCode.setVisible(visible[0]);
		dummyCondition.setVisible(visible[1]);
		vehNewValue.setVisible(visible[2]);
		
		if (action != null) {
			// TMP/VEH/VEH holds a map of current vehicle values keyed by ActionKey. If the map is
			// null, OLD keeps its previous content.
			HashMap<ActionKey, Object> vehValues = (HashMap)ds("TMP").ds("VEH").de("VEH").getContent();
			if (vehValues != null) {
				Object oldValue = vehValues.get(new ActionKey(64, 0, action.getActionID()));
				ds("TMP").ds("VEH").ds("VAL").ds("TMP").de("OLD").tryToSetContent(oldValue);
			}
		}
	}
	
	/**
	 * Resolves a message key from the un.asyman bundle.
	 */
	private static String lng(String property)
	{ return IntlObj.createMessage("un.asyman", property); }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click of the New button fires kernel event 2024 on the document.
		super.getDocument().fire(new KernelEvent(2024));
	}
}
