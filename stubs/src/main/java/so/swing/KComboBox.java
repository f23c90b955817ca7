// Stand-in for the framework's combo box (not available).
package so.swing;

import javax.swing.JComboBox;

public class KComboBox extends JComboBox<Object> {
}
