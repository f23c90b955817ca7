// Server stand-in: the in-memory store of documents, filled with the seed records of
// standin/seed.txt ("document class|status|PATH=value|...", a dd/MM/yyyy value being a date, a
// "LIST#n." path part being row n of a numbered list) and with what final actions commit.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.client.facets.VisualFacetJTextField;

public class Store {

    /** A stored document: its instance id, class, status and a copy of its data. */
    public static class Record {
        public final int instanceId;
        public final String documentClass;
        public String status;
        public DataSet data;

        Record(int instanceId, String documentClass, String status, DataSet data) {
            this.instanceId = instanceId;
            this.documentClass = documentClass;
            this.status = status;
            this.data = data;
        }

        /** The value at a dotted path as text (a date as dd/MM/yyyy), or "" when absent. */
        public String get(String path) {
            Data d = data.getData(path);
            Object v = d == null ? null : d.getContent();
            return v instanceof Date ? new SimpleDateFormat(VisualFacetJTextField.DATE).format(v) : v == null ? "" : v.toString();
        }

        public void set(String path, Object value) {
            put(data, path, value);
        }
    }

    /** Sets the value at a dotted path of a data set, making the segments (and "LIST#n" rows) on the way. */
    static void put(DataSet s, String path, Object value) {
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            s = parts[i].contains("#") ? row(s, parts[i].split("#")) : s.seg(parts[i]);
        }
        s.add(parts[parts.length - 1]).setContent(value);
    }

    /** Row n of the list "LIST#n" of a seed path (a numbered list, created as needed). */
    private static DataSet row(DataSet s, String[] listAndRank) {
        if (!(s.getData(listAndRank[0]) instanceof KNumberedSubDataSet)) {
            s.addData(new KNumberedSubDataSet(listAndRank[0]));
        }
        KNumberedSubDataSet list = (KNumberedSubDataSet) s.getData(listAndRank[0]);
        return list.at(Math.min(Integer.parseInt(listAndRank[1]), list.countAll() + 1)).ds("normal");
    }

    private static List<Record> records;
    private static int nextId = 1;

    static synchronized List<Record> all() {
        if (records == null) {
            records = new ArrayList<>();
            for (String[] f : Resources.lines("/standin/seed.txt")) {
                Record r = new Record(nextId++, f[0], f[1], new DataSet("DOCUMENT"));
                for (int i = 2; i < f.length; i++) {
                    int eq = f[i].indexOf('=');
                    String v = f[i].substring(eq + 1);
                    r.set(f[i].substring(0, eq), v.matches("\\d\\d/\\d\\d/\\d{4}") ? day(v) : v);
                }
                records.add(r);
            }
        }
        return records;
    }

    /** A seed date (dd/MM/yyyy) as the date a document holds. */
    static Date day(String dmy) {
        try {
            return new SimpleDateFormat(VisualFacetJTextField.DATE).parse(dmy);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(dmy, e);
        }
    }

    /** The stored documents of a class, in the order they were stored. */
    public static synchronized List<Record> list(String documentClass) {
        List<Record> out = new ArrayList<>();
        for (Record r : all()) {
            if (r.documentClass.equals(documentClass)) {
                out.add(r);
            }
        }
        return out;
    }

    public static synchronized Record get(Object instanceId) {
        for (Record r : all()) {
            if (instanceId != null && String.valueOf(r.instanceId).equals(instanceId.toString().trim())) {
                return r;
            }
        }
        return null;
    }

    /** Stores a copy of a document's data: a new record, or the one it was opened from. */
    public static synchronized Record save(Document doc, String status) {
        Record r = get(doc.getInstanceId());
        if (r == null) {
            r = add(doc.getClass().getName(), status, doc);
            doc.setInstanceId(r.instanceId);
        } else {
            r.data = (DataSet) doc.copy();
            r.status = status;
        }
        return r;
    }

    public static synchronized Record add(String documentClass, String status, DataSet data) {
        Record r = new Record(nextId++, documentClass, status, (DataSet) data.copy());
        all().add(r);
        return r;
    }

    public static synchronized void remove(Record r) {
        all().remove(r);
    }

    /** Forgets every committed document; the next use reloads the seed records. */
    public static synchronized void reset() {
        records = null;
        nextId = 1;
    }
}
