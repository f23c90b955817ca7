// Stand-in for the framework's pooled field (not available): a placeholder for the widget a page
// lays out; the facet bound to it later may swap in the widget it needs at the same bounds.
package so.kernel.client.elf;

import java.awt.Container;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import so.kernel.core.VisualFacet;


public class ElfField {
    public int x;
    public int y;
    public int width;
    public int height;
    private JComponent component = new JTextField();
    private VisualFacet<?> facet;
    private final List<FocusListener> focusListeners = new ArrayList<>();

    public void set(int x, int y, int width, int height, String tip) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        component.setBounds(x, y, width, height);
        component.setToolTipText(tip);
    }

    public JComponent getComponent() {
        return component;
    }

    /** Puts another widget in this field's place. */
    public void setComponent(JComponent c) {
        Container parent = component.getParent();
        c.setBounds(component.getBounds());
        c.setToolTipText(component.getToolTipText());
        if (parent != null) {
            parent.remove(component);
            parent.add(c);
        }
        for (FocusListener l : focusListeners) {
            component.removeFocusListener(l);
            c.addFocusListener(l);
        }
        c.setVisible(component.isVisible());
        component = c;
    }

    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }

    public void requestFocus(boolean temporary) {
        component.requestFocusInWindow();
    }

    /** Listens to the focus of whichever widget takes this field's place. */
    public void addFocusListener(FocusListener l) {
        focusListeners.add(l);
        component.addFocusListener(l);
    }

    public VisualFacet<?> getFacetObj() {
        return facet;
    }

    public void setFacetObj(VisualFacet<?> facet) {
        this.facet = facet;
    }

    public void setVisible(boolean visible) {
        component.setVisible(visible);
    }

    public boolean isVisible() {
        return component.isVisible();
    }

    public boolean isFocusable() {
        return component.isFocusable();
    }
}
