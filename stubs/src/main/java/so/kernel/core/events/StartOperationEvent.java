// Stand-in for the framework's request to open a document (not available): a binder (by name or
// document class), an operation and the keys of the record to load; the host opens it.
package so.kernel.core.events;

import so.kernel.core.AbstractOperation;
import so.kernel.core.BinderShortcut;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class StartOperationEvent extends KernelEvent {
    private final String binder;
    private final String operation;
    private final DataSet keys;

    public StartOperationEvent(String binder, Document doc, String operation, DataSet keys) {
        this(doc, binder, operation, keys);
    }

    public StartOperationEvent(String binder, DataSet source, String documentClass, String operation) {
        this((Object) source, documentClass, operation, null);
    }

    public StartOperationEvent(DataSet source, String documentClass, String operation) {
        this((Object) source, documentClass, operation, null);
    }

    public StartOperationEvent(Document doc, String documentClass, String operation, DataSet keys) {
        this((Object) doc, documentClass, operation, keys);
    }

    public StartOperationEvent(Document doc, String documentClass, int operationId, DataSet keys) {
        this((Object) doc, documentClass, operationName(documentClass, operationId), keys);
    }

    private StartOperationEvent(Object source, String binder, String operation, DataSet keys) {
        super(source, KernelEventConstants.START_OPERATION);
        this.binder = binder;
        this.operation = operation;
        this.keys = keys;
    }

    private static String operationName(String binder, int id) {
        BinderShortcut b = ClientBinderInfo.find(binder);
        if (b != null) {
            for (AbstractOperation op : b.operations.values()) {
                if (op.getID() == id) {
                    return op.getName();
                }
            }
        }
        return String.valueOf(id);
    }

    public String getBinder() {
        return binder;
    }

    public String getOperationName() {
        return operation;
    }

    public DataSet getKeys() {
        return keys;
    }

    /** The binder asked for, or null when the desktop has none of that name or class. */
    public BinderShortcut getShortcut() {
        return ClientBinderInfo.find(binder);
    }

    public AbstractOperation getOperation() {
        BinderShortcut b = getShortcut();
        return b == null ? null : b.operations.get(operation);
    }
}
