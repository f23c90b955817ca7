// Stand-in for the framework's shortcut a window was opened from (not available).
package so.kernel.client;

import so.kernel.core.BinderShortcut;

public interface VisualBinderShortcut {
    BinderShortcut getBinderShortcut();
}
