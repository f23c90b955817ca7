// Stand-in for the attachment service's column model (not available): the columns of the list of
// attached files, in the order added (a property such as the document code, the file name, the
// progress of the upload).
package so.ems.client.facet;

import java.util.ArrayList;
import java.util.List;

public class DefaultPropertyModel {
    static final String FILE_NAME = "File name";
    static final String PROGRESS = "Progress";
    final List<Object> columns = new ArrayList<>();

    public void addColumn(PropertyColumnWithVisualFacet column) {
        columns.add(column);
    }

    public void addFileNameColumn() {
        columns.add(FILE_NAME);
    }

    public void addProgressColumn() {
        columns.add(PROGRESS);
    }
}
