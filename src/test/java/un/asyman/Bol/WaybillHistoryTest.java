/*
 * Checks what a stored waybill offers beyond its main page: history, previous documents, export
 * declarations, commodities and scans, risk clearing, the IATA view, XML export and import, the
 * reception act and printed releases. Each test opens a waybill seeded in Store under one
 * operation, selects a form as a user would, and drives buttons, popup items and typed fields.
 * Results are read back from the document, from Store, from the text Dialogs collected, or from
 * the text Pdf last printed. When an action targets a document the desktop cannot open, the test
 * asserts the message naming that document, which shows the action tried to open it.
 */
package un.asyman.Bol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.search.ResultItem;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Pdf;
import testsupport.Ui;

class WaybillHistoryTest {
    /**
     * Binder name shared by every test; it is passed to ClientBinderInfo.find or straight to
     * DesktopMain.open.
     */
    private static final String BINDER = "un.asyman B_Bol";

    /**
     * Store keeps records and Dialogs keeps collected text and queued answers across tests, so
     * both are reset before each test to keep tests independent.
     */
    @BeforeEach
    void reset() {
        Store.reset();
        Dialogs.reset();
    }

    /**
     * Takes the first D_Bol record whose IDE.REF equals ref and returns its instanceId;
     * Optional.get throws if no record matches, so a wrong reference fails at once.
     */
    private static Object seeded(String ref) {
        return Store.list(D_Bol.class.getName()).stream().filter(r -> r.get("IDE.REF").equals(ref)).findFirst().get().instanceId;
    }

    private static VisualDocument open(String ref, String operation) {
        // The operation name, such as "View", "Modification" or "Clear", picks the mode the seeded
        // waybill opens in.
        return DesktopMain.open(ClientBinderInfo.find(BINDER), operation, seeded(ref));
    }

    /** The page of the form of that name, the form chosen as the user does. */
    private static Object page(VisualDocument vd, String form) {
        // Each call selects the form again before reading its page, so asking for another form's
        // page also switches the visible form.
        vd.setSelectedForm(vd.getForm(form));
        return vd.getForm(form).getSelectedPage();
    }

    /** Clicks the popup item of that text that a page (or a table's popup listener) holds. */
    private static void menu(Object owner, String text) throws Exception {
        // Only fields declared on the owner's own class are searched, made accessible one by one;
        // the first JMenuItem whose text matches exactly is clicked and the search ends.
        for (Field f : owner.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(owner);
            // An array field gives each of its elements as a candidate and any other field gives
            // its own value, so items held in arrays are found too.
            List<Object> items = new ArrayList<>(List.of(v instanceof Object[] ? (Object[]) v : new Object[] { v }));
            // A JPopupMenu field also gives its child components, so items held only inside a
            // popup are reached.
            if (v instanceof JPopupMenu) {
                items.addAll(List.of(((JPopupMenu) v).getComponents()));
            }
            for (Object item : items) {
                if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                    return;
                }
            }
        }
        // Reached only when no field yielded a matching item.
        fail("No menu item " + text);
    }

    private static JInternalFrame frame(String title) {
        // Looks up the desktop pane under the shared DesktopMain content pane, then returns the
        // first visible internal frame with exactly that title, or null.
        JDesktopPane desktop = Ui.find(DesktopMain.sharedInstance().getContentPane(), JDesktopPane.class, d -> true);
        for (JInternalFrame f : desktop.getAllFrames()) {
            if (f.getTitle().equals(title) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    void writeOffHistoryShowsAndOpensWhatWroteTheWaybillOff() throws Exception {
        VisualDocument vd = open("BL301", "View");
        // Pressing the button fills the HIS element with ResultItems; BL301 has three.
        Ui.press(vd, "History and previous documents");
        ResultItem[] his = (ResultItem[]) vd.getDocument().de("HIS").getContent();
        assertEquals(3, his.length);
        // The Write off page's table shows the same three rows; on row 1, column 2 holds the kind
        // and column 3 the reference.
        JTable table = ((un.asyman.Bol.client.VP_HisWriteOff) page(vd, "Write off")).getTable();
        assertEquals(3, table.getRowCount());
        assertEquals("Transhipment", table.getValueAt(1, 2).toString());
        assertEquals("CUO01 2024 T 55", table.getValueAt(1, 3));

        // Row 0 is the manual discharge MD-2024-7; viewing it must leave a D_Manual showing,
        // looked up by that record's instance id.
        table.setRowSelectionInterval(0, 0);
        menu(page(vd, "Write off"), "View last version");
        Object manual = Store.list("un.asyman.manual.D_Manual").stream().filter(r -> r.get("REF").equals("MD-2024-7")).findFirst().get().instanceId;
        VisualDocument opened = Ui.showing(manual);
        assertNotNull(opened);
        assertEquals("un.asyman.manual.D_Manual", opened.getDocument().getClass().getName());

        // Row 1 is a transhipment, which this desktop cannot open for View, so only the message is
        // checked.
        table.setRowSelectionInterval(1, 1);
        menu(page(vd, "Write off"), "View last version");
        // The collected dialog text is also the assertion message, so a failure shows what was
        // actually said.
        assertTrue(Dialogs.text().contains("This desktop has no document un.asyman.transhipment.D_Transhipment with the operation View."), Dialogs.text());
    }

    @Test
    void previousDocumentsOfATransitVoyageShowItsT1() throws Exception {
        // The transit waybill TB001 has one previous document; columns 1, 2, 4 and 5 joined give
        // "2024 123 CMP002 T1".
        VisualDocument vd = open("TB001", "View");
        Ui.press(vd, "History and previous documents");
        JTable table = ((un.asyman.Bol.client.VP_PrvDoc) page(vd, "Previous Document")).getTable();
        assertEquals(1, table.getRowCount());
        assertEquals("2024 123 CMP002 T1", table.getValueAt(0, 1) + " " + table.getValueAt(0, 2) + " " + table.getValueAt(0, 4) + " " + table.getValueAt(0, 5));
        table.setRowSelectionInterval(0, 0);
        menu(page(vd, "Previous Document"), "View last version");
        assertTrue(Dialogs.text().contains("This desktop has no document un.nattrs B_T1 with the operation View."), Dialogs.text());
    }

    private static String addDeclaration(VisualDocument vd, String ser, String nbr) {
        // Dialogs is reset first so the returned text holds only the messages raised by this one
        // add; an empty string means it was accepted.
        Dialogs.reset();
        page(vd, "SAD Export");
        Ui.type(vd, "Declaration Customs Office Code", "CUO02");
        Ui.type(vd, "Declaration Registration Serial", ser);
        Ui.type(vd, "Declaration Registration Number", nbr);
        Ui.type(vd, "Declaration Registration Date", "10/12/2024");
        Ui.pressTip(vd, "Add Declaration");
        return Dialogs.text();
    }

    @Test
    void exportDeclarationsAreCheckedAddedAndRemoved() throws Exception {
        // Nature 22 is set in Store before opening so the waybill offers the SAD Export form.
        Store.get(seeded("AWB100")).set("BOL.NAT", "22");
        VisualDocument vd = open("AWB100", "Modification");
        assertEquals("", addDeclaration(vd, "E", "501"));
        JTable table = ((un.asyman.Bol.client.VP_SADEx) page(vd, "SAD Export")).getTable();
        assertEquals(1, table.getRowCount());

        table.setRowSelectionInterval(0, 0);
        // The confirmation answer is queued before the click that asks for it.
        Dialogs.answer(javax.swing.JOptionPane.OK_OPTION);
        // The Remove item lives in the table's ItemPopupMenu mouse listener, not in a page field,
        // so each such listener is searched.
        for (EventListener l : table.getMouseListeners()) {
            if (l instanceof un.adtcommons.client.menu.ItemPopupMenu) {
                menu(l, "Remove");
            }
        }
        assertTrue(Dialogs.text().contains("Would you really like to remove this declaration?"), Dialogs.text());
        assertEquals(0, table.getRowCount());
    }

    @Test
    void unknownImportOrUnpaidDeclarationsAreRefused() {
        Store.get(seeded("AWB100")).set("BOL.NAT", "22");
        VisualDocument vd = open("AWB100", "Modification");
        assertTrue(addDeclaration(vd, "E", "999").contains("This declaration does not exist"));
        assertTrue(addDeclaration(vd, "I", "502").contains("Only export declarations can be added to the list"));
        assertTrue(addDeclaration(vd, "E", "503").contains("Only paid declarations can be added to the list"));
        assertEquals(0, ((un.asyman.Bol.client.VP_SADEx) page(vd, "SAD Export")).getTable().getRowCount());
    }

    @Test
    void commoditiesAndScannedDocumentsAreListed() throws Exception {
        VisualDocument vd = open("BL001", "Modification");
        un.asyman.Bol.client.VP_BolHSCompliance hs = (un.asyman.Bol.client.VP_BolHSCompliance) page(vd, "HS Compliance");
        Ui.type(vd, "HS6 Code", "610910");
        Ui.type(vd, "Commercial Description", "COTTON T-SHIRTS");
        Ui.type(vd, "Package Number", "10");
        Ui.type(vd, "Package Code", "CT");
        Ui.pressTip(vd, "Add commodity");
        // The commodity rows are numbered from 1, so at(1) is the one just added.
        KNumberedSubDataSet rows = (KNumberedSubDataSet) vd.getDocument().ds("HS6");
        assertEquals(1, rows.countDocuments());
        assertEquals("COTTON T-SHIRTS", rows.at(1).de("DSC").getString(""));

        // a right click below the rows, then one on the row: its update is offered again
        javax.swing.SwingUtilities.invokeAndWait(() -> DesktopMain.sharedInstance().setVisible(true));
        // The table's grandparent receives a right-button click at y 150, with popup trigger set.
        java.awt.Component below = hs.getTableHS().getParent().getParent();
        below.dispatchEvent(new java.awt.event.MouseEvent(below, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 150, 1, true,
                java.awt.event.MouseEvent.BUTTON3));
        // Invoking an empty task and waiting for it lets events already queued on the event thread
        // run first.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        // A right-button press with popup trigger set, at (5, 5), falls on the table's first row.
        hs.getTableHS().dispatchEvent(new java.awt.event.MouseEvent(hs.getTableHS(), java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
        // Choosing Update commodity on row 0 loads it for editing; the retyped description is
        // written back to row 1 by the Update commodity button.
        hs.getTableHS().setRowSelectionInterval(0, 0);
        menu(hs, "Update commodity");
        Ui.type(vd, "Commercial Description", "COTTON SHIRTS");
        Ui.pressTip(vd, "Update commodity");
        assertEquals("COTTON SHIRTS", rows.at(1).de("DSC").getString(""));

        hs.getTableHS().setRowSelectionInterval(0, 0);
        // Answers the deletion prompt with 0, the value JOptionPane uses for both YES_OPTION and
        // OK_OPTION.
        Dialogs.answer(0);
        menu(hs, "Delete commodity");
        assertEquals(0, rows.countDocuments());

        // The scans table's grandparent must not overlap the date field or the Add scan button.
        java.awt.Rectangle scans = hs.getGsgtable().getParent().getParent().getBounds();
        assertFalse(scans.intersects(Ui.find(hs, javax.swing.JComponent.class, c -> "Document reference date".equals(c.getToolTipText())).getBounds()));
        assertFalse(scans.intersects(Ui.find(hs, javax.swing.JComponent.class, c -> "Add scan".equals(c.getToolTipText())).getBounds()));
        Ui.type(vd, "Document reference date", "01/12/2024");
        Ui.type(vd, "Document reference", "SC-1001");
        // Typing the date and reference fills the temporary scan's document name before it is
        // added.
        assertEquals("Bill of lading", vd.getDocument().ds("SCNTMP").ds("DOC").de("NAM").getString(""));
        Ui.pressTip(vd, "Add scan");
        assertEquals(1, ((KNumberedSubDataSet) vd.getDocument().ds("SCN")).countDocuments());

        // Retyping the same date and reference lets View document try to open that scan.
        Ui.type(vd, "Document reference date", "01/12/2024");
        Ui.type(vd, "Document reference", "SC-1001");
        Ui.pressTip(vd, "View document");
        assertTrue(Dialogs.text().contains("This desktop has no document un.asyscan.scan.D_Scan"), Dialogs.text());
    }

    @Test
    void riskCriteriaShowAndClearingNeedsEachInterventionsResult() throws Exception {
        VisualDocument view = open("BL301", "View");
        un.asyman.Bol.client.VP_BolRisk risk = (un.asyman.Bol.client.VP_BolRisk) page(view, "Risk Management");
        // Viewed, BL301 lists one cargo criterion, and viewing it asks for a risk document the
        // desktop does not have.
        assertEquals(1, risk.getTableCriterias().getRowCount());
        risk.getTableCriterias().setRowSelectionInterval(0, 0);
        menu(risk, "View Cargo Criteria");
        assertTrue(Dialogs.text().contains("This desktop has no document un.asyrisk B_RISK_CARGO_CRITERIA with the operation View."), Dialogs.text());

        Dialogs.reset();
        VisualDocument vd = open("BL301", "Clear");
        risk = (un.asyman.Bol.client.VP_BolRisk) page(vd, "Risk Management");
        // The first Store under Clear is refused because intervention PHY has no examiner results.
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("Examiner controls results are required for intervention code PHY"), Dialogs.text());
        // Rows 0 and 1 get comments "Checked 0" and "Checked 1" in turn.
        for (int row = 0; row < 2; row++) {
            risk.getTableIntervensions().setRowSelectionInterval(row, row);
            menu(risk, "Update comments");
            // the field's tip shows the error the first store set on it
            JTextField comments = Ui.find(vd, JTextField.class, f -> String.valueOf(f.getToolTipText()).startsWith("Examiner c"));
            comments.setText("Checked " + row);
            // Firing the field's action listeners, as Enter would, hands the text to the page
            // before Update comment is pressed.
            comments.postActionEvent();
            Ui.pressTip(vd, "Update comment");
        }
        // With both results present Store succeeds; the second loop pass (row 1) is intervention
        // 2, as numbered rows start at 1.
        Ui.press(vd, "Store");
        assertEquals("NO RISK", Store.get(seeded("BL301")).get("RISK.LEVEL.DSC"));
        assertEquals("Checked 1", ((KNumberedSubDataSet) Store.get(seeded("BL301")).data.ds("INTERVENTIONS")).at(2).de("INF").getContent());
    }

    @Test
    void theIataViewShowsOnlyTheAirWaybill() {
        VisualDocument vd = open("AWB100", "View in IATA format");
        // The IATA operation shows no tabbed pane with tabs, only one form.
        assertEquals(null, Ui.find(vd, JTabbedPane.class, t -> t.getTabCount() > 0));
        assertEquals("IATA standard format", vd.getSelectedForm().getName());
        assertEquals("AWB100", Ui.find(vd, JTextField.class, f -> "Air waybill number".equals(f.getToolTipText())).getText());
        // The lookup matches on the text itself, so this passes only if some text component shows
        // MEDICINES.
        assertEquals("MEDICINES", Ui.find(vd, javax.swing.text.JTextComponent.class,
                f -> f.getText().equals("MEDICINES")).getText());
    }

    @Test
    void aWaybillExportedToXmlImportsIntoANewOne(@TempDir File dir) throws Exception {
        File file = new File(dir, "waybill.xml");
        // Dialogs answers the next file chooser with this file, first for the export, then again
        // for the import.
        Dialogs.chooseFile(file);
        Ui.press(open("BL002", "View"), "Export XML");
        assertTrue(Files.readString(file.toPath()).contains("BL002"));

        // A new waybill filled only by the import must end up with BL002's reference and goods
        // description.
        VisualDocument vd = DesktopMain.open(BINDER, "New");
        Dialogs.chooseFile(file);
        Ui.press(vd, "Import XML");
        Document doc = vd.getDocument();
        assertEquals("BL002", doc.ds("IDE").de("REF").getContent());
        assertEquals("RICE IN BAGS", doc.ds("BOL").ds("GDS").de("DSC").getContent());
    }

    @Test
    void theReceptionActIsRecordedAndTheWaybillCloses() {
        VisualDocument vd = open("BL001", "View");
        Ui.press(vd, "Reception act");
        assertTrue(Dialogs.text().contains("You will receive your Reception Act in your mailbox."), Dialogs.text());
        // The act's date is written to the stored record, and the window is disposed afterwards.
        assertFalse(Store.get(seeded("BL001")).get("ACT.DAT").isEmpty());
        assertFalse(vd.isDisplayable());
    }

    @Test
    void releasesWaybillAndCustomsFormPrint() throws Exception {
        VisualDocument vd = open("BL301", "View");
        // Both releases print; the PDF text carries the manual discharge's figures and then the
        // waybill's status.
        Ui.press(vd, "Manual discharge release");
        assertTrue(Pdf.lastText().contains("Manual discharge MD-2024-7 of 09/12/2024: 10 package(s), 1000 kg"), Pdf.lastText());
        Ui.press(vd, "Express release");
        assertTrue(Pdf.lastText().contains("Express release") && Pdf.lastText().contains("Waybill: BL301 (Partially Written off)"), Pdf.lastText());

        // BL003 is given the written off status in Store before it is opened for printing.
        Store.get(seeded("BL003")).status = "Partially Written off";
        VisualDocument bl003 = open("BL003", "View");
        Ui.press(bl003, "Print");
        // The printout covers the manifest but lists only BL003, not its neighbour BL002.
        assertTrue(Pdf.lastText().contains("Manifest V0412 of 02/12/2024") && Pdf.lastText().contains("BL003") && !Pdf.lastText().contains("BL002"), Pdf.lastText());

        Ui.press(bl003, "Print form");
        // Print form opens an internal frame titled after the waybill whose label icon is 842
        // pixels high.
        JInternalFrame preview = frame("Print preview - BL003");
        assertNotNull(preview);
        assertNotNull(Ui.find(preview, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconHeight() == 842));
    }

    @Test
    void noManualDischargeReleaseForAWaybillNotDischargedManually() {
        // BL001 was not discharged manually, so the release is refused with a message.
        Ui.press(open("BL001", "View"), "Manual discharge release");
        assertTrue(Dialogs.text().contains("Please contact the proper officer for clearance of goods."), Dialogs.text());
    }
}
