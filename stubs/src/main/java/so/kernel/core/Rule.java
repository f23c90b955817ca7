// Stand-in for the framework's rule base (not available): execute() runs apply(); setError()
// attaches an error message to a field, which stops a final action until the field changes (or,
// given fields to clean-check, until one of those changes; several destinations are their own
// clean-check), or until the rule runs again for the same event on the same data and finds no fault.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Rule implements RuleInterface {
    private final Map<List<Object>, List<Object[]>> set = new HashMap<>();
    private List<Object[]> running;

    public Rule() {
    }

    protected void apply(KernelEvent e) {
    }

    @Override
    public void execute(KernelEvent e) {
        List<Object> key = Arrays.asList(e.getID(), e.getData());
        for (Object[] m : set.getOrDefault(key, new ArrayList<>())) {
            for (MessageDestination d : members((MessageDestination) m[0])) {
                if (d instanceof DataField) {
                    ((DataField) d).removeMessage((String) m[1]);
                }
            }
        }
        List<Object[]> outer = running;
        set.put(key, running = new ArrayList<>());
        try {
            apply(e);
        } finally {
            running = outer;
        }
    }

    /** One destination standing for all the given ones. */
    public static MessageDestination getList(MessageDestination[] list) {
        return new Destinations(list);
    }

    private static class Destinations implements MessageDestination {
        final MessageDestination[] list;

        Destinations(MessageDestination[] list) {
            this.list = list;
        }

        public Object getShadowSource() {
            return list.length == 0 ? null : list[0].getShadowSource();
        }

        public void addMessage(String message, int eventId) {
            for (MessageDestination d : list) {
                d.addMessage(message, eventId);
            }
        }
    }

    private static MessageDestination[] members(MessageDestination d) {
        return d instanceof Destinations ? ((Destinations) d).list : new MessageDestination[] { d };
    }

    public void setError(MessageDestination dest, String msg) {
        setError(dest, msg, KernelEventConstants.DATA_VERIFY);
    }

    public void setError(MessageDestination dest, String msg, int eventId) {
        if (dest instanceof Destinations) {
            setError(dest, msg, dest, eventId);
        } else {
            mark(dest, msg, eventId);
        }
    }

    private void mark(MessageDestination dest, String msg, int eventId) {
        dest.addMessage(msg, eventId);
        if (running != null) {
            running.add(new Object[] { dest, msg });
        }
    }

    public void setError(MessageDestination dest, String msg, KernelEvent e) {
        setError(dest, msg, e.getID());
    }

    public void setError(MessageDestination dest, String msg, MessageDestination cleanCheck, int eventId) {
        mark(dest, msg, eventId);
        for (MessageDestination c : members(cleanCheck)) {
            if (c instanceof DataField) {
                ((DataField) c).addPropertyChangeListener(e -> {
                    if ("Content".equals(e.getPropertyName())) {
                        for (MessageDestination d : members(dest)) {
                            if (d instanceof DataField) {
                                ((DataField) d).removeMessage(msg);
                            }
                        }
                    }
                });
            }
        }
    }

    public void setError(MessageDestination dest, String msg, MessageDestination cleanCheck, KernelEvent e) {
        setError(dest, msg, cleanCheck, e.getID());
    }
}
