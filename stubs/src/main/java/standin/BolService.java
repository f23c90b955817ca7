// Server stand-in: the waybill's middle events (the user's flags and offices, company and
// declarant lookups, its manifest, the uniqueness of its reference and line number, the carriers
// of its manifest) and what its final actions commit to the stored waybills.
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.Operation;
import so.kernel.core.SubDataSet;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.D_Bol;

class BolService {
    static final String GEN = "un.asyman.Gen.D_Gen";
    static final String[] FLAGS = { "AGENT", "COMPANY", "DECLARANT", "CARRIER" };
    /** The manifest fields a waybill copies. */
    static final String[] MANIFEST = { "GEN.ARR.DAT", "GEN.ARR.TIM", "GEN.ARR.FLG", "GEN.REG.YEA", "GEN.REG.NBR",
            "GEN.REG.DAT", "GEN.REG.TIM", "GEN.CAR.COD", "GEN.CAR.NAM", "GEN.CAR.ADD", "GEN.SHI.COD", "GEN.SHI.NAM",
            "GEN.TON.LDS", "GEN.TPT.NAM", "GEN.TPT.MOT.COD", "GEN.TPT.MOT.NAM", "GEN.TPT.NAT.COD", "GEN.TPT.NAT.NAM",
            "GEN.LOD.COD", "GEN.LOD.NAM", "GEN.UNL.COD", "GEN.UNL.NAM" };

    static void register() {
        Server.register(D_Bol.class, 3148, (doc, rq) -> flags());
        Server.register(D_Bol.class, 3527, (doc, rq) -> PrintoutService.user("User authorized customs offices", 1));
        Server.register(D_Bol.class, 1128, (doc, rq) -> party("UN_CMP_TAB", rq));
        Server.register(D_Bol.class, 1129, (doc, rq) -> party("UN_DEC_TAB", rq));
        Server.register(D_Bol.class, 1125, (doc, rq) -> read(manifest(rq)));
        Server.register(D_Bol.class, 1124, (doc, rq) -> read(other(doc, rq, "IDE.REF")));
        Server.register(D_Bol.class, 1130, (doc, rq) -> read(other(doc, rq, "BOL.LIN")));
        Server.register(D_Bol.class, 6580, (doc, rq) -> carriers(rq));
        Server.registerCommit(D_Bol.class, BolService::commit);
    }

    /** Whether the user acts as an agent, a company, a declarant or a carrier (roles column of standin/users.txt). */
    static DataSet flags() {
        List<String> roles = List.of(PrintoutService.user("V", 3).de("V").getString("").split(","));
        DataSet res = new DataSet("RESULT");
        for (String flag : FLAGS) {
            res.add(flag + "_FLAG").setContent(roles.contains(flag));
        }
        return res;
    }

    /** A company (or declarant) valid at DAT: name, address and whether it is active; nothing when unknown. */
    static DataSet party(String table, DataSet rq) {
        DataSet res = new DataSet("RESULT");
        Date at = (Date) rq.de("DAT").getContent();
        for (String[] row : Tables.rows(table)) {
            if (Tables.same(row[0], rq.de("COD").getContent())
                    && (at == null || !at.before(Store.day(row[4])) && !at.after(Store.day(row[5])))) {
                res.add("NAM").setContent(row[1]);
                res.add("ADD").setContent(row[2]);
                res.add("STA").setContent("Y".equals(row[3]));
            }
        }
        return res;
    }

    /** The manifest (general segment) of the request's office, voyage and date. */
    static DataSet manifest(DataSet rq) {
        Store.Record found = null;
        for (Store.Record m : Store.list(GEN)) {
            if (sameManifest(m, rq)) {
                found = m;
            }
        }
        if (found == null) {
            return null;
        }
        DataSet data = new DataSet("DOCUMENT");
        data.addData(found.data.ds("COLOADERS") != null ? found.data.ds("COLOADERS").copy() : new SubDataSet("COLOADERS"));
        for (String path : MANIFEST) {
            Store.put(data, path, value(found.data, path));
        }
        return data;
    }

    /** Another stored waybill of the request's manifest with the same value at that path. */
    static DataSet other(Document doc, DataSet rq, String path) {
        String value = text(rq, path);
        for (Store.Record b : Store.list(D_Bol.class.getName())) {
            if (!value.isEmpty() && Tables.same(b.get(path), value) && sameManifest(b, rq)
                    && !String.valueOf(b.instanceId).equals(String.valueOf(doc.getInstanceId()))) {
                return b.data;
            }
        }
        return null;
    }

    /** The carriers allowed on the manifest: its carrier and its co-loaders. */
    static DataSet carriers(DataSet rq) {
        DataSet man = manifest(rq);
        ArrayList<String> codes = new ArrayList<>();
        if (man != null) {
            codes.add(text(man, "GEN.CAR.COD"));
            SubDataSet coloaders = (SubDataSet) man.ds("COLOADERS");
            for (int i = 0; i < coloaders.countAll(); i++) {
                codes.add(text((DataSet) coloaders.getAllAt(i), "keys.CAR.COD"));
            }
        }
        DataSet res = new DataSet("RESULT");
        res.add("COLOADERS").setContent(codes);
        return res;
    }

    /**
     * Stores the waybill: a new one as "Stored", a stored one keeping its status, except block and
     * unblock, cancel discharge (back to "Stored"), delete (removed) and agent release and its undo
     * (the release date of the waybill, or of the sub waybills of a master waybill).
     */
    static DataSet commit(Document doc, Operation finalAction) {
        int id = finalAction.getID();
        Store.Record r = Store.get(doc.getInstanceId());
        if (id == 270 || id == 280) {
            Store.remove(r);
            return new DataSet("RESULT");
        }
        String status = id == 286 ? "Blocked" : r == null || id == 287 || id == 285 ? "Stored" : r.status;
        r = Store.save(doc, status);
        doc.setDocumentStatus(status);
        if (id == 257) {
            r.set("BOL.OPE.WGA", r.get("BOL.GRS"));
            r.set("BOL.OPE.PKA", r.get("BOL.PCK.NBR"));
        } else if (id == 10178) {
            r.set("BOL.SPL", 1);
        } else if (id == 307 || id == 299) {
            r.set("BOL.AGT.REL", id == 307 ? DischargeService.today() : "");
        } else if (id == 292 || id == 293) {
            for (Store.Record sub : Store.list(D_Bol.class.getName())) {
                if (Tables.same(sub.get("BOL.PRV"), r.get("IDE.REF")) && sameManifest(sub, r.data)) {
                    sub.set("BOL.AGT.REL", id == 292 ? DischargeService.today() : "");
                }
            }
        }
        return Server.keys(r.instanceId);
    }

    static DataSet read(DataSet found) {
        return item(found == null ? DocumentRead_Item.NOT_FOUND : 0, found);
    }

    static DataSet item(int type, DataSet data) {
        DataSet res = new DataSet("RESULT");
        res.setContent(new DocumentRead_Item(type, data));
        return res;
    }

    /** The stored waybill of the request's manifest key and reference (IDE.REF), or null. */
    static Store.Record waybill(DataSet rq) {
        for (Store.Record b : Store.list(D_Bol.class.getName())) {
            if (Tables.same(b.get("IDE.REF"), text(rq, "IDE.REF")) && sameManifest(b, rq)) {
                return b;
            }
        }
        return null;
    }

    static boolean sameManifest(Store.Record r, DataSet key) {
        return sameManifest(r, key, "IDE.CUO.COD");
    }

    /** Whether the record is on the manifest of the key's office (at that path), voyage and date. */
    static boolean sameManifest(Store.Record r, DataSet key, String office) {
        return Tables.same(r.get("IDE.CUO.COD"), text(key, office)) && Tables.same(r.get("IDE.VOY"), text(key, "IDE.VOY"))
                && r.get("IDE.DAT").equals(text(key, "IDE.DAT"));
    }

    /** The value at a path as text, a date as dd/MM/yyyy. */
    static String text(DataSet s, String path) {
        return new Store.Record(0, "", "", s).get(path).trim();
    }

    static Object value(DataSet s, String path) {
        Data d = s.getData(path);
        return d == null ? null : d.getContent();
    }

    /** The rows of a list of a stored document (their data), or a seed record's one entry of that name. */
    static List<DataSet> rows(DataSet data, String list) {
        Data s = data.getData(list);
        List<DataSet> out = new ArrayList<>();
        if (s instanceof SubDataSet) {
            for (int i = 0; i < ((SubDataSet) s).countAll(); i++) {
                out.add(((DataSet) ((SubDataSet) s).getAllAt(i)).ds("normal"));
            }
        } else if (s instanceof DataSet) {
            out.add((DataSet) s);
        }
        return out;
    }
}
