// Stand-in for the framework's busy indicator (not available): the desktop shows the wait cursor
// while at least one section is entered.
package so.kernel.client;

import java.awt.Cursor;

public class PleaseWait {
    private static int sections;

    public static synchronized void enterSection() {
        if (sections++ == 0) {
            DesktopMain.sharedInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static synchronized void leaveSection() {
        if (sections > 0 && --sections == 0) {
            DesktopMain.sharedInstance().setCursor(Cursor.getDefaultCursor());
        }
    }
}
