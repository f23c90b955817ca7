// Stand-in for the framework's file list (not available): a table of attached files with Add and
// Remove buttons below it.
package so.swing.filelist;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import so.swing.SButton;

public class KFileList extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Buttons a caller adds to the list's own. */
    public static class Buttons {
    }

    private final JTable table = new JTable();
    private final SButton add = new SButton("Add");
    private final SButton remove = new SButton("Remove");

    public KFileList() {
        super(new BorderLayout());
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(add);
        bar.add(remove);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(bar, BorderLayout.SOUTH);
    }

    public JTable getTable() {
        return table;
    }

    public SButton getAddButton() {
        return add;
    }

    public SButton getRemoveButton() {
        return remove;
    }
}
