// Stand-in for the shared kernel's panel outside a document page (not available): a panel with
// fields of its own (not in the document) bound to its widgets.
package un.kernel.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.swing.KComboBox;

public class KOuterPage extends JPanel {
    private static final ComboBoxPool COMBO_BOX_POOL = new ComboBoxPool();
    /** The values entered before in each named history, newest first, for this run of the desktop. */
    private static final Map<String, List<String>> HISTORIES = new HashMap<>();
    private final DataSet tmp = new DataSet("TMP");

    public static class ComboBoxPool {
        public KComboBox getKComboBox() {
            return new KComboBox();
        }
    }

    public KOuterPage(VisualDocument vd) {
    }

    public static ComboBoxPool getComboBoxPool() {
        return COMBO_BOX_POOL;
    }

    /** The panel's own field of that name. */
    public DataField tmp(String name) {
        DataField f = tmp.de(name);
        return f != null ? f : tmp.add(name);
    }

    /** An editable combo offering the history's values; what is chosen or typed is set in the field and kept in the history. */
    public void addFacet(JComboBox<Object> combo, DataField df, Object format, String history) {
        List<String> values = HISTORIES.computeIfAbsent(history, h -> new ArrayList<>());
        values.forEach(combo::addItem);
        combo.setEditable(true);
        combo.setSelectedItem(df.getString(""));
        combo.addActionListener(e -> {
            String v = combo.getSelectedItem() == null ? "" : combo.getSelectedItem().toString().trim();
            df.tryToSetContent(v.isEmpty() ? null : v);
            if (!v.isEmpty()) {
                values.remove(v);
                values.add(0, v);
            }
        });
    }
}
