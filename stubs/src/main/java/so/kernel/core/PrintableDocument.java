// Stand-in for the framework's client-drawn printout (not available): a document's pages, each
// appended to the print book by preparePrintedDocument.
package so.kernel.core;

import java.awt.print.Book;
import java.awt.print.PageFormat;

public abstract class PrintableDocument {
    protected final Book book = new Book();

    public abstract void preparePrintedDocument(Document document, PageFormat pageFormat);

    public abstract int getNumberOfPages(Document document, PageFormat pageFormat);

    public abstract String getJobName(Document document);

    /** The pages appended so far. */
    public Book getBook() {
        return book;
    }

    public void append(PrintablePage page, PageFormat pageFormat) {
        book.append(page, pageFormat);
    }
}
