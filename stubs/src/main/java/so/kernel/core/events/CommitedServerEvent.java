// Stand-in for the framework's server answer to a committed final action (not available): its
// source is the server's data set.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;

public class CommitedServerEvent extends KernelEvent {
    public CommitedServerEvent(DataSet result, int id) {
        super(result, id);
    }
}
