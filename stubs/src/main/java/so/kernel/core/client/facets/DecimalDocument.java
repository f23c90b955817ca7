// Stand-in for the framework's numeric text model (not available): a text field model that takes
// only what a number of the given format can hold (digits, its decimal separator, a minus sign).
package so.kernel.core.client.facets;

import java.text.DecimalFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DecimalDocument extends PlainDocument {
    private static final long serialVersionUID = 1L;
    private final String allowed;

    public DecimalDocument(DecimalFormat format) {
        allowed = "0123456789-" + (format.getMaximumFractionDigits() > 0
                ? String.valueOf(format.getDecimalFormatSymbols().getDecimalSeparator()) : "");
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text != null && text.chars().allMatch(c -> allowed.indexOf(c) >= 0)) {
            super.insertString(offset, text, attributes);
        }
    }
}
