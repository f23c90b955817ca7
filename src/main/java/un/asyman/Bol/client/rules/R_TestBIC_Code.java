package un.asyman.Bol.client.rules;

/**
 * Tests a sea container number against ISO 6346: four letters (owner code and category U, J or Z),
 * six serial digits and the check digit. Returns "" when the number is valid, otherwise the
 * message key of the fault.
 */
public class R_TestBIC_Code {

    public static String apply(String ctnNumber) {
        String nbr = ctnNumber.trim().toUpperCase();
        if (!nbr.matches("[A-Z]{3}[UJZ][0-9]{7}")) {
            return "Container number must be 4 letters (the fourth U, J or Z) followed by 7 digits";
        }
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += value(nbr.charAt(i)) << i;
        }
        // A remainder of 10 stands for the check digit 0.
        if (sum % 11 % 10 != nbr.charAt(10) - '0') {
            return "Container number does not conform with ISO 6346 check digit";
        }
        return "";
    }

    /** Digits count as themselves; letters from A = 10 upwards, skipping the multiples of 11. */
    private static int value(char c) {
        if (Character.isDigit(c)) {
            return c - '0';
        }
        int v = 10;
        for (char l = 'A'; l < c; l++) {
            v++;
            if (v % 11 == 0) {
                v++;
            }
        }
        return v;
    }
}
