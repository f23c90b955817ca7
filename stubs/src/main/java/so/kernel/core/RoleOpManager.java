// Stand-in for the framework's role manager (not available): whether the session user holds a
// role, its id being listed in the roles column of standin/users.txt (the user's line, else "*").
package so.kernel.core;

import java.util.Arrays;

import so.kernel.client.DesktopMain;
import standin.Resources;

public class RoleOpManager {
    private static final RoleOpManager INSTANCE = new RoleOpManager();

    public static RoleOpManager getInstance() {
        return INSTANCE;
    }

    public boolean accessedRole(String binder, AbstractOperation operation, int roleId) {
        String[] mine = null;
        for (String[] f : Resources.lines("/standin/users.txt")) {
            if (f[0].equals(DesktopMain.getUserName()) || f[0].equals("*") && mine == null) {
                mine = f;
            }
        }
        return mine != null && mine.length > 3 && Arrays.asList(mine[3].split(",")).contains(String.valueOf(roleId));
    }
}
