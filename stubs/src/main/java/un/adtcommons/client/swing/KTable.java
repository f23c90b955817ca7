// Stand-in for the shared library's table (not available): a JTable whose remove(index) ignores
// a child it does not have, with column widths and alignments set in one call.
package un.adtcommons.client.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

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

    /** Column widths in pixels and, when given, each column's horizontal alignment (SwingConstants; 0 keeps it). */
    public void customizeTable(int[] widths, int[] aligns) {
        TableColumnModel columns = getColumnModel();
        for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
            columns.getColumn(i).setPreferredWidth(widths[i]);
            if (aligns != null && i < aligns.length && aligns[i] != 0) {
                TableCellRenderer r = columns.getColumn(i).getCellRenderer();
                DefaultTableCellRenderer aligned = r instanceof DefaultTableCellRenderer ? (DefaultTableCellRenderer) r
                        : new DefaultTableCellRenderer();
                aligned.setHorizontalAlignment(aligns[i]);
                columns.getColumn(i).setCellRenderer(aligned);
            }
        }
        setAutoResizeMode(AUTO_RESIZE_OFF);
    }
}
