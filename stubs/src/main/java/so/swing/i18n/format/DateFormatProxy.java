// Stand-in for the framework's localized date format (not available): a plain pattern format.
package so.swing.i18n.format;

import java.text.SimpleDateFormat;

public class DateFormatProxy extends SimpleDateFormat {

    public DateFormatProxy(String pattern) {
        super(pattern);
    }
}
