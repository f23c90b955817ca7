// Stand-in for the shared library's table binding over a list of rows (not available): the
// framework's binding, with the columns given a numeric format shown in it.
package un.adtcommons.client.swing;

import java.util.Map;

import javax.swing.JTable;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTableSDS;

public class VisualFacetJTableSDSImpl<T extends JTable> extends VisualFacetJTableSDS {

    public VisualFacetJTableSDSImpl(Data data, JTable table, String[] columnNames, Object[] dataNames,
            VisualFacet<?>[] facets, boolean editable, boolean sortable, Map<Integer, String> formats) {
        super((DataField) data, table, columnNames, dataNames, facets, editable, sortable);
        if (formats != null) {
            formats.forEach((column, format) -> {
                if (!"Date".equals(format)) {
                    table.getColumnModel().getColumn(column).setCellRenderer(new NumberTableCellRenderer(format));
                }
            });
        }
    }

    public VisualFacetJTableSDSImpl(Data data, JTable table, String[] columnNames, Object[] dataNames,
            VisualFacet<?>[] facets, boolean editable, boolean sortable, Map<Integer, ?> cellFields,
            Map<Integer, String> formats, Map<?, ?> values) {
        this(data, table, columnNames, dataNames, facets, editable, sortable, formats);
    }
}
