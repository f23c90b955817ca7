// Stand-in for the framework's popup-menu helper contract (not available).
package un.adtcommons.client.menu;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

public interface MenuHelper {
    boolean addMenuItem(MouseEvent event, JMenuItem item, int position);
}
