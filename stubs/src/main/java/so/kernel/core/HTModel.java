// Stand-in for the framework's reference-table lookup model (not available): the rows of one
// table of the server stand-in, keyed by code (column 0).
package so.kernel.core;

import java.util.List;

public class HTModel {
    private final String table;
    private final int column;

    public HTModel(String table, int column) {
        this.table = table;
        this.column = column;
    }

    public String getTable() {
        return table;
    }

    public int getColumn() {
        return column;
    }

    public List<String[]> rows() {
        return standin.Tables.rows(table);
    }

    /** The row whose code is given, or null. */
    public String[] find(Object code) {
        for (String[] row : rows()) {
            if (standin.Tables.same(row[0], code)) {
                return row;
            }
        }
        return null;
    }
}
