// Stand-in for the framework's radio-button binding (not available): the button is chosen when the
// field holds true; choosing it sets true, and leaving it for another button of its group false.
package so.kernel.core.client.facets;

import javax.swing.JRadioButton;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;

public class VisualFacetJRadioButton extends VisualFacet<JRadioButton> {

    public VisualFacetJRadioButton(Data data, JRadioButton button) {
        super(data, button);
        DataField df = getDataField();
        Runnable show = () -> {
            button.setSelected(df.getBoolean(false));
            button.setEnabled(df.isEnabled());
        };
        show.run();
        button.addItemListener(e -> df.tryToSetContent(button.isSelected()));
        df.addPropertyChangeListener(e -> show.run());
    }
}
