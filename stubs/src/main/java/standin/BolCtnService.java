// Server stand-in: the containers of the waybills - a container with this number already on the
// manifest, with its data, and whether a container is shared with another waybill.
package standin;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.D_Bol;

class BolCtnService {
    static final String CTN = "un.asyman.ctn.D_Ctn";
    /** The container data a waybill takes from a known container. */
    static final String[] FIELDS = { "NBR", "TYP", "SEA", "MK1", "MK2", "PTY", "FUL", "MIN", "MAX", "HUM", "DAN", "DSC" };

    static void register() {
        Server.register(D_Bol.class, 1131, (doc, rq) -> BolService.read(known(rq)));
        Server.register(D_Bol.class, 3147, (doc, rq) -> shared(rq));
    }

    /**
     * The container of the request's number on its manifest (office in IDE.COD): as a stored
     * waybill carries it (with that waybill's carrier), else its container record (with the
     * manifest's carrier).
     */
    static DataSet known(DataSet rq) {
        String idt = BolService.text(rq, "IDT");
        for (Store.Record b : Store.list(D_Bol.class.getName())) {
            for (DataSet[] c : BolService.sameManifest(b, rq, "IDE.COD") ? containers(b.data) : List.<DataSet[]>of()) {
                if (Tables.same(BolService.text(c[1], "IDT"), idt)) {
                    DataSet d = data(c[1]);
                    Store.put(d, "GEN.CAR.COD", b.get("GEN.CAR.COD"));
                    Store.put(d, "INSTANCE_ID", id(c));
                    return d;
                }
            }
        }
        for (Store.Record c : Store.list(CTN)) {
            if (BolService.sameManifest(c, rq, "IDE.COD") && Tables.same(c.get("IDT"), idt)) {
                DataSet d = data(c.data);
                for (Store.Record m : Store.list(BolService.GEN)) {
                    if (BolService.sameManifest(m, rq, "IDE.COD")) {
                        Store.put(d, "GEN.CAR.COD", m.get("GEN.CAR.COD"));
                    }
                }
                Store.put(d, "INSTANCE_ID", c.instanceId);
                return d;
            }
        }
        return null;
    }

    /** RESULT: whether a stored waybill other than IDE.REF carries the container CTN.ID_CTN. */
    static DataSet shared(DataSet rq) {
        String id = BolService.text(rq, "CTN.ID_CTN");
        boolean shared = false;
        for (Store.Record b : Store.list(D_Bol.class.getName())) {
            for (DataSet[] c : Tables.same(b.get("IDE.REF"), BolService.text(rq, "IDE.REF")) ? List.<DataSet[]>of() : containers(b.data)) {
                shared |= !id.isEmpty() && Tables.same(id(c), id);
            }
        }
        DataSet res = new DataSet("RESULT");
        res.add("RESULT").setContent(shared);
        return res;
    }

    /** Each container of a waybill with its container line: {line, container}. */
    static List<DataSet[]> containers(DataSet bol) {
        List<DataSet[]> out = new ArrayList<>();
        for (DataSet line : rows(bol.getData("CTN"))) {
            for (DataSet ctn : rows(line.getData("CTN"))) {
                out.add(new DataSet[] { line, ctn });
            }
        }
        return out;
    }

    /** The rows of a list; a seed record gives its one row as a segment. */
    static List<DataSet> rows(Data list) {
        List<DataSet> out = new ArrayList<>();
        if (list instanceof SubDataSet) {
            for (int i = 0; i < ((SubDataSet) list).countAll(); i++) {
                out.add((DataSet) ((SubDataSet) list).getAllAt(i));
            }
        } else if (list instanceof DataSet) {
            out.add((DataSet) list);
        }
        return out;
    }

    /** A container's instance id: its line's key, else the one it was entered with (null when none). */
    static String id(DataSet[] c) {
        String key = BolService.text(c[0], "keys.CTN.INSTANCE_ID");
        key = key.isEmpty() ? BolService.text(c[1], "CTN.INSTANCE_ID") : key;
        return key.isEmpty() ? null : key;
    }

    static DataSet data(DataSet ctn) {
        DataSet d = new DataSet("DOCUMENT");
        for (String f : FIELDS) {
            Store.put(d, f, BolService.value(ctn, f));
        }
        return d;
    }
}
