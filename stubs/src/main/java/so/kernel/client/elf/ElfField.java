// Stand-in for the framework's pooled field (not available): a placeholder for the widget a page
// lays out; the facet bound to it later may swap in the widget it needs at the same bounds.
package so.kernel.client.elf;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTextField;


public class ElfField {
    public int x;
    public int y;
    public int width;
    public int height;
    private JComponent component = new JTextField();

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
        component = c;
    }

    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }

    public void requestFocus(boolean temporary) {
        component.requestFocusInWindow();
    }
}
