/*
 * Tests the "Log summary" window of "un.asyman B_LogIataSummary", which lists logged IATA waybill
 * messages. Selecting a row and pressing a button either opens the stored waybill in its IATA
 * format view or prepares a mail reporting that message's errors to the airline. A sent mail ends
 * up in Mailbox.SENT. Before each test, Store, Dialogs and Mailbox are cleared and a new window is
 * opened.
 */
package un.asyman.iata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.client.mail.VDMail;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.events.SendMailEvent;
import standin.Mailbox;
import standin.Store;
import testsupport.Dialogs;
import testsupport.Ui;
import un.asyman.iata.LogIataSummary.D_LogIataSummary;

class LogIataSummaryTest {
    private VisualDocument vd;

    @BeforeEach
    void open() {
        Store.reset();
        Dialogs.reset();
        Mailbox.SENT.clear();
        vd = DesktopMain.open("un.asyman B_LogIataSummary", "Log summary");
    }

    /** Rows 0 and 1: stored waybills BL001 and BL002; row 2: BL006, not stored, with an error report. */
    private void select(int row) {
        Ui.find(vd, JTable.class, t -> true).setRowSelectionInterval(row, row);
    }

    private static VDMail reportErrors(VisualDocument vd) throws Exception {
        Ui.press(vd, "Report errors to airline");
        // Waits until everything already queued on the Event Dispatch Thread has run, so the mail
        // window opened by the button is showing before the lookup.
        SwingUtilities.invokeAndWait(() -> { });
        return Ui.find(DesktopMain.sharedInstance().getContentPane(), VDMail.class, JInternalFrame::isVisible);
    }

    @Test
    void viewingALoggedWaybillOpensItInIataFormat() {
        // Row 1 corresponds to the second stored waybill, BL002, which opens in its IATA format
        // view with that number as the air waybill number.
        select(1);
        Ui.press(vd, "View waybill");
        VisualDocument bol = Ui.showing(Store.list("un.asyman.Bol.D_Bol").get(1).instanceId);
        assertEquals("View in IATA format", bol.getDocument().getStartedOperation().getName());
        JTextComponent awb = Ui.find(bol.getForm("IATA standard format"), JTextComponent.class,
                f -> "Air waybill number".equals(f.getToolTipText()));
        assertEquals("BL002", awb.getText());
        assertEquals("", Dialogs.text());
    }

    @Test
    void reportingErrorsMailsTheReportAndFileToTheAirline() throws Exception {
        select(2);
        VDMail mail = reportErrors(vd);
        assertEquals("Errors Reporting to Airline", mail.getTitle());
        Ui.press(mail, "Send");
        assertEquals("Your mail has been sent.", Dialogs.text());
        assertTrue(mail.isClosed());
        // The mail goes to two airline addresses. Its body names the file and ends with the
        // validation error, and its attachment is the gzip-compressed XML holding the bad weight
        // "12O".
        SendMailEvent sent = Mailbox.SENT.get(0);
        assertEquals("[ops@airline.test, cargo@airline.test]", sent.to.toString());
        assertEquals("File Invalid", sent.subject);
        assertTrue(sent.content.contains("XFWB_BL006.xml\n") && sent.content.endsWith("\"12O\" is not a number"), sent.content);
        DataSet file = sent.attachments.get(0);
        assertEquals("XFWB_BL006.xml", file.getName());
        byte[] unzipped = new GZIPInputStream(new ByteArrayInputStream((byte[]) file.getContent())).readAllBytes();
        assertTrue(new String(unzipped, StandardCharsets.UTF_8).contains("<GrossWeight>12O</GrossWeight>"));
    }

    @Test
    void aLoggedWaybillNotStoredDoesNotExist() {
        select(2);
        Ui.press(vd, "View waybill");
        assertEquals("Waybill does not exist", Dialogs.text());
        Dialogs.reset();
        // Firing the view event directly with a key that matches no stored waybill gives the same
        // refusal as selecting the unstored row.
        vd.getDocument().fire(new KernelEvent(new Object[] { "CUO01", "V0412", null, "BL001" }, D_LogIataSummary.VIEW_WAYBILL));
        assertEquals("Waybill does not exist", Dialogs.text());
    }

    @Test
    void aMailWithoutRecipientIsNotSent() throws Exception {
        select(2);
        VDMail mail = reportErrors(vd);
        // A To field holding only a space counts as no recipient, so nothing is sent and the mail
        // stays open.
        Ui.type(mail, "To", " ");
        Ui.press(mail, "Send");
        assertEquals("The mail has no recipient", Dialogs.text());
        assertTrue(Mailbox.SENT.isEmpty());
        assertTrue(mail.isVisible());
    }
}
