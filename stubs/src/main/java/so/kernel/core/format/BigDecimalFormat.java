// Stand-in for the framework's decimal format (not available): a pattern that parses to BigDecimal.
package so.kernel.core.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BigDecimalFormat extends DecimalFormat {
    public BigDecimalFormat(String pattern) {
        super(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        setParseBigDecimal(true);
    }
}
