package un.asyman.Gen.client;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KButton;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;

/**
 * The manifest's co-loaders: the carriers sharing the voyage, keyed by carrier code, with the
 * flags the server sets (bit 0: the co-loader has validated its waybills). Choosing a row puts
 * its code in TMP.COLOADERS.CAR, where a code is also typed to add one.
 */
public class VP_COLoader extends AWVisualTemplate implements C_Gen {
	private static final long serialVersionUID = 1L;

	private transient ElfField Fcx_CarCod = elfFieldPool.getElfField();
	private transient KButton btn_Add;
	private transient KButton btn_Remove;
	private transient KTable table;

	public VP_COLoader() {
		super("asyman", 900, 510);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 908, 25, lng("Manifest - Co-loaders"));
		add(20, 40, 160, 20, lng("Co-loader"));
		add(20, 60, 160, 20, Fcx_CarCod, lng("Co-loader code"));
		btn_Add = new KButton("Add", lng("Add co-loader")) {
			public void actionPerformed(ActionEvent e) {
				addCoLoader();
			}
		};
		add(190, 60, 60, 20, btn_Add);
		btn_Remove = new KButton("Remove", lng("Remove the selected co-loaders")) {
			public void actionPerformed(ActionEvent e) {
				removeCoLoaders();
			}
		};
		add(260, 60, 80, 20, btn_Remove);
		table = new KTable(getDefaultJLabelFont(), 20, true, new Color(198, 217, 241), Color.WHITE,
				getDefaultJLabelBackground(), getDefaultJLabelForeground());
		table.getSelectionModel().addListSelectionListener(e -> {
			int[] rows = table.getSelectedRows();
			if (!e.getValueIsAdjusting() && rows.length == 1) {
				ds("TMP").ds("COLOADERS").de("CAR").tryToSetContent(
						((DataSet) coLoaders().getAllAt(rows[0])).ds("keys").ds("CAR").de("COD").getContent());
			}
		});
		JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setOpaque(false);
		sp.setOpaque(false);
		add(20, 95, 500, 300, sp);
	}

	public void initFacets() {
		D_Gen doc = (D_Gen) getDocument();
		addFacetHistorize(Fcx_CarCod, doc.ds("TMP").ds("COLOADERS").de("CAR"), doc.htModel("UN_CAR_TAB", 0), "CAR_CODNAM");
		addVisualFacet(new VisualFacetJTableSDSImpl<KTable>(new DataField("COLOADERS", coLoaders()), table,
				new String[] { lng("Carrier code"), lng("Indicators") }, new String[] { "keys.CAR.COD", "CAR.IND" },
				new VisualFacet[] { new VisualFacetJTextField(coLoaders(), new JTextField()),
						new VisualFacetJTextField(coLoaders(), new JTextField()) },
				false, true, null));
	}

	/** No co-loader is added or removed in View. */
	public void initRules() {
		boolean view = "View".equals(getDocument().getStartedOperation().getName());
		btn_Add.setVisible(!view);
		btn_Remove.setVisible(!view);
	}

	/** The rows in COLOADERS order, so a row index is the position in COLOADERS. */
	public JTable getCOLoaderTable() {
		return table;
	}

	private SubDataSet coLoaders() {
		return (SubDataSet) getDocument().ds("COLOADERS");
	}

	/** Appends the typed carrier unless it is already a co-loader. */
	private void addCoLoader() {
		DataField field = ds("TMP").ds("COLOADERS").de("CAR");
		// A code its field refuses is not added.
		Object code = field.getErrorStatus() == Data.CORRECT ? field.getContent() : null;
		SubDataSet sds = coLoaders();
		for (int i = 0; code != null && i < sds.countAll(); i++) {
			if (code.equals(((DataSet) sds.getAllAt(i)).ds("keys").ds("CAR").de("COD").getContent())) {
				return;
			}
		}
		if (code != null) {
			SubDocument row = (SubDocument) sds.createDocument();
			row.ds("keys").seg("CAR").add("COD").tryToSetContent(code);
			row.ds("normal").ds("CAR").de("IND").tryToSetContent(0);
			sds.addDocument(row);
		}
	}

	/** Removes the selected rows unless a rule consumes the removal event. */
	private void removeCoLoaders() {
		int[] rows = table.getSelectedRows();
		KernelEvent ev = new KernelEvent(getDocument(), DELETE_COLOADER);
		getDocument().fire(ev);
		if (!ev.isConsumed()) {
			SubDataSet sds = coLoaders();
			for (int i = rows.length - 1; i >= 0; i--) {
				sds.deleteDocument((SubDocument) sds.getAllAt(rows[i]));
			}
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
