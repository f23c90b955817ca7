package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;

/** Drives the windows as a user would: types into fields found by their tooltip, presses buttons by their text. */
public final class Ui {
    private Ui() {
    }

    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into the field with that tooltip and confirms it (Enter, or leaving a memo). */
    public static void type(Container c, String tip, String text) {
        JTextComponent field = field(c, tip);
        field.setText(text);
        if (field instanceof JTextField) {
            ((JTextField) field).postActionEvent();
        } else {
            for (java.awt.event.FocusListener l : field.getFocusListeners()) {
                l.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST));
            }
        }
    }

    /** Types text into the field with that tooltip and stays in it, without confirming. */
    public static void edit(Container c, String tip, String text) throws InterruptedException {
        JTextComponent field = field(c, tip);
        field.setText(text);
        javax.swing.SwingUtilities.getWindowAncestor(field).setVisible(true);
        for (int i = 0; i < 100 && !field.isFocusOwner(); i++) {
            field.requestFocus();
            Thread.sleep(20);
        }
    }

    private static JTextComponent field(Container c, String tip) {
        return find(c, JTextComponent.class, f -> tip.equals(f.getToolTipText())
                || f.getParent() != null && f.getParent().getParent() instanceof javax.swing.JScrollPane
                        && tip.equals(((javax.swing.JComponent) f.getParent().getParent()).getToolTipText()));
    }

    public static void press(Container c, String text) {
        find(c, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    /** Presses the (icon) button with that tooltip. */
    public static void pressTip(Container c, String tip) {
        find(c, AbstractButton.class, b -> tip.equals(b.getToolTipText())).doClick();
    }

    /** The titles of the form tabs shown, in order. */
    public static List<String> tabs(Container c) {
        JTabbedPane tabs = find(c, JTabbedPane.class, t -> true);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    /** The messages a field holds, joined by "; ". */
    /** The values of a table's column, joined by the separator. */
    public static String column(JTable t, int c, String separator) {
        return IntStream.range(0, t.getRowCount()).mapToObj(i -> String.valueOf(t.getValueAt(i, c))).collect(Collectors.joining(separator));
    }

    public static String messages(DataField f) {
        return f.getMessages().stream().map(m -> m.getMessage()).collect(Collectors.joining("; "));
    }

    /** The open document window showing that stored document. */
    public static VisualDocument showing(Object instanceId) {
        return find(find(DesktopMain.sharedInstance().getContentPane(), JDesktopPane.class, d -> true),
                VisualDocument.class, v -> v.isVisible() && instanceId.equals(v.getDocument().getInstanceId()));
    }
}
