// Stand-in for the framework's message formatting (not available): a pattern filled with its
// arguments (no translations are shipped).
package so.i18n;

import java.text.MessageFormat;

public class IntlFormat {
    public static IntlObj createIntlMessageObject(String module, String pattern, Object[] args) {
        return new IntlObj(module, MessageFormat.format(pattern, args));
    }

    /** The value fills {0}; an array fills {0}, {1}, ... */
    public static String createMessage(String module, String pattern, Object value) {
        return MessageFormat.format(pattern, value instanceof Object[] ? (Object[]) value : new Object[] { value });
    }
}
