// Stand-in for the framework's read answer (not available): a type (3: not found) and the
// document-shaped data set read.
package so.kernel.core.rules;

import so.kernel.core.DataSet;

public class DocumentRead_Item {
    public static final int NOT_FOUND = 3;

    private final int type;
    private final DataSet dataSet;

    public DocumentRead_Item(int type, DataSet dataSet) {
        this.type = type;
        this.dataSet = dataSet;
    }

    public int getType() {
        return type;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
