/*
 * Tests the manual discharge window of "un.asyman B_Discharge". The discharge type decides which
 * fields are required. Search lists a manifest's waybills in a source table, and rows move to a
 * selected table by buttons, by B/L reference or by barcode. Discharge then writes off the
 * selected waybills and records a manual discharge document. Before each test, Store and Dialogs
 * are reset and a fresh window is kept in vd and doc. manualDischargeOfBL001 opens further windows
 * ready to validate, and page() reaches the tables and count labels of the page shown.
 */
package un.asyman.discharge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Ui;
import un.asyman.discharge.client.VP_Discharge;

class DischargeTest {
    private VisualDocument vd;
    private Document doc;

    @BeforeEach
    void open() {
        Store.reset();
        Dialogs.reset();
        vd = DesktopMain.open("un.asyman B_Discharge", "Discharge");
        doc = vd.getDocument();
    }

    private static void choose(VisualDocument v, int type) {
        // Selects by index: index 0 leaves no operation chosen, 1 is the type used for searches
        // and 2 sets TYP to 28.
        Ui.find(v, JComboBox.class, c -> "Discharge Type".equals(c.getToolTipText())).setSelectedIndex(type);
    }

    private static void search(VisualDocument v, String number, int type) {
        Ui.type(v, "Customs office code", "CUO01");
        Ui.type(v, "Registration year", "2024");
        Ui.type(v, "Registration number", number);
        choose(v, type);
        Ui.press(v, "Search");
    }

    private static VisualDocument manualDischargeOfBL001() {
        // Fills the manual discharge details, searches manifest 101 and moves BL001 to the
        // selected table by its reference. The window is returned without validating, so each test
        // chooses when to press Discharge.
        VisualDocument v = DesktopMain.open("un.asyman B_Discharge", "Discharge");
        Ui.type(v, "Document reference", "MD-1");
        Ui.type(v, "Description", "Destroyed under customs control");
        search(v, "101", 1);
        Ui.type(v, "Select by B/L reference", "BL001");
        return v;
    }

    private VP_Discharge page() {
        // The selected page of the selected form must be a VP_Discharge for the table accessors to
        // work.
        return (VP_Discharge) vd.getSelectedForm().getSelectedPage();
    }

    /**
     * Switching to type 2 empties the description typed earlier, disables it and the office code,
     * and makes place of destination and onward carrier required.
     */
    @Test
    void theTypeRequiresItsFieldsAndClearsTheOthers() {
        Ui.type(vd, "Description", "Damaged");
        choose(vd, 2);
        assertEquals("28", doc.de("TYP").getContent());
        assertNull(doc.de("DES").getContent());
        assertFalse(doc.de("DES").isEnabled());
        assertFalse(doc.ds("CUO").de("COD").isEnabled());
        assertEquals("Place of destination, input required", Ui.messages(doc.ds("LOC").de("COD")));
        assertEquals("Onward carrier, input required", Ui.messages(doc.ds("CAR").de("COD")));
        choose(vd, 0);
        assertEquals("Choose your discharge operation", Ui.messages(doc.de("SEL_TYP")));
    }

    @Test
    void searchListsTheWaybillsOfThatNatureAndFilters() {
        search(vd, "101", 1);
        // Manifest 101 lists three waybills. The consignee filter matches "acme" in lower case,
        // and because it stays typed, the description filter then narrows those two rows to BL003.
        assertEquals("BL001 BL002 BL003", Ui.column(page().getSourceTable(), 0, " "));
        assertEquals("Total of 3", page().sourceRowCount.getText());
        Ui.type(vd, "Where consignee contains", "acme");
        Ui.press(vd, "Search");
        assertEquals("BL001 BL003", Ui.column(page().getSourceTable(), 0, " "));
        Ui.type(vd, "Description containing substring", "parts");
        Ui.press(vd, "Search");
        assertEquals("BL003", Ui.column(page().getSourceTable(), 0, " "));
        assertEquals("Total of 1", page().sourceRowCount.getText());
        assertEquals("", Dialogs.text());
    }

    @Test
    void otherCriteriaAskBeforeClearingTheSelectedWaybills() {
        search(vd, "101", 1);
        Ui.type(vd, "Select by B/L reference", "BL002");
        Ui.type(vd, "Customs office code", "cuo02");
        Ui.type(vd, "Registration number", "7");
        // With BL002 selected, changing the criteria makes Search ask first. Cancelling keeps the
        // selection; the next Search goes through, empties the selected table and lists AWB100 of
        // manifest 7.
        Dialogs.answer(JOptionPane.CANCEL_OPTION);
        Ui.press(vd, "Search");
        assertEquals("BL002", Ui.column(page().getSelectedTable(), 0, " "));
        Ui.press(vd, "Search");
        assertEquals("", Ui.column(page().getSelectedTable(), 0, " "));
        assertEquals("AWB100", Ui.column(page().getSourceTable(), 0, " "));
        assertTrue(Dialogs.text().contains("Continue to erase selected waybills?"));
    }

    @Test
    void rowsMoveByButtonsByReferenceAndByBarcode() {
        search(vd, "101", 1);
        // Rows 0 and 2 move together in source order. Moving BL001 back appends it after BL002,
        // the B/L reference moves BL002, and the barcode moves the remaining BL001.
        page().getSourceTable().setRowSelectionInterval(0, 0);
        page().getSourceTable().addRowSelectionInterval(2, 2);
        Ui.press(vd, ">");
        assertEquals("BL001 BL003", Ui.column(page().getSelectedTable(), 0, " "));
        assertEquals("Total of 1", page().sourceRowCount.getText());
        page().getSelectedTable().setRowSelectionInterval(0, 0);
        Ui.press(vd, "<");
        assertEquals("BL002 BL001", Ui.column(page().getSourceTable(), 0, " "));
        Ui.type(vd, "Select by B/L reference", "BL002");
        assertEquals("BL003 BL002", Ui.column(page().getSelectedTable(), 0, " "));
        assertEquals("Total of 1", page().sourceRowCount.getText());
        Ui.type(vd, "Search by barcode", "4000001");
        assertEquals("BL003 BL002 BL001", Ui.column(page().getSelectedTable(), 0, " "));
        assertEquals("Total of 3", page().selectRowCount.getText());
        assertEquals("", Dialogs.text());
    }

    @Test
    void validatingDischargesTheSelectedWaybills() {
        // Discharge asks for confirmation, reports success and closes the window. BL001 becomes
        // Totally Written off, and history entry 1 records a manual discharge whose REF reopens
        // the stored document MD-1.
        VisualDocument v = manualDischargeOfBL001();
        Ui.press(v, "Discharge");
        assertEquals("1 waybill(s) selected Do you want to discharge the selected waybill(s)?\nDischarge was successful", Dialogs.text());
        assertFalse(v.isVisible());
        Store.Record bl = Store.list("un.asyman.Bol.D_Bol").get(0);
        assertEquals("Totally Written off", bl.status);
        KNumberedSubDataSet history = (KNumberedSubDataSet) bl.data.ds("WOF");
        assertEquals("Manual discharge", history.at(1).ds("normal").de("TYP").getContent());
        Object manual = history.at(1).ds("normal").de("REF").getContent();
        VisualDocument view = DesktopMain.open(ClientBinderInfo.find("un.asyman B_Manual"), "View", manual);
        assertEquals("MD-1", view.getDocument().de("REF").getContent());
        // A new search no longer offers the discharged BL001.
        search(vd, "101", 1);
        assertEquals("BL002 BL003", Ui.column(page().getSourceTable(), 0, " "));
    }

    @Test
    void searchStopsOnAMissingFieldOrAnUnknownManifest() {
        // The empty number stops the first search and the unknown manifest 999 stops the second;
        // both messages are collected.
        search(vd, "", 1);
        Ui.type(vd, "Registration number", "999");
        Ui.press(vd, "Search");
        assertEquals("please fill out registration number\nManifest does not exist", Dialogs.text());
    }

    @Test
    void validatingWithoutWaybillsStops() {
        // With nothing selected, Discharge stops and the window stays open.
        Ui.press(vd, "Discharge");
        assertEquals("No waybills selected for manual discharge", Dialogs.text());
        assertTrue(vd.isVisible());
    }

    @Test
    void aDetailClearedBeforeValidatingStops() {
        VisualDocument v = manualDischargeOfBL001();
        // Clearing the reference after the waybill is selected still stops Discharge with the
        // required-field message.
        Ui.type(v, "Document reference", "");
        Ui.press(v, "Discharge");
        assertEquals("Reference, input required", Dialogs.text());
        assertTrue(v.isVisible());
    }

    @Test
    void aWaybillDischargedMeanwhileIsLocked() {
        // Both windows select BL001 and the second one discharges it first, so the first window's
        // Discharge finds the waybill locked and stays open.
        VisualDocument first = manualDischargeOfBL001();
        Ui.press(manualDischargeOfBL001(), "Discharge");
        Dialogs.reset();
        Ui.press(first, "Discharge");
        assertEquals("One of the selected waybills is locked", Dialogs.text());
        assertTrue(first.isVisible());
    }
}
