/*
 * Drives the amendment request window of "un.asyman B_Amend" end to end through the Swing desktop
 * and checks both the document's data elements and the dialog text the code records. Each test
 * starts from request(), which opens a New request on manifest CUO01 2024/102 for a company.
 * tick() then adds one kind of amendment and selects its form, and the helpers fill fields by
 * tooltip, choose an amend option and commit values. The desktop is shown once before all tests.
 * Store and Dialogs are reset before each test so that seeded records and captured messages start
 * the same for every test.
 */
package un.asyman.amend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.Year;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.SubDataSet;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Ui;

class AmendmentTest {

    @BeforeAll
    static void showDesktop() throws Exception {
        // invokeAndWait blocks until the Event Dispatch Thread has made the desktop visible, so
        // the first test already finds it showing.
        SwingUtilities.invokeAndWait(() -> DesktopMain.sharedInstance().setVisible(true));
    }

    @BeforeEach
    void reset() {
        // Tests register requests, change record statuses and, in one case, rewrite a seeded
        // manifest's voyage, so each test needs a fresh Store.
        Store.reset();
        Dialogs.reset();
    }

    @AfterAll
    static void seedsBack() {
        // Resetting once more after the last test keeps the voyage rewritten by
        // refusesToAddAWaybillWhenTheVoyageHasASpace out of later test classes that do not reset
        // Store themselves.
        Store.reset();
    }

    /** A new request on the registered manifest CUO01 2024/102, for a company. */
    private static VisualDocument request(String number, String company) {
        // The tests read the manifest's voyage and the company's name back after these four
        // entries, so all four must be typed before any assertion on them.
        VisualDocument vd = DesktopMain.open("un.asyman B_Amend", "New");
        Ui.type(vd, "Registration year", "2024");
        Ui.type(vd, "Registration number", number);
        Ui.type(vd, "Customs office code", "CUO01");
        Ui.type(vd, "Company code", company);
        return vd;
    }

    /** Ticks a kind of amendment and selects its form. */
    private static VisualForm tick(VisualDocument vd, String kind, String form) {
        // The form joins the window only when its kind is ticked; before that it is not a
        // descendant of the window, as the first test asserts.
        Ui.press(vd, kind);
        VisualForm f = vd.getForm(form);
        // Selecting the form brings it forward, so later lookups on it find the components it
        // shows.
        vd.setSelectedForm(f);
        return f;
    }

    private static void choose(Container c, String action) {
        // Choosing an option loads the current value of that attribute into the TMP block's
        // VAL.TMP.OLD, which several tests assert right after calling this.
        Ui.find(c, JComboBox.class, b -> "Amend options".equals(b.getToolTipText())).setSelectedItem(action);
    }

    /** The shown field of that tip (several editors share a place; a field in error shows its message instead). */
    private static JTextComponent field(Container c, String tip) {
        // A match is a visible text component whose own tooltip is the tip, or one whose
        // grandparent is a JScrollPane carrying the tip; a text area sits in the pane's viewport,
        // so the scroll pane is two levels up. Because several editors share one place, the
        // visibility filter picks the one shown.
        return Ui.find(c, JTextComponent.class, t -> t.isVisible() && (tip.equals(t.getToolTipText())
                || t.getParent().getParent() instanceof JScrollPane && tip.equals(((JScrollPane) t.getParent().getParent()).getToolTipText())));
    }

    private static void enter(JTextComponent f, String text) {
        // setText alone does not commit the value to the document, so the last registered focus
        // listener is told that focus was lost.
        f.setText(text);
        // Only that one listener is called, with a null event, so it has to cope without an event.
        f.getFocusListeners()[f.getFocusListeners().length - 1].focusLost(null);
    }

    private static void enter(Container c, String tip, String text) {
        enter(field(c, tip), text);
    }

    private static void click(JTable table, int row, boolean popup) {
        // The event point is 2 pixels inside the first cell of the row, clear of its border.
        Point p = table.getCellRect(row, 0, true).getLocation();
        // The row is selected before any listener runs, so a listener that reads the selected row
        // sees this one.
        table.setRowSelectionInterval(row, row);
        for (MouseListener l : table.getMouseListeners()) {
            // For a popup the event is MOUSE_PRESSED with the popup-trigger flag set, the case in
            // which Swing popup menus open; otherwise it is a single MOUSE_CLICKED. Each listener
            // gets its own event.
            MouseEvent e = new MouseEvent(table, popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED, 0, 0,
                    p.x + 2, p.y + 2, 1, popup);
            if (popup) {
                l.mousePressed(e);
            } else {
                l.mouseClicked(e);
            }
        }
    }

    /** The text the form's table shows in the first row of that column. */
    private static String shown(Container form, int column) {
        // Takes the first JTable in the form; the forms used here hold one table.
        JTable t = Ui.find(form, JTable.class, x -> true);
        // prepareRenderer returns the component that paints the cell, so this is the text a user
        // sees, such as the option label "Net tonnage", not the model value. The cast requires a
        // JLabel-based renderer.
        return ((JLabel) t.prepareRenderer(t.getCellRenderer(0, column), 0, column)).getText();
    }

    private static int rows(Document doc, String list) {
        // countAll counts every row of the named list; tests compare it with 0 or 1 to see a line
        // added or removed.
        return ((SubDataSet) doc.ds(list)).countAll();
    }

    private static DataSet row(Document doc, String list, int i) {
        return (DataSet) ((SubDataSet) doc.ds(list)).getAllAt(i);
    }

    /** The open window of a document of that class in that operation. */
    private static VisualDocument window(String documentClass, String operation) {
        // Walks every internal frame on the desktop pane and returns the first visible document
        // window whose document class and started operation both match, or null when none does.
        for (JInternalFrame f : ((javax.swing.JDesktopPane) Ui.find(DesktopMain.sharedInstance().getContentPane(),
                javax.swing.JDesktopPane.class, d -> true)).getAllFrames()) {
            if (f instanceof VisualDocument && f.isVisible()
                    && ((VisualDocument) f).getDocument().getClass().getName().equals(documentClass)
                    && operation.equals(((VisualDocument) f).getDocument().getStartedOperation().getName())) {
                return (VisualDocument) f;
            }
        }
        return null;
    }

    /**
     * Typing the manifest key and the company fills the company name ACME TRADING and the voyage
     * V0415 from the seeded records.
     */
    @Test
    void pointsTheRequestAtTheManifestAndShowsTheTickedKind() {
        VisualDocument vd = request("102", "CMP001");
        Document doc = vd.getDocument();
        assertEquals("ACME TRADING", doc.ds("CMP").de("NAM").getContent());
        assertEquals("V0415", doc.ds("GEN").ds("IDE").de("VOY").getContent());
        assertFalse(SwingUtilities.isDescendingFrom(vd.getForm("Amend Waybill(s)"), vd));
        tick(vd, "Amend waybill(s) (packages, weight, volume, freight etc.)", "Amend Waybill(s)");
        assertTrue(SwingUtilities.isDescendingFrom(vd.getForm("Amend Waybill(s)"), vd));
    }

    /**
     * Neither manifest 999 nor company CMP777 is seeded. While the manifest is refused, the TYP
     * block of amendment kinds stays disabled.
     */
    @Test
    void refusesAnUnknownManifestAndAnUnknownOrInactiveCompany() {
        VisualDocument vd = request("999", "CMP777");
        Document doc = vd.getDocument();
        assertEquals("Manifest does not exist or is not registered", Ui.messages(doc.ds("GEN").ds("REG").de("NBR")));
        assertFalse(doc.ds("TYP").isEnabled());
        assertEquals("Company does not exist", Ui.messages(doc.ds("CMP").de("COD")));

        // A field in error shows its messages as tooltip.
        Ui.type(vd, Ui.messages(doc.ds("GEN").ds("REG").de("NBR")), "102");
        // The fields are located by their error messages. Once both are corrected, Submit gets as
        // far as the ASSESS REQUIRED notice.
        Ui.type(vd, "Company does not exist", "CMP001");
        Ui.press(vd, "Submit");
        assertTrue(Dialogs.text().contains("ASSESS REQUIRED"), Dialogs.text());
        // CMP009 exists but is inactive, so it gets a different message from the unknown CMP777.
        assertEquals("Company is not active", Ui.messages(request("102", "CMP009").getDocument().ds("CMP").de("COD")));
    }

    @Test
    void amendsASplitLineOfAWaybill() {
        VisualDocument vd = request("102", "CMP001");
        Document doc = vd.getDocument();
        VisualForm form = tick(vd, "Amend waybill(s) (packages, weight, volume, freight etc.)", "Amend Waybill(s)");
        Ui.type(form, "Waybill reference", "BL202");
        choose(form, "Number of packages");
        Ui.type(form, "Split line", "1");
        assertEquals("4", doc.ds("TMP").ds("BOL").ds("VAL").ds("TMP").de("OLD").getContent());
        enter(form, "New value", "5");
        Ui.press(form, "New");
        assertEquals(1, rows(doc, "BOL"));
        assertEquals("5", row(doc, "BOL", 0).ds("VAL").de("NEW").getContent());
        click(Ui.find(form, JTable.class, t -> true), 0, false);
        assertEquals(0, rows(doc, "BOL"));
        // View opens the waybill document in its View operation, which window() finds by class and
        // operation name.
        Ui.press(form, "View");
        assertNotNull(window("un.asyman.Bol.D_Bol", "View"));
    }

    @Test
    void amendsTheManifestAndViewsIt() {
        VisualDocument vd = request("102", "CMP001");
        Document doc = vd.getDocument();
        VisualForm form = tick(vd, "Amend manifest (place of departure, master info, etc.)", "Amend Manifest");
        choose(form, "Net tonnage");
        assertEquals("12000.000", doc.ds("TMP").ds("GSG").ds("VAL").ds("TMP").de("OLD").getContent());
        enter(form, "New value", "12500");
        Ui.press(form, "New");
        assertEquals("12500", row(doc, "GSG", 0).ds("VAL").de("NEW").getContent());
        assertEquals("Net tonnage", shown(form, 2));
        Ui.press(form, "View");
        assertNotNull(window("un.asyman.Gen.D_Gen", "View"));
    }

    @Test
    void amendsAContainerReferenceOnlyWithAValidNumber() {
        VisualDocument vd = request("102", "CMP001");
        Document doc = vd.getDocument();
        VisualForm form = tick(vd, "Amend container(s) (reference, type, seals, etc.)", "Amend Container(s)");
        Ui.type(form, "Container reference", "MSCU1234566");
        assertEquals("20GP", doc.ds("TMP").ds("CTN").de("TYP").getContent());
        choose(form, "Container reference");
        assertEquals("MSCU1234566", doc.ds("TMP").ds("CTN").ds("VAL").ds("TMP").de("OLD").getContent());
        enter(form, "New value", "TGHU7654321");
        Ui.press(form, "New");
        assertEquals(0, rows(doc, "CTN"));
        assertEquals("Container number: TGHU7654321 does not conform with ISO 6346 check digit", Dialogs.text());
        enter(form, "New value", "TGHU7654320");
        Ui.press(form, "New");
        assertEquals("TGHU7654320", row(doc, "CTN", 0).ds("VAL").de("NEW").getContent());
        assertEquals("Container reference", shown(form, 3));
    }

    @Test
    void amendsAVehicleAndRemovesTheLineClicked() {
        VisualDocument vd = request("102", "CMP001");
        Document doc = vd.getDocument();
        VisualForm form = tick(vd, "Amend vehicle(s) (chassis, engine, model, etc.)", "Amend Vehicle(s)");
        Ui.type(form, "Waybill reference", "BL201");
        Ui.type(form, "Chassis reference", "JH4KA7560MC000001");
        assertEquals("TOY", doc.ds("TMP").ds("VEH").ds("BRD").de("COD").getContent());
        choose(form, "Condition");
        choose(form, "Colour");
        enter(form, "New value", "RED");
        Ui.press(form, "New");
        assertEquals("WHITE", row(doc, "VEH", 0).ds("VAL").de("OLD").getContent());
        click(Ui.find(form, JTable.class, t -> true), 0, false);
        assertEquals(0, rows(doc, "VEH"));
        // Clearing the chassis reference also clears the looked-up vehicle's instance id in the
        // TMP block.
        Ui.type(form, "Chassis reference", "");
        assertNull(doc.ds("TMP").ds("VEH").de("INSTANCE_ID").getContent());
    }

    @Test
    void refusesAWrongPartyCode() {
        VisualDocument vd = request("102", "CMP001");
        VisualForm form = tick(vd, "Amend waybill(s) (packages, weight, volume, freight etc.)", "Amend Waybill(s)");
        Ui.type(form, "Waybill reference", "BL201");
        choose(form, "Consignee code");
        assertEquals("CMP002", vd.getDocument().ds("TMP").ds("BOL").ds("VAL").ds("TMP").de("OLD").getContent());
        enter(form, "New value", "CMP777");
        Ui.press(form, "New");
        assertEquals("Company code incorrect", Dialogs.text());
        assertEquals(0, rows(vd.getDocument(), "BOL"));
    }

    @Test
    void addsAWaybillThatOpensWithTheManifestData() {
        VisualDocument vd = request("102", "CMP001");
        VisualForm form = tick(vd, "Add waybill(s) to registered manifest", "Add waybill(s)");
        // The same editor is kept because the reference is entered twice.
        JTextComponent reference = field(form, "Waybill reference");
        // BL201 already belongs to manifest 102, so New sets an error on TMP.ADD.REF instead of
        // adding a line.
        enter(reference, "BL201");
        Ui.press(form, "New");
        assertEquals("B/L reference is not unique for this manifest", Ui.messages(vd.getDocument().ds("TMP").ds("ADD").de("REF")));
        // BL299 is new, so one line is added. A waybill window opens in the add operation, already
        // holding that reference and the manifest's carrier CAR01.
        enter(reference, "BL299");
        Ui.press(form, "New");
        assertEquals(1, rows(vd.getDocument(), "ADD"));
        Document bol = window("un.asyman.Bol.D_Bol", "Amendment - Add BL to reg. manifest").getDocument();
        assertEquals("BL299", bol.ds("IDE").de("REF").getContent());
        assertEquals("CAR01", bol.ds("GEN").ds("CAR").de("COD").getContent());
    }

    @Test
    void refusesToAddAWaybillWhenTheVoyageHasASpace() {
        // Rewrites the seeded manifest numbered 102 so that its voyage holds a space. This has to
        // happen before request() reads the manifest, and Store.reset undoes it.
        Store.list("un.asyman.Gen.D_Gen").stream().filter(m -> "102".equals(m.get("GEN.REG.NBR"))).forEach(m -> m.set("IDE.VOY", "V 0415"));
        VisualDocument vd = request("102", "CMP001");
        VisualForm form = tick(vd, "Add waybill(s) to registered manifest", "Add waybill(s)");
        enter(form, "Waybill reference", "BL299");
        Ui.press(form, "New");
        assertEquals("Spaces in voyage number are not authorized", Ui.messages(vd.getDocument().ds("TMP").ds("ADD").de("VOY")));
        assertEquals(0, rows(vd.getDocument(), "ADD"));
    }

    @Test
    void addsUpdatesAndRemovesAContainerOfAWaybill() throws Exception {
        VisualDocument vd = request("102", "CMP001");
        Document doc = vd.getDocument();
        VisualForm form = tick(vd, "Add container(s)", "Add Container(s)");
        Ui.type(form, "Waybill reference", "BL201");
        // Tooltip and value pairs, in the order they are later entered; index 5 is the seal number
        // that gets special lookup below.
        String[][] fields = { { "Number of packages", "10" }, { "Container type", "40GP" }, { "Empty/Full", "F" },
                { "Sealing Party", "SH" }, { "Goods weight", "9000" }, { "Seal numbers", "S-77" }, { "Goods description", "SHOES" } };
        JTextComponent[] entries = new JTextComponent[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String tip = fields[i][0];
            // The first of the three seal numbers is the mandatory one.
            entries[i] = i == 5 ? Ui.find(form, JTextComponent.class, t -> tip.equals(t.getToolTipText()) && t.getX() == 20) : field(form, tip);
        }
        Ui.type(form, "Container number", "CSQU3054383");
        // With only the container number filled, New is refused with the completion message.
        Ui.press(form, "New");
        assertEquals("Please complete container reference number and all required container fields", Dialogs.text());
        for (int i = 0; i < fields.length; i++) {
            enter(entries[i], fields[i][1]);
        }
        Ui.press(form, "New");
        assertEquals("CSQU3054383", row(doc, "ADD_CTN", 0).de("IDT").getContent());
        JTable table = Ui.find(form, JTable.class, t -> true);
        // A popup-trigger press opens a menu whose items sit under the desktop's root pane. Update
        // loads the line back into the entries, so changing the packages to 12 and pressing
        // Refresh rewrites it.
        click(table, 0, true);
        Ui.find(DesktopMain.sharedInstance().getRootPane(), JMenuItem.class, i -> "Update".equals(i.getText())).doClick();
        enter(entries[0], "12");
        Ui.press(form, "Refresh");
        // The content is compared through toString, so the check holds whether NBR keeps a number
        // or text.
        assertEquals("12", row(doc, "ADD_CTN", 0).de("NBR").getContent().toString());
        click(table, 0, true);
        // Remove on the same popup menu deletes the only line.
        Ui.find(DesktopMain.sharedInstance().getRootPane(), JMenuItem.class, i -> "Remove".equals(i.getText())).doClick();
        assertEquals(0, rows(doc, "ADD_CTN"));
    }

    @Test
    void asksDischargeOfOwnedExistingWaybillsOnly() throws Exception {
        VisualDocument vd = request("102", "CMP001");
        VisualForm form = tick(vd, "Discharge waybill(s)", "Discharge waybill(s)");
        // BL999 does not exist and CMP001 does not own BL203, so only BL201 is added. Both
        // refusals are collected in the dialog text, joined by a newline.
        for (String ref : new String[] { "BL999", "BL203", "BL201" }) {
            Ui.type(form, "Waybill reference", ref);
            Ui.type(form, "Explanatory Note", "Goods destroyed");
            Ui.press(form, "New");
        }
        assertEquals("Waybill BL999 not found\nYou are not the owner of the waybill and you have not been authorized", Dialogs.text());
        assertEquals("BL201", row(vd.getDocument(), "DIS", 0).de("REF").getContent());
        assertEquals(1, rows(vd.getDocument(), "DIS"));
    }

    @Test
    void submitsAndAssessesRequests() {
        VisualDocument vd = request("102", "CMP001");
        // The first submitted request is registered under the current year with number 1, since
        // Store was reset before the test.
        Ui.type(vd, "Reason for amendments", "Wrong tonnage declared");
        Ui.press(vd, "Submit");
        Document doc = vd.getDocument();
        assertTrue(Dialogs.text().contains("ASSESS REQUIRED"));
        assertEquals(Year.now().getValue(), doc.ds("REG").de("YEA").getContent());
        assertEquals(1, doc.ds("REG").de("NBR").getContent());
        // Each pair gives the button pressed in Assess and the text its dialog must contain.
        String[][] decisions = { { "Approve", "APPROVED - Payment Required" }, { "Reject", "REJECTED" }, { "Waive payment", "PAYMENT WAIVER APPROVED" } };
        for (String[] d : decisions) {
            // The status is set back to Submitted and the dialog text is cleared, so the same
            // request can be assessed again and each decision is checked only against its own
            // message.
            Store.Record r = Store.get(doc.getInstanceId());
            r.status = "Submitted";
            Dialogs.reset();
            VisualDocument assess = DesktopMain.open(ClientBinderInfo.find("un.asyman B_Amend"), "Assess", r.instanceId);
            Ui.press(assess, d[0]);
            assertTrue(Dialogs.text().contains(d[1]), Dialogs.text());
        }
        Dialogs.reset();
        // A second request, on manifest CUO02 2024/7 with no company, is approved on submit and
        // gets registration number 2, the next after the first request.
        VisualDocument paid = DesktopMain.open("un.asyman B_Amend", "New");
        Ui.type(paid, "Registration year", "2024");
        Ui.type(paid, "Registration number", "7");
        Ui.type(paid, "Customs office code", "CUO02");
        Ui.press(paid, "Submit");
        assertTrue(Dialogs.text().contains("APPROVED"), Dialogs.text());
        assertEquals(2, paid.getDocument().ds("REG").de("NBR").getContent());
    }
}
