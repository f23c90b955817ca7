// Stand-in for the framework's version details of a search result (not available): the versions
// asked for, each as its number, date, two actors, two texts, two extras and the binder.
package so.kernel.core.search;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailInfo {
    public final List<Object[]> versions = new ArrayList<>();

    public void addVersion(int version, Date date, Object user, Object office, String action, String comment,
            Object data, Object extra, String binder) {
        versions.add(new Object[] { version, date, user, office, action, comment, data, extra, binder });
    }
}
