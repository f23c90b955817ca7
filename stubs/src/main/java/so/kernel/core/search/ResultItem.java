// Stand-in for the framework's search result (not available): a found document's keys, status
// and viewable data, held like a row (ds()/de() fall through to its "normal" segment).
package so.kernel.core.search;

import so.kernel.core.AbstractOperation;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.SubDocument;

public class ResultItem {
    private final SubDocument document = new SubDocument();
    private final String binder;
    private String status;

    public ResultItem() {
        this(null);
    }

    /** A result found in a binder, whose operations it grants. */
    public ResultItem(String binder) {
        this.binder = binder;
    }

    public String getBinder() {
        return binder;
    }

    public DataSet getDocument() {
        return document;
    }

    public DataSet getKeys() {
        return document.ds("keys");
    }

    public void addKey(String name, Object value) {
        getKeys().add(name).setContent(value);
    }

    /** Sets the value at a dotted path of the result's data. */
    public void addViewableData(String path, Object value) {
        document.ds("normal").addPath(path).setContent(value);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The version details are not kept (see DetailInfo). */
    public void setInfo(DetailInfo info) {
    }

    /** Whether the binder the result was found in offers that operation. */
    public boolean hasAccess(AbstractOperation op) {
        return binder != null && op != null && ClientBinderInfo.getValidOperations(binder).containsKey(op.getName());
    }
}
