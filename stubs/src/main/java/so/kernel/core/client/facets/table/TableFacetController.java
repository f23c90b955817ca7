// Stand-in for the framework's table-facet controller (not available): what a bound table shows,
// one row object per table row and one named value of it per column.
package so.kernel.core.client.facets.table;

import so.kernel.core.DataField;

public abstract class TableFacetController {
    protected final String[] columnNames;
    protected final String[] dataNames;
    /** The field the table is bound to; its content holds the rows. */
    protected DataField field;

    protected TableFacetController(String[] columnNames, String[] dataNames) {
        this.columnNames = columnNames;
        this.dataNames = dataNames;
    }

    public void setField(DataField field) {
        this.field = field;
    }

    public abstract int getRowCount();

    /** The object shown in a table row. */
    public abstract Object getValue(int row);

    /** The value of one column of a row object. */
    public abstract Object getValueAt(Object rowValue, int column);

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }
}
