// Server stand-in: the manifest general segment (D_Gen): its key, BPI, company, scan, office, T1
// and waybill look-ups (2574, 4104, 9048, 4099, 3054, 4527, 4526, 2578), the carrier totals of its
// waybills (4529) and what its final actions commit: store, register (year, number, date, time,
// barcode), arrival, co-loader validation, XML export and deletion with its waybills.
package standin;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.Operation;
import so.kernel.core.SubDataSet;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Gen.D_Gen;

class GenService {
    static final String GEN = "un.asyman.Gen.D_Gen", BOL = "un.asyman.Bol.D_Bol", CTN = "un.asyman.ctn.D_Ctn";
    static final String SCAN = "un.asyscan.scan.D_Scan", T1 = "sy.transit.t1.D_T1";

    static void register() {
        Server.register(D_Gen.class, 2574, (doc, rq) -> read(find(GEN, rq, "IDE.CUO.COD", "IDE.VOY", "IDE.DAT"), "INSTANCE_ID"));
        Server.register(D_Gen.class, 4104, (doc, rq) -> read(find(GEN, rq, "IDE.BPI"), "INSTANCE_ID"));
        Server.register(D_Gen.class, 9048, (doc, rq) -> company(rq));
        Server.register(D_Gen.class, 4099, (doc, rq) -> scan(rq));
        Server.register(D_Gen.class, 3054, (doc, rq) -> PrintoutService.user("User authorized customs offices", 1));
        Server.register(D_Gen.class, 4529, (doc, rq) -> totals(ofCarrier(waybills(rq), BolService.text(rq, "GEN.CAR.COD"),
                "0".equals(BolService.text(rq, "COLOADERS")))));
        Server.register(D_Gen.class, 2578, (doc, rq) -> splitWaybills(rq));
        Server.register(D_Gen.class, 4527, (doc, rq) -> t1Date(rq));
        Server.register(D_Gen.class, 4526, (doc, rq) -> read(find(T1, rq, "IDE.CUO.DES.COD", "IDE.AST.SER", "IDE.AST.NBR",
                "IDE.AST.DAT"), "instanceId"));
        Server.registerCommit(D_Gen.class, GenService::commit);
    }

    /** The stored document of a class whose values at the paths equal the request's, or null. */
    static Store.Record find(String documentClass, DataSet rq, String... paths) {
        for (Store.Record r : Store.list(documentClass)) {
            boolean same = true;
            for (String p : paths) {
                same &= !r.get(p).isEmpty() && r.get(p).equalsIgnoreCase(BolService.text(rq, p));
            }
            if (same) {
                return r;
            }
        }
        return null;
    }

    /** A read answer: the keys of the document found, or "not found". */
    static DataSet read(Store.Record r, String key) {
        DataSet keys = null;
        if (r != null) {
            keys = new DataSet("keys");
            keys.add(key).setContent(r.instanceId);
        }
        return BolService.item(r == null ? DocumentRead_Item.NOT_FOUND : 0, keys);
    }

    /** The company's name and whether it is active, when it exists at the date (UN_CMP_TAB). */
    static DataSet company(DataSet rq) {
        DataSet res = new DataSet("RESULT");
        LocalDate at = PrintoutService.day(rq, "DAT");
        at = at == null ? LocalDate.now() : at;
        for (String[] row : Tables.rows("UN_CMP_TAB")) {
            if (Tables.same(row[0], BolService.text(rq, "COD")) && !at.isBefore(LocalDate.parse(row[4], PrintoutService.DMY))
                    && !at.isAfter(LocalDate.parse(row[5], PrintoutService.DMY))) {
                res.add("NAM").setContent(row[1]);
                res.add("STA").setContent("Y".equals(row[3]));
            }
        }
        return res;
    }

    /** The scanned document of that reference and date, with its type and owner (-1: none). */
    static DataSet scan(DataSet rq) {
        Store.Record r = find(SCAN, rq, "SCN.REF", "SCN.DAT");
        DataSet res = new DataSet("RESULT");
        res.add("INSTANCE_ID").setContent(r == null ? -1 : r.instanceId);
        res.add("CAR").setContent(r == null ? "" : r.get("CAR"));
        res.seg("DOC").add("COD").setContent(r == null ? "" : r.get("DOC.COD"));
        res.seg("DOC").add("NAM").setContent(r == null ? "" : r.get("DOC.NAM"));
        return res;
    }

    /** The stored waybills of a manifest (office, voyage, departure date under IDE). */
    static List<Store.Record> waybills(DataSet manifest) {
        Store.Record key = new Store.Record(0, "", "", manifest);
        List<Store.Record> out = new ArrayList<>();
        for (Store.Record b : Store.list(BOL)) {
            if (DischargeService.sameManifest(b, key)) {
                out.add(b);
            }
        }
        return out;
    }

    /** A carrier's waybills; the main carrier's also include those without a carrier. */
    static List<Store.Record> ofCarrier(List<Store.Record> waybills, String carrier, boolean main) {
        List<Store.Record> out = new ArrayList<>();
        for (Store.Record b : waybills) {
            if (Tables.same(b.get("GEN.CAR.COD"), carrier) || main && b.get("GEN.CAR.COD").isEmpty()) {
                out.add(b);
            }
        }
        return out;
    }

    /** The count of the waybills and the sums of their containers, vehicles, packages and gross mass. */
    static DataSet totals(List<Store.Record> waybills) {
        int ctn = 0, tve = 0;
        BigDecimal pck = BigDecimal.ZERO, grs = BigDecimal.ZERO;
        for (Store.Record b : waybills) {
            ctn += number(b, "BOL.CTN").intValue();
            tve += number(b, "BOL.TVE").intValue();
            pck = pck.add(number(b, "BOL.PCK.NBR"));
            grs = grs.add(number(b, "BOL.GRS"));
        }
        DataSet res = new DataSet("RESULT");
        res.add("BOL").setContent(waybills.size());
        res.add("CTN").setContent(ctn);
        res.add("TVE").setContent(tve);
        res.add("PCK").setContent(pck);
        res.add("GRS").setContent(grs);
        return res;
    }

    static BigDecimal number(Store.Record r, String path) {
        String v = r.get(path);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** The split waybills of the manifest of a waybill, each with its reference and lines. */
    static DataSet splitWaybills(DataSet rq) {
        DataSet list = new DataSet("BOL");
        for (Store.Record b : waybills(rq)) {
            if ("1".equals(b.get("BOL.SPL")) && b.data.ds("LIN") != null) {
                DataSet normal = list.seg(String.valueOf(b.instanceId)).seg("normal");
                normal.seg("IDE").add("REF").setContent(b.get("IDE.REF"));
                normal.addData(b.data.ds("LIN").copy());
            }
        }
        return BolService.item(0, list);
    }

    /** The date of the T1 of a year, destination office, series and number. */
    static DataSet t1Date(DataSet rq) {
        DataSet res = new DataSet("RESULT");
        for (Store.Record t : Store.list(T1)) {
            if (t.get("IDE.AST.DAT").endsWith("/" + BolService.text(rq, "YEA"))
                    && find(T1, rq, "IDE.CUO.DES.COD", "IDE.AST.SER", "IDE.AST.NBR") == t) {
                res.add("DAT").setContent(t.data.getData("IDE.AST.DAT").getContent());
            }
        }
        return res;
    }

    static DataSet commit(Document doc, Operation finalAction) throws Exception {
        Store.Record r = Store.get(doc.getInstanceId());
        String status = r == null ? "Stored" : r.status;
        switch (finalAction.getID()) {
            case 259:
            case 270:
            case 280:
                return delete(r, finalAction.getID() != 259);
            case 257:
            case 258:
                return registration(save(doc, "Registered"));
            case 273:
                if (doc.ds("GEN").ds("ARR").de("DAT").getContent() == null) {
                    doc.ds("GEN").ds("ARR").de("DAT").setContent(new Date());
                    doc.ds("GEN").ds("ARR").de("TIM").setContent(new SimpleDateFormat("HH:mm").format(new Date()));
                }
                doc.ds("GEN").ds("ARR").de("FLG").setContent(true);
                return Server.keys(save(doc, status).instanceId);
            case 263:
                return coLoaderValidation(doc, status);
            case 289:
                DataSet res = Server.keys(save(doc, status).instanceId);
                res.add("ATD").setContent(xml(doc, "").getBytes(StandardCharsets.UTF_8));
                return res;
            default:
                return Server.keys(save(doc, status).instanceId);
        }
    }

    /** Stores the manifest with the codes of its co-loaders in GEN.COLOADERS. */
    static Store.Record save(Document doc, String status) {
        SubDataSet rows = (SubDataSet) doc.ds("COLOADERS");
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < rows.countAll(); i++) {
            codes.add(((DataSet) rows.getAllAt(i)).ds("keys").ds("CAR").de("COD").getString(""));
        }
        doc.ds("GEN").de("COLOADERS").setContent(String.join(",", codes));
        return Store.save(doc, status);
    }

    /** Gives the manifest the next number of its office in the year, and its waybills' totals. */
    static DataSet registration(Store.Record r) {
        String year = r.get("GEN.REG.YEA");
        if (year.isEmpty()) {
            year = String.valueOf(Year.now().getValue());
            int nbr = 0;
            for (Store.Record m : Store.list(GEN)) {
                if (Tables.same(m.get("IDE.CUO.COD"), r.get("IDE.CUO.COD")) && m.get("GEN.REG.YEA").equals(year)) {
                    nbr = Math.max(nbr, Integer.parseInt(m.get("GEN.REG.NBR")));
                }
            }
            r.set("GEN.REG.YEA", year);
            r.set("GEN.REG.NBR", String.valueOf(nbr + 1));
            r.set("GEN.REG.DAT", Date.from(LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant()));
            r.set("GEN.REG.TIM", new SimpleDateFormat("HH:mm").format(new Date()));
            r.set("IDE.BAR", year + String.format("%07d", nbr + 1));
        }
        DataSet all = totals(waybills(r.data));
        r.set("GEN.TOT.PCK", all.de("PCK").getContent());
        r.set("GEN.TOT.GRS", all.de("GRS").getContent());
        DataSet res = Server.keys(r.instanceId);
        for (String p : new String[] { "NBR", "YEA", "DAT", "TIM" }) {
            res.seg("REG").add(p).setContent(r.data.getData("GEN.REG." + p).getContent());
        }
        res.seg("IDE").add("BAR").setContent(r.get("IDE.BAR"));
        res.seg("GEN").seg("TOT").add("PCK").setContent(all.de("PCK").getContent());
        res.seg("GEN").seg("TOT").add("GRS").setContent(all.de("GRS").getContent());
        return res;
    }

    /** Deletes the manifest and, when asked, its waybills not written off and its containers: the counts deleted of all. */
    static DataSet delete(Store.Record r, boolean withWaybills) {
        DataSet res = Server.keys(r.instanceId);
        List<Store.Record> bols = waybills(r.data), ctns = new ArrayList<>();
        for (Store.Record c : Store.list(CTN)) {
            if (DischargeService.sameManifest(c, r)) {
                ctns.add(c);
            }
        }
        int bolDeleted = 0;
        for (Store.Record b : withWaybills ? bols : List.<Store.Record>of()) {
            if ("Stored".equals(b.status)) {
                Store.remove(b);
                bolDeleted++;
            }
        }
        for (Store.Record c : withWaybills ? ctns : List.<Store.Record>of()) {
            Store.remove(c);
        }
        Store.remove(r);
        res.seg("BOL").seg("TOT").add("NBR").setContent(bolDeleted);
        res.seg("BOL").seg("TOT").add("ALL").setContent(bols.size());
        res.seg("CTN").seg("TOT").add("NBR").setContent(withWaybills ? ctns.size() : 0);
        res.seg("CTN").seg("TOT").add("ALL").setContent(ctns.size());
        return res;
    }

    /** Marks the co-loader chosen (TMP.COLOADERS.CAR) as having validated: its waybills' totals. */
    static DataSet coLoaderValidation(Document doc, String status) {
        String carrier = doc.ds("TMP").ds("COLOADERS").de("CAR").getString("");
        SubDataSet rows = (SubDataSet) doc.ds("COLOADERS");
        for (int i = 0; i < rows.countAll(); i++) {
            DataSet row = (DataSet) rows.getAllAt(i);
            if (Tables.same(row.ds("keys").ds("CAR").de("COD").getContent(), carrier)) {
                DataField ind = row.ds("normal").ds("CAR").de("IND");
                ind.setContent(ind.getInt(0) | 1);
                save(doc, status);
                return totals(ofCarrier(waybills(doc), carrier, false));
            }
        }
        throw new IllegalArgumentException("Choose one of the manifest's co-loaders on the Co-loaders page");
    }

    /** The document's data as XML, one element per segment and field. */
    static String xml(DataSet s, String indent) {
        StringBuilder b = new StringBuilder(indent.isEmpty() ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" : "");
        String tag = s instanceof Document ? "MANIFEST" : s.getName().replace(' ', '_');
        b.append(indent).append('<').append(tag).append(">\n");
        for (java.util.Enumeration<?> e = s instanceof SubDataSet ? ((SubDataSet) s).getAllElements() : s.elements(); e.hasMoreElements();) {
            Object d = e.nextElement();
            if (d instanceof DataSet) {
                b.append(xml((DataSet) d, indent + "  "));
            } else if (((Data) d).getContent() != null && !(((Data) d).getContent() instanceof Object[])) {
                Object v = ((Data) d).getContent();
                String text = v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(v) : v.toString();
                b.append(indent).append("  <").append(((Data) d).getName().replace(' ', '_')).append('>')
                        .append(text.replace("&", "&amp;").replace("<", "&lt;")).append("</")
                        .append(((Data) d).getName().replace(' ', '_')).append(">\n");
            }
        }
        return b.append(indent).append("</").append(tag).append(">\n").toString();
    }
}
