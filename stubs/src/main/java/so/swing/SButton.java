// Stand-in for the framework's small button (not available), as the file list shows it.
package so.swing;

import javax.swing.JButton;

public class SButton extends JButton {
    private static final long serialVersionUID = 1L;

    public SButton(String text) {
        super(text);
    }
}
