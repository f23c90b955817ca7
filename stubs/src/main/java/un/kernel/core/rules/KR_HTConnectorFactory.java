// Stand-in for the shared kernel's reference-table connector (not available): a rule that finds the
// field's code in a table and copies columns of that row ("X_NAM" the name, "X_COD" the code) into
// the destination fields; an unknown code is an error.
package un.kernel.core.rules;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

public class KR_HTConnectorFactory {

    public static Rule getHTConnectorRule(Document doc, String table, int keyColumn, String keyFormat,
            Data[] destinations, String[] formats) {
        return new Rule() {
            @Override
            protected void apply(KernelEvent e) {
                DataField key = e.getDataField();
                String[] row = doc.htModel(table, keyColumn).find(key.getContent());
                if (key.getContent() != null && row == null) {
                    setError(key, "Unknown code: " + key.getContent());
                }
                for (int i = 0; i < destinations.length; i++) {
                    destinations[i].tryToSetContent(row == null ? null : row[formats[i].endsWith("_NAM") ? 1 : 0]);
                }
            }
        };
    }
}
