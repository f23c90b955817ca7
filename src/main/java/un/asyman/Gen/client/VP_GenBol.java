/*
 * Builds a single-selection table in a transparent scroll pane and binds it through a facet to the
 * document's BOL element. An ArrayResultItemTableFacetController maps each DATA_NAMES path to the
 * column in the same position.
 */
package un.asyman.Gen.client;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.client.facets.VisualFacetJTable;

import un.adtcommons.client.swing.ArrayResultItemTableFacetController;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Gen.C_Gen;

/**
 * Read-only list of the manifest's waybills (the BOL tree loaded by R_Load_Bol when the page comes
 * to the front or on the operation event 2527), a split waybill followed by one row per line.
 */
public class VP_GenBol extends AWVisualTemplate implements C_Gen {
	private static final long serialVersionUID = 1L;

	/**
	 * Paths read inside each result item, in column order; columnNames in initFacets must keep the
	 * same length and order, so the fourth path, BOL.PCK.NBR, fills "Number of packages".
	 */
	private static final String[] DATA_NAMES = { "IDE.REF", "BOL.LIN", "BOL.NAT", "BOL.PCK.NBR", "BOL.GRS",
			"BOL.CON.NAM", "BOL.STA" };

	private transient JTable table;

	public VP_GenBol() {
		super("asyman", 900, 510);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 908, 25, lng("Manifest - Waybills"));
		table = new KTable(getDefaultJLabelFont(), 20, true, new Color(0xc6, 0xd9, 0xf1), Color.white,
				getDefaultJLabelBackground(), getDefaultJLabelForeground());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setOpaque(false);
		sp.setOpaque(false);
		add(20, 55, 880, 400, sp);
	}

	public void initFacets() {
		String[] columnNames = { lng("Reference"), lng("Line"), lng("Nature"), lng("Number of packages"),
				lng("Gross weight"), lng("Consignee"), lng("Status") };
		// The facet reads the document's BOL element through this wrapper field named TMP.
		DataField d = new DataField("TMP", de("BOL"));
		addVisualFacet(new VisualFacetJTable(d, table,
				new ArrayResultItemTableFacetController(columnNames, DATA_NAMES, null, false, false), true));
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
