// Stand-in for the framework's button binding (not available): the button is enabled with its
// field.
package so.kernel.core.client.facets;

import javax.swing.AbstractButton;

import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;

public class VisualFacetJButton extends VisualFacet<AbstractButton> {

    public VisualFacetJButton(DataField field, AbstractButton button) {
        super(field, button);
        button.setEnabled(field.isEnabled());
        field.addPropertyChangeListener(e -> button.setEnabled(field.isEnabled()));
    }
}
