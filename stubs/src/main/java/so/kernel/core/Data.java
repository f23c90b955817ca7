// Stand-in for the desktop framework's data node (not available): a named node of the document
// tree that holds rules per event id and fires events on them synchronously.
package so.kernel.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
    public static final int CORRECT = 0;
    public static final int ERROR = 1;

    String name;
    DataSet parent;
    private final Map<Integer, List<RuleInterface>> rules = new HashMap<>();

    public Data() {
    }

    public Data(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private Object content;

    public Object getContent() {
        return content;
    }

    public void tryToSetContent(Object content) {
        this.content = content;
    }

    public DataSet getParent() {
        return parent;
    }

    public Document getDocument() {
        Data d = this;
        while (d != null && !(d instanceof Document)) {
            d = d.parent;
        }
        return (Document) d;
    }

    public void addRule(RuleInterface rule, int eventId) {
        rules.computeIfAbsent(eventId, k -> new ArrayList<>()).add(rule);
    }

    public void addRule(RuleInterface rule, int eventId, int priority) {
        addRule(rule, eventId);
    }

    public void addRule(RuleInterface rule, KernelEvent event) {
        addRule(rule, event.getID());
    }

    public void removeRule(RuleInterface rule) {
        rules.values().forEach(l -> l.remove(rule));
    }

    /** Runs the rules registered for the event's id, the newest first, until one consumes it. */
    public void fire(KernelEvent e) {
        if (e.data == null) {
            e.data = this;
        }
        List<RuleInterface> list = rules.get(e.getID());
        if (list == null || EventStack.isImporting()
                && (e.getID() == KernelEventConstants.DATA_CHANGED || e.getID() == KernelEventConstants.DATA_VERIFY)) {
            return;
        }
        List<RuleInterface> copy = new ArrayList<>(list);
        EventStack.push(e.getID());
        try {
            for (int i = copy.size() - 1; i >= 0 && !e.isConsumed(); i--) {
                copy.get(i).execute(e);
            }
        } finally {
            EventStack.pop();
        }
    }

    public void clearMessages(int eventId) {
    }

    public int getErrorStatus() {
        return CORRECT;
    }

    /** A deep copy of this node without its rules. */
    public Data copy() {
        return new Data(name);
    }
}
