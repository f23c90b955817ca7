// Stand-in for the framework's table binding (not available): the table lists the rows of a
// sub data set, one column per dotted path of a row ("keys.X", else under its "normal" segment;
// dates as day/month/year); the table holds the list as its client property (SubDataSet.class).
package so.kernel.core.client.facets;

import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import so.kernel.client.FormatDictionary;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;

public class VisualFacetJTableSDS extends VisualFacet<JTable> {

    public VisualFacetJTableSDS(DataField data, JTable table, String[] columnNames, Object[] dataNames,
            VisualFacet<?>[] facets, boolean editable, boolean sortable) {
        super(data, table);
        SubDataSet rows = (SubDataSet) data.getContent();
        AbstractTableModel model = new AbstractTableModel() {
            public int getRowCount() {
                return rows.countAll();
            }

            /** Titles beyond the data names have no column. */
            public int getColumnCount() {
                return Math.min(columnNames.length, dataNames.length);
            }

            @Override
            public String getColumnName(int c) {
                return columnNames[c];
            }

            public Object getValueAt(int r, int c) {
                Data d = ((DataSet) rows.getAllAt(r)).getData(dataNames[c].toString());
                Object v = d == null ? null : d.getContent();
                return v == null ? "" : v instanceof Date ? FormatDictionary.getInstance().getDateFormat("Date").format(v) : v;
            }
        };
        table.setModel(model);
        table.putClientProperty(SubDataSet.class, rows);
        rows.addChangeListener(model::fireTableDataChanged);
    }
}
