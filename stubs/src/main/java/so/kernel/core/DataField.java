// Stand-in for the framework's data element (not available): a value with its original value,
// enabled state and error messages. Setting a value fires DATA_CHANGED then DATA_VERIFY.
package so.kernel.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import so.kernel.core.events.DataChangedEvent;

public class DataField extends Data implements MessageDestination, Cloneable {
    private Object content;
    private Object original;
    private boolean enabled = true;
    private final List<Message> messages = new ArrayList<>();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    public DataField() {
    }

    public DataField(String name) {
        super(name);
    }

    public DataField(String name, Object content) {
        super(name);
        this.content = content;
    }

    @Override
    public Object getContent() {
        return content;
    }

    /** Sets the value without events. */
    public void setContent(Object value) {
        Object old = content;
        content = value;
        listeners.firePropertyChange("Content", old, value);
        for (DataSet p = parent; p != null; p = p.parent) {
            if (p instanceof SubDataSet) {
                ((SubDataSet) p).changed();
            }
        }
    }

    /** Sets the value and, when it changed, fires DATA_CHANGED and DATA_VERIFY. */
    @Override
    public void tryToSetContent(Object value) {
        if (value instanceof String && ((String) value).isEmpty()) {
            value = null;
        }
        Object old = content;
        if (old == null ? value == null : old.equals(value)) {
            return;
        }
        clearMessages(KernelEventConstants.DATA_VERIFY);
        setContent(value);
        fire(new DataChangedEvent(this, new PropertyChangeEvent(this, "Content", old, value)));
        fire(new KernelEvent(this, KernelEventConstants.DATA_VERIFY));
    }

    public void tryToSetContentNull() {
        tryToSetContent(null);
    }

    /** Empties the field, the empty value becoming its original one. */
    public void tryToSetOriginalContentNull() {
        tryToSetContent(null);
        changeOriginalContent();
    }

    public void setString(String s) {
        setContent(s);
    }

    public void setInteger(int i) {
        setContent(i);
    }

    public String getString() {
        return getString(null);
    }

    public String getString(String dflt) {
        return content == null ? dflt : content.toString();
    }

    public String getContentString() {
        return getString(null);
    }

    public int getInt() {
        return getInt(0);
    }

    public int getInt(int dflt) {
        Number n = getContentNumber();
        return n == null ? dflt : n.intValue();
    }

    public int getContentInteger() {
        return getInt(0);
    }

    public double getDouble() {
        return getDouble(0);
    }

    public double getDouble(double dflt) {
        Number n = getContentNumber();
        return n == null ? dflt : n.doubleValue();
    }

    public BigDecimal getBigDecimal(BigDecimal dflt) {
        Number n = getContentNumber();
        return n == null ? dflt : new BigDecimal(n.toString());
    }

    public Number getContentNumber() {
        if (content instanceof Number) {
            return (Number) content;
        }
        if (content == null || content.toString().trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(content.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean getBoolean(boolean dflt) {
        if (content instanceof Boolean) {
            return (Boolean) content;
        }
        return content == null ? dflt : Boolean.parseBoolean(content.toString());
    }

    public void copyFrom(DataField other) {
        setContent(other.getContent());
    }

    public void changeOriginalContent() {
        original = content;
    }

    public boolean hasOriginalContent() {
        return original == null ? content == null : original.equals(content);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        listeners.firePropertyChange("Enabled", old, enabled);
    }

    public Object getHumanName() {
        return null;
    }

    public void setAttachedFinder(Object finder) {
    }

    /** A field whose value names another record; the stand-in looks none up. */
    public void setLinkedField(boolean linked) {
    }

    @Override
    public Object getShadowSource() {
        return this;
    }

    @Override
    public void addMessage(String message, int eventId) {
        for (Message m : messages) {
            if (m.eventId == eventId && m.getMessage().equals(message)) {
                return;
            }
        }
        messages.add(new Message(message, eventId, this));
        listeners.firePropertyChange("Messages", null, getMessages());
    }

    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    @Override
    public void clearMessages(int eventId) {
        if (messages.removeIf(m -> m.eventId == eventId)) {
            listeners.firePropertyChange("Messages", null, getMessages());
        }
    }

    /** Removes a message of the field by its text. */
    public void removeMessage(String message) {
        if (messages.removeIf(m -> m.getMessage().equals(message))) {
            listeners.firePropertyChange("Messages", null, getMessages());
        }
    }

    @Override
    public int getErrorStatus() {
        return messages.isEmpty() ? CORRECT : ERROR;
    }

    public void setErrorStatus(int status) {
        if (status == CORRECT) {
            messages.clear();
            listeners.firePropertyChange("Messages", null, getMessages());
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.addPropertyChangeListener(l);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Data copy() {
        DataField f = new DataField(name, content);
        f.original = original;
        return f;
    }
}
