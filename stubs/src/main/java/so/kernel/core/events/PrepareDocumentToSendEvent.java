// Stand-in for the framework's FINAL_ACTION_REQUESTED event (not available); consuming it stops
// the final action.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Operation;
import standin.Store;

public class PrepareDocumentToSendEvent extends KernelEvent {
    private final Operation operation;

    public PrepareDocumentToSendEvent(Document doc, Operation operation) {
        super(doc, KernelEventConstants.FINAL_ACTION_REQUESTED);
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }

    /** The stored version of the document, as the finder selected it; null for a new one. */
    public DataSet getFinderSelectedDocument() {
        Store.Record r = Store.get(((Document) getSource()).getInstanceId());
        return r == null ? null : r.data;
    }
}
