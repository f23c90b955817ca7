// Stand-in for the shared library's popup menu of a table (not available): a right click selects
// the row under the mouse (unless it is already selected) and shows the items the helper accepts.
package un.adtcommons.client.menu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class ItemPopupMenu extends MouseAdapter {
    private final MenuHelper helper;
    private final JMenuItem[] items;

    public ItemPopupMenu(MenuHelper helper, JMenuItem[] items) {
        this.helper = helper;
        this.items = items;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        show(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        show(e);
    }

    private void show(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        if (e.getSource() instanceof JTable) {
            JTable table = (JTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            if (row >= 0 && !table.isRowSelected(row)) {
                table.setRowSelectionInterval(row, row);
            }
        }
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < items.length; i++) {
            if (helper.addMenuItem(e, items[i], i)) {
                menu.add(items[i]);
            }
        }
        if (menu.getComponentCount() > 0) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
