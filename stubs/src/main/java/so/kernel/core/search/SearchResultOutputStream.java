// Stand-in for the framework's search stream, writing side (not available): command numbers and
// results (status, binder, keys and viewable values of text, number, date or boolean).
package so.kernel.core.search;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;

public class SearchResultOutputStream extends ObjectOutputStream {
    public SearchResultOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    public void writeResult(ResultItem item) throws IOException {
        writeObject(item.getStatus());
        writeObject(item.getBinder());
        writeObject(values(item.getKeys(), ""));
        writeObject(values(item.getDocument().ds("normal"), ""));
    }

    private static LinkedHashMap<String, Object> values(DataSet s, String prefix) {
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Enumeration<Data> e = s.elements(); e.hasMoreElements();) {
            Data d = e.nextElement();
            if (d instanceof DataField) {
                Object v = d.getContent();
                if (v instanceof String || v instanceof Number || v instanceof Date || v instanceof Boolean) {
                    out.put(prefix + d.getName(), v);
                }
            } else if (d instanceof DataSet && !(d instanceof SubDataSet)) {
                out.putAll(values((DataSet) d, prefix + d.getName() + "."));
            }
        }
        return out;
    }
}
