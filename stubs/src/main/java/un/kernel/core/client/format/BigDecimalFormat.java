// Stand-in for the shared kernel's decimal format (not available): the framework's one.
package un.kernel.core.client.format;

public class BigDecimalFormat extends so.kernel.core.format.BigDecimalFormat {
    public BigDecimalFormat(String pattern) {
        super(pattern);
    }
}
