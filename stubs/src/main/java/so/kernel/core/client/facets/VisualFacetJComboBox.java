// Stand-in for the framework's combo-box binding (not available): the combo lists labels, and
// choosing one sets the field to the code at the same position (an empty code for an empty field).
package so.kernel.core.client.facets;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;

public class VisualFacetJComboBox extends VisualFacet<JComboBox<Object>> {
    private boolean showing;

    /** The values are both codes and labels; withEmpty puts an empty choice first. */
    public VisualFacetJComboBox(Data data, JComboBox<Object> combo, boolean withEmpty, String[] values) {
        this(data, combo, withEmpty ? prependEmpty(values) : values, withEmpty ? prependEmpty(values) : values);
    }

    /** The codes may hold null, an empty choice. */
    @SuppressWarnings("unchecked")
    public VisualFacetJComboBox(Data data, JComboBox<?> combo, List<?> codes, List<String> labels) {
        this(data, (JComboBox<Object>) combo, codes.toArray(), labels.toArray(new String[0]));
    }

    public VisualFacetJComboBox(Data data, JComboBox<Object> combo, Object[] codes, String[] labels) {
        super(data, combo);
        List<Object> codeList = Arrays.asList(codes);
        combo.setModel(new DefaultComboBoxModel<>((Object[]) labels));
        DataField df = getDataField();
        Runnable show = () -> {
            int i = codeList.indexOf(df.getContent() == null && !codeList.contains(null) ? "" : df.getContent());
            showing = true;
            combo.setSelectedIndex(i);
            showing = false;
            combo.setEnabled(df.isEnabled());
        };
        show.run();
        combo.addActionListener(e -> {
            int i = combo.getSelectedIndex();
            if (!showing && i >= 0 && !Objects.equals(codes[i], df.getContent())) {
                df.tryToSetContent(codes[i]);
            }
        });
        df.addPropertyChangeListener(e -> show.run());
    }

    private static String[] prependEmpty(String[] values) {
        String[] out = new String[values.length + 1];
        out[0] = "";
        System.arraycopy(values, 0, out, 1, values.length);
        return out;
    }
}
