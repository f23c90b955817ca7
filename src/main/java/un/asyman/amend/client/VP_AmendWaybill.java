/*
 * A Swing form for amending a waybill. It shows read-only waybill figures and lets the user pick
 * an amendment action, enter a new value (and a split line where one applies), and add the
 * amendment to a table. initVisualControls lays out the widgets, initFacets binds them to fields
 * under TMP/BOL and to the BOL sub-dataset that feeds the table, and initRules sets the first
 * enabled and visible states through updateFields and updateActionFields. availableActions is
 * built in initFacets and is indexed in step with the combo box items and with the array from
 * getEnableActions. The View and New buttons fire kernel events to the document rather than acting
 * on the data themselves.
 */
package un.asyman.amend.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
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
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.RendererModifier;
import un.adtcommons.client.swing.TextTableCellRenderer;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.amend.AmendUtil;
import un.asyman.amend.C_Amend;
import un.asyman.amend.D_Amend;
import un.asyman.amend.client.swing.JComboBoxDisableItems;
import un.asyman.client.TableMouseAdapter;

public class VP_AmendWaybill extends AWVisualTemplate implements RendererModifier, ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Layout spacing in pixels. Each top group box is PADDING + 40 + BOTTOM_PADDING = 70 high, and
	 * VERTICAL_BORDER_SPACE is the gap before the amendments box.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;
	// GROUP BOX : BOL
	private transient JTextField bolReference = new JTextField();
	// GROUP BOX : BOL INFO
	private transient KButton viewBolButton = new KButton("View", this);
	/**
	 * Occupies the same spot as the packages field; updateFields shows one or the other depending
	 * on whether the waybill has split lines.
	 */
	private transient JLabel labelSplitQty;
	private transient JLabel labelSplit;
	private transient ElfField bolGrossWeight = elfFieldPool.getElfField();
	private transient ElfField bolPackages = elfFieldPool.getElfField();
	private transient ElfField bolType = elfFieldPool.getElfField();
	private transient ElfField bolVolume = elfFieldPool.getElfField();
	// GROUP BOX : BOL AMEND
	private transient JTextField bolSplitLine = new JTextField();
	/**
	 * Item i of this combo corresponds to availableActions.get(i); setAllowedItems receives a
	 * boolean array in the same order.
	 */
	private transient JComboBoxDisableItems<?> amendOptions = new JComboBoxDisableItems<>();
	private transient KButton addAmendButton = new KButton("New", this);
	private transient KTable actionTable;
	private transient JTextField bolCurrentValue = new JTextField();
	private transient JTextField bolNewValue = new JTextField();
	/**
	 * The dummy fields are alternative editors for old and new values. They share screen positions
	 * with bolCurrentValue and bolNewValue, and updateActionFields shows at most one new-value
	 * editor for the selected action.
	 */
	private transient ElfField dummyCurrentAddress = elfFieldPool.getElfField();
	private transient ElfField dummyNewAddress = elfFieldPool.getElfField();
	private transient ElfField dummyBolType = elfFieldPool.getElfField();
	private transient ElfField dummyCurCode = elfFieldPool.getElfField();
	private transient ElfField dummyBolNature = elfFieldPool.getElfField();

	/**
	 * Null until initFacets runs. Index 0 holds null for the empty selection, followed by the
	 * client-side actions of type 1.
	 */
	private ArrayList<Object> availableActions = null;

	public VP_AmendWaybill() {
		super("asyman", 950, 700);
		super.setMixedMode(true);
		initVisualControlsI18n();
	}

	@Override
	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 950, 25, lng("Amend Waybill(s)"));

		int bolTitledLocation = 55;
		addTitledBorder(10, bolTitledLocation, 190, PADDING + 40 + BOTTOM_PADDING, lng("Waybill reference"));
		add(20, bolTitledLocation + PADDING, 160, 20, lng("Waybill reference"));
		add(20, bolTitledLocation + PADDING + 20, 160, 20, bolReference, lng("Waybill reference"));

		int bolInfoLocator = bolTitledLocation;
		addTitledBorder(200, bolInfoLocator, 740, PADDING + 40 + BOTTOM_PADDING, "...");
		add(220, bolInfoLocator + PADDING, 100, 20, lng("Packages"));
		add(220, bolInfoLocator + PADDING + 20, 100, 20, bolPackages, lng("Remaining packages"));
		add(330, bolInfoLocator + PADDING, 160, 20, lng("Gross Weight"));
		add(330, bolInfoLocator + PADDING + 20, 100, 20, bolGrossWeight, lng("Remaining gross weight"));

		// Placed over the packages field at x = 220; only one of the two is visible at a time.
		add(220, bolInfoLocator + PADDING + 20, 230, 20, labelSplitQty = createLabel(lng("See details on waybill")), lng("See details on waybill"));

		add(440, bolInfoLocator + PADDING, 160, 20, lng("Type"));
		add(440, bolInfoLocator + PADDING + 20, 100, 20, bolType, lng("Type of waybill"));
		add(550, bolInfoLocator + PADDING, 160, 20, lng("Volume (CBM)"));
		add(550, bolInfoLocator + PADDING + 20, 100, 20, bolVolume, lng("Volume in cubic meter"));
		add(660, bolInfoLocator + PADDING + 20, 25, 25, viewBolButton, lng("View Waybill"));

		// With the constants above this is 55 + 20 + 40 + 10 + 20 = 145, so the amendments box
		// starts 20 px below the info boxes.
		int bolAmendLocator = bolInfoLocator + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		addTitledBorder(10, bolAmendLocator, 940, PADDING + 305 + BOTTOM_PADDING, lng("Waybill amendments"));
		add(20, bolAmendLocator + PADDING, 150, 20, lng("Options"));
		add(20, bolAmendLocator + PADDING + 20, 150, 25, amendOptions, lng("Amend options"));

		add(200, bolAmendLocator + PADDING, 100, 20, labelSplit = super.createLabel(lng("Line")), lng("Line"));
		add(200, bolAmendLocator + PADDING + 20, 30, 20, bolSplitLine, lng("Split line"));
		add(300, bolAmendLocator + PADDING, 200, 20, lng("Current value"));
		add(300, bolAmendLocator + PADDING + 20, 300, 20, bolCurrentValue, lng("Current value"));
		// Overlaps bolCurrentValue. Address-type actions show this multi-line field instead, and
		// updateActionFields writes the old value into whichever of the two is visible.
		add(300, bolAmendLocator + PADDING + 20, 300, 80, dummyCurrentAddress, lng("New value"));
		add(610, bolAmendLocator + PADDING, 200, 20, lng("New value"));
		add(610, bolAmendLocator + PADDING + 20, 300, 20, bolNewValue, lng("New value"));
		add(610, bolAmendLocator + PADDING + 20, 300, 20, dummyBolType, lng("New value"));
		add(610, bolAmendLocator + PADDING + 20, 300, 20, dummyBolNature, lng("New value"));
		add(610, bolAmendLocator + PADDING + 20, 300, 20, dummyCurCode, lng("New value"));
		add(610, bolAmendLocator + PADDING + 20, 300, 80, dummyNewAddress, lng("New value"));
		add(920, bolAmendLocator + PADDING + 20, 25, 25, addAmendButton, lng("Add"));
		// The table sits at y = 145 + 20 + 105 = 270, below the value editors, some of which are
		// 80 px tall.
		add(20, bolAmendLocator + PADDING + 105, 850, 200, new JScrollPane(getActionTable()));
	}

	@Override
	public void initFacets() {
		// The document must be a D_Amend, because its htModel lookups feed the three lookup fields
		// below.
		D_Amend doc = (D_Amend) super.getDocument();
		// GROUP BOX : BOL
		addFacetText(bolReference, ds("TMP").ds("BOL").de("REF"), "UX25");
		// GROUP BOX : BOL INFO
		addFacetNumeric(bolPackages, ds("TMP").ds("BOL").de("PCK"), "Pack_Nbr");
		addFacetNumeric(bolGrossWeight, ds("TMP").ds("BOL").de("WGT"), "WGT");
		addFacetText(bolType, ds("TMP").ds("BOL").de("TYP"), "UX3");
		addFacetNumeric(bolVolume, ds("TMP").ds("BOL").de("CBM"), "WGT");
		addVisualFacet(new VisualFacetJButton(new DataField(), viewBolButton), false);
		// GROUP BOX : BOL AMEND
		availableActions = new ArrayList<Object>();
		ArrayList<String> text = new ArrayList<String>();

		// first entry is the empty selection
		availableActions.add(null);
		text.add("");
		for (C_Amend.ACTION act : C_Amend.ACTION.values()) {
			// Only actions that report type 1 and client use are offered.
			if (act.isType(1) && act.isForClient()) {
				availableActions.add(act);
				text.add(lng(act.getName()));
			}
		}

		addVisualFacet(new VisualFacetJComboBox(ds("TMP").ds("BOL").de("ACT"), amendOptions, availableActions, text), false);

		addFacetNumeric(bolSplitLine, ds("TMP").ds("BOL").ds("VAL").de("SLN"), "INT");
		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("BOL").ds("VAL").ds("TMP").de("OLD"), bolCurrentValue), false);
		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("BOL").ds("VAL").ds("TMP").de("NEW"), bolNewValue), false);
		addFacetMemo(dummyCurrentAddress, ds("TMP").ds("BOL").ds("DUMMY").ds("ADR").de("OLD"));
		addFacetMemo(dummyNewAddress, ds("TMP").ds("BOL").ds("DUMMY").ds("ADR").de("NEW"));
		addFacetHistorize(dummyBolType, ds("TMP").ds("BOL").ds("DUMMY").de("TYP"), doc.htModel("UN_TRD_TAB", 0), "TRD_CODNAM");
		addFacetHistorize(dummyBolNature, ds("TMP").ds("BOL").ds("DUMMY").de("NAT"), doc.htModel("UN_NAT_TAB", 0), "NAT_CODNAM");
		addFacetHistorize(dummyCurCode, ds("TMP").ds("BOL").ds("DUMMY").de("CUR"), doc.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
		addVisualFacet(new VisualFacetJButton(new DataField(), addAmendButton), false);

		String[] columnNames = new String[] { lng("Reference"), lng("Line"), lng("Current value"), lng("New value"), lng("Amend") };
		// Paths are relative to each row of the BOL sub-dataset. The last column holds the numeric
		// action ID, which the renderer below turns into a name.
		String[] dataNames = new String[] { "REF", "SLN", FinderInfo.ds("VAL").de("OLD"), FinderInfo.ds("VAL").de("NEW"), FinderInfo.ds("VAL").de("ACT") };
		addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("BOL", ds("BOL")), getActionTable(), columnNames, dataNames, null, false, false, null), false);
		int[] width = new int[] { 160, 30, 200, 200, 200 };
		getActionTable().customizeTable(width, null);
		// This renderer calls back into modify, which replaces the raw action ID with the
		// translated action name.
		getActionTable().getColumnModel().getColumn(4).setCellRenderer(new TextTableCellRenderer(this, "UX100"));
	}

	@Override
	public void modify(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		String text = null;
		// Table rows are zero-based, and getRowDataSet maps them to numbered entries starting at
		// 1.
		DataSet actionDataSet = getRowDataSet(row);
		int actionId = -1;
		// If the row has no VAL/ACT data, the exception is swallowed and actionId stays -1. When
		// no action matches, text stays null and the cell keeps the renderer's own text.
		try {
			actionId = actionDataSet.ds("VAL").de("ACT").getInt(-1);
		} catch (NullPointerException e) {
		}

		for (C_Amend.ACTION a : C_Amend.ACTION.values()) {
			if (a.getActionID() == actionId) {
				text = lng(a.getName());
				break;
			}
		}

		if (text != null && TextTableCellRenderer.class.isInstance(comp)) {
			((TextTableCellRenderer) comp).setText(text);
		}
	}

	public DataSet getRowDataSet(int row) {
		KNumberedSubDataSet actions = (KNumberedSubDataSet) super.getDocument().ds("BOL");
		// Table row 0 is requested as numbered entry 1, row 1 as entry 2, and so on.
		return actions.getDocument(row + 1);
	}

	@Override
	public void initRules() {
		bolPackages.setEnabled(false);
		bolGrossWeight.setEnabled(false);
		bolType.setEnabled(false);
		bolVolume.setEnabled(false);

		bolCurrentValue.setEnabled(false);
		dummyCurrentAddress.setEnabled(false);
		// The data elements for the old value are disabled as well as the widgets, so that binding
		// cannot re-enable editing.
		ds("TMP").ds("BOL").ds("VAL").ds("TMP").de("OLD").setEnabled(false);
		ds("TMP").ds("BOL").ds("DUMMY").ds("ADR").de("OLD").setEnabled(false);
		// Passing null makes getEnableActions return all false, so every combo item starts out
		// disabled.
		updateFields(null);
		updateActionFields(true);

		Document doc = getDocument();
		AbstractOperation startedOperation = doc.getStartedOperation();
		// The mouse listener, which carries event ID 2065, is attached to the table only when the
		// started operation is named "New".
		if (startedOperation != null && "New".equals(startedOperation.getName())) {
			getActionTable().addMouseListener(new TableMouseAdapter(getActionTable(), doc, Integer.valueOf(2065)));
		}
	}

	public void updateFields(C_Amend.ACTION[] allowedActions) {
		Document doc = super.getDocument();
		// A split-line count above zero means the waybill has split lines. For example, with SLN =
		// 3 the split-qty label and line field are shown and the weight and packages fields are
		// hidden.
		boolean visible = doc.ds("TMP").ds("BOL").de("SLN").getInt(0) > 0;

		labelSplitQty.setVisible(visible);
		bolGrossWeight.setVisible(!visible);
		bolPackages.setVisible(!visible);

		labelSplit.setVisible(visible);
		bolSplitLine.setVisible(visible);

		amendOptions.setAllowedItems(getEnableActions(allowedActions));
	}

	public void updateActionFields(boolean reset) {
		Document doc = super.getDocument();
		DataSet tmpBol = doc.ds("TMP").ds("BOL");
		// The combo's data field holds the selected ACTION, or null for the empty first entry.
		C_Amend.ACTION action = (C_Amend.ACTION) tmpBol.de("ACT").getContent();

		// A reset clears every value field and recomputes which editor is visible. Without a
		// reset, only the old-value lookup at the end runs.
		if (reset) {
			tmpBol.ds("VAL").ds("TMP").de("OLD").tryToSetContent(null);
			tmpBol.ds("VAL").ds("TMP").de("NEW").tryToSetContent(null);
			tmpBol.ds("DUMMY").de("TYP").tryToSetContent(null);
			tmpBol.ds("DUMMY").de("CUR").tryToSetContent(null);
			tmpBol.ds("DUMMY").de("NAT").tryToSetContent(null);
			tmpBol.ds("VAL").de("SLN").tryToSetContent(null);
			tmpBol.ds("DUMMY").ds("ADR").de("NEW").tryToSetContent(null);
			tmpBol.ds("DUMMY").ds("ADR").de("OLD").tryToSetContent(null);

			// split line, type, currency, new value, nature, address
			boolean[] visible = new boolean[] { false, false, false, false, false, false };
			// The split-line field is shown only when the waybill has split lines and the action
			// is of type 2.
			if (tmpBol.de("SLN").getInt(0) > 0 && action != null && action.isType(2)) {
				visible[0] = true;
			}
			if (C_Amend.ACTION.BOL_TYPE.equals(action)) {
				visible[1] = true;
			} else if (C_Amend.ACTION.BOL_FREIGHT_CURRENCY.equals(action)) {
				visible[2] = true;
			} else if (C_Amend.ACTION.BOL_NATURE.equals(action)) {
				visible[4] = true;
			} else if (C_Amend.ACTION.BOL_CONSIGNEE_ADDRESS.equals(action) || C_Amend.ACTION.BOL_EXPORTER_ADDRESS.equals(action) || C_Amend.ACTION.BOL_NOTIFY_ADDRESS.equals(action) || C_Amend.ACTION.GOODS_DESCRIPTION.equals(action) || C_Amend.ACTION.SHIPPING_MARKS.equals(action)) {
				visible[5] = true;
			} else if (action != null) {
				visible[3] = true;
				if (C_Amend.ACTION.BOL_FREIGHT_INDICATOR.equals(action)) {
					bolNewValue.setDocument(new TextDocument(FormatDictionary.getInstance().getTextFormat("UX3")));
				} else if (C_Amend.ACTION.BOL_PACKAGES.equals(action)) {
					bolNewValue.setDocument(new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("Pack_Nbr")));
				} else if (C_Amend.ACTION.BOL_WEIGHT.equals(action)) {
					bolNewValue.setDocument(new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("WGT")));
				} else if (C_Amend.ACTION.BOL_VOLUME.equals(action)) {
					bolNewValue.setDocument(new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("WGT")));
				} else if (C_Amend.ACTION.BOL_FREIGHT_AMOUNT.equals(action)) {
					bolNewValue.setDocument(new DecimalDocument(FormatDictionary.getInstance().getNumericFormat("FMU")));
				} else if (C_Amend.ACTION.BOL_CONSIGNEE_CODE.equals(action) || C_Amend.ACTION.BOL_EXPORTER_CODE.equals(action) || C_Amend.ACTION.BOL_NOTIFY_CODE.equals(action)) {
					bolNewValue.setDocument(new TextDocument(FormatDictionary.getInstance().getTextFormat("CmpCod")));
				} else if (C_Amend.ACTION.BOL_CONSIGNEE_NAME.equals(action) || C_Amend.ACTION.BOL_EXPORTER_NAME.equals(action) || C_Amend.ACTION.BOL_NOTIFY_NAME.equals(action)) {
					bolNewValue.setDocument(new TextDocument(FormatDictionary.getInstance().getTextFormat("AX140")));
				}
			}

			labelSplit.setVisible(visible[0]);
			bolSplitLine.setVisible(visible[0]);
			dummyBolType.setVisible(visible[1]);
			dummyCurCode.setVisible(visible[2]);
			bolNewValue.setVisible(visible[3]);
			dummyBolNature.setVisible(visible[4]);
			dummyCurrentAddress.setVisible(visible[5]);
			dummyNewAddress.setVisible(visible[5]);

			// Only the three code actions mark the new-value field as linked.
			if (visible[3]) {
				boolean linkedField = C_Amend.ACTION.BOL_CONSIGNEE_CODE.equals(action) || C_Amend.ACTION.BOL_EXPORTER_CODE.equals(action) || C_Amend.ACTION.BOL_NOTIFY_CODE.equals(action);
				ds("TMP").ds("BOL").ds("VAL").ds("TMP").de("NEW").setLinkedField(linkedField);
			}

			// Enabled states of the data elements follow visibility, so hidden editors cannot
			// receive bound input.
			tmpBol.ds("VAL").de("SLN").setEnabled(visible[0]);
			tmpBol.ds("DUMMY").de("TYP").setEnabled(visible[1]);
			tmpBol.ds("DUMMY").de("CUR").setEnabled(visible[2]);
			tmpBol.ds("VAL").ds("TMP").de("NEW").setEnabled(visible[3]);
			tmpBol.ds("DUMMY").de("NAT").setEnabled(visible[4]);
			tmpBol.ds("DUMMY").ds("ADR").de("NEW").setEnabled(visible[5]);

			// Focus goes to the first visible editor, checked in this fixed order.
			if (bolNewValue.isFocusable() && bolNewValue.isVisible()) {
				bolNewValue.requestFocus(true);
			} else if (dummyBolType.isFocusable() && dummyBolType.isVisible()) {
				dummyBolType.requestFocus(true);
			} else if (dummyCurCode.isFocusable() && dummyCurCode.isVisible()) {
				dummyCurCode.requestFocus(true);
			} else if (dummyBolNature.isFocusable() && dummyBolNature.isVisible()) {
				dummyBolNature.requestFocus(true);
			} else if (dummyNewAddress.isFocusable() && dummyNewAddress.isVisible()) {
				dummyNewAddress.requestFocus(true);
			}
		}

		// Fetches the current value from the map stored in TMP/BOL/BOL and shows it as the old
		// value.
		if (action != null) {
			@SuppressWarnings("unchecked")
			HashMap<AmendUtil.ActionKey, Object> waybillValues = (HashMap<AmendUtil.ActionKey, Object>) tmpBol.de("BOL").getContent();
			if (waybillValues == null) {
				return;
			}
			int totalLines = tmpBol.de("SLN").getInt(0);
			int sln = 0;
			// For split-line actions a reset has just cleared the split line, so no old value is
			// looked up until a later call made without reset.
			if (totalLines > 0 && action.isType(2)) {
				if (reset) {
					return;
				}
				DataField slnField = tmpBol.ds("VAL").de("SLN");
				sln = slnField.getInt(0);
				// For example, with totalLines = 3, a line of 0 or 4 shows "between 1 and 3" and
				// leaves the old value unset.
				if (sln < 1 || slnField.getInt(0) > totalLines) {
					String message = MessageFormat.format(lng("Split line is invalid. Line number should be between 1 and {0}"), Integer.valueOf(totalLines));
					KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), message, lng("Wrong split line"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// The key pairs the split line with the action ID; sln stays 0 for actions that do not
			// work on a split line.
			Object oldValue = waybillValues.get(new AmendUtil.ActionKey(sln, action.getActionID()));
			// Address-type actions show the memo editor, so the old value is written there instead
			// of into the one-line field.
			if (dummyCurrentAddress.isVisible()) {
				tmpBol.ds("DUMMY").ds("ADR").de("OLD").tryToSetContent(oldValue);
			} else {
				tmpBol.ds("VAL").ds("TMP").de("OLD").tryToSetContent(oldValue);
			}
		}
	}

	public KTable getActionTable() {
		// Created lazily so that initVisualControls and initFacets work on the same table
		// whichever of them runs first.
		if (actionTable == null) {
			actionTable = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE, getDefaultJLabelBackground(), getDefaultJLabelForeground());
		}
		return actionTable;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (addAmendButton == e.getSource()) {
			// The document handles event 2064. The reset that follows clears the editors so the
			// next amendment starts empty.
			super.getDocument().fire(new KernelEvent(2064));
			updateActionFields(true);
		} else if (viewBolButton == e.getSource()) {
			super.getDocument().fire(new KernelEvent(2063));
		}
	}

	/**
	 * Returns one flag per entry in availableActions. A null argument gives all false. Otherwise
	 * the empty entry at index 0 is always enabled, and each action is enabled only if it appears
	 * in allowedActions. For example, allowing only BOL_TYPE gives true at index 0 and at
	 * BOL_TYPE's index, if BOL_TYPE passed the initFacets filter.
	 */
	public boolean[] getEnableActions(C_Amend.ACTION[] allowedActions) {
		boolean[] result = new boolean[availableActions.size()];
		if (allowedActions != null) {
			for (int i = 0; i < result.length; i++) {
				C_Amend.ACTION act = (C_Amend.ACTION) availableActions.get(i);
				if (act != null) {
					for (C_Amend.ACTION allowedAction : allowedActions) {
						if (act.equals(allowedAction)) {
							result[i] = true;
							break;
						}
					}
				} else {
					result[i] = true;
				}
			}
		}
		return result;
	}

	/**
	 * Looks up a translated message for the given key in the "un.asyman" message group.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
