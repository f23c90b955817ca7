// Stand-in for the shared library's reference-table model cache (not available): the document's
// lookup of a table.
package un.adtcommons.client.visual;

import so.kernel.core.Document;
import so.kernel.core.HTModel;

public class DHMMapManager {

    public static HTModel getModel(Document doc, String table, int column) {
        return doc.htModel(table, column);
    }

    public static HTModel htI18n(Document doc, String table, int column) {
        return doc.htI18n(table, column);
    }
}
