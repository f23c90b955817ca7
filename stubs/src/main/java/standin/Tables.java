// Server stand-in: the reference tables (UN_CUO_TAB, ...) read from standin/tables.txt, one row a
// line: "TABLE|code|name[|more columns]".
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tables {
    private static Map<String, List<String[]>> tables;

    public static synchronized List<String[]> rows(String table) {
        if (tables == null) {
            tables = new HashMap<>();
            for (String[] f : Resources.lines("/standin/tables.txt")) {
                String[] row = new String[f.length - 1];
                System.arraycopy(f, 1, row, 0, row.length);
                tables.computeIfAbsent(f[0], k -> new ArrayList<>()).add(row);
            }
        }
        return tables.getOrDefault(table, Collections.emptyList());
    }

    /** The name (column 1) of a code in a table, or null. */
    public static String name(String table, Object code) {
        for (String[] row : rows(table)) {
            if (same(row[0], code)) {
                return row.length > 1 ? row[1] : "";
            }
        }
        return null;
    }

    /** Whether two codes are the same code: case and surrounding blanks aside. */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().trim().equalsIgnoreCase(b.toString().trim());
    }
}
