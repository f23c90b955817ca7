// Stand-in for the framework's mandatory-field rule (not available): its message for a field.
package so.kernel.core.rules;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;

public class KR_DataMandatory {
    public static IntlObj lng(Object fieldName) {
        return IntlFormat.createIntlMessageObject("so.kernel", "{0} is mandatory", new Object[] { fieldName });
    }
}
