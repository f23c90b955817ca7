// Server stand-in: the waybill's master waybill (BOL.PRV) lookups - with a validated degroupage,
// with its data and containers, the next sub-line number under it - and the tariff nomenclature.
package standin;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.D_Bol;

class BolCheckService {

    static void register() {
        Server.register(D_Bol.class, 1126, (doc, rq) -> BolService.read(waybill(validated(BolService.waybill(rq)))));
        Server.register(D_Bol.class, 1127, (doc, rq) -> BolService.read(waybill(BolService.waybill(rq))));
        Server.register(D_Bol.class, 3550, (doc, rq) -> subLine(rq));
        Server.register(D_Bol.class, 1132, (doc, rq) -> tariff(rq));
    }

    /** The master once its degroupage is validated (it counts its degrouped waybills, BOL.SUB). */
    static Store.Record validated(Store.Record m) {
        return m != null && m.get("BOL.SUB").matches("0*[1-9]\\d*") ? m : null;
    }

    /**
     * The whole master waybill, its container lines included; a seed record's single container
     * (CTN.CTN.IDT, ...) becomes one line.
     */
    static DataSet waybill(Store.Record m) {
        if (m == null) {
            return null;
        }
        D_Bol bol = new D_Bol();
        bol.define_DataModel();
        DataSet data = (DataSet) m.data.copy();
        Data seed = data.getData("CTN");
        if (seed != null && !(seed instanceof SubDataSet)) {
            data.removeData(seed);
            SubDataSet lines = (SubDataSet) bol.ds("CTN");
            DataSet line = (DataSet) lines.createDocument();
            DataSet ctn = (DataSet) ((SubDataSet) line.ds("CTN")).createDocument();
            D_Bol.fillCtn(((DataSet) seed).ds("CTN"), ctn);
            ((SubDataSet) line.ds("CTN")).addDocument(ctn);
            lines.addDocument(line);
        }
        bol.copyFrom(data);
        return bol;
    }

    /** The next sub-line number under the master: one more than its sub waybills' highest. */
    static DataSet subLine(DataSet rq) {
        int last = 0;
        for (Store.Record b : Store.list(D_Bol.class.getName())) {
            if (Tables.same(b.get("BOL.PRV"), BolService.text(rq, "IDE.REF")) && BolService.sameManifest(b, rq)
                    && b.get("BOL.SLI").matches("\\d+")) {
                last = Math.max(last, Integer.parseInt(b.get("BOL.SLI")));
            }
        }
        DataSet res = new DataSet("RESULT");
        res.add("SLI").setContent(last + 1);
        return res;
    }

    /** The description of a tariff code (UN_TAR_TAB: code|description|valid from|valid to) valid at DAT. */
    static DataSet tariff(DataSet rq) {
        DataSet res = new DataSet("RESULT");
        java.util.Date at = (java.util.Date) rq.de("DAT").getContent();
        for (String[] row : Tables.rows("UN_TAR_TAB")) {
            if (Tables.same(row[0], rq.de("COD").getContent())
                    && (at == null || !at.before(Store.day(row[2])) && !at.after(Store.day(row[3])))) {
                res.add("DSC").setContent(row[1]);
            }
        }
        return res;
    }
}
