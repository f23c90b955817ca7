// Stand-in for the reference service's time utility (not available): the server stand-in runs
// in-process, so its date is this machine's.
package un.asyref.sharedUtils;

import java.util.Date;

public class AWTimeUtil {
    public static Date getServerDate() {
        return new Date();
    }
}
