// Stand-in for the framework's table binding (not available): the table shows the rows of the
// field's content as its controller reads them, and follows the content's changes.
package so.kernel.core.client.facets;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import so.kernel.core.DataField;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.table.TableFacetController;

public class VisualFacetJTable extends VisualFacet<JTable> {

    public VisualFacetJTable(DataField field, JTable table, TableFacetController controller, boolean readOnly) {
        super(field, table);
        controller.setField(field);
        AbstractTableModel model = new AbstractTableModel() {
            public int getRowCount() {
                return controller.getRowCount();
            }

            public int getColumnCount() {
                return controller.getColumnCount();
            }

            @Override
            public String getColumnName(int c) {
                return controller.getColumnName(c);
            }

            public Object getValueAt(int r, int c) {
                Object row = controller.getValue(r);
                return row == null ? null : controller.getValueAt(row, c);
            }
        };
        table.setModel(model);
        Object content = field.getContent();
        if (content instanceof SubDataSet) {
            ((SubDataSet) content).addChangeListener(model::fireTableDataChanged);
        } else if (content instanceof DataField) {
            ((DataField) content).addPropertyChangeListener(e -> model.fireTableDataChanged());
        }
    }
}
