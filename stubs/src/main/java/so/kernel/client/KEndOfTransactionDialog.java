// Stand-in for the framework's end-of-transaction dialog (not available): a modal dialog with the
// message, the caller's selection components and the buttons Close (option 1), New (option 4) and
// Continue (option 0, the document stays open).
package so.kernel.client;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class KEndOfTransactionDialog extends JDialog {
    private static final List<String> OPTIONS = List.of("Close", "New", "Continue");
    private static final int[] CODES = { 1, 4, 0 };
    private final JPanel content = new JPanel();
    private final JOptionPane pane;

    public KEndOfTransactionDialog(Component parent, String message, int messageType) {
        this(parent, message, messageType, null);
    }

    public KEndOfTransactionDialog(Component parent, String message, JLabel info) {
        this(parent, message, JOptionPane.INFORMATION_MESSAGE, info);
    }

    public KEndOfTransactionDialog(Component parent, String message, int messageType, JLabel info) {
        super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent),
                "End of transaction", ModalityType.APPLICATION_MODAL);
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        for (String line : message.split("\n")) {
            content.add(new JLabel(line));
        }
        if (info != null) {
            content.add(info);
        }
        pane = new JOptionPane(content, messageType, JOptionPane.DEFAULT_OPTION, null, OPTIONS.toArray(), OPTIONS.get(2));
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> setVisible(false));
        getContentPane().add(pane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Adds a component to the dialog's message, below what is already there. */
    @Override
    public Component add(Component c) {
        return content.add(c);
    }

    public void addSelectionComponent(JComponent c) {
        content.add(c);
    }

    @Override
    @Deprecated
    public void show() {
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }

    /** 1 to close the document, 4 to close it and start a new one, 0 otherwise. */
    public int getOption() {
        Object v = pane.getValue();
        if (v instanceof Integer) {
            return (Integer) v;
        }
        int i = OPTIONS.indexOf(v);
        return i < 0 ? 0 : CODES[i];
    }
}
