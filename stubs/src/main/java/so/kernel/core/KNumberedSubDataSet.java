// Stand-in for the framework's numbered list of rows (not available): ranks are 1-based and
// at(count+1) appends a row.
package so.kernel.core;

public class KNumberedSubDataSet extends SubDataSet {

    private final String[] paths;

    public KNumberedSubDataSet(String name, String... fieldPaths) {
        super(name, fieldPaths);
        this.paths = fieldPaths;
    }

    @Override
    protected SubDocument newRow() {
        return new KNumberedSubDocument();
    }

    @Override
    SubDataSet newList() {
        return new KNumberedSubDataSet(name, paths);
    }

    public int countDocuments() {
        return countAll();
    }

    /** The row of that rank; rank count+1 appends a new row. */
    public KNumberedSubDocument at(int rank) {
        if (rank == countAll() + 1) {
            addDocument(createDocument());
        }
        return (KNumberedSubDocument) getAllAt(rank - 1);
    }

    public SubDocument getDocument(int rank) {
        return (SubDocument) getAllAt(rank - 1);
    }

    public DataSet getDataSetAt(int rank) {
        return getDocument(rank);
    }

    public void deleteDocument(int rank) {
        rows.remove(rank - 1);
        changed();
    }
}
