// Stand-in for the framework's version details of a search result (not available): the store
// keeps one version of a document, the one a view opens, so the versions asked for are not kept.
package so.kernel.core.search;

import java.util.Date;

public class DetailInfo {

    public void addVersion(int version, Date date, Object user, Object office, String action, String comment,
            Object data, Object extra, String binder) {
    }
}
