// Stand-in for the national configuration service (not available): properties read from
// standin/config.properties, a system property of the same key taking precedence; an unset key
// gives null.
package un.globalConfig.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Properties;

import so.kernel.core.DataField;
import so.kernel.core.Document;
import un.kernel.util.AWBigDecimal;

public class GlobalConfigUtilities {
    private static Properties properties;

    public static synchronized String getProperty(String key) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = GlobalConfigUtilities.class.getResourceAsStream("/standin/config.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty(key, properties.getProperty(key));
    }

    /** A key starting with "." is relative to the client's configuration ("Client.AW..."). */
    public static String getProperty(Document doc, String key) {
        return getProperty(key.startsWith(".") ? "Client" + key : key);
    }

    /** The field's number rounded to the named numeric format, or the default when it has none. */
    public static BigDecimal getBigDecimal(DataField field, String format, BigDecimal dflt) {
        BigDecimal value = field.getBigDecimal(null);
        return value == null ? dflt : new AWBigDecimal(value, format);
    }
}
