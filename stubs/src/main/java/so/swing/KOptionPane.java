// Stand-in for the framework's option pane (not available): the plain Swing dialogs.
package so.swing;

import javax.swing.JOptionPane;

public class KOptionPane extends JOptionPane {
}
