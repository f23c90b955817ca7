// Stand-in for the shared kernel's formatted decimal (not available): a value rounded (half up) to
// the decimals of a named numeric format of the format dictionary.
package un.kernel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import so.kernel.client.FormatDictionary;

public class AWBigDecimal extends BigDecimal {

    public AWBigDecimal(BigDecimal value, String format) {
        super(value.setScale(FormatDictionary.getInstance().getNumericFormat(format).getMaximumFractionDigits(),
                RoundingMode.HALF_UP).unscaledValue(),
                FormatDictionary.getInstance().getNumericFormat(format).getMaximumFractionDigits());
    }

    /** The exact quotient, whatever the format; throws ArithmeticException when it does not end. */
    public BigDecimal divideWithoutFormat(BigDecimal divisor) {
        return divide(divisor);
    }
}
