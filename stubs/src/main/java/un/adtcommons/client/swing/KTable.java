// Stand-in for the shared library's table (not available): a JTable whose remove(index) ignores
// a child it does not have.
package un.adtcommons.client.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;

public class KTable extends JTable {

    public KTable(Font font, int rowHeight, boolean striped, Color selection, Color background,
            Color headerBackground, Color headerForeground) {
        setFont(font);
        setRowHeight(rowHeight);
        setSelectionBackground(selection);
        setBackground(background);
        getTableHeader().setBackground(headerBackground);
        getTableHeader().setForeground(headerForeground);
    }

    @Override
    public void remove(int index) {
        if (index < getComponentCount()) {
            super.remove(index);
        }
    }
}
