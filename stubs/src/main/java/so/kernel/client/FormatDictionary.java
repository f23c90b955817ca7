// Stand-in for the framework's format dictionary (not available): the named date and number
// formats of the desktop; a name that is itself a pattern ("~####") is used as that pattern.
package so.kernel.client;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import so.swing.i18n.format.DateFormatProxy;

public class FormatDictionary {
    private static final FormatDictionary INSTANCE = new FormatDictionary();
    private static final Map<String, String> NUMERIC = Map.of("Pack_Nbr", "0", "INT", "0", "WGT", "0.000",
            "NETMASS", "0.000", "FMU", "0.00", "RAT", "0.00000");

    public static FormatDictionary getInstance() {
        return INSTANCE;
    }

    /** "Date" (day/month/year) or "Time" (hours:minutes). */
    public DateFormat getDateFormat(String name) {
        return new DateFormatProxy("Time".equals(name) ? "HH:mm" : "dd/MM/yyyy");
    }

    public DecimalFormat getNumericFormat(String name) {
        String pattern = NUMERIC.get(name);
        if (pattern == null) {
            pattern = name.matches("~?[#0.,]+") ? name.replace("~", "") : "0.###";
        }
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
    }

    /** Text formats are kept as written ("UX17": upper case, at most 17 characters). */
    public String getTextFormat(String format) {
        return format;
    }

    /** Lookup formats are kept as written, a named one ("CUO_CODNAM") or a column list ("CUO_COD * 75; CUO_NAM 320"). */
    public String getLookupFormat(String format) {
        return format;
    }
}
