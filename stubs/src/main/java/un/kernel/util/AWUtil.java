// Stand-in for the shared kernel's utilities (not available): translations, number formatting,
// UTC dates and the container number check (ISO 6346).
package un.kernel.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import so.i18n.IntlObj;
import so.kernel.client.FormatDictionary;
import un.globalConfig.util.GlobalConfigUtilities;

public class AWUtil {
    /** Finds any whitespace. */
    public static final Pattern WHITEPACE_VERIFIER = Pattern.compile("\\s");

    public enum CTN_RESULT {
        OK, ERROR_CHECK_DIGIT, ERROR_EMPTY, ERROR_WHITESPACE, ERROR_FORMAT
    }

    public static String lng(String module, String key) {
        return IntlObj.createMessage(module, key);
    }

    public static String getFormatNumber(Number n, String format) {
        return n == null ? "" : FormatDictionary.getInstance().getNumericFormat(format).format(n);
    }

    /** The same calendar day and time read in UTC; null stays null. */
    public static Date getUTCDate(Date d) {
        if (d == null) {
            return null;
        }
        Calendar local = Calendar.getInstance();
        local.setTime(d);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
        return utc.getTime();
    }

    /**
     * Checks a container number by its office: in the offices of Client.AW.ULDContainerCheckCuos an
     * air unit load device (3-letter type, 4 or 5 digit serial, 2-character owner) passes; any other
     * number must be four letters, the fourth U, J or Z, six digits and the ISO 6346 check digit.
     */
    public static CTN_RESULT checkCtnFull(String ctn, String cuo) {
        if (ctn == null || ctn.isEmpty()) {
            return CTN_RESULT.ERROR_EMPTY;
        }
        if (WHITEPACE_VERIFIER.matcher(ctn).find()) {
            return CTN_RESULT.ERROR_WHITESPACE;
        }
        String c = ctn.toUpperCase();
        String uldCuos = GlobalConfigUtilities.getProperty("Client.AW.ULDContainerCheckCuos");
        if (uldCuos != null && Arrays.asList(uldCuos.split(",")).contains(cuo) && c.matches("[A-Z]{3}[0-9]{4,5}[A-Z0-9]{2}")) {
            return CTN_RESULT.OK;
        }
        if (!c.matches("[A-Z]{3}[UJZ][0-9]{7}")) {
            return CTN_RESULT.ERROR_FORMAT;
        }
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            char ch = c.charAt(i);
            int v = Character.isDigit(ch) ? ch - '0' : letterValue(ch);
            sum += v << i;
        }
        return sum % 11 % 10 == c.charAt(10) - '0' ? CTN_RESULT.OK : CTN_RESULT.ERROR_CHECK_DIGIT;
    }

    /** A=10, then upwards skipping the multiples of 11. */
    private static int letterValue(char ch) {
        int v = 10 + (ch - 'A');
        return v + (v - 1) / 10;
    }
}
