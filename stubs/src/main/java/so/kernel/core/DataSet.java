// Stand-in for the framework's data segment (not available): named children in order, found by
// name (null when missing) or by dotted path.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet extends Data implements Cloneable {

    /** A visit of a subtree: check() chooses the nodes, the two apply methods run around children. */
    public interface RunnableOnData {
        boolean check(Data data);

        void applyBeforeTree(Data data);

        void applyAfterTree(Data data);
    }

    final Map<String, Data> children = new LinkedHashMap<>();
    private Object content;

    public DataSet() {
    }

    public DataSet(String name) {
        super(name);
    }

    public Data getChild(String name) {
        return children.get(name);
    }

    public DataSet ds(String name) {
        Data d = getChild(name);
        return d instanceof DataSet ? (DataSet) d : null;
    }

    public DataField de(String name) {
        Data d = getChild(name);
        return d instanceof DataField ? (DataField) d : null;
    }

    /** The child segment of that name, created when missing. */
    public DataSet seg(String name) {
        DataSet s = ds(name);
        if (s == null) {
            s = new DataSet(name);
            addData(s);
        }
        return s;
    }

    /** The child field of that name, created when missing. */
    public DataField add(String name) {
        DataField f = de(name);
        if (f == null) {
            f = new DataField(name);
            addData(f);
        }
        return f;
    }

    /** The field at a dotted path ("IDE.CUO.COD"), created with the segments on the way when missing. */
    public DataField addPath(String path) {
        String[] parts = path.split("\\.");
        DataSet s = this;
        for (int i = 0; i < parts.length - 1; i++) {
            s = s.seg(parts[i]);
        }
        return s.add(parts[parts.length - 1]);
    }

    public void addData(Data d) {
        d.parent = this;
        children.put(d.name, d);
    }

    public void removeData(Data d) {
        children.values().remove(d);
    }

    /** A field or segment by dotted path ("IDE.CUO.COD"), or null. */
    public Data getData(String path) {
        Data d = this;
        for (String part : path.split("\\.")) {
            if (!(d instanceof DataSet)) {
                return null;
            }
            d = ((DataSet) d).getChild(part);
        }
        return d;
    }

    /** "all" is the segment itself, for positional access. */
    public DataSet getDataSet(String name) {
        return "all".equals(name) ? this : ds(name);
    }

    public int sizePos() {
        return children.size();
    }

    public Data getDataPos(int i) {
        return new ArrayList<>(children.values()).get(i);
    }

    public Enumeration<Data> elements() {
        return Collections.enumeration(new ArrayList<>(children.values()));
    }

    public Enumeration<Data> elementsPos() {
        return elements();
    }

    @Override
    public Object getContent() {
        return content;
    }

    /** Server results may carry a content object (a DocumentRead_Item). */
    public void setContent(Object content) {
        this.content = content;
    }

    /**
     * Copies the other segment's fields and segments, creating the missing ones. A segment copied
     * into a list (a seed record's way of giving a list) becomes its one row.
     */
    public void copyFrom(DataSet other) {
        for (Data d : other.children.values()) {
            Data mine = getChild(d.name);
            if (d instanceof SubDataSet && mine instanceof SubDataSet) {
                ((SubDataSet) mine).copyRowsFrom((SubDataSet) d);
            } else if (d instanceof DataSet && mine instanceof SubDataSet) {
                SubDocument row = (SubDocument) ((SubDataSet) mine).createDocument();
                row.copyFrom((DataSet) d);
                ((SubDataSet) mine).clear();
                ((SubDataSet) mine).addDocument(row);
            } else if (d instanceof DataSet && mine instanceof DataSet) {
                ((DataSet) mine).copyFrom((DataSet) d);
            } else if (d instanceof DataField && mine instanceof DataField) {
                ((DataField) mine).setContent(((DataField) d).getContent());
            } else if (mine == null) {
                addData(d.copy());
            }
        }
    }

    public void changeOriginalContent() {
        for (DataField f : fields()) {
            f.changeOriginalContent();
        }
    }

    /** True when no field of the subtree changed since its original value was set. */
    public boolean hasOriginalContent() {
        for (DataField f : fields()) {
            if (!f.hasOriginalContent()) {
                return false;
            }
        }
        return true;
    }

    public void setEnabled(boolean enabled) {
        for (Data d : fields()) {
            ((DataField) d).setEnabled(enabled);
        }
    }

    /** Whether a field of the subtree is enabled. */
    public boolean isEnabled() {
        for (DataField f : fields()) {
            if (f.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** Every field of the subtree, rows of sub data sets included. */
    public List<DataField> fields() {
        List<DataField> out = new ArrayList<>();
        for (Data d : children.values()) {
            if (d instanceof DataField) {
                out.add((DataField) d);
            } else if (d instanceof DataSet) {
                out.addAll(((DataSet) d).fields());
            }
        }
        return out;
    }

    public void doDownwards(RunnableOnData r) {
        for (Data d : new ArrayList<>(children.values())) {
            boolean chosen = r.check(d);
            if (chosen) {
                r.applyBeforeTree(d);
            }
            if (d instanceof DataSet) {
                ((DataSet) d).doDownwards(r);
            }
            if (chosen) {
                r.applyAfterTree(d);
            }
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Data copy() {
        DataSet s = new DataSet(name);
        copyChildrenTo(s);
        return s;
    }

    void copyChildrenTo(DataSet s) {
        s.content = content;
        for (Data d : children.values()) {
            s.addData(d.copy());
        }
    }
}
