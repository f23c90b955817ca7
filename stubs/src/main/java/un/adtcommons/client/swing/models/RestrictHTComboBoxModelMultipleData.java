// Stand-in for the shared library's restricted lookup model (not available): the table's lookup
// reduced to the rows whose code is one of the allowed codes (a String[] held by the given data).
package un.adtcommons.client.swing.models;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.Data;
import so.kernel.core.HTModel;

public class RestrictHTComboBoxModelMultipleData extends HTModel {
    private final Data allowed;

    public RestrictHTComboBoxModelMultipleData(Data allowed, HTModel model, Object format, String codeColumn) {
        super(model.getTable(), model.getColumn());
        this.allowed = allowed;
    }

    @Override
    public List<String[]> rows() {
        Object codes = allowed.getContent();
        List<String[]> out = new ArrayList<>();
        for (String[] row : super.rows()) {
            for (String code : codes instanceof String[] ? (String[]) codes : new String[0]) {
                if (code.trim().equalsIgnoreCase(row[0])) {
                    out.add(row);
                }
            }
        }
        return out;
    }
}
