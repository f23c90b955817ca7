// Stand-in for the framework's event (not available): an id, a source payload and a consumed flag.
package so.kernel.core;

public class KernelEvent {
    private final int id;
    private final Object source;
    Data data;
    private boolean consumed;
    private DataSet currentDataSet;

    public KernelEvent(int id) {
        this(null, id);
    }

    public KernelEvent(Object source, int id) {
        this.id = id;
        this.source = source;
        if (source instanceof Data) {
            data = (Data) source;
        }
    }

    public int getID() {
        return id;
    }

    public Object getSource() {
        return source;
    }

    /** The node concerned: the source when it is one, else the node the event was fired on. */
    public Data getData() {
        return data;
    }

    public DataField getDataField() {
        return data instanceof DataField ? (DataField) data : null;
    }

    public DataSet getDataSet() {
        return data instanceof DataSet ? (DataSet) data : null;
    }

    public DataSet getCurrentDataSet() {
        return currentDataSet;
    }

    public void setCurrentDataSet(DataSet row) {
        currentDataSet = row;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
