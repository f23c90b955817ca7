/*
 * Exercises the manifest binder un.asyman B_Gen on the shared desktop, which is made visible once
 * before all tests. Each test first disposes every internal frame, resets Store and Dialogs and
 * clears the sent mails; Store is reset again after all tests. open finds a stored manifest by
 * voyage and opens it in an operation, newManifest starts a new one at office CUO02, and table
 * switches to a form and returns its first JTable. The tests check field messages, dialog text,
 * generated PDF text, sent mails and Store records.
 */
package un.asyman.Gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Year;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import standin.Mailbox;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Pdf;
import testsupport.Ui;
import un.asyman.Bol.D_Bol;
import un.asyman.Gen.client.VP_COLoader;

class ManifestTest {

    @BeforeEach
    void reset() {
        // Frames are closed first because some tests search the desktop for a visible
        // VisualDocument, and a frame left by an earlier test could match.
        for (JInternalFrame f : Ui.find(DesktopMain.sharedInstance().getContentPane(), JDesktopPane.class, d -> true).getAllFrames()) {
            f.dispose();
        }
        Store.reset();
        Dialogs.reset();
        Mailbox.SENT.clear();
    }

    @BeforeAll
    static void showDesktop() throws Exception {
        // invokeAndWait shows the desktop on the event dispatch thread and returns only after that
        // has run.
        SwingUtilities.invokeAndWait(() -> DesktopMain.sharedInstance().setVisible(true));
    }

    @AfterAll
    static void seedsBack() {
        Store.reset();
    }

    /** A stored manifest opened in an operation, as Find does. */
    private static VisualDocument open(String voyage, String operation) {
        // Takes the first D_Gen record whose IDE.VOY equals the voyage; a voyage that is not
        // stored throws NoSuchElementException.
        Object id = Store.list(D_Gen.class.getName()).stream().filter(r -> r.get("IDE.VOY").equals(voyage)).findFirst().get().instanceId;
        return DesktopMain.open(ClientBinderInfo.find("un.asyman B_Gen"), operation, id);
    }

    private static VisualDocument newManifest(String voyage, String date) {
        VisualDocument vd = DesktopMain.open("un.asyman B_Gen", "New");
        Ui.type(vd, "Customs office code", "CUO02");
        Ui.type(vd, "Voyage number", voyage);
        Ui.type(vd, "Date of departure", date);
        return vd;
    }

    private static JTable table(VisualDocument vd, String form) {
        // The form is selected before its table is read. The waybills test relies on this to see
        // the lines of the new voyage after switching forms.
        vd.setSelectedForm(vd.getForm(form));
        return Ui.find(vd.getForm(form), JTable.class, t -> true);
    }

    @Test
    void registeringANewManifestPrintsMailsAndStartsAnother() throws Exception {
        VisualDocument vd = newManifest("V0999", "15/12/2024");
        Ui.type(vd, "Carrier code", "CAR01");
        assertEquals("Blue Line Shipping", vd.getDocument().ds("GEN").ds("CAR").de("NAM").getContent());
        // The register dialog is prepared to tick Print Manifest and e-Mail to: and pick the
        // recipient, then answered with option 4.
        Dialogs.prepare(d -> {
            Ui.find(d, JCheckBox.class, b -> "Print Manifest".equals(b.getText())).doClick();
            Ui.find(d, JCheckBox.class, b -> "e-Mail to:".equals(b.getText())).doClick();
            Ui.find(d, JComboBox.class, b -> true).setSelectedItem("chief@customs.test");
        });
        Dialogs.answer(4);
        Ui.press(vd, "Register");

        // Registration gives the current year and sequence 1; the barcode BAR is the year followed
        // by 0000001.
        String year = String.valueOf(Year.now().getValue());
        assertEquals("Register is done. CUO02, MANIFEST " + year + "/1", Dialogs.seen.get(0));
        assertEquals(year + "0000001", vd.getDocument().ds("IDE").de("BAR").getContent());
        assertEquals("Registered", Store.get(vd.getDocument().getInstanceId()).status);
        String text = Pdf.lastText();
        assertTrue(text.contains("Manifest V0999 of 15/12/2024") && text.contains("Registration: " + year + " 1"), text);
        // The first mail goes to the chosen address with the dialog text as its subject, and the
        // second mail's subject carries the registration.
        assertEquals("[chief@customs.test]", Mailbox.SENT.get(0).to.toString());
        assertEquals("Manifest:Register is done. CUO02, MANIFEST " + year + "/1", Mailbox.SENT.get(0).subject);
        assertEquals("Manifest registration: " + year + " 1", Mailbox.SENT.get(1).subject);
        // Once registered, the document is hidden and a fresh visible manifest with no voyage is
        // on the desktop.
        assertFalse(vd.isVisible());
        assertTrue(Ui.find(DesktopMain.sharedInstance().getContentPane(), VisualDocument.class, v -> v.isVisible()
                && v.getDocument() instanceof D_Gen && v.getDocument().ds("IDE").de("VOY").getContent() == null) != null);
    }

    @Test
    void aKeyAlreadyUsedAtTheOfficeIsRefused() {
        VisualDocument vd = newManifest("F0788", "05/12/2024");
        // The key F0788 / 05/12/2024 already exists at CUO02, so the voyage field carries the
        // message before any store. Store then fails and the record count stays 1.
        assertEquals("Voyage number and Departure Date are not unique at this Customs Office",
                Ui.messages(vd.getDocument().ds("IDE").de("VOY")));
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("not unique at this Customs Office"));
        assertEquals(1, Store.list(D_Gen.class.getName()).stream().filter(r -> r.get("IDE.VOY").equals("F0788")).count());
    }

    @Test
    void aBpiAlreadyUsedIsRefused() {
        VisualDocument vd = newManifest("V0998", "15/12/2024");
        // tryToSetContent sets the BPI without typing it. BPI-R0101 is refused because it is
        // already in use.
        vd.getDocument().ds("IDE").de("BPI").tryToSetContent("BPI-R0101");
        assertEquals("BPI Voyage ID already exist!", Ui.messages(vd.getDocument().ds("IDE").de("BPI")));
    }

    @Test
    void netAboveGrossIsRefused() {
        VisualDocument vd = newManifest("V0997", "15/12/2024");
        // Gross 100 with net 120 puts a message on the net field. Typing 80 into the field found
        // by that message clears the error, and Store succeeds.
        Ui.type(vd, "Gross", "100");
        Ui.type(vd, "Net", "120");
        assertEquals("Net weight cannot be greater than gross weight",
                Ui.messages(vd.getDocument().ds("GEN").ds("TON").ds("GRS").de("NET")));

        // A field in error shows its messages as tooltip.
        Ui.type(vd, "Net weight cannot be greater than gross weight", "80");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().startsWith("Store is done"), Dialogs.text());
    }

    @Test
    void anUnknownOrSuspendedCompanyIsRefused() {
        VisualDocument vd = newManifest("V0996", "15/12/2024");
        DataField agent = vd.getDocument().ds("GEN").ds("SHI").de("COD");
        // CMP404 is unknown and CMP009 is suspended, and each gives its own message. CMP001 is
        // accepted, fills the agent name and leaves that name not editable.
        Ui.type(vd, "Shipping agent code", "CMP404");
        assertEquals("Company code incorrect", Ui.messages(agent));
        agent.tryToSetContent("CMP009");
        assertEquals("Company is suspended", Ui.messages(agent));
        agent.tryToSetContent("CMP001");
        assertEquals("ACME TRADING", vd.getDocument().ds("GEN").ds("SHI").de("NAM").getContent());
        assertFalse(vd.getDocument().ds("GEN").ds("SHI").de("NAM").isEnabled());
    }

    @Test
    void aStoredManifestIsModifiedViewedAndDeletedWithItsWaybills() {
        VisualDocument vd = open("R0101", "Modification");
        Ui.type(vd, "Name of the transporter", "MV NORTHERN STAR");
        // The update confirmation is answered with option 1.
        Dialogs.answer(1);
        Ui.press(vd, "Update");
        VisualDocument view = open("R0101", "View");
        assertEquals("MV NORTHERN STAR", view.getDocument().ds("GEN").ds("TPT").de("NAM").getContent());
        assertFalse(view.getDocument().ds("GEN").ds("TPT").de("NAM").isEnabled());

        Dialogs.reset();
        // Two answers are queued for the delete. The first dialog seen is the confirmation and the
        // third is the result: 2 of 2 waybills and 0 of 0 containers deleted. Afterwards neither
        // the manifest nor any waybill of R0101 is left in Store.
        Dialogs.answer(0, 1);
        Ui.press(open("R0101", "Delete"), "Delete with its waybills");
        assertEquals("Do you want to delete this manifest: CUO03, R0101, 10/12/2024? and all its BLs please confirm...",
                Dialogs.seen.get(0));
        assertEquals("Delete with its waybills is done : MANIFEST deleted, 2/ 2 related B/L(s) deleted and 0/ 0 related containers deleted",
                Dialogs.seen.get(2));
        assertTrue(Store.list(D_Gen.class.getName()).stream().noneMatch(r -> r.get("IDE.VOY").equals("R0101")));
        assertTrue(Store.list(D_Bol.class.getName()).stream().noneMatch(r -> r.get("IDE.VOY").equals("R0101")));
    }

    @Test
    void carrierTotalsListEachCarrierOfTheManifest() {
        VisualDocument vd = open("R0101", "Modification");
        vd.setSelectedForm(vd.getForm("Co-loaders"));
        // CAR09 is refused as a co-loader and leaves the table empty. Its message text is then
        // used to find the field, and CAR03 is added.
        Ui.type(vd, "Co-loader code", "CAR09");
        Ui.pressTip(vd, "Add co-loader");
        assertEquals("", Ui.column(table(vd, "Co-loaders"), 0, " | "));
        Ui.type(vd, Ui.messages(vd.getDocument().ds("TMP").ds("COLOADERS").de("CAR")), "CAR03");
        Ui.pressTip(vd, "Add co-loader");
        Dialogs.answer(1);
        Ui.press(vd, "Register");
        assertEquals("Register is done : OFFICE CUO03, MANIFEST " + Year.now().getValue() + "/1", Dialogs.seen.get(1));

        Dialogs.reset();
        Ui.pressTip(open("R0101", "View"), "Detailed Totals");
        // The HTML's bold right-aligned cell openings become | and their closings are dropped, so
        // each row reads as a flat string. CAR02 gives 1, 10, 2, 0, 1000.000 and CAR03 gives 1, 4,
        // 1, 0, 400.000, which sum to the totals 2, 14, 3, 0, 1400.000.
        String html = Dialogs.text().replace("<td style=\"text-align: right;\"><strong>&nbsp;", "|").replace("</strong></td>", "");
        assertTrue(html.contains("&nbsp;CAR02|1|10|2|0|1000.000"), html);
        assertTrue(html.contains("&nbsp;CAR03|1|4|1|0|400.000"), html);
        assertTrue(html.contains("&nbsp;Totals|2|14|3|0|1400.000"), html);
    }

    @Test
    void scannedDocumentsAreCheckedAddedViewedAndRemoved() {
        VisualDocument vd = newManifest("V0995", "15/12/2024");
        Ui.type(vd, "Carrier code", "CAR01");
        vd.setSelectedForm(vd.getForm("Scanned documents"));
        Ui.type(vd, "Document reference date", "01/12/2024");
        Ui.type(vd, "Document reference", "SC-1002");
        // SC-1002 is refused with Access denied, and SC-1001 is accepted with its document name
        // filled. Once the second D_Scan record's CAR is set to CAR01, SC-1002 is added too.
        assertEquals("Access denied ", Ui.messages(vd.getDocument().ds("SCNTMP").de("REF")));
        vd.getDocument().ds("SCNTMP").de("REF").tryToSetContent("SC-1001");
        assertEquals("Bill of lading", vd.getDocument().ds("SCNTMP").ds("DOC").de("NAM").getContent());
        Ui.pressTip(vd, "Add document");
        JTable table = Ui.find(vd.getForm("Scanned documents"), JTable.class, t -> true);
        // The first row shows type code, name, date, reference and carrier. Adding clears the
        // reference field for the next entry.
        assertEquals("705 | Bill of lading | 01/12/2024 | SC-1001 | CAR01", IntStream.range(0, 5)
                .mapToObj(c -> String.valueOf(table.getValueAt(0, c))).collect(Collectors.joining(" | ")));
        assertNull(vd.getDocument().ds("SCNTMP").de("REF").getContent());
        Store.list("un.asyscan.scan.D_Scan").get(1).set("CAR", "CAR01");
        Ui.type(vd, "Document reference date", "01/12/2024");
        Ui.type(vd, "Document reference", "SC-1002");
        Ui.pressTip(vd, "Add document");

        table.setRowSelectionInterval(0, 0);
        Ui.pressTip(vd, "View document");
        // View document asks the desktop for D_Scan in operation 2, which this desktop lacks, so
        // that message is the outcome checked.
        assertEquals("This desktop has no document un.asyscan.scan.D_Scan with the operation 2.", Dialogs.text());

        // Remove acts on the row right-clicked, not on the one selected before.
        table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, table.getRowHeight() + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
        Dialogs.answer(0);
        // The Remove doc item is looked up across every open window, and the first one found is
        // clicked.
        java.util.Arrays.stream(java.awt.Window.getWindows()).map(w -> Ui.find(w, JMenuItem.class, m -> "Remove doc".equals(m.getText())))
                .filter(m -> m != null).findFirst().get().doClick();
        assertEquals("SC-1001", Ui.column(table, 3, " | "));
    }

    /** Stores the split waybill WB703 of office CUO03 and 10/12/2024 on that voyage, a line per package count. */
    private static void storeSplitWaybill(String voyage, int... packages) throws Exception {
        D_Bol split = new D_Bol();
        split.define_DataModel();
        split.ds("IDE").ds("CUO").de("COD").setContent("CUO03");
        split.ds("IDE").de("VOY").setContent(voyage);
        split.ds("IDE").de("DAT").setContent(new SimpleDateFormat("dd/MM/yyyy").parse("10/12/2024"));
        split.ds("IDE").de("REF").setContent("WB703");
        split.ds("BOL").de("SPL").setContent(1);
        KNumberedSubDataSet lines = (KNumberedSubDataSet) split.ds("LIN");
        for (int i = 1; i <= packages.length; i++) {
            DataSet line = lines.at(i).ds("normal");
            line.ds("PCK").de("NBR").setContent(packages[i - 1]);
            line.de("GRS").setContent(20 * packages[i - 1]);
        }
        Store.add(D_Bol.class.getName(), "Stored", split);
    }

    @Test
    void theWaybillsPageListsEachLineOfASplitWaybill() throws Exception {
        storeSplitWaybill("R0101", 5, 10);
        JTable table = table(open("R0101", "View"), "Waybills");
        assertEquals("WB701 | WB702 | WB703 | WB703 / 1 | WB703 / 2", Ui.column(table, 0, " | "));
        assertEquals("10 | 4 |  | 5 | 10", Ui.column(table, 3, " | "));
        assertEquals(" |  |  | Line 1 | Line 2", Ui.column(table, 6, " | "));

        // Once the voyage changes, the lines are those of the new voyage's waybill.
        storeSplitWaybill("R0102", 7);
        VisualDocument vd = open("R0101", "Modification");
        // The Waybills form is shown before the voyage change and read again after passing through
        // General segment; at that point it lists only WB703 and its R0102 line of 7.
        table(vd, "Waybills");
        Ui.type(vd, "Voyage number", "R0102");
        vd.setSelectedForm(vd.getForm("General segment"));
        assertEquals("WB703 | WB703 / 1", Ui.column(table(vd, "Waybills"), 0, " | "));
        assertEquals(" | 7", Ui.column(table(vd, "Waybills"), 3, " | "));
    }

    @Test
    void aCoLoaderThatHasValidatedCannotBeRemoved() {
        VisualDocument vd = open("R0101", "Modification");
        vd.setSelectedForm(vd.getForm("Co-loaders"));
        Ui.type(vd, "Co-loader code", "CAR03");
        Ui.pressTip(vd, "Add co-loader");
        // The update adding CAR03 is confirmed with option 1 before Co-loader validation opens the
        // manifest again.
        Dialogs.answer(1);
        Ui.press(vd, "Update");

        VisualDocument validation = open("R0101", "Co-loader validation");
        table(validation, "Co-loaders").setRowSelectionInterval(0, 0);
        // Validating the first co-loader row reports the validated waybills and gross 400, then
        // hides the document.
        Ui.press(validation, "Validate");
        assertTrue(Dialogs.text().contains("Waybills Validated: 1") && Dialogs.text().contains("Gross: 400"), Dialogs.text());
        assertFalse(validation.isVisible());

        Dialogs.reset();
        VisualDocument modification = open("R0101", "Modification");
        JTable coLoaders = table(modification, "Co-loaders");
        assertEquals("CAR03", Ui.column(coLoaders, 0, " | "));
        coLoaders.setRowSelectionInterval(0, 0);
        // Once CAR03 has validated, removing it is refused with a message, and the page's
        // co-loader table keeps its one row.
        Ui.pressTip(modification, "Remove the selected co-loaders");
        assertEquals("CO-Loader CAR03 has validated its waybills already, you cannot delete it", Dialogs.text());
        assertEquals(1, ((VP_COLoader) modification.getForm("Co-loaders").getSelectedPage()).getCOLoaderTable().getRowCount());
    }

    @Test
    void viewT1AsksTheHostToOpenTheT1OfATransitVoyage() {
        // View T1 on a transit voyage asks the desktop for B_T1 in View; the message shows the
        // request reached the desktop.
        Ui.press(open("TRS2024/A/123", "View"), "View T1");
        assertEquals("This desktop has no document un.nattrs B_T1 with the operation View.", Dialogs.text());
    }

    @Test
    void requestingAnAmendmentOpensOneForTheSameManifest() {
        // After option 1 confirms, the request reports manifest 2024/101 of CUO01, and the visible
        // D_Amend carries the same office, year and number.
        Dialogs.answer(1);
        Ui.press(open("V0412", "Amendment"), "Request amendment");
        assertTrue(Dialogs.text().contains("Request amendment is done : OFFICE CUO01, MANIFEST 2024/101"), Dialogs.seen.toString());
        DataSet amendment = Ui.find(DesktopMain.sharedInstance().getContentPane(), VisualDocument.class,
                v -> v.isVisible() && v.getDocument().getClass().getName().equals("un.asyman.amend.D_Amend")).getDocument();
        assertEquals("CUO01 2024 101", amendment.getData("IDE.CUO.COD").getContent() + " "
                + amendment.getData("GEN.REG.YEA").getContent() + " " + amendment.getData("GEN.REG.NBR").getContent());
    }

    @Test
    void theXmlOfAnExportIsSavedToAFile() throws Exception {
        File file = File.createTempFile("manifest", ".xml");
        // The temp file is deleted at once so that only the export creates it. The file chooser
        // returns that path, and the XML read back must hold the voyage and the registration
        // number.
        file.delete();
        Dialogs.chooseFile(file);
        Dialogs.answer(1);
        Ui.press(open("V0412", "XML export"), "Export to XML");
        String xml = Files.readString(file.toPath());
        assertTrue(xml.contains("<VOY>V0412</VOY>") && xml.contains("<NBR>101</NBR>"), xml);
        assertTrue(Dialogs.text().contains("Export successfull!"));
        file.delete();
    }
}
