/*
 * Checks the waybill main page of a new or stored waybill: manifest key checks, co-loaders, master
 * waybills and sub-lines, party lookups, forms shown by nature and type, focus reporting, freight,
 * commodity and dangerous goods lists, express goods categories and the checks run on Store. Each
 * test starts from a reset Store and Dialogs, and any client property it sets through configure is
 * cleared after it. Most tests begin with a new waybill keyed on the stored manifest and type into
 * fields found by tooltip, then read the document's data sets, the messages on its fields, Store
 * or the collected dialog text. Row clicks and focus changes are simulated by calling the
 * listeners directly.
 */
package un.asyman.Bol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.events.DataChangedEvent;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Ui;
import un.asyman.Bol.client.VP_Bol;
import un.asyman.Bol.client.VP_BolCtn;

class WaybillMainPageTest {
    private static final String BINDER = "un.asyman B_Bol";
    /**
     * Keys of system properties set by configure during the current test, kept so they can be
     * cleared afterwards.
     */
    private final List<String> properties = new ArrayList<>();

    @BeforeEach
    void reset() {
        Store.reset();
        Dialogs.reset();
    }

    @AfterEach
    void clearProperties() {
        // Clearing after each test keeps one test's client settings from changing the next; JUnit
        // makes a fresh instance per test by default, so the list starts empty.
        properties.forEach(System::clearProperty);
    }

    private void configure(String key, String value) {
        // The key is recorded before it is set, so cleanup sees every property a test touched.
        properties.add(key);
        System.setProperty(key, value);
    }

    /** A new waybill on the stored manifest CUO02 / F0790 of 12/12/2024 (carrier CAR02). */
    private static VisualDocument onManifest(String operation, String voyage) {
        // Office, voyage and date are typed in this order; only the voyage differs between
        // callers, which lets tests choose a manifest that is unknown or another stored one.
        VisualDocument vd = DesktopMain.open(BINDER, operation);
        Ui.type(vd, "Customs office code", "CUO02");
        Ui.type(vd, "Voyage number", voyage);
        Ui.type(vd, "Date of departure", "12/12/2024");
        return vd;
    }

    /**
     * Fills what a plain waybill needs on top of the manifest key; nature 23 is used because
     * nature 22 asks for an export declaration on Store.
     */
    private static VisualDocument filled(String ref, String line, String weight) {
        VisualDocument vd = onManifest("New", "F0790");
        Ui.type(vd, "Bill of lading reference Number", ref);
        Ui.type(vd, "Bill of lading line number", line);
        Ui.type(vd, "Type of bill of lading", "BL");
        Ui.type(vd, "Bill of lading nature code", "23");
        Ui.type(vd, "Number of packages", "1");
        Ui.type(vd, "Gross weight", weight);
        Ui.type(vd, "Goods description", "SPARE PARTS");
        return vd;
    }

    private static void click(JTable table, int row) {
        table.setRowSelectionInterval(row, row);
        for (MouseListener l : table.getMouseListeners()) {
            // Each listener gets a left click 5 pixels into the row, y = row × rowHeight + 5; for
            // row 0 with 16-pixel rows that is y 5.
            l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, row * table.getRowHeight() + 5, 1, false));
        }
    }

    @Test
    void theManifestKeyFillsTheGeneralSegmentAndRefusesDuplicates() {
        VisualDocument vd = onManifest("New", "F9999");
        Document doc = vd.getDocument();
        // F9999 is not stored, so the voyage field carries the error message.
        assertTrue(Ui.messages(doc.ds("IDE").de("VOY")).contains("Manifest does not exist"), Ui.messages(doc.ds("IDE").de("VOY")));

        // Moving to F0790 clears that message and copies its carrier CAR02 and its loading place
        // NLRTM.
        doc.ds("IDE").de("VOY").tryToSetContent("F0790");
        assertEquals("", Ui.messages(doc.ds("IDE").de("VOY")));
        assertEquals("CAR02", doc.ds("GEN").ds("CAR").de("COD").getContent());
        assertEquals("NLRTM", doc.ds("BOL").ds("LOD").de("COD").getContent());

        Ui.type(vd, "Bill of lading reference Number", "HBL320");
        assertTrue(Ui.messages(doc.ds("IDE").de("REF")).contains("B/L reference is not unique for this manifest"));
        Ui.type(vd, "Bill of lading line number", "12");
        assertTrue(Ui.messages(doc.ds("BOL").de("LIN")).contains("B/L line number is not unique for this manifest"));
        Ui.type(vd, "Carrier code", "CAR01");
        assertTrue(Ui.messages(doc.ds("GEN").ds("CAR").de("COD")).contains("You are not authorized to add waybills on this manifest"));
    }

    @Test
    void aRegisteredManifestTakesWaybillsOfCoLoadersThatHaveNotValidated() {
        Store.Record manifest = Store.list("un.asyman.Gen.D_Gen").stream().filter(r -> r.get("IDE.VOY").equals("F0788")).findFirst().get();
        // A COLOADERS set keyed by carrier code is added to manifest F0788 with one co-loader,
        // CAR03, whose IND is 0.
        SubDataSet coloaders = new SubDataSet("COLOADERS", "CAR.IND");
        DataSet coloader = (DataSet) coloaders.createDocument();
        coloader.ds("keys").seg("CAR").add("COD").setContent("CAR03");
        coloader.ds("normal").ds("CAR").de("IND").setContent(0);
        coloaders.addDocument(coloader);
        manifest.data.addData(coloaders);

        VisualDocument vd = DesktopMain.open(BINDER, "New");
        Document doc = vd.getDocument();
        Ui.type(vd, "Customs office code", "CUO02");
        Ui.type(vd, "Voyage number", "F0788");
        Ui.type(vd, "Date of departure", "05/12/2024");
        // F0788 is registered, so a plain carrier cannot add waybills to it.
        assertTrue(Ui.messages(doc.ds("IDE").de("VOY")).contains("Manifest already registered. No more B/Ls can be added."));
        // As a co-loader with IND 0, CAR03 may still add, and the messages on both fields are
        // cleared.
        doc.ds("GEN").ds("CAR").de("COD").tryToSetContent("CAR03");
        assertEquals("", Ui.messages(doc.ds("IDE").de("VOY")));
        assertEquals("", Ui.messages(doc.ds("GEN").ds("CAR").de("COD")));

        coloader.ds("normal").ds("CAR").de("IND").setContent(1);
        // With IND now 1, the carrier goes through CAR3 before returning to CAR03, so the last set
        // is a real change and the check runs again.
        doc.ds("GEN").ds("CAR").de("COD").tryToSetContent("CAR3");
        doc.ds("GEN").ds("CAR").de("COD").tryToSetContent("CAR03");
        assertTrue(Ui.messages(doc.ds("IDE").de("VOY")).contains("CO-Loader CAR03 has validated its waybills on this manifest already"),
                Ui.messages(doc.ds("IDE").de("VOY")));
    }

    @Test
    void aNewManifestKeyRefreshesTheMastersContainersAndDropsTheOthers() {
        VisualDocument vd = onManifest("New", "F0790");
        Document doc = vd.getDocument();
        // Master MBL300 fills the container combo; its item 1 is MSCU1234566.
        Ui.type(vd, "Master waybill number - reference number of master bill of lading", "MBL300");
        JComboBox<?> masters = ((VP_BolCtn) vd.getForm("Containers").getPage(0)).getFld_CtnIdt2();
        assertEquals("MSCU1234566", masters.getItemAt(1));
        SubDataSet lines = (SubDataSet) doc.ds("CTN");
        // A container line holding that container is built by hand and added to CTN.
        DataSet line = (DataSet) lines.createDocument();
        DataSet ctn = (DataSet) ((SubDataSet) line.ds("CTN")).createDocument();
        ctn.de("IDT").setContent("MSCU1234566");
        ((SubDataSet) line.ds("CTN")).addDocument(ctn);
        lines.addDocument(line);

        // Voyage F0791 has other containers on its master, so the combo is refilled, the hand-made
        // line is removed and a dialog names it.
        Ui.type(vd, "Voyage number", "F0791");
        assertEquals("TCLU1234560", masters.getItemAt(1));
        assertEquals(0, lines.countAll());
        assertTrue(Dialogs.text().contains("These containers are not on the master B/L and were removed: MSCU1234566"), Dialogs.text());
    }

    @Test
    void aMasterWaybillGivesLineCarrierAndTheNextSubLine() {
        VisualDocument vd = onManifest("New", "F0790");
        Document doc = vd.getDocument();
        Ui.type(vd, "Master waybill number - reference number of master bill of lading", "MBL300");
        assertEquals("", Ui.messages(doc.ds("BOL").de("PRV")));
        assertEquals("7", doc.ds("BOL").de("LIN").getString(""));
        assertFalse(doc.ds("BOL").de("LIN").isEnabled());
        assertEquals("Coastal Feeder Lines", doc.ds("GEN").ds("CAR").de("NAM").getContent());
        assertEquals(3, doc.ds("BOL").de("SLI").getContent());

        // Clearing the master unlocks the line and clears the sub-line.
        Ui.type(vd, "Master waybill number - reference number of master bill of lading", "");
        assertTrue(doc.ds("BOL").de("LIN").isEnabled());
        assertNull(doc.ds("BOL").de("SLI").getContent());

        // Each pair holds a master reference and the message it must raise on the master field.
        String[][] refused = { { "MBL310", "Degroupage has already been validated" }, { "MBL999", "Previous document does not exist." },
                { "HBL320", "Previous document cannot be degrouped - wrong B/L type." } };
        for (String[] r : refused) {
            doc.ds("BOL").de("PRV").tryToSetContent(r[0]);
            assertTrue(Ui.messages(doc.ds("BOL").de("PRV")).contains(r[1]), r[0] + ": " + Ui.messages(doc.ds("BOL").de("PRV")));
        }

        VisualDocument validated = onManifest("Add BL to Validated Degroupage", "F0790");
        Ui.type(validated, "Master waybill number - reference number of master bill of lading", "MBL310");
        assertEquals("8", validated.getDocument().ds("BOL").de("LIN").getString(""));
        assertEquals(2, validated.getDocument().ds("BOL").de("SLI").getContent());
    }

    @Test
    void automaticLineNumberingLeavesTheLineToTheServer() {
        // With automatic numbering the sub-line stays null for the server to fill, and the line
        // field is disabled.
        configure("Client.un.asyman.Bol.autoLineNumbering", "Y");
        VisualDocument vd = onManifest("New", "F0790");
        Ui.type(vd, "Master waybill number - reference number of master bill of lading", "MBL300");
        assertNull(vd.getDocument().ds("BOL").de("SLI").getContent());
        assertFalse(Ui.find(vd, javax.swing.text.JTextComponent.class, f -> "Bill of lading line number".equals(f.getToolTipText())).isEnabled());
    }

    @Test
    void partyCodesFillNamesAndUnknownOnesAreRefused() {
        VisualDocument vd = onManifest("New", "F0790");
        DataSet bol = vd.getDocument().ds("BOL");
        // Known codes copy the party's name and, for the exporter, its address; CMP777 is unknown
        // and is refused.
        Ui.type(vd, "Exporter code", "CMP001");
        assertEquals("ACME TRADING", bol.ds("EXP").de("NAM").getContent());
        assertEquals("12 Harbour Road, Port Town", bol.ds("EXP").de("ADD").getContent());
        Ui.type(vd, "Consignee code", "CMP003");
        assertEquals("HARBOUR STORES", bol.ds("CON").de("NAM").getContent());
        Ui.type(vd, "Notify code", "CMP777");
        assertTrue(Ui.messages(bol.ds("NOT").de("COD")).contains("Company code incorrect"));

        DataSet gen = vd.getDocument().ds("GEN");
        Ui.type(vd, "Shipping agent code", "CMP002");
        assertEquals("SUNRISE FOODS", gen.ds("SHI").de("NAM").getContent());
        DataSet ath = vd.getDocument().ds("ATH");
        // With ATH.TYP at 1, declarant DEC001 fills its name, while DEC009 is refused.
        ath.de("TYP").tryToSetContent(1);
        ath.ds("DEC").de("COD").tryToSetContent("DEC001");
        assertEquals("PORT CLEARING AGENTS", ath.ds("DEC").de("NAM").getContent());
        ath.ds("DEC").de("COD").tryToSetContent("DEC009");
        assertTrue(Ui.messages(ath.ds("DEC").de("COD")).contains("Declarant code incorrect"));
    }

    @Test
    void natureAndTypeShowTheirForms() {
        // Types listed in this property show no Containers tab; HB is listed and BL is not.
        configure("Client.un.asyman.Bol.NoContainer.Type.List", "HB");
        VisualDocument vd = onManifest("New", "F0790");
        // Nature 22 shows the SAD Export tab and nature 23 hides it.
        Ui.type(vd, "Bill of lading nature code", "22");
        assertTrue(Ui.tabs(vd).contains("SAD Export"));
        Ui.type(vd, "Bill of lading nature code", "23");
        assertFalse(Ui.tabs(vd).contains("SAD Export"));
        Ui.type(vd, "Type of bill of lading", "HB");
        assertFalse(Ui.tabs(vd).contains("Containers"));
        Ui.type(vd, "Type of bill of lading", "BL");
        assertTrue(Ui.tabs(vd).contains("Containers"));
    }

    /** Focus enters the field, as the host tells the page. */
    private static void focus(Component f) {
        // Calls focusGained on each focus listener, so no visible window or real focus owner is
        // needed.
        for (FocusListener l : f.getFocusListeners()) {
            l.focusGained(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
        }
    }

    @Test
    void leavingTheOfficeCodeReportsItsChangeSinceEntry() {
        VisualDocument vd = onManifest("New", "F0790");
        Component code = Ui.find(vd, JTextComponent.class, c -> "Customs office code".equals(c.getToolTipText()));
        // Focus first enters the code while it still holds CUO02 from onManifest.
        focus(code);
        Ui.type(vd, "Customs office code", "CUO01");
        List<Object> old = new ArrayList<>();
        // The rule is added after typing CUO01, so only reports that come later are recorded.
        vd.getDocument().ds("IDE").ds("CUO").de("COD").addRule(e -> old.add(((DataChangedEvent) e).getEvent().getOldValue()), 17);
        focus(code);
        focus(Ui.find(vd, JTextComponent.class, c -> "Bill of lading reference Number".equals(c.getToolTipText())));
        // One report, whose old value is CUO02, the value held when focus first entered, not
        // CUO01.
        assertEquals(List.of("CUO02"), old);
    }

    @Test
    void theFreightIndicatorFollowsItsCode() {
        VisualDocument vd = onManifest("New", "F0790");
        DataField indicator = vd.getDocument().ds("BOL").ds("FRG").ds("IND").de("COD");
        // XX is not an accepted indicator and leaves the field null; CC is accepted.
        Ui.type(vd, "Freight P/C indicator", "XX");
        assertNull(indicator.getContent());
        Ui.type(vd, "Freight P/C indicator", "CC");
        assertEquals("CC", indicator.getContent());
    }

    @Test
    void theFreightListTakesRowsAndPaymentIndicators() {
        // The freight list needs this property set.
        configure("Client.un.asyman.Bol.freightCode.enable", "Y");
        VisualDocument vd = onManifest("New", "F0790");
        Document doc = vd.getDocument();
        Ui.type(vd, "Freight cost code", "BAS");
        Ui.type(vd, "Freight cost description", "Basic freight");
        // Choosing PP in the payment combo also sets the freight indicator code.
        Ui.find(vd, JComboBox.class, c -> "Payment method (P/C Indicator)".equals(c.getToolTipText())).setSelectedItem("PP");
        assertEquals("PP", doc.ds("BOL").ds("FRG").ds("IND").de("COD").getContent());
        Ui.type(vd, "Freight amount", "250");
        // After the document fires event 2014, FRG holds one row with the typed code and payment
        // indicator.
        doc.fire(new KernelEvent(doc, 2014));
        KNumberedSubDataSet rows = (KNumberedSubDataSet) doc.ds("FRG");
        assertEquals(1, rows.countDocuments());
        assertEquals("BAS", rows.at(1).de("COD").getContent());
        assertEquals("PP", rows.at(1).ds("PMS").de("COD").getContent());

        // A YES answer to the prompt raised by clicking the row removes it.
        Dialogs.answer(JOptionPane.YES_OPTION);
        click(((VP_Bol) vd.getForm("Waybill").getPage(0)).getFreightTable(), 0);
        assertEquals(0, rows.countDocuments());
    }

    @Test
    void commodityAndDangerousGoodsListsCheckTheirCodesAndContainers() {
        // Both properties are needed for the HS list and the dangerous goods list to be on the
        // page.
        configure("Client.un.asyman.Bol.showHSList", "Y");
        configure("Client.un.asyman.Bol.dangerousGoodsSegment", "Y");
        VisualDocument vd = onManifest("New", "F0790");
        Document doc = vd.getDocument();
        VP_Bol page = (VP_Bol) vd.getForm("Waybill").getPage(0);
        DataSet hs = doc.ds("TMP").ds("HS6");
        // 852872 is not in the tariff, so it is refused; 640399 fills its description and can be
        // added.
        Ui.type(vd, "HS code", "852872");
        assertTrue(Ui.messages(hs.de("COD")).contains("Unknown tariff code: 852872"));
        hs.de("COD").tryToSetContent("640399");
        assertEquals("Footwear with leather uppers", hs.de("DSC").getContent());
        Ui.pressTip(page, "Add HS code");
        assertEquals("640399", ((KNumberedSubDataSet) doc.ds("HS6")).at(1).de("COD").getContent());
        Dialogs.answer(JOptionPane.YES_OPTION);
        click(page.getHSTable(), 0);
        assertEquals(0, ((KNumberedSubDataSet) doc.ds("HS6")).countDocuments());

        // The New button adds a dangerous goods row for this container and code.
        Ui.type(vd, "D.G.-Container number", "MSCU1234566");
        Ui.type(vd, "D.G.-Code", "1203");
        Ui.press(vd.getForm("Waybill").getPage(0), "New");
        assertEquals(1, ((KNumberedSubDataSet) doc.ds("DGL")).countDocuments());
        // Answering NO keeps the row, and the clicked row's container is flagged because the
        // waybill declares no containers.
        Dialogs.answer(JOptionPane.NO_OPTION);
        click(page.getDGLTable(), 0);
        assertTrue(Ui.messages(doc.ds("TMP").ds("DGL").de("CTN")).contains("This container is not declared in the waybill"));
        assertEquals(1, ((KNumberedSubDataSet) doc.ds("DGL")).countDocuments());
    }

    @Test
    void theGoodsCategoryFollowsWeightAndValueInExpressMode() {
        // Category 2 limits are 100 USD and 50 kg, category 3 limits 1000 USD and 500 kg.
        configure("Client.AW.ManStd.ExpressCourier", "Y");
        configure("Client.AW.ManStd.Gds.Cat2Val", "100");
        configure("Client.AW.ManStd.Gds.Cat2Cur", "USD");
        configure("Client.AW.ManStd.Gds.Cat2Wgt", "50");
        configure("Client.AW.ManStd.Gds.Cat3Val", "1000");
        configure("Client.AW.ManStd.Gds.Cat3Cur", "USD");
        configure("Client.AW.ManStd.Gds.Cat3Wgt", "500");
        // 20 kg worth 80 USD is below both category 2 limits, so code 2, "Low value", is stored.
        VisualDocument vd = filled("EXP1", "40", "20");
        Ui.type(vd, "Customs value", "80");
        Ui.type(vd, "Customs currency", "USD");
        Ui.press(vd, "Store");
        Object id = vd.getDocument().getInstanceId();
        // A null id means Store was refused; the dialog text then explains why.
        assertTrue(id != null, Dialogs.text());
        assertEquals("2", Store.get(id).get("BOL.GDS.TYP.COD"));
        assertEquals("Low value", Store.get(id).get("BOL.GDS.TYP.DSC"));

        // 1500 kg is above the 500 kg category 3 limit and gives code 4.
        VisualDocument heavy = filled("EXP2", "41", "1500");
        Ui.press(heavy, "Store");
        assertEquals("4", Store.get(heavy.getDocument().getInstanceId()).get("BOL.GDS.TYP.COD"), Dialogs.text());

        // The category can still be changed afterwards: index 3 in its combo stores code 3 with
        // its description.
        VisualDocument modify = DesktopMain.open(ClientBinderInfo.find(BINDER), "Modify Goods Category", id);
        Ui.find(modify, JComboBox.class, c -> "Goods category".equals(c.getToolTipText())).setSelectedIndex(3);
        Ui.press(modify, "Store");
        assertEquals("3", Store.get(id).get("BOL.GDS.TYP.COD"));
        assertEquals("Simplfied goods declaration", Store.get(id).get("BOL.GDS.TYP.DSC"));
    }

    @Test
    void withoutExpressModeTheCommoditiesNeedCodesAndTheWaybillsContainers() {
        VisualDocument vd = filled("HSC1", "40", "20");
        KNumberedSubDataSet hs = (KNumberedSubDataSet) vd.getDocument().ds("HS6");
        // Row 1 of the commodity list is given a container not on this waybill; without express
        // mode, Store then also asks for its HS code.
        hs.at(1).de("CTN").setContent("ZZZU0000000");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("Harmonized system code cannot be empty for items: 1")
                && Dialogs.text().contains("Container reference is not a container of this B/L for items: 1"), Dialogs.text());
        // The refused waybill has no instance id.
        assertNull(vd.getDocument().getInstanceId());
    }

    @Test
    void aWrittenOffWaybillTakesOnlyExcesses() {
        Store.Record r = Store.list(D_Bol.class.getName()).stream().filter(b -> b.get("IDE.REF").equals("HBL320")).findFirst().get();
        // The record is made partially written off with 10 packages before it is opened.
        r.status = "Partially Written off";
        r.set("BOL.OPE.PKA", 10);
        VisualDocument vd = DesktopMain.open(ClientBinderInfo.find(BINDER), "Excess and Shortage", r.instanceId);
        // Lowering the remaining packages to 8 is a shortage, so Store is refused.
        Ui.type(vd, "Remaining number of packages", "8");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("BL already written off, only package excess can be done"), Dialogs.text());
    }

    @Test
    void anExportWaybillNeedsItsExportDeclaration() {
        VisualDocument vd = filled("EXP3", "40", "20");
        // Changing the nature to 22 makes this an export waybill, which Store refuses without a
        // declaration.
        Ui.type(vd, "Bill of lading nature code", "22");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("Please add an Export Declaration"), Dialogs.text());
        assertNull(vd.getDocument().getInstanceId());
    }
}
