// Stand-in for the framework's document (not available): the root of a D_ data model, with its
// started operation and status, middle events answered by the in-process server stand-in and
// reference-table lookups. Close and open requests go to the desktop host.
package so.kernel.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;

import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.StartOperationEvent;

public class Document extends DataSet {

    /** What the desktop host does with close and open requests. */
    public static Consumer<KernelEvent> host = e -> { };

    /** Messages of the document's fields. */
    public class MessageContainer {
        private final List<Message> messages = new Vector<>();

        MessageContainer() {
            for (DataField f : fields()) {
                messages.addAll(f.getMessages());
            }
        }

        public Enumeration<Message> getMessages() {
            return ((Vector<Message>) messages).elements();
        }

        public MessageDestination getMessageDestinationAt(int i) {
            return messages.get(i).destination;
        }
    }

    private AbstractOperation startedOperation;
    private String documentStatus;
    private Object instanceId;
    private final Set<Integer> hiddenEvents = new HashSet<>();
    private final Set<Integer> disabledEvents = new HashSet<>();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    public Document() {
        super("DOCUMENT");
    }

    /** Builds the data model; each D_ class declares its fields here. */
    public void define_DataModel() {
    }

    @Override
    public void fire(KernelEvent e) {
        super.fire(e);
        if (!e.isConsumed() && (e instanceof DoCloseEvent || e instanceof StartOperationEvent)) {
            host.accept(e);
        }
        if (!e.isConsumed() && e instanceof SendMailEvent) {
            standin.Mailbox.deliver((SendMailEvent) e);
        }
    }

    public TransactionEvent applyMiddleEvent(int id, DataSet request) {
        try {
            return new TransactionEvent(id, standin.Server.middleEvent(this, id, request), null);
        } catch (Exception ex) {
            return new TransactionEvent(id, null, ex);
        }
    }

    public AbstractOperation getStartedOperation() {
        return startedOperation;
    }

    public void setStartedOperation(AbstractOperation op) {
        startedOperation = op;
    }

    public String getOperationClassName() {
        return startedOperation == null ? "" : startedOperation.getOperationClassName();
    }

    public String getDocumentStatus() {
        return documentStatus;
    }

    public void setDocumentStatus(String status) {
        documentStatus = status;
    }

    public Object getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Object id) {
        instanceId = id;
    }

    public Object getTransaction() {
        return null;
    }

    public void setVisibleOperationEvent(int id, boolean visible) {
        if (visible ? hiddenEvents.remove(id) : hiddenEvents.add(id)) {
            listeners.firePropertyChange("OperationEvent", null, id);
        }
    }

    public void setEnabledOperationEvent(int id, boolean enabled) {
        if (enabled ? disabledEvents.remove(id) : disabledEvents.add(id)) {
            listeners.firePropertyChange("OperationEvent", null, id);
        }
    }

    public boolean isOperationEventVisible(int id) {
        return !hiddenEvents.contains(id);
    }

    public boolean isOperationEventEnabled(int id) {
        return !disabledEvents.contains(id);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.addPropertyChangeListener(l);
    }

    public DataField findDataField(String path) {
        Data d = getData(path);
        return d instanceof DataField ? (DataField) d : null;
    }

    /** The lookup of a reference table, showing the given column beside the code. */
    public HTModel htModel(String table, int column) {
        return new HTModel(table, column);
    }

    public HTModel htI18n(String table, int column) {
        return htModel(table, column);
    }

    public void donotAskUser(boolean b) {
    }

    public MessageContainer getMessageContainer() {
        return new MessageContainer();
    }
}
