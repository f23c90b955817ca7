// Server stand-in: the session user's properties (standin/users.txt) that a document declaring
// USR.PRP receives when it opens: the offices (CUO), the carriers of a user acting for carriers
// (CRR), the companies ("User companies") and the user's own company (COD, the first of them).
// "ALL" or nothing leaves a property empty.
package standin;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;

public class Users {
    public static void fill(Document doc) {
        DataSet prp = doc.ds("USR") == null ? null : doc.ds("USR").ds("PRP");
        if (prp == null) {
            return;
        }
        String[] companies = list(4);
        set(prp.de("CUO"), list(1));
        boolean carrier = PrintoutService.user("V", 3).de("V").getString("").contains("CARRIER");
        set(prp.de("CRR"), carrier ? list(2) : null);
        set(prp.de("User companies"), companies);
        set(prp.de("COD"), companies == null ? null : companies[0]);
    }

    private static String[] list(int column) {
        String v = PrintoutService.user("V", column).de("V").getString("").trim();
        return v.isEmpty() || "ALL".equalsIgnoreCase(v) ? null : v.split("\\s*,\\s*");
    }

    private static void set(DataField f, Object value) {
        if (f != null) {
            f.setContent(value);
        }
    }
}
