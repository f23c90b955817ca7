// Stand-in for the shared library's number cell renderer (not available): numbers right-aligned
// in a named numeric format.
package un.adtcommons.client.swing;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import so.kernel.client.FormatDictionary;

public class NumberTableCellRenderer extends DefaultTableCellRenderer {
    private final DecimalFormat format;

    public NumberTableCellRenderer(String format) {
        this.format = FormatDictionary.getInstance().getNumericFormat(format);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        Number n = value instanceof Number ? (Number) value : null;
        if (n == null && value != null && !value.toString().isBlank()) {
            try {
                n = new java.math.BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
                // shown as it is
            }
        }
        setText(n != null ? format.format(n) : value == null ? "" : value.toString());
    }
}
