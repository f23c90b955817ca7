// Stand-in for the framework's formatted text model (not available): a text field model for a
// text format such as "UX17" (upper case, "U", at most 17 characters) or "AX35".
package so.kernel.core.client.facets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TextDocument extends PlainDocument {
    private static final long serialVersionUID = 1L;
    private final boolean upperCase;
    private final int maxLength;

    public TextDocument(String format) {
        upperCase = format.startsWith("U");
        String digits = format.replaceAll("^\\D*", "");
        maxLength = digits.matches("\\d+") ? Integer.parseInt(digits) : Integer.MAX_VALUE;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        String s = upperCase ? text.toUpperCase() : text;
        super.insertString(offset, s.substring(0, Math.max(0, Math.min(s.length(), maxLength - getLength()))), attributes);
    }
}
