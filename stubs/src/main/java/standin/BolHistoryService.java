// Server stand-in: a stored waybill's write-off history (1133) and previous T1 documents (1135),
// its export declarations (3528) and scanned documents (21246), its reception act (3047) and its
// express release (21143) and manual discharge release (3044) PDFs.
package standin;

import java.util.ArrayList;
import java.util.List;

import so.i18n.IntlObj;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.search.ResultItem;

import un.asyman.Bol.D_Bol;

class BolHistoryService {
    static final String SAD = "un.broker.asysad.D_asysad";
    /** The document class a write-off of that type is recorded in (the types R_ViewPrvDoc opens). */
    static final String[][] WRITERS = { { "Manual discharge", "un.asyman.manual.D_Manual" },
            { "Transhipment", "un.asyman.transhipment.D_Transhipment" }, { "Transit", "un.asyman.transit.D_Transit" },
            { "Groupage", BolService.GEN } };

    static void register() {
        Server.register(D_Bol.class, 1133, (doc, rq) -> history(rq));
        Server.register(D_Bol.class, 1135, (doc, rq) -> previous(rq));
        Server.register(D_Bol.class, 3528, (doc, rq) -> declaration(rq));
        Server.register(D_Bol.class, 21246, (doc, rq) -> GenService.scan(rq));
        Server.register(D_Bol.class, 3047, BolHistoryService::receptionAct);
        Server.register(D_Bol.class, 21143, BolHistoryService::expressRelease);
        Server.register(D_Bol.class, 3044, (doc, rq) -> manualRelease(doc));
    }

    /**
     * The waybill's write-off entries (list WOF): type, packages, weight, the reference of the
     * writing-off document and its instance id (looked up by that reference when not recorded; -1
     * when none is stored).
     */
    static DataSet history(DataSet rq) {
        Store.Record b = BolService.waybill(rq);
        List<ResultItem> items = new ArrayList<>();
        for (DataSet e : b == null ? List.<DataSet>of() : BolService.rows(b.data, "WOF")) {
            String type = BolService.text(e, "TYP"), prv = BolService.text(e, "PRV");
            String writer = writer(type);
            int ref = Integer.parseInt(BolService.text(e, "REF").isEmpty() ? "-1" : BolService.text(e, "REF"));
            for (Store.Record w : ref == -1 && writer != null ? Store.list(writer) : List.<Store.Record>of()) {
                ref = Tables.same(w.get("REF"), prv) ? w.instanceId : ref;
            }
            ResultItem item = new ResultItem(writer == null || ClientBinderInfo.find(writer) == null ? null : ClientBinderInfo.find(writer).name);
            item.addViewableData("TYP", new IntlObj("un.asyman", type));
            item.addViewableData("REF", ref);
            item.addViewableData("PRV", prv);
            item.addViewableData("VER", 1);
            item.addViewableData("NBR", BolService.text(e, "NBR"));
            item.addViewableData("GRS", BolService.text(e, "GRS"));
            item.addKey("PRV", prv);
            items.add(item);
        }
        DataSet res = new DataSet("RESULT");
        res.add("HIS").setContent(items.toArray(new ResultItem[0]));
        return res;
    }

    static String writer(String type) {
        for (String[] w : WRITERS) {
            if (w[0].equals(type)) {
                return w[1];
            }
        }
        return null;
    }

    /**
     * The T1s a "TRS" voyage stands for ("TRS" year "/" series "/" number, or year "/-" number
     * without a series) that end at the waybill's office.
     */
    static DataSet previous(DataSet rq) {
        List<ResultItem> items = new ArrayList<>();
        for (Store.Record t : Store.list(GenService.T1)) {
            String year = t.get("IDE.AST.DAT").length() < 4 ? "" : t.get("IDE.AST.DAT").substring(t.get("IDE.AST.DAT").length() - 4);
            String ser = t.get("IDE.AST.SER");
            String voyage = "TRS" + year + "/" + (ser.isEmpty() ? "-" : ser + "/") + t.get("IDE.AST.NBR");
            if (Tables.same(voyage, BolService.text(rq, "IDE.VOY")) && Tables.same(t.get("IDE.CUO.DES.COD"), BolService.text(rq, "IDE.CUO.COD"))) {
                ResultItem item = new ResultItem("un.nattrs B_T1");
                item.addViewableData("DEC.COD", t.get("DEC.COD"));
                item.addViewableData("DEC.REF.YER", year);
                item.addViewableData("DEC.REF.NBR", t.get("IDE.AST.NBR"));
                item.addViewableData("DEC.REP", t.get("DEC.REP"));
                item.addViewableData("TRS.RSP.COD", t.get("TRS.RSP.COD"));
                item.addViewableData("TYP", "T1");
                item.addViewableData("REF", t.instanceId);
                item.getDocument().ds("keys").seg("PRV").seg("IDE").add("ITM").setContent(t.get("ITM"));
                items.add(item);
            }
        }
        DataSet res = new DataSet("RESULT");
        res.add("PRV").setContent(items.toArray(new ResultItem[0]));
        return res;
    }

    /** An export declaration by office, series, number and date: RES 0 found, FLW 0 export, STA its status. */
    static DataSet declaration(DataSet rq) {
        Store.Record found = GenService.find(SAD, rq, "IDE.CUO.COD", "IDE.REG.SER", "IDE.REG.NBR", "IDE.REG.DAT");
        DataSet res = new DataSet("RESULT");
        res.add("RES").setContent(found == null ? 1 : 0);
        res.add("FLW").setContent(found == null ? -1 : Integer.parseInt(found.get("FLW")));
        res.add("STA").setContent(found == null ? "" : found.status);
        return res;
    }

    /** Records the reception act (its date) on the stored waybill. */
    static DataSet receptionAct(Document doc, DataSet rq) {
        Store.Record b = Store.get(doc.getInstanceId());
        if (b == null) {
            throw new IllegalStateException("Only a stored waybill has a reception act");
        }
        b.set("ACT.DAT", rq.de("DAT").getContent());
        return Server.keys(b.instanceId);
    }

    /** The express release of the stored waybill, its labels in the user's language (French, or English). */
    static DataSet expressRelease(Document doc, DataSet rq) throws java.io.IOException {
        Store.Record b = Store.get(doc.getInstanceId());
        String[] l = "fr".equals(BolService.text(rq, "LNG"))
                ? new String[] { "Mainlevée express", "Bureau", "Connaissement", "Destinataire", "Marchandises", "Colis", "Poids brut", "Délivrée le" }
                : new String[] { "Express release", "Office", "Waybill", "Consignee", "Goods", "Packages", "Gross mass", "Released on" };
        return PrintoutService.pdf(List.of(l[0], "", l[1] + ": " + b.get("IDE.CUO.COD") + "   " + b.get("IDE.VOY") + "   " + b.get("IDE.DAT"),
                l[2] + ": " + b.get("IDE.REF") + " (" + b.status + ")", l[3] + ": " + b.get("BOL.CON.NAM"), l[4] + ": " + b.get("BOL.GDS.DSC"),
                l[5] + ": " + b.get("BOL.PCK.NBR") + "   " + l[6] + ": " + b.get("BOL.GRS"), "", l[7] + " " + DischargeService.today()));
    }

    /** The release of a waybill written off by a manual discharge, or why there is none. */
    static DataSet manualRelease(Document doc) throws java.io.IOException {
        Store.Record b = Store.get(doc.getInstanceId());
        DataSet res = new DataSet("RESULT");
        List<String> lines = new ArrayList<>();
        for (DataSet e : b == null ? List.<DataSet>of() : BolService.rows(b.data, "WOF")) {
            if ("Manual discharge".equals(BolService.text(e, "TYP"))) {
                lines.add("Manual discharge " + BolService.text(e, "PRV") + " of " + BolService.text(e, "DAT") + ": "
                        + BolService.text(e, "NBR") + " package(s), " + BolService.text(e, "GRS") + " kg");
            }
        }
        if (lines.isEmpty()) {
            res.add("RLS_ERR_MSG").setContent("Waybill not written off by a manual discharge");
            return res;
        }
        lines.addAll(0, List.of("Release of goods - manual discharge", "", "Office: " + b.get("IDE.CUO.COD") + "   Voyage: "
                + b.get("IDE.VOY") + "   Date: " + b.get("IDE.DAT"), "Waybill: " + b.get("IDE.REF") + "   Consignee: "
                + b.get("BOL.CON.NAM"), "Goods: " + b.get("BOL.GDS.DSC"), ""));
        res.add("RLS_PDF").setContent(PrintoutService.pdf(lines).de("PDF").getContent());
        return res;
    }
}
