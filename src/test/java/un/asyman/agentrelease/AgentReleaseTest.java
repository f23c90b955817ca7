/*
 * Drives the agent release document through the client. Each test resets Store and Dialogs and
 * opens a fresh document. search types the manifest key CUO01 2024/101, and page returns the
 * selected page so that its source and selected tables can be read.
 */
package un.asyman.agentrelease;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Ui;
import un.asyman.agentrelease.client.VP_AgentRelease;

class AgentReleaseTest {
    private VisualDocument vd;

    @BeforeEach
    void open() {
        Store.reset();
        Dialogs.reset();
        vd = DesktopMain.open("un.asyman B_AgentRelease", "Agent release");
    }

    private void search() {
        Ui.type(vd, "Customs office code", "CUO01");
        Ui.type(vd, "Registration year", "2024");
        Ui.type(vd, "Registration number", "101");
    }

    private VP_AgentRelease page() {
        return (VP_AgentRelease) vd.getSelectedForm().getSelectedPage();
    }

    @Test
    void searchListsTheWaybillsNotReleased() {
        search();
        assertEquals("BL001 BL002 BL003 BL004 BL005", Ui.column(page().getSourceTable(), 0, " "));
        assertEquals("ACME TRADING", page().getSourceTable().getValueAt(0, 2));
    }

    @Test
    void rowsMoveByButtonsByReferenceAndByLineNumber() {
        search();
        // Rows 0 and 1 (BL001 and BL002) go to the selected table, and BL001 is moved back with <,
        // leaving only BL002.
        page().getSourceTable().setRowSelectionInterval(0, 1);
        Ui.press(vd, ">");
        page().getSelectedTable().setRowSelectionInterval(0, 0);
        Ui.press(vd, "<");
        assertEquals("BL002", Ui.column(page().getSelectedTable(), 0, " "));
        // The barcode moves BL005 and line number 3 moves BL003. The returned BL001 now sits last
        // in the source table, and no dialog is shown.
        Ui.type(vd, "Barcode", "BL005");
        Ui.type(vd, "Line number", "3");
        assertEquals("BL002 BL005 BL003", Ui.column(page().getSelectedTable(), 0, " "));
        assertEquals("BL004 BL001", Ui.column(page().getSourceTable(), 0, " "));
        assertEquals("", Dialogs.text());
    }

    @Test
    void validatingReleasesTheSelectedWaybills() {
        search();
        page().getSourceTable().setRowSelectionInterval(0, 1);
        Ui.press(vd, ">");
        Ui.press(vd, "Agent release");
        // The dialog log joins the count, the confirmation and the success message. In a new
        // search, the released BL001 and BL002 no longer appear.
        assertEquals("2 waybill(s) selected\nDo you want to release the selected waybill(s)?\nAgent release was successful", Dialogs.text());
        assertFalse(vd.isVisible());
        vd = DesktopMain.open("un.asyman B_AgentRelease", "Agent release");
        search();
        assertEquals("BL003 BL004 BL005", Ui.column(page().getSourceTable(), 0, " "));
    }

    @Test
    void validatingWithoutWaybillsStops() {
        // With nothing selected, validation stops with a message and the document stays visible.
        Ui.press(vd, "Agent release");
        assertEquals("No waybills selected for agent release", Dialogs.text());
        assertTrue(vd.isVisible());
    }
}
