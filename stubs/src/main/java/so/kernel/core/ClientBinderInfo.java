// Stand-in for the framework's binder registry (not available): the binders of
// standin/binders.txt, where "binder|name|label|D class|DC class|VD class" starts a binder,
// "op|name|operation class|label" one of its operations, and "final|id|label" and
// "event|id|label" that operation's final actions and operation events; "find|id|label" is the
// binder's find operation and "print|class|label" its printed form. A binder's id is its 1-based
// place in the list.
package so.kernel.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
                        case "find":
                            b.find = new FindOperation(Integer.parseInt(f[1]), f[2]);
                            break;
                        case "print":
                            b.printable = new String[] { f[1], f[2] };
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

    /** The binder's operations by name, and its find operation by id. */
    public static Map<Object, AbstractOperation> getValidOperations(String binder) {
        return validOperations(find(binder));
    }

    public static Map<Object, AbstractOperation> getValidOperations(int id) {
        return validOperations(createBinderShortcut(id));
    }

    private static Map<Object, AbstractOperation> validOperations(BinderShortcut b) {
        Map<Object, AbstractOperation> ops = new LinkedHashMap<>();
        if (b != null) {
            ops.putAll(b.operations);
            if (b.find != null) {
                ops.put(b.find.getID(), b.find);
            }
        }
        return ops;
    }

    public static Enumeration<Integer> getAllShortcutIdsForClass(String documentClass) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < getBinders().size(); i++) {
            if (getBinders().get(i).documentClass.equals(documentClass)) {
                ids.add(i + 1);
            }
        }
        return Collections.enumeration(ids);
    }

    /** Whether the binder of that id offers the operation of that id. */
    public static boolean checkAccessRight(int id, int operationId) {
        for (AbstractOperation op : getValidOperations(id).values()) {
            if (op.getID() == operationId) {
                return true;
            }
        }
        return false;
    }

    public static BinderShortcut createBinderShortcut(int id) {
        return id < 1 || id > getBinders().size() ? null : getBinders().get(id - 1);
    }
}
