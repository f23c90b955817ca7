// Stand-in for the shared library's text cell renderer (not available): shows the cell's text,
// then lets the page's modifier change it.
package un.adtcommons.client.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TextTableCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    private final RendererModifier modifier;

    public TextTableCellRenderer(RendererModifier modifier, String format) {
        this.modifier = modifier;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        modifier.modify(this, table, value, isSelected, hasFocus, row, column);
        return this;
    }
}
