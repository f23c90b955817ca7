// Stand-in for the shared kernel's report viewer client (not available): a wait cursor while the
// server makes a report, then the zipped PDF it returns unzipped and its pages shown in a window
// of the desktop.
package un.kernel.util;

import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import so.kernel.client.DesktopMain;

public class JasperPrintingToolClient {
    private static int dialogs;
    private static byte[] lastPdf;

    public static synchronized int startPrintDialog() {
        DesktopMain.sharedInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        return ++dialogs;
    }

    public static void endPrintDialog(int id) {
        DesktopMain.sharedInstance().setCursor(Cursor.getDefaultCursor());
    }

    /** The PDF last shown, unzipped. */
    public static byte[] getLastPdf() {
        return lastPdf;
    }

    public static void showZippedPDFPrint(byte[] zipped) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped))) {
            zip.getNextEntry();
            lastPdf = zip.readAllBytes();
            Box pages = Box.createVerticalBox();
            try (PDDocument pdf = Loader.loadPDF(lastPdf)) {
                PDFRenderer renderer = new PDFRenderer(pdf);
                for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                    BufferedImage image = renderer.renderImageWithDPI(i, 96);
                    pages.add(new JLabel(new ImageIcon(image)));
                }
            }
            JInternalFrame frame = new JInternalFrame("Report", true, true, true, true);
            frame.add(new JScrollPane(pages));
            frame.setSize(860, 700);
            DesktopMain.addJInternalFrameToDesktopPane(frame);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Cannot show the report: " + e.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
