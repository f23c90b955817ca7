// Stand-in for the framework's list of rows (not available): rows at 0-based positions, each a
// sub-document whose "normal" segment holds the fields named when the list was declared.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import so.kernel.core.interfaces.DocumentInterface;

public class SubDataSet extends DataSet {

    /** The size of the rows, as getAll() hands it out. */
    public class All {
        public int getSize() {
            return rows.size();
        }
    }

    final List<SubDocument> rows = new ArrayList<>();
    private final String[] fieldPaths;
    private final List<Runnable> listeners = new ArrayList<>();

    /** @param fieldPaths the dotted paths of each row's "normal" fields ("IDE.REF", "BOL.GRS") */
    public SubDataSet(String name, String... fieldPaths) {
        super(name);
        this.fieldPaths = fieldPaths;
    }

    /** A new row; a list whose rows are of a document's own class returns one of those. */
    protected SubDocument newRow() {
        return new SubDocument();
    }

    public Object createDocument() {
        SubDocument row = newRow();
        row.parent = this;
        for (String path : fieldPaths) {
            row.ds("normal").addPath(path);
        }
        return row;
    }

    public void addDocument(Object row) {
        SubDocument r = (SubDocument) row;
        r.parent = this;
        rows.add(r);
        changed();
    }

    public int countAll() {
        return rows.size();
    }

    public Object getAllAt(int pos) {
        return rows.get(pos);
    }

    public Enumeration<Object> getAllElements() {
        return Collections.enumeration(new ArrayList<Object>(rows));
    }

    public All getAll() {
        return new All();
    }

    public void deleteDocument(DocumentInterface row) {
        rows.remove(row);
        changed();
    }

    public void clear() {
        rows.clear();
        changed();
    }

    @Override
    public Data getChild(String name) {
        return "all".equals(name) ? this : super.getChild(name);
    }

    /** Positional access walks the rows. */
    @Override
    public int sizePos() {
        return rows.size();
    }

    @Override
    public Data getDataPos(int i) {
        return rows.get(i);
    }

    @Override
    public Enumeration<Data> elements() {
        return Collections.enumeration(new ArrayList<Data>(rows));
    }

    @Override
    public void removeData(Data d) {
        rows.remove(d);
        changed();
    }

    @Override
    public List<DataField> fields() {
        List<DataField> out = new ArrayList<>();
        for (SubDocument r : rows) {
            out.addAll(r.fields());
        }
        return out;
    }

    @Override
    public void doDownwards(RunnableOnData r) {
        for (SubDocument row : new ArrayList<>(rows)) {
            row.doDownwards(r);
        }
    }

    public void addChangeListener(Runnable l) {
        listeners.add(l);
    }

    void changed() {
        for (Runnable l : new ArrayList<>(listeners)) {
            l.run();
        }
    }

    /** Replaces the rows with copies of the other list's rows. */
    void copyRowsFrom(SubDataSet other) {
        rows.clear();
        for (SubDocument r : other.rows) {
            SubDocument c = (SubDocument) createDocument();
            c.copyFrom(r);
            rows.add(c);
        }
        changed();
    }

    @Override
    public Data copy() {
        SubDataSet s = newList();
        s.copyRowsFrom(this);
        return s;
    }

    SubDataSet newList() {
        return new SubDataSet(name, fieldPaths);
    }
}
