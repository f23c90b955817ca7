/*
 * Drives the waybill binder through the desktop client as a user would: each test opens a document
 * in an operation, types into labelled fields and presses buttons. It then checks the dialog text
 * collected by Dialogs, the document's fields and the records in Store. The reset before each test
 * clears Store and Dialogs, so changes made by one test are not seen by the next. newWaybill fills
 * a new document for the manifest CUO02 / F0790 of 12/12/2024, find reopens a stored record
 * through the Find window, and seeded returns the instance id of a record by its reference.
 */
package un.asyman.Bol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Ui;

class WaybillTest {
    /**
     * Binder name passed both to DesktopMain.open and to ClientBinderInfo.find, so every way of
     * opening the waybill document points at the same binder.
     */
    private static final String BINDER = "un.asyman B_Bol";

    @BeforeEach
    void reset() {
        Store.reset();
        Dialogs.reset();
    }

    /** A waybill of the stored (not yet registered) manifest CUO02 / F0790 of 12/12/2024. */
    private static VisualDocument newWaybill(String ref) {
        // Delegates with bill of lading line number 9.
        return newWaybill(ref, "9");
    }

    /**
     * Office, voyage and date name the manifest; the remaining fields give a waybill with 10 CT
     * packages and gross weight 1500. The document is returned unstored, so callers can change
     * fields before pressing Store.
     */
    static VisualDocument newWaybill(String ref, String line) {
        VisualDocument vd = DesktopMain.open(BINDER, "New");
        Ui.type(vd, "Customs office code", "CUO02");
        Ui.type(vd, "Voyage number", "F0790");
        Ui.type(vd, "Date of departure", "12/12/2024");
        Ui.type(vd, "Bill of lading reference Number", ref);
        Ui.type(vd, "Bill of lading line number", line);
        Ui.type(vd, "Type of bill of lading", "BL");
        Ui.type(vd, "Bill of lading nature code", "23");
        Ui.type(vd, "Consignee code", "CMP001");
        Ui.type(vd, "Package type code", "CT");
        Ui.type(vd, "Number of packages", "10");
        Ui.type(vd, "Gross weight", "1500");
        Ui.type(vd, "Goods description", "PRINTED BOOKS");
        return vd;
    }

    /**
     * Selects each Find row whose first column equals the instance id, presses the operation and
     * closes the finder, then fetches the opened document with Ui.showing. The comparison uses
     * equals, so the id must match the table value's type; if no row matches, nothing is selected
     * before the press.
     */
    private static VisualDocument find(Object instanceId, String operation) {
        JInternalFrame finder = DesktopMain.showFind(ClientBinderInfo.find(BINDER));
        JTable table = Ui.find(finder, JTable.class, t -> true);
        for (int i = 0; i < table.getRowCount(); i++) {
            if (instanceId.equals(table.getValueAt(i, 0))) {
                table.setRowSelectionInterval(i, i);
            }
        }
        Ui.press(finder, operation);
        finder.dispose();
        return Ui.showing(instanceId);
    }

    private static Object seeded(String ref) {
        // get() on an empty Optional throws NoSuchElementException, so an unknown reference fails
        // the test at once instead of yielding a null id.
        return Store.list(D_Bol.class.getName()).stream().filter(r -> r.get("IDE.REF").equals(ref)).findFirst().get().instanceId;
    }

    @Test
    void opensWithTheFormsItsStateAndTheUserAllow() {
        // A new waybill shows seven tabs in this order, opens on Waybill, and its LNG field holds
        // the language code of the JVM's default locale.
        VisualDocument vd = DesktopMain.open(BINDER, "New");
        assertEquals(List.of("Waybill", "Containers", "Vehicle", "Split", "Access", "HS Compliance", "Risk Management"), Ui.tabs(vd));
        assertEquals(Locale.getDefault().getLanguage(), vd.getDocument().de("LNG").getContent());
        assertEquals("Waybill", vd.getSelectedForm().getName());

        // The user name is swapped to agent1 and restored in finally, so the change cannot leak
        // into later tests. Under that user the Risk Management tab is absent.
        String user = System.getProperty("user.name");
        System.setProperty("user.name", "agent1");
        try {
            assertFalse(Ui.tabs(DesktopMain.open(BINDER, "New")).contains("Risk Management"));
        } finally {
            System.setProperty("user.name", user);
        }

        // BL003 is made partially written off, given nature 22 and a voyage starting with TRS.
        // With these changes View shows Write off, SAD Export and Previous Document; the check
        // only requires them to be among the tabs.
        Object id = seeded("BL003");
        Store.get(id).status = "Partially Written off";
        Store.get(id).set("BOL.NAT", "22");
        Store.get(id).set("IDE.VOY", "TRS2024/12");
        List<String> shown = Ui.tabs(DesktopMain.open(ClientBinderInfo.find(BINDER), "View", id));
        assertTrue(shown.containsAll(List.of("Write off", "SAD Export", "Previous Document")), shown.toString());

        assertEquals("Split", DesktopMain.open(ClientBinderInfo.find(BINDER), "Split BL", id).getSelectedForm().getName());
    }

    @Test
    void storesAWaybillThatFindOpensAgain() {
        VisualDocument vd = newWaybill("BL900");
        Document doc = vd.getDocument();
        // Without being typed, the carrier code and the consignee name are filled in for the typed
        // manifest key and consignee code CMP001.
        assertEquals("CAR02", doc.ds("GEN").ds("CAR").de("COD").getContent());
        assertEquals("ACME TRADING", doc.ds("BOL").ds("CON").de("NAM").getContent());
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().startsWith("Store is done. OFFICE CUO02, VOYAGE F0790, B/L BL900"), Dialogs.text());
        // The instance id is read only after Store, when the document has been given one.
        Object id = doc.getInstanceId();
        assertEquals("Stored", Store.get(id).status);

        // View of a Stored record keeps the reference read-only and shows no Write off tab.
        VisualDocument view = find(id, "View");
        assertEquals("BL900", view.getDocument().ds("IDE").de("REF").getContent());
        assertEquals("PRINTED BOOKS", view.getDocument().ds("BOL").ds("GDS").de("DSC").getContent());
        assertFalse(view.getDocument().ds("IDE").de("REF").isEnabled());
        assertFalse(Ui.tabs(view).contains("Write off"));

        // Modification stores over the same record: the description changes and the count of BL900
        // records stays 1.
        VisualDocument change = find(id, "Modification");
        Ui.type(change, "Goods description", "PRINTED BOOKS AND MAPS");
        Ui.press(change, "Store");
        assertEquals("PRINTED BOOKS AND MAPS", Store.get(id).get("BOL.GDS.DSC"));
        assertEquals(1, Store.list(D_Bol.class.getName()).stream().filter(r -> r.get("IDE.REF").equals("BL900")).count());
    }

    @Test
    void aRegisteredManifestTakesNoNewWaybill() {
        // F0788 of 05/12/2024 is a manifest already registered at CUO02, so New refuses to store
        // and leaves the instance id null.
        VisualDocument vd = DesktopMain.open(BINDER, "New");
        Ui.type(vd, "Customs office code", "CUO02");
        Ui.type(vd, "Voyage number", "F0788");
        Ui.type(vd, "Date of departure", "05/12/2024");
        Ui.type(vd, "Bill of lading reference Number", "BL901");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("Manifest already registered. No more B/Ls can be added."), Dialogs.text());
        assertNull(vd.getDocument().getInstanceId());

        // Added to the registered manifest with no container count: none is declared and none added.
        Dialogs.reset();
        VisualDocument add = DesktopMain.open(BINDER, "Add BL to reg. manifest");
        Ui.type(add, "Customs office code", "CUO02");
        Ui.type(add, "Voyage number", "F0788");
        Ui.type(add, "Date of departure", "05/12/2024");
        Ui.type(add, "Bill of lading reference Number", "BL901");
        Ui.type(add, "Number of packages", "10");
        // Only the key and a package count of 10 are typed. A non-null instance id shows the add
        // succeeded; the dialog text is the assertion message if it did not.
        Ui.press(add, "Add BL");
        assertNotNull(add.getDocument().getInstanceId(), Dialogs.text());
    }

    @Test
    void declaredContainersAndVehiclesMustBeAdded() {
        VisualDocument vd = newWaybill("BL902");
        // Declaring 2 containers and 1 vehicle with none added makes Store fail with both count
        // mismatches, and no instance id is given.
        Ui.type(vd, "Number of containers", "2");
        Ui.type(vd, "Total vehicles", "1");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("The total number of containers declared in the BL (2) does not match the number of containers added in the BL (0)")
                && Dialogs.text().contains("The total number of vehicles declared in the BL (1) does not match"), Dialogs.text());
        assertNull(vd.getDocument().getInstanceId());

        Dialogs.reset();
        // A field in error shows its messages as tooltip.
        Ui.type(vd, Ui.messages(vd.getDocument().ds("BOL").de("CTN")), "0");
        Ui.type(vd, Ui.messages(vd.getDocument().ds("BOL").de("TVE")), "0");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().startsWith("Store is done"), Dialogs.text());
        vd.dispose();
    }

    @Test
    void aWrittenOffWaybillKeepsItsNature() {
        Object id = seeded("BL001");
        // The status is set directly in Store before opening, so the check sees a partially
        // written-off waybill. Changing the nature from 23 to 24 is refused, and the stored nature
        // stays 23.
        Store.get(id).status = "Partially Written off";
        VisualDocument vd = DesktopMain.open(ClientBinderInfo.find(BINDER), "Modification", id);
        Ui.type(vd, "Bill of lading nature code", "24");
        Ui.press(vd, "Store");
        assertTrue(Dialogs.text().contains("Nature modification prohibited when BL written-off"), Dialogs.text());
        assertEquals("23", Store.get(id).get("BOL.NAT"));
    }

    @Test
    void directOperationsAskFirstAndStopOnNo() {
        Object id = seeded("BL002");
        // Each entry pairs an operation with the start of the confirmation it must ask; several
        // include the record's office, voyage, date and reference.
        String[][] operations = { { "Delete", "Do you want to delete this B/L: CUO01, V0412, 02/12/2024, BL002?" },
                { "Block", "Do you want to Block this B/L?" },
                { "Cancel discharge", "Do you really want to cancel the discharge of B/L: CUO01, V0412, 02/12/2024, BL002?" },
                { "Agent release", "Do you want to run Agent Release operation for this B/L: BL002?" },
                { "Split BL", "Do you really want to validate B/L Splitting ?" } };
        for (String[] op : operations) {
            Dialogs.reset();
            // Every confirmation is answered No, so no operation may change the record: after each
            // one the status stays Stored and BOL.SPL stays empty.
            Dialogs.answer(JOptionPane.NO_OPTION);
            VisualDocument vd = DesktopMain.open(ClientBinderInfo.find(BINDER), op[0], id);
            if (op[0].equals("Split BL")) {
                DataSet line = ((KNumberedSubDataSet) vd.getDocument().ds("LIN")).at(1);
                line.ds("PCK").de("NBR").setContent(5);
                line.de("GRS").setContent(800);
            }
            // The button is named by the human name of the operation's first final action in the
            // binder, and it is looked up in the toolbar. The test therefore follows the binder's
            // configuration rather than a fixed label.
            Ui.press(Ui.find(vd, JToolBar.class, t -> true), ClientBinderInfo.find(BINDER).finalActions.get(op[0]).get(0).getHumanName());
            assertTrue(Dialogs.text().startsWith(op[1]), op[0] + ": " + Dialogs.text());
            assertEquals("Stored", Store.get(id).status);
            assertEquals("", Store.get(id).get("BOL.SPL"));
            vd.dispose();
        }
        assertNotNull(Store.get(id));

        Dialogs.reset();
        // With no No answer queued, Block goes through: the status becomes Blocked and the done
        // message names office, voyage and reference.
        VisualDocument vd = DesktopMain.open(ClientBinderInfo.find(BINDER), "Block", id);
        Ui.press(vd, "Block");
        assertEquals("Blocked", Store.get(id).status);
        assertTrue(Dialogs.text().contains("Block is done : OFFICE CUO01, VOYAGE V0412, B/L BL002"), Dialogs.text());
    }

    @Test
    void completingAWaybillTakesItsPackagesAndWeightAsTheTotals() {
        Object id = seeded("BL004");
        // After Complete, the OPE totals of BL004 hold 5000 weight and 20 packages, and the weight
        // is saved to Store as the string 5000.
        VisualDocument vd = DesktopMain.open(ClientBinderInfo.find(BINDER), "Complete Waybill", id);
        Ui.press(vd, "Complete");
        Document doc = vd.getDocument();
        assertEquals(new BigDecimal("5000"), doc.ds("BOL").ds("OPE").de("WGA").getBigDecimal(null));
        assertEquals(new BigDecimal("20"), doc.ds("BOL").ds("OPE").de("PKA").getBigDecimal(null));
        assertEquals("5000", Store.get(id).get("BOL.OPE.WGA"));
    }
}
