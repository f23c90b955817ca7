// Stand-in for the framework's check box binding (not available): the box shows the field's
// Boolean, sets it when clicked and is enabled with the field.
package so.kernel.core.client.facets;

import javax.swing.JCheckBox;

import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;

public class VisualFacetJCheckbox extends VisualFacet<JCheckBox> {

    public VisualFacetJCheckbox(DataField field, JCheckBox box) {
        super(field, box);
        Runnable show = () -> {
            box.setSelected(field.getBoolean(false));
            box.setEnabled(field.isEnabled());
        };
        show.run();
        box.addActionListener(e -> field.tryToSetContent(box.isSelected()));
        field.addPropertyChangeListener(e -> show.run());
    }
}
