// Stand-in for the framework's transaction manager (not available): runs a search on the server
// stand-in and returns the wildcard of its result stream (null when it cannot be opened).
package so.kernel.client;

import java.io.IOException;

import so.kernel.core.BinderShortcut;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.search.SearchCriteria;
import standin.FindService;

public class ClientTransactionManager {
    public static Object find(Object binder, int binderId, SearchCriteria criteria, Object context) {
        BinderShortcut b = ClientBinderInfo.find(String.valueOf(binder));
        try {
            return b == null ? null : FindService.find(b, criteria);
        } catch (IOException e) {
            return null;
        }
    }
}
