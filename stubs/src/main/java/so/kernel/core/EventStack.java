// Stand-in for the framework's event stack (not available): the ids of the events being fired,
// and whether a document is being imported (no change or verify rules run meanwhile).
package so.kernel.core;

import java.util.ArrayDeque;
import java.util.Deque;

public class EventStack {
    private static final ThreadLocal<Deque<Integer>> STACK = ThreadLocal.withInitial(ArrayDeque::new);
    private static volatile boolean importing;

    public static void setImporting(boolean b) {
        importing = b;
    }

    public static boolean isImporting() {
        return importing;
    }

    public static boolean contains(int id) {
        return STACK.get().contains(id);
    }

    static void push(int id) {
        STACK.get().push(id);
    }

    static void pop() {
        STACK.get().pop();
    }
}
