// Stand-in for the framework's binder registry (not available): the binders of
// standin/binders.txt, where "binder|name|label|D class|DC class|VD class" starts a binder,
// "op|name|operation class|label" one of its operations, and "final|id|label" and
// "event|id|label" that operation's final actions and operation events.
package so.kernel.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ClientBinderInfo {
    private static List<BinderShortcut> binders;

    public static synchronized List<BinderShortcut> getBinders() {
        if (binders == null) {
            binders = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    ClientBinderInfo.class.getResourceAsStream("/standin/binders.txt"), StandardCharsets.UTF_8))) {
                BinderShortcut b = null;
                String op = null;
                for (String line; (line = in.readLine()) != null;) {
                    String[] f = line.split("\\|", -1);
                    if (line.startsWith("#") || f.length < 3) {
                        continue;
                    }
                    switch (f[0]) {
                        case "binder":
                            b = new BinderShortcut(f[1], f[2], f[3], f[4], f[5]);
                            binders.add(b);
                            break;
                        case "op":
                            op = f[1];
                            b.addOperation(new AbstractOperation(b.operations.size() + 1, f[1], f[2], f[3]));
                            break;
                        case "final":
                            b.finalActions.get(op).add(new Operation(Integer.parseInt(f[1]), f[2], f[2]));
                            break;
                        default:
                            b.operationEvents.get(op).add(new Operation(Integer.parseInt(f[1]), f[2], f[2]));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return binders;
    }

    /** The binder of that name or document class, or null. */
    public static BinderShortcut find(String nameOrClass) {
        for (BinderShortcut b : getBinders()) {
            if (b.name.equals(nameOrClass) || b.documentClass.equals(nameOrClass)) {
                return b;
            }
        }
        return null;
    }
}
