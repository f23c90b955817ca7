// Stand-in for the framework's OPERATION_DONE event (not available): the final action and the
// server's answer to it.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Operation;

public class OperationDoneEvent extends KernelEvent {
    private final Operation finalAction;
    private final CommitedServerEvent serverEvent;

    public OperationDoneEvent(Document doc, Operation finalAction, DataSet result) {
        super(doc, KernelEventConstants.OPERATION_DONE);
        this.finalAction = finalAction;
        this.serverEvent = new CommitedServerEvent(result, finalAction.getID());
    }

    /** The server's answer to the final action: its data set is the event's data. */
    public KernelEvent getServerEvent() {
        return serverEvent;
    }

    public Operation getFinalAction() {
        return finalAction;
    }

    public Document getDocument() {
        return (Document) getSource();
    }

    /** The keys of the committed document, from the server's answer. */
    public DataSet getKeys() {
        DataSet result = serverEvent.getDataSet();
        return result == null ? null : result.ds("keys");
    }
}
