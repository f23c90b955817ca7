/*
 * Opens the manifest and waybill printout documents, keys an office, a voyage and a departure
 * date, and presses Print. It then checks the text of the last generated PDF, or the error dialog
 * when the manifest is unknown. key() takes the office field's label as an argument because the
 * two binders label it differently; the voyage and date labels are shared.
 */
package un.asyman.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import testsupport.Dialogs;
import testsupport.Pdf;
import testsupport.Ui;

class PrintingTest {

    @BeforeEach
    void reset() {
        // Resets the captured dialogs so each test's Dialogs.text() is compared only against its
        // own messages.
        Dialogs.reset();
    }

    private static VisualDocument key(String binder, String officeTip, String voyage) {
        VisualDocument vd = DesktopMain.open(binder, "Manifest Printout");
        Ui.type(vd, officeTip, "CUO01");
        Ui.type(vd, "Voyage number", voyage);
        Ui.type(vd, "Date of departure", "02/12/2024");
        return vd;
    }

    @Test
    void manifestPrintoutListsItsWaybills() throws Exception {
        VisualDocument vd = key("un.asyman B_Manifest_Print", "Customs office - Code", "V0412");
        assertEquals("Main Port Office", vd.getDocument().ds("CUO").de("NAM").getContent());
        assertEquals(Locale.getDefault().getLanguage(), vd.getDocument().de("LNG").getContent());
        Ui.press(vd, "Print");
        String text = Pdf.lastText();
        // The whole text is passed as the failure message, so a failing assertion shows what was
        // printed.
        assertTrue(text.contains("Manifest V0412 of 02/12/2024") && text.contains("Registration: 2024 101"), text);
        assertTrue(text.contains("BL001") && text.contains("BL005 / 5 / 24 / 8 / 960 / INLAND HAULAGE / TYRES"), text);
        // AWB100 must not appear, so only this manifest's waybills are listed. The simplified
        // declaration is absent because its checkbox is left unticked here, unlike in the next
        // test.
        assertFalse(text.contains("AWB100") || text.contains("Simplified declaration"), text);
    }

    @Test
    void waybillPrintoutWithSimplifiedDeclaration() throws Exception {
        VisualDocument vd = key("un.asyman B_Waybill_Print", "Office of arrival - Code", "V0412");
        Ui.type(vd, "Single Waybill reference", "BL002");
        // The checkbox is matched by its exact tooltip text.
        Ui.find(vd, JCheckBox.class, c -> "Print Simplifed SAD?".equals(c.getToolTipText())).doClick();
        Ui.press(vd, "Print");
        String text = Pdf.lastText();
        assertTrue(text.contains("BL002 / 2") && text.contains("Simplified declaration - waybill BL002"), text);
        // The single waybill reference limits the printout to BL002, so BL001 must be absent.
        assertTrue(text.contains("Consignee: SUNRISE FOODS") && !text.contains("BL001"), text);
    }

    @Test
    void unknownManifestShowsTheServerError() {
        Ui.press(key("un.asyman B_Manifest_Print", "Customs office - Code", "V9999"), "Print");
        // The dialog shows the server's error text for voyage V9999 unchanged.
        assertEquals("Manifest V9999 of 02/12/2024 not found in office CUO01", Dialogs.text());
    }
}
