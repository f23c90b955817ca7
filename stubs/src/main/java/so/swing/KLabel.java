// Stand-in for the framework's label (not available).
package so.swing;

import javax.swing.JLabel;

public class KLabel extends JLabel {
}
