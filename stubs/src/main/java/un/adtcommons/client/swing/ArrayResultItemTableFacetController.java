// Stand-in for the shared library's table controller over search results (not available): the
// bound field holds a field whose content is a ResultItem[]; a column is a dotted path of a
// result's data ("keys.X" for its keys).
package un.adtcommons.client.swing;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.table.TableFacetController;
import so.kernel.core.search.ResultItem;

public class ArrayResultItemTableFacetController extends TableFacetController {

    public ArrayResultItemTableFacetController(String[] columnNames, String[] dataNames, VisualFacet<?>[] facets,
            boolean editable, boolean sortable) {
        super(columnNames, dataNames);
    }

    private ResultItem[] items() {
        Object c = field.getContent();
        if (c instanceof DataField) {
            c = ((DataField) c).getContent();
        }
        return c instanceof ResultItem[] ? (ResultItem[]) c : new ResultItem[0];
    }

    @Override
    public int getRowCount() {
        return items().length;
    }

    @Override
    public Object getValue(int row) {
        ResultItem[] items = items();
        return row >= 0 && row < items.length ? items[row] : null;
    }

    @Override
    public Object getValueAt(Object rowValue, int column) {
        Data d = ((ResultItem) rowValue).getDocument().getData(dataNames[column]);
        return d == null ? null : d.getContent();
    }
}
