// Stand-in for the shared kernel's reference-table reader (not available): reads the server
// stand-in's tables by column name. A table's columns are declared in standin/tables.txt as
// "columns|TABLE|NAME[:Double]|..."; a ":Double" column gives Double values, others text.
package un.kernel.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import standin.Tables;

public class ArefHTCompatible {

    /** The values of a column in the rows whose key column holds the key (tables carry no validity dates). */
    public Iterator<Object> find(String table, Date date, String column, String keyColumn, Object key) {
        List<String> columns = new ArrayList<>();
        for (String[] row : Tables.rows("columns")) {
            if (row[0].equals(table)) {
                for (int i = 1; i < row.length; i++) {
                    columns.add(row[i]);
                }
            }
        }
        int k = index(columns, keyColumn);
        int c = index(columns, column);
        List<Object> out = new ArrayList<>();
        for (String[] row : Tables.rows(table)) {
            if (k >= 0 && c >= 0 && c < row.length && key != null && row[k].equals(key.toString())) {
                out.add(columns.get(c).endsWith(":Double") ? (Object) Double.valueOf(row[c]) : row[c]);
            }
        }
        return out.iterator();
    }

    public void closeIterator(Iterator<?> it) {
    }

    private static int index(List<String> columns, String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).split(":")[0].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
