// Stand-in for the framework's binder entry (not available): a document type the desktop opens,
// with its classes and operations, read from standin/binders.txt.
package so.kernel.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BinderShortcut {
    public final String name;
    public final String label;
    public final String documentClass;
    public final String clientClass;
    public final String visualClass;
    public final Map<String, AbstractOperation> operations = new LinkedHashMap<>();
    public final Map<String, List<Operation>> finalActions = new LinkedHashMap<>();
    public final Map<String, List<Operation>> operationEvents = new LinkedHashMap<>();
    /** The find operation, when the binder declares one. */
    public FindOperation find;
    /** The class and label of the printed form (a PrintableDocument), when the binder declares one. */
    public String[] printable;

    public BinderShortcut(String name, String label, String documentClass, String clientClass, String visualClass) {
        this.name = name;
        this.label = label;
        this.documentClass = documentClass;
        this.clientClass = clientClass;
        this.visualClass = visualClass;
    }

    void addOperation(AbstractOperation op) {
        operations.put(op.getName(), op);
        finalActions.put(op.getName(), new ArrayList<>());
        operationEvents.put(op.getName(), new ArrayList<>());
    }

    public String getBinderName() {
        return name;
    }
}
