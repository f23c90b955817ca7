// Stand-in for the shared library's table controller over a list of rows (not available): a row
// is the list's element at that position, a column its field at a dotted path.
package un.adtcommons.client.swing;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.table.TableFacetController;

public class SubDataSetTableFacetController extends TableFacetController {

    public SubDataSetTableFacetController(String[] columnNames, String[] dataNames, VisualFacet<?>[] facets,
            boolean editable, boolean sortable) {
        super(columnNames, dataNames);
    }

    private SubDataSet rows() {
        return (SubDataSet) field.getContent();
    }

    @Override
    public int getRowCount() {
        return rows().countAll();
    }

    @Override
    public Object getValue(int row) {
        return row < getRowCount() ? rows().getAllAt(row) : null;
    }

    @Override
    public Object getValueAt(Object rowValue, int column) {
        Data d = ((DataSet) rowValue).getData(dataNames[column]);
        return d == null ? null : d.getContent();
    }
}
