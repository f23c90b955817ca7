// Stand-in for the shared library's cell renderer hook (not available): the page changes what a
// cell shows once the renderer has prepared it.
package un.adtcommons.client.swing;

import java.awt.Component;

import javax.swing.JTable;

public interface RendererModifier {
    void modify(Component comp, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
}
