// Stand-in for the shared library's restricted lookup factory (not available): the table's lookup
// reduced to the rows whose code is one of the allowed codes (a String[] held by the given data).
package un.adtcommons.client.swing.models;

import so.kernel.core.Data;
import so.kernel.core.HTModel;

public class RestrictComboBoxModelMultipleDataFactory {

    public static HTModel getComponent(Data allowed, HTModel model, Object format, String codeColumn) {
        return new RestrictHTComboBoxModelMultipleData(allowed, model, format, codeColumn);
    }
}
