// Stand-in for the framework's window opener (not available): opens a binder's document through
// the desktop host.
package so.kernel.client;

import so.kernel.core.AbstractOperation;
import so.kernel.core.BinderShortcut;
import so.kernel.core.DataField;
import so.kernel.core.search.ResultItem;

public class VisualBinderManager {

    /** Opens a new document of the binder in that operation; returns its window (null when it cannot open). */
    public static Object startUserTransactionVisualBinder(BinderShortcut binder, AbstractOperation operation) {
        return DesktopMain.open(binder, operation.getName(), null);
    }

    /** Opens the found document in View; the store keeps one version of a document, so that one is shown. */
    public static void createView(BinderShortcut binder, ResultItem item, int version) {
        DataField id = item.getKeys().de("INSTANCE_ID") != null ? item.getKeys().de("INSTANCE_ID")
                : item.getKeys().de("instanceId");
        DesktopMain.open(binder, "View", id == null ? null : id.getContent());
    }
}
