// Stand-in for the framework's server answer (not available): a result data set or an exception.
package so.kernel.core;

public class TransactionEvent extends KernelEvent {
    private final DataSet result;
    private final Exception exception;

    public TransactionEvent(int id, DataSet result, Exception exception) {
        super(id);
        this.result = result;
        this.exception = exception;
    }

    public DataSet getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
