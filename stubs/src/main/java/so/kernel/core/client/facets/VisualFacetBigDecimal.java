// Stand-in for the framework's decimal text-field binding (not available): what is typed is set
// as a BigDecimal.
package so.kernel.core.client.facets;

import javax.swing.JTextField;

import so.kernel.core.Data;
import so.kernel.core.format.BigDecimalFormat;

public class VisualFacetBigDecimal extends VisualFacetJTextField {

    public VisualFacetBigDecimal(Data data, JTextField field) {
        super(data, field);
    }

    /** The text is read as a plain decimal number whatever the display pattern. */
    public VisualFacetBigDecimal(Data data, JTextField field, BigDecimalFormat format) {
        this(data, field);
    }

    @Override
    protected boolean isDecimal() {
        return true;
    }
}
