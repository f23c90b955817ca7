package un.asyman.Bol.client.rules;

/**
 * Tests an air cargo unit load device number: the three-letter type code, a serial number of four or
 * five digits and the owner's two-character airline code. Returns "" when the number is valid,
 * otherwise the message key of the fault.
 */
public class R_TestULD_Code {

    public static String apply(String ctnNumber) {
        if (!ctnNumber.trim().toUpperCase().matches("[A-Z]{3}[0-9]{4,5}[A-Z0-9]{2}")) {
            return "ULD number must be a 3-letter type, a 4 or 5 digit serial number and a 2-character owner code";
        }
        return "";
    }
}
