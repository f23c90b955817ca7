/*
 * Exercises the report request documents. Airport statistics and cargo XML statistics fill in, and
 * check, the office and carrier the current user is authorised for. The date-to-date manifest list
 * is printed as a PDF. open() keys a December 2024 date range before a test presses Request. The
 * store and dialog captures are reset before each test, so the stored-record counts start from an
 * empty store.
 */
package un.asyman.printouts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.Document;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Pdf;
import testsupport.Ui;

class ReportsTest {

    @BeforeEach
    void reset() {
        Store.reset();
        Dialogs.reset();
    }

    private static VisualDocument open(String binder) {
        VisualDocument vd = DesktopMain.open(binder, "Request Report");
        Ui.type(vd, "Begin date", "01/12/2024");
        Ui.type(vd, "End date", "31/12/2024");
        return vd;
    }

    @Test
    void airportStatisticsFillsTheAuthorisedOfficeAndCarrier() {
        VisualDocument vd = open("un.asyman B_AirportStats");
        Document doc = vd.getDocument();
        Ui.press(vd, "Request");
        // With no office typed, Request fills CUO02, its name and the carrier name from the
        // default user's authorisation.
        assertEquals("CUO02", doc.ds("IDE").ds("CUO").de("COD").getContent());
        assertEquals("Airport Office", doc.ds("IDE").ds("CUO").de("NAM").getContent());
        assertEquals("Zenith Air Cargo", doc.ds("CAR").de("NAM").getContent());
        assertEquals("Request is done.", Dialogs.text());
        assertFalse(vd.isVisible());
        // Exactly one request record is stored under the document's class name.
        assertEquals(1, Store.list(doc.getClass().getName()).size());
    }

    @Test
    void airportStatisticsRefusesAnOfficeOutsideTheAuthorisation() {
        VisualDocument vd = open("un.asyman B_AirportStats");
        Ui.type(vd, "Office code", "CUO01");
        Ui.press(vd, "Request");
        // CUO01 is outside the default user's authorisation, so the request is refused and the
        // window stays open.
        assertEquals("Warning  You are not authorized to process reports in this office", Dialogs.text());
        assertTrue(vd.isVisible());
    }

    @Test
    void airportStatisticsLetsAUserAuthorisedForAllPickAnyOfficeAndCarrier() {
        // Runs as officer2, a user authorised for all offices and carriers, and restores the
        // original user.name in finally so later tests run as the default user again.
        String user = System.getProperty("user.name");
        System.setProperty("user.name", "officer2");
        try {
            VisualDocument vd = open("un.asyman B_AirportStats");
            Ui.type(vd, "Office code", "CUO01");
            Ui.type(vd, "Airline code", "ZB");
            Ui.press(vd, "Request");
            assertEquals("Request is done.", Dialogs.text());
        } finally {
            System.setProperty("user.name", user);
        }
    }

    @Test
    void cargoXmlStatisticsFillsTheAuthorisedCarrier() {
        VisualDocument vd = open("un.asyman B_CxmlStats");
        Ui.press(vd, "Request");
        // With no airline typed, the carrier code ZA comes from the authorisation.
        assertEquals("ZA", vd.getDocument().ds("CAR").de("COD").getContent());
        assertEquals("Request is done.", Dialogs.text());
        assertFalse(vd.isVisible());
    }

    @Test
    void cargoXmlStatisticsRefusesACarrierOutsideTheAuthorisation() {
        VisualDocument vd = open("un.asyman B_CxmlStats");
        Ui.type(vd, "Airline code", "ZB");
        Ui.press(vd, "Request");
        assertEquals("Warning  You are not authorized to process reports with this airline", Dialogs.text());
        // A refused carrier leaves no request record in the store.
        assertEquals(0, Store.list(vd.getDocument().getClass().getName()).size());
    }

    @Test
    void dateToDateListsTheManifestsRegisteredBetweenTheDates() throws Exception {
        VisualDocument vd = DesktopMain.open("un.asyman B_DateToDate", "Request Report");
        // The radio button is matched by its tooltip and selects the registered-by-reference
        // criterion.
        Ui.find(vd, JRadioButton.class, b -> "Registered by ref Flag".equals(b.getToolTipText())).doClick();
        Ui.type(vd, "Office code", "CUO01");
        // Typing the office code fills its name at once.
        assertEquals("Main Port Office", vd.getDocument().ds("CUO").de("NAM").getContent());
        Ui.type(vd, "Manifest date from", "01/12/2024");
        Ui.type(vd, "Manifest date to", "03/12/2024");
        Ui.press(vd, "Print");
        String text = Pdf.lastText();
        // Manifest 2024 101, registered on 03/12/2024, falls within 01/12 to 03/12, so the list
        // counts one manifest.
        assertTrue(text.contains("Registration 2024 101 of 03/12/2024   Voyage V0412 of 02/12/2024") && text.contains("1 manifest(s)"), text);
        // Moving the start date to 04/12/2024, after the registration date, empties the list on
        // the second print.
        Ui.type(vd, "Manifest date from", "04/12/2024");
        Ui.press(vd, "Print");
        assertTrue(Pdf.lastText().contains("0 manifest(s)") && !Pdf.lastText().contains("V0412"));
    }

    @Test
    void dateToDateVerifyRefusesMissingCriteria() {
        VisualDocument vd = DesktopMain.open("un.asyman B_DateToDate", "Request Report");
        Ui.press(vd, "Request");
        // With nothing filled, Request shows every missing criterion in one dialog, one message
        // per line, in this order.
        assertEquals("Choose registered by reference, by voyage number or stored\nCustoms office, input required\n"
                + "Date from, input required\nDate to, input required", Dialogs.text());
        // The failed verification leaves the window open.
        assertTrue(vd.isVisible());
    }
}
