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

    public Document getDocument() {
        return (Document) getSource();
    }

    /** The host sends the document itself, not a separate copy of its data. */
    public boolean isHaveResult() {
        return false;
    }

    public DataSet getResult() {
        return null;
    }

    /** The stored version of the document, as the finder selected it (a document of its class); null for a new one. */
    public DataSet getFinderSelectedDocument() {
        Document doc = (Document) getSource();
        Store.Record r = Store.get(doc.getInstanceId());
        if (r == null) {
            return null;
        }
        try {
            Document stored = doc.getClass().getConstructor().newInstance();
            stored.define_DataModel();
            stored.copyFrom(r.data);
            return stored;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
