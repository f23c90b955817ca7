/*
 * Lays out the add-waybill page at fixed coordinates: a read-only manifest box (office code and
 * name, voyage, departure date), a reference entry with an add button, and the ADD list table.
 * Facets bind the entry fields to TMP.ADD and the table to the ADD rows. The button's facet is
 * bound to a fresh, unattached DataField, while the click itself goes to actionPerformed. When the
 * operation is New, the table also gets a mouse adapter tied to event 2029.
 */
package un.asyman.amend.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.client.facets.VisualFacetJButton;
import so.swing.KButton;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.amend.D_Amend;
import un.asyman.client.TableMouseAdapter;

/**
 * Screen for adding waybills to the registered manifest: a reference is added to the ADD list
 * (2028) and the new waybill then opens for it (2030) with the manifest's office, voyage and date.
 */
public class VP_AddBol extends AWVisualTemplate implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Layout spacing in pixels: the gap between titled boxes, the top padding inside a box and the
	 * bottom padding inside a box.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;

	/**
	 * Each entry field is taken from the inherited elfFieldPool when the page is built, before
	 * initVisualControls places it.
	 */
	private transient ElfField fldCuoCod = elfFieldPool.getElfField();
	private transient ElfField fldCuoNam = elfFieldPool.getElfField();
	private transient ElfField voyageNumber = elfFieldPool.getElfField();
	private transient ElfField departureDate = elfFieldPool.getElfField();
	private transient ElfField bolReference = elfFieldPool.getElfField();
	/**
	 * The button is given this page as its listener, so a click lands in actionPerformed.
	 */
	private transient KButton addButton = new KButton("New", this);
	/**
	 * Created on the first call to getAddedBolList, so layout, facets and rules all use the same
	 * table.
	 */
	private transient KTable bolList;

	public VP_AddBol() {
		super("asyman", 920, 700);
		initVisualControlsI18n();
	}

	@Override
	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 905, 25, lng("Add waybill(s) to registered manifest"));

		// Boxes stack downward from y 55. Each entry box is PADDING+40+BOTTOM_PADDING = 70 high,
		// followed by a 20 gap, so the reference box starts at 55+70+20 = 145 and the list box at
		// 145+70+20 = 235.
		int manTitledLocation = 55;
		addTitledBorder(10, manTitledLocation, 895, PADDING + 40 + BOTTOM_PADDING, lng("Manifest"));
		add(20, manTitledLocation + PADDING, 300, 20, lng("Customs office"));
		add(20, manTitledLocation + PADDING + 20, 70, 20, fldCuoCod, lng("Customs office code"));
		add(100, manTitledLocation + PADDING + 20, 220, 20, fldCuoNam, lng("Customs office name"));
		add(400, manTitledLocation + PADDING, 160, 20, lng("Voyage number"));
		add(400, manTitledLocation + PADDING + 20, 160, 20, voyageNumber, lng("Voyage number"));
		add(650, manTitledLocation + PADDING, 160, 20, lng("Date of departure"));
		add(650, manTitledLocation + PADDING + 20, 160, 20, departureDate, lng("Date of departure"));

		int bolLocation = manTitledLocation + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		addTitledBorder(10, bolLocation, 895, PADDING + 40 + BOTTOM_PADDING, lng("Waybill reference"));
		add(20, bolLocation + PADDING, 160, 20, lng("Waybill reference"));
		add(20, bolLocation + PADDING + 20, 160, 20, bolReference, lng("Waybill reference"));
		add(190, bolLocation + PADDING + 20, 25, 25, addButton, lng("Add"));

		int listLocation = bolLocation + PADDING + 40 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		addTitledBorder(10, listLocation, 895, PADDING + 200 + BOTTOM_PADDING, lng("Waybill list"));
		// The scroll pane and its viewport are made non-opaque so the titled box shows through
		// around the rows.
		JScrollPane jp = new JScrollPane(getAddedBolList());
		jp.setOpaque(false);
		jp.getViewport().setOpaque(false);
		add(20, listLocation + PADDING, 850, 200, jp);
	}

	@Override
	public void initFacets() {
		D_Amend doc = (D_Amend) super.getDocument();
		addFacetHistorize(fldCuoCod, ds("TMP").ds("ADD").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		addFacetText(fldCuoNam, ds("TMP").ds("ADD").de("NAM"), "UX35");
		addFacetText(voyageNumber, ds("TMP").ds("ADD").de("VOY"), "UX17");
		addFacetDate(departureDate, ds("TMP").ds("ADD").de("DAT"), "Date");
		addFacetText(bolReference, ds("TMP").ds("ADD").de("REF"), "UX25");
		addVisualFacet(new VisualFacetJButton(new DataField(), addButton), false);

		String[] columnNames = new String[] { lng("Reference"), lng("Voyage number"), lng("Date of departure") };
		String[] dataNames = new String[] { "REF", "VOY", "DAT" };
		// Only REF, VOY and DAT of each ADD row are shown; COD, NAM and INSTANCE_ID stay in the
		// row but are not displayed.
		addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("ADD", ds("ADD")), getAddedBolList(), columnNames,
				dataNames, null, false, false, null), false);
		getAddedBolList().customizeTable(new int[] { 200, 200, 200 }, null);
	}

	@Override
	public void initRules() {
		// The manifest's office, voyage and date come from the manifest loaded on the request.
		fldCuoCod.setEnabled(false);
		fldCuoNam.setEnabled(false);
		voyageNumber.setEnabled(false);
		departureDate.setEnabled(false);

		Document doc = getDocument();
		AbstractOperation startedOperation = doc.getStartedOperation();
		// The operation is checked for null before its name is read; only a New request gets the
		// row mouse adapter.
		if (startedOperation != null && "New".equals(startedOperation.getName())) {
			// Passes 2029, the id DC_Amend registers as the ADD list's remove event.
			getAddedBolList().addMouseListener(new TableMouseAdapter(getAddedBolList(), doc, Integer.valueOf(2029)));
		}
	}

	public KTable getAddedBolList() {
		if (bolList == null) {
			bolList = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE,
					getDefaultJLabelBackground(), getDefaultJLabelForeground());
		}
		return bolList;
	}

	/** A waybill the add listed opens at once, for that row. */
	@Override
	public void actionPerformed(ActionEvent e) {
		Document doc = super.getDocument();
		SubDataSet added = (SubDataSet) doc.ds("ADD");
		// The row count before the add tells whether 2028 appended a row. For example, with 3 rows
		// a successful add makes 4 and row index 3 is opened with 2030; a refused add leaves 3
		// rows and nothing opens.
		int count = added.countAll();
		doc.fire(new KernelEvent(2028));
		if (added.countAll() > count) {
			KernelEvent open = new KernelEvent(doc, 2030);
			open.setCurrentDataSet((DataSet) added.getAllAt(count));
			doc.fire(open);
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
