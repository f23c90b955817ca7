// Stand-in for the framework's binding of a widget to data (not available).
package so.kernel.core;

import javax.swing.JComponent;

public abstract class VisualFacet<T extends JComponent> {
    protected final Data data;
    protected final T component;

    protected VisualFacet(Data data, T component) {
        this.data = data;
        this.component = component;
    }

    public DataField getDataField() {
        return data instanceof DataField ? (DataField) data : null;
    }

    public T getComponent() {
        return component;
    }
}
