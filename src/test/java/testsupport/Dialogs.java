package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the dialogs the program shows: each showing option pane gets the next queued answer
 * (OK when none is queued), and its message is recorded.
 */
public final class Dialogs {
    private static final ConcurrentLinkedQueue<Integer> answers = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<java.util.function.Consumer<Container>> preparations = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<java.io.File> files = new ConcurrentLinkedQueue<>();
    public static final List<String> seen = new CopyOnWriteArrayList<>();
    private static final Set<JOptionPane> handled = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));
    private static final Set<JOptionPane> shown = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

    static {
        Thread watcher = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(40);
                    SwingUtilities.invokeAndWait(Dialogs::answerShowing);
                } catch (Exception e) {
                    // keep watching
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    private Dialogs() {
    }

    public static void answer(Integer... options) {
        answers.addAll(List.of(options));
    }

    /** The file the next file dialog chooses. */
    public static void chooseFile(java.io.File file) {
        files.add(file);
    }

    /** Runs on the next dialog shown, before it is answered (to tick a box or fill a field in it). */
    public static void prepare(java.util.function.Consumer<Container> preparation) {
        preparations.add(preparation);
    }

    public static void reset() {
        answers.clear();
        preparations.clear();
        files.clear();
        seen.clear();
    }

    /** The recorded messages, joined, for assertions. */
    public static String text() {
        for (int i = 0; i < 100 && pending(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return String.join("\n", seen);
    }

    /** Whether a dialog is still showing unanswered (one shown off the event thread may outlive its show()). */
    private static boolean pending() {
        for (Window w : Window.getWindows()) {
            JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(((JDialog) w).getContentPane()) : null;
            if (pane != null && !handled.contains(pane)) {
                return true;
            }
        }
        return false;
    }

    private static void answerShowing() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                javax.swing.JFileChooser chooser = Ui.find(((JDialog) w).getContentPane(), javax.swing.JFileChooser.class, c -> true);
                if (chooser != null && !files.isEmpty()) {
                    chooser.setSelectedFile(files.poll());
                    chooser.approveSelection();
                }
                JOptionPane pane = find(((JDialog) w).getContentPane());
                if (pane != null && handled.contains(pane)) {
                    w.setVisible(false); // answered while it was still being shown: hide it again
                } else if (pane != null && shown.add(pane)) {
                    seen.add(text(pane.getMessage())); // answered on the next round, once its showing has settled
                } else if (pane != null && handled.add(pane)) {
                    java.util.function.Consumer<Container> preparation = preparations.poll();
                    if (preparation != null) {
                        preparation.accept(((JDialog) w).getContentPane());
                    }
                    Integer a = answers.poll();
                    pane.setValue(a == null ? JOptionPane.OK_OPTION : a);
                }
            }
        }
    }

    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            if (child instanceof Container) {
                JOptionPane p = find((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static String text(Object message) {
        if (message instanceof Container && !(message instanceof JLabel)) {
            StringBuilder b = new StringBuilder();
            for (Component c : ((Container) message).getComponents()) {
                b.append(text(c)).append(' ');
            }
            return b.toString().trim();
        }
        return message instanceof JLabel ? ((JLabel) message).getText() : String.valueOf(message);
    }
}
