/*
 * Extracts the plain text of the last PDF the print tool produced, using PDFBox, so tests can
 * assert on a report's content.
 */
package testsupport;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import un.kernel.util.JasperPrintingToolClient;

/** Reads what the print tool printed last. */
public final class Pdf {
    private Pdf() {
    }

    public static String lastText() throws Exception {
        try (PDDocument pdf = Loader.loadPDF(JasperPrintingToolClient.getLastPdf())) {
            return new PDFTextStripper().getText(pdf);
        }
    }
}
