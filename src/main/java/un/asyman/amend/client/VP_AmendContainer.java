/*
 * Swing page for amending containers: it shows a container reference with its type and empty/full
 * indicator, lets the user pick an amend action, see the current value and enter a new one, and
 * lists the amendments in a table. initVisualControls lays out the components, initFacets binds
 * them to paths under TMP/CTN of the document, and initRules disables the read-only fields and
 * calls updateActionFields. The chosen action decides which of three stacked editors is shown and
 * which data element is enabled. The table reads its rows from the numbered CTN sub-dataset, and
 * modify turns each stored action id into a localized name.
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
import un.asyman.amend.AmendUtil;
import un.asyman.amend.C_Amend;
import un.asyman.amend.D_Amend;
import un.asyman.client.TableMouseAdapter;

public class VP_AmendContainer extends AWVisualTemplate implements
		RendererModifier, ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Layout constants: PADDING is the offset inside a titled border, BOTTOM_PADDING the space
	 * below its fields, and VERTICAL_BORDER_SPACE the gap between borders, so each small border is
	 * 20+40+10 = 70 high.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;

	private transient javax.swing.JTextField containerReference = new JTextField();

	/**
	 * Both combo boxes are taken from the pool and shown read-only, since initRules disables them.
	 */
	private transient ElfField ctnType = elfFieldPool.getKComboBox();
	private transient ElfField ctnIdentificator = elfFieldPool.getKComboBox();

	private transient JComboBox<?> amendOptions = new JComboBox();
	private transient KButton addAmendButton = new KButton("New", this);
	private transient KTable actionTable;

	private transient JTextField ctnCurrentValue = new JTextField();
	private transient JTextField ctnNewValue = new JTextField();
	/**
	 * The two dummy facets share the position of ctnNewValue; updateActionFields keeps only one of
	 * the three visible.
	 */
	private transient ElfField dummyCtnType = elfFieldPool.getElfField();
	private transient ElfField dummyfulIndicator = elfFieldPool.getElfField();

	/**
	 * Passes "asyman" and a 920x700 size to the template and sets mixed mode before the i18n
	 * controls are initialised.
	 */
	public VP_AmendContainer() {
		super("asyman", 920, 700);
		super.setMixedMode(true);
		initVisualControlsI18n();
	}

	/**
	 * Inicializar la página de Amend Containers
	 */
	@Override
	public void initVisualPage() {
		super.initVisualPage();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
	}

	public void initVisualControls() {
		int ctnLocator;
		addTitleStripeAndFlag(0, 0, 905, 25, lng("Amend Container(s)"));

		// ***CONTAINER REFERENCE*** ///

		ctnLocator = 55;
		addTitledBorder(10, ctnLocator, 895, PADDING + 40 + BOTTOM_PADDING, lng("Container reference"));
		add(20, ctnLocator + PADDING, 160, 20, lng("Container reference"));
		add(20, ctnLocator + PADDING + 20, 160, 20, containerReference,
				lng("Container reference"));

		// ***CONTAINER INFORMATION*** ///
		ctnLocator = ctnLocator + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		addTitledBorder(10, ctnLocator, 895, PADDING + 40 + BOTTOM_PADDING, lng("Container information"));

		// Container Type /////
		add(20, ctnLocator + PADDING, 160, 20, lng("Type of Container"));
		add(20, ctnLocator + PADDING + 20, 100, 20, ctnType, lng("Type of Container"));

		// Container Fullness /////
		add(200, ctnLocator + PADDING, 160, 20, lng("Empty/Full"));
		add(200, ctnLocator + PADDING + 20, 100, 20, ctnIdentificator, lng("Empty/Full indicator"));

		// ***AMEND CTN INFORMATION*** ///
		int ctnAmendLocator = ctnLocator + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		// The amendments border is 20+250+10 = 280 high, so it can hold the option row and the
		// 200-high table.
		addTitledBorder(10, ctnAmendLocator, 895, PADDING + 250 + BOTTOM_PADDING, lng("Container amendments"));

		// Amend options /////
		add(20, ctnAmendLocator + PADDING, 150, 20, lng("Options"));
		add(20, ctnAmendLocator + PADDING + 20, 150, 25, amendOptions,
				lng("Amend options"));

		// Current value /////
		add(300, ctnAmendLocator + PADDING, 200, 20, lng("Current value"));
		add(300, ctnAmendLocator + PADDING + 20, 200, 20, ctnCurrentValue,
				lng("Current value"));

		// New value /////
		add(510, ctnAmendLocator + PADDING, 200, 20, lng("New value"));
		add(510, ctnAmendLocator + PADDING + 20, 200, 20, ctnNewValue,
				lng("New value"));
		// Dummy facets, placed over the New value field.
		add(510, ctnAmendLocator + PADDING + 20, 200, 20, dummyCtnType,
				lng("New value"));
		// Same bounds as ctnNewValue, so switching visibility swaps the editor in place.
		add(510, ctnAmendLocator + PADDING + 20, 200, 20, dummyfulIndicator,
				lng("New value"));
		// Button to execute the action
		add(720, ctnAmendLocator + PADDING + 20, 25, 25, addAmendButton,
				lng("Add"));

		// The table sits 50 below the option row's label, at y = 235+70 = 305 in the default
		// layout, and is wrapped in a scroll pane.
		add(20, ctnAmendLocator + PADDING + 50, 850, 200, new JScrollPane(
				getActionTable()));
	}

	public void initFacets() {
		// The cast to D_Amend is needed for htModel, which supplies the lookup models of the dummy
		// facets.
		D_Amend doc = (D_Amend) super.getDocument();

		// Facets de la cajita inicial.
		addFacetText(this.containerReference, ds("TMP").ds(
				"CTN").de("REF"), "UX17");
		addFacetText(this.ctnType, ds("TMP").ds("CTN").de("TYP"),
				"X5");
		addFacetText(this.ctnIdentificator, ds("TMP").ds(
				"CTN").de("IND"), "UX5");

		// ComboBox de las acciones posibles.

		ArrayList<Object> actions = new ArrayList<Object>();
		ArrayList<String> text = new ArrayList<String>();

		// The leading null entry with empty text lets the combo show no action; updateActionFields
		// treats null as the plain text editor and skips the current value lookup.
		actions.add(null);
		text.add("");

		for (C_Amend.ACTION act : C_Amend.ACTION.values()) {
			// Only actions that pass isType(4) and isForClient are offered; the same 4 is the
			// first part of the ActionKey used to look up current values.
			if (act.isType(4) && act.isForClient()) {
				actions.add(act);
				text.add(lng(act.getName()));
			}

		}

		// The combo stores the ACTION constant itself (or null) in TMP/CTN/ACT, which
		// updateActionFields reads back and casts.
		addVisualFacet(new VisualFacetJComboBox(ds("TMP").ds("CTN").de(
				"ACT"), this.amendOptions, actions, text), false);

		// Labels de OLD VALUE y CURR VALUE

		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("CTN")
				.ds("VAL").ds("TMP").de("OLD"),
				ctnCurrentValue), false);

		// The new value is written to TMP/CTN/VAL/TMP/NEW; its input format is replaced per action
		// in updateActionFields.
		addVisualFacet(new VisualFacetJTextField(ds("TMP").ds("CTN")
				.ds("VAL").ds("TMP").de("NEW"),
				ctnNewValue), false);

		// Dummy Data Element Historize.
		addFacetHistorize(dummyCtnType, ds("TMP").ds("CTN").ds(
				"DUMMY").de("TYP"),
				doc.htModel("UN_CTN_TAB", 0), "CTN_CODNAM");

		// Each dummy facet looks up its codes in a table model from the document, using the given
		// code-name column.
		addFacetHistorize(dummyfulIndicator, ds("TMP").ds(
				"CTN").ds("DUMMY").de("IND"), doc.htModel(
				"UN_IND_TAB", 0), "IND_CODNAM");

		// Facet del botoncito
		addVisualFacet(new VisualFacetJButton(new DataField(), addAmendButton),
				false);

		// ****ACTION TABLE Defined Facets. ****
		String[] columnNames = { lng("Container"),
				lng("Current value"), lng("New value"),
				lng("Amend")

		};

		// Paths relative to each row of the CTN sub-dataset, in the same order as columnNames; the
		// fourth holds the numeric action id that modify renders as text.
		String[] dataNames = {
		"REF", FinderInfo.ds("VAL").de("OLD"),
				FinderInfo.ds("VAL").de("NEW"),
				FinderInfo.ds("VAL").de("ACT")
				};

		addVisualFacet(
				new VisualFacetJTableSDSImpl(new DataField("CTN",
						ds("CTN")), this.getActionTable(), columnNames,
						dataNames, null, false, false, null), false);

		// One width per column, 760 in total, inside the 850-wide scroll pane.
		int[] width = { 160, 200, 200, 200 };

		this.getActionTable().customizeTable(width, null);
		// Passing this as the RendererModifier makes the renderer of the Amend column call modify
		// for each cell.
		this.getActionTable().getColumnModel().getColumn(3).setCellRenderer(
				new TextTableCellRenderer(this, "UX100"));
	}

	/**
	 * Reads the row's VAL/ACT id and scans all ACTION constants for one with the same id; for
	 * example id 7 matching no constant leaves text null, and the cell keeps whatever the renderer
	 * set. Only TextTableCellRenderer components are changed.
	 */
	public void modify(Component comp, JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Indicamos que la columna tiene un ENUMER.
		String text = null;
		DataSet actionDataSet = getRowDataSet(row);
		int actionId = actionDataSet.ds("VAL").de("ACT").getInt();
		for (C_Amend.ACTION act : C_Amend.ACTION.values()) {

			if (act.getActionID() == actionId) {
				text = lng(act.getName());
				break;

			}
		}
		if (text != null && TextTableCellRenderer.class.isInstance(comp)) {
			((TextTableCellRenderer) comp).setText(text);

		}
	}

	/**
	 * Table rows start at 0 while the numbered sub-dataset starts at 1, so row 0 maps to document
	 * 1.
	 */
	public DataSet getRowDataSet(int row) {
		KNumberedSubDataSet ctns = (KNumberedSubDataSet) super.getDocument().ds(
				"CTN");
		return ctns.getDocument(row + 1);

	}

	public void initRules() {
		this.ctnCurrentValue.setEnabled(false);
		this.ctnIdentificator.setEnabled(false);
		this.ctnType.setEnabled(false);

		// The OLD element is disabled as well as its text field, so the shown current value cannot
		// be written back.
		ds("TMP").ds("CTN").ds("VAL").ds(
				"TMP").de("OLD").setEnabled(false);

		// Runs once here so that the editors match the action already held in the document.
		this.updateActionFields();

		Document doc = this.getDocument();
		AbstractOperation startedOperation = doc.getStartedOperation();

		// The mouse listener, with id 2067, is added only when the started operation is named
		// "New".
		if (startedOperation != null
				&& "New".equals(startedOperation.getName())) {
			getActionTable()
					.addMouseListener(new TableMouseAdapter(getActionTable(),
							doc, Integer.valueOf(2067)));
		}

	}

	/**
	 * Lazily created so that initVisualControls and initFacets, which both call this, share one
	 * table instance.
	 */
	public KTable getActionTable() {
		if (this.actionTable == null) {
			this.actionTable = new KTable(this.getDefaultJLabelFont(),
					20, true, new Color(198, 217, 241), Color.WHITE,
					this.getDefaultJLabelBackground(), this
							.getDefaultJLabelForeground());
		}
		return this.actionTable;
	}

	/***************************************************************************
	 * Cuando se elige una acci&oacute;n se configuran los campos de la
	 * pantalla. Configuramos la visibilidad de los campos New value y los
	 * dummy facets.
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public void updateActionFields() {
		Document doc = super.getDocument();
		// obtenemos la acci&oacute;n seleccionada.
		boolean[] visible = new boolean[] { false, false, false };
		C_Amend.ACTION action = (C_Amend.ACTION) doc.ds("TMP").ds("CTN").de(
				"ACT").getContent();

		// Clears old, new and both dummy values first so nothing from the previous action remains.
		ds("TMP").ds("CTN").ds("VAL").ds("TMP")
				.de("OLD").tryToSetContent(null);
		ds("TMP").ds("CTN").ds("VAL").ds("TMP")
				.de("NEW").tryToSetContent(null);
		ds("TMP").ds("CTN").ds("DUMMY").de("TYP")
				.tryToSetContent(null);
		ds("TMP").ds("CTN").ds("DUMMY").de("IND")
				.tryToSetContent(null);

		// For example, CTN_FUL sets only visible[1], showing the empty/full lookup; any other
		// action, and null, shows the text field.
		if (C_Amend.ACTION.CTN_TYPE.equals(action)) {
			visible[0] = true;
		} else {
			if (C_Amend.ACTION.CTN_FUL.equals(action)) {
				visible[1] = true;
			} else {
				visible[2] = true;

				if (C_Amend.ACTION.CTN_REFERENCE.equals(action)) {
					// Replacing the text document limits what can be typed to the action's format;
					// an action not listed below keeps the previous document.
					ctnNewValue.setDocument(new TextDocument(FormatDictionary
							.getInstance().getTextFormat("UX17")));
				} else {
					if (C_Amend.ACTION.CTN_SEAL.equals(action)) {
						ctnNewValue.setDocument(new TextDocument(
								FormatDictionary.getInstance().getTextFormat(
										"UX20")));
					} else {
						// Maximum and minimum temperature and humidity use the INT numeric format,
						// while empty weight uses NETMASS.
						if (C_Amend.ACTION.CTN_MAX_TEMP.equals(action)) {
							ctnNewValue
									.setDocument(new DecimalDocument(
											FormatDictionary
													.getInstance()
													.getNumericFormat("INT")));
						}else{
							if (C_Amend.ACTION.CTN_MIN_TEMP.equals(action)) {
								ctnNewValue
										.setDocument(new DecimalDocument(
												FormatDictionary
														.getInstance()
														.getNumericFormat("INT")));
							}else{
								if (C_Amend.ACTION.CTN_HUMIDITY.equals(action)) {
									ctnNewValue
											.setDocument(new DecimalDocument(
													FormatDictionary
															.getInstance()
															.getNumericFormat("INT")));
								}else{
									if (C_Amend.ACTION.CTN_EMPTY_WEIGHT.equals(action)) {
										ctnNewValue
												.setDocument(new DecimalDocument(
														FormatDictionary
																.getInstance()
																.getNumericFormat("NETMASS")));
									}
									
								}
							}
						}
					}
				}
			}
		}

		dummyCtnType.setVisible(visible[0]);
		dummyfulIndicator.setVisible(visible[1]);
		ctnNewValue.setVisible(visible[2]);

		// Enabled states mirror visibility, so only the element behind the shown editor can take
		// input.
		ds("TMP").ds("CTN").ds("DUMMY").de("TYP")
				.setEnabled(visible[0]);
		ds("TMP").ds("CTN").ds("DUMMY").de("IND")
				.setEnabled(visible[1]);
		ds("TMP").ds("CTN").ds("VAL").ds("TMP")
				.de("NEW").setEnabled(visible[2]);

		// TMP/CTN/CTN holds a map of current values keyed by ActionKey(4, 0, actionId); a missing
		// key gives null, which leaves OLD empty.
		if (action != null) {
			// Rellenamos el current value.
			HashMap<AmendUtil.ActionKey, Object> ctnValues = (HashMap<AmendUtil.ActionKey, Object>) ds(
					"TMP").ds("CTN").de("CTN").getContent();
			if (ctnValues != null) {
				Object oldValue = ctnValues.get(new AmendUtil.ActionKey(
						4, 0, action
								.getActionID()));

				ds("TMP").ds("CTN").ds("VAL").ds(
						"TMP").de("OLD").tryToSetContent(
						oldValue);

			}
		}
	}

	/**
	 * Resolves the text as a message of the "un.asyman" bundle.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every press of the New button only fires kernel event 2066 on the document.
		super.getDocument().fire(new KernelEvent(2066));

	}

}
