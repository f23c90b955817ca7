// Stand-in for the framework's change event (not available): DATA_CHANGED with the old and new value.
package so.kernel.core.events;

import java.beans.PropertyChangeEvent;

import so.kernel.core.Data;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class DataChangedEvent extends KernelEvent {
    private final PropertyChangeEvent event;

    public DataChangedEvent(Data data, PropertyChangeEvent event) {
        super(data, KernelEventConstants.DATA_CHANGED);
        this.event = event;
    }

    public PropertyChangeEvent getEvent() {
        return event;
    }
}
