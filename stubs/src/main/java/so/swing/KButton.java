// Stand-in for the framework's image button (not available): the image name shows as its text
// (no art is shipped) and the button is its own action listener.
package so.swing;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class KButton extends JButton implements ActionListener {

    public KButton(String icon) {
        this(icon, (String) null);
    }

    public KButton(String icon, String tip) {
        super("Forward".equals(icon) ? ">" : "Back".equals(icon) ? "<" : icon);
        setMargin(new Insets(0, 0, 0, 0));
        setToolTipText(tip);
        addActionListener(this);
    }

    public KButton(String icon, ActionListener listener) {
        this(icon);
        addActionListener(listener);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
