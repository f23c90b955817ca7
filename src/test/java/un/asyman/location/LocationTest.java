package un.asyman.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.Document;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Ui;
import un.asyman.location.client.VP_Location;

class LocationTest {
    private VisualDocument vd;
    private Document doc;

    @BeforeEach
    void open() {
        // Resetting the store first matters because aLockedWaybillStopsTheChange edits a stored
        // waybill's status, and that edit must not reach later tests.
        Store.reset();
        Dialogs.reset();
        vd = DesktopMain.open("un.asyman B_Location", "Location");
        doc = vd.getDocument();
    }

    private void search() {
        // The number is typed last. aMissingOfficeStopsTheSearch shows that typing the number
        // starts the search, so the office and the year must already hold values by then.
        Ui.type(vd, "Customs office code", "CUO01");
        Ui.type(vd, "Registration year", "2024");
        Ui.type(vd, "Registration number", "101");
    }

    private VP_Location page() {
        // The cast only holds while the selected page of the selected form is the Location page.
        return (VP_Location) vd.getSelectedForm().getSelectedPage();
    }

    @Test
    void theRegistrationNumberListsTheManifestWaybills() {
        search();
        // Column 0 holds the waybill references, and the expected string lists all five in table
        // order.
        assertEquals("BL001 BL002 BL003 BL004 BL005", Ui.column(page().getSourceTable(), 0, " "));
        assertEquals("2", page().getSourceTable().getValueAt(1, 1));
        // An empty dialog text means the search raised no message.
        assertEquals("", Dialogs.text());
    }

    @Test
    void rowsMoveByButtonsAndByReference() {
        search();
        // Rows 1 and 3 (BL002 and BL004) end up selected together, because addRowSelectionInterval
        // extends the selection instead of replacing it.
        page().getSourceTable().setRowSelectionInterval(1, 1);
        page().getSourceTable().addRowSelectionInterval(3, 3);
        Ui.press(vd, ">");
        assertEquals("BL002 BL004", Ui.column(page().getSelectedTable(), 0, " "));
        page().getSelectedTable().setRowSelectionInterval(0, 0);
        Ui.press(vd, "<");
        // BL002 goes back to the end of the source table, not to its old place between BL001 and
        // BL003.
        assertEquals("BL001 BL003 BL005 BL002", Ui.column(page().getSourceTable(), 0, " "));
        // Typing a reference in Barcode moves that waybill without any row selection, appending it
        // after BL004.
        Ui.type(vd, "Barcode", "BL005");
        assertEquals("BL004 BL005", Ui.column(page().getSelectedTable(), 0, " "));
    }

    @Test
    void validatingMovesTheWaybillsToTheNewLocation() {
        search();
        Ui.type(vd, "Barcode", "BL002");
        // The location code fills the location name under BOL.OPE.LOC, which the next line reads.
        Ui.type(vd, "Location code", "SHD02");
        assertEquals("Import shed B", doc.ds("BOL").ds("OPE").ds("LOC").de("NAM").getContent());
        Ui.press(vd, "Change location");
        assertEquals("1 waybill(s) selected\nDo you want to change the location of the selected waybill(s)?\nChange location was successful",
                Dialogs.text());
        assertFalse(vd.isVisible());
        // Index 1 of the stored waybills is expected to be BL002, the one moved by barcode.
        Store.Record bl = Store.list("un.asyman.Bol.D_Bol").get(1);
        assertEquals("SHD02", bl.get("BOL.OPE.LOC.COD"));
        assertEquals("Import shed B", bl.get("BOL.OPE.LOC.NAM"));
    }

    @Test
    void aMissingOfficeStopsTheSearch() {
        // Only the number is typed, so the search runs with no office filled.
        Ui.type(vd, "Registration number", "101");
        assertEquals("please fill out waybill office", Dialogs.text());
    }

    @Test
    void validatingWithoutWaybillsOrLocationStops() {
        // This first press comes before any search, with neither a waybill nor a location set.
        Ui.press(vd, "Change location");
        search();
        Ui.type(vd, "Barcode", "BL001");
        Ui.press(vd, "Change location");
        assertEquals("No waybills selected for location\nNew location, input required", Dialogs.text());
        // The location message is also attached to the BOL.OPE.LOC.COD field itself, not only
        // shown in the dialog.
        assertEquals("New location, input required", doc.ds("BOL").ds("OPE").ds("LOC").de("COD").getMessages().get(0).getMessage());
        assertTrue(vd.isVisible());
    }

    @Test
    void aLockedWaybillStopsTheChange() {
        search();
        Ui.type(vd, "Barcode", "BL001");
        Ui.type(vd, "Location code", "SHD01");
        // The status is set on the stored record after BL001 was picked, so the lock is judged
        // when Change location is pressed.
        Store.list("un.asyman.Bol.D_Bol").get(0).status = "Totally Written off";
        Ui.press(vd, "Change location");
        assertEquals("One of the selected waybills is locked", Dialogs.text());
        // BL001's location code stays empty, showing nothing was written.
        assertEquals("", Store.list("un.asyman.Bol.D_Bol").get(0).get("BOL.OPE.LOC.COD"));
    }
}
