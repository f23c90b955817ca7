// Server stand-in: the waybill lists of the discharge, location and agent release documents
// (search 1047, lock check 1028) and what their final actions commit to the stored waybills.
package standin;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.Operation;
import so.kernel.core.SubDataSet;

import un.asyman.agentrelease.D_AgentRelease;
import un.asyman.discharge.D_Discharge;
import un.asyman.location.D_Location;

class DischargeService {
    static final String BOL = "un.asyman.Bol.D_Bol";
    static final String DISCHARGED = "Totally Written off";
    /** A write-off history entry: type, instance id of the document written (-1: none), its reference, packages, weight, date. */
    static final String[] WOF = { "TYP", "REF", "PRV", "NBR", "GRS", "DAT" };

    static void register() {
        for (Class<?> c : List.of(D_Discharge.class, D_Location.class, D_AgentRelease.class)) {
            Server.register(c, 1047, DischargeService::search);
            Server.register(c, 1028, DischargeService::locks);
        }
        Server.registerCommit(D_Discharge.class, DischargeService::discharge);
        Server.registerCommit(D_Location.class, DischargeService::locate);
        Server.registerCommit(D_AgentRelease.class, DischargeService::release);
    }

    /** The waybills of a registered manifest for the document's list, or the one with a barcode. */
    static DataSet search(Document doc, DataSet req) {
        DataSet res = new DataSet("RESULT");
        if (req.getData("IDE.BAR") != null) {
            return byBarcode(get(req, "IDE.BAR"), res);
        }
        Store.Record man = null;
        for (Store.Record m : Store.list("un.asyman.Gen.D_Gen")) {
            if (!m.get("GEN.REG.NBR").isEmpty() && Tables.same(m.get("IDE.CUO.COD"), get(req, "IDE.CUO.COD"))
                    && m.get("GEN.REG.YEA").equals(get(req, "GEN.REG.YEA")) && m.get("GEN.REG.NBR").equals(get(req, "GEN.REG.NBR"))) {
                man = m;
            }
        }
        if (man == null) {
            res.add("ERROR").setContent("Manifest does not exist");
            return res;
        }
        String[] paths = doc instanceof D_Discharge ? D_Discharge.ROW : doc instanceof D_Location ? D_Location.ROW : D_AgentRelease.ROW;
        ArrayList<Object[]> rows = new ArrayList<>();
        for (Store.Record b : Store.list(BOL)) {
            boolean wanted = doc instanceof D_Discharge
                    ? b.get("BOL.NAT").equals(get(req, "TYP")) && contains(b.get("BOL.GDS.DSC"), get(req, "FLT"))
                            && contains(b.get("BOL.CON.NAM"), get(req, "CON"))
                    : doc instanceof D_Location || b.get("BOL.AGT.REL").isEmpty();
            if (wanted && !DISCHARGED.equals(b.status) && sameManifest(b, man)) {
                Object[] row = new Object[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    row[i] = "INSTANCE_ID".equals(paths[i]) ? (Object) b.instanceId : b.get(paths[i]);
                }
                rows.add(row);
            }
        }
        res.add("WAYBILLS").setContent(rows);
        return res;
    }

    static DataSet byBarcode(String bar, DataSet res) {
        Store.Record found = null;
        Store.Record man = null;
        for (Store.Record b : Store.list(BOL)) {
            if (b.get("IDE.BAR").equals(bar) && !DISCHARGED.equals(b.status)) {
                found = b;
            }
        }
        for (Store.Record m : Store.list("un.asyman.Gen.D_Gen")) {
            if (found != null && sameManifest(found, m)) {
                man = m;
            }
        }
        String[] fields = { "REF", "IDE.REF", "PCK", "BOL.PCK.NBR", "GRS", "BOL.GRS", "CON", "BOL.CON.NAM", "NAT", "BOL.NAT",
                "DSC", "BOL.GDS.DSC" };
        for (int i = 0; i < fields.length; i += 2) {
            res.add(fields[i]).setContent(found == null ? "" : found.get(fields[i + 1]));
        }
        res.add("INSTANCE_ID").setContent(found == null ? "" : (Object) found.instanceId);
        res.add("CUO").setContent(man == null ? "" : man.get("IDE.CUO.COD"));
        res.add("YEA").setContent(man == null ? "" : man.get("GEN.REG.YEA"));
        res.add("NBR").setContent(man == null ? "" : man.get("GEN.REG.NBR"));
        return res;
    }

    /** ERROR when a listed waybill is gone, already discharged or open in another document. */
    static DataSet locks(Document doc, DataSet req) {
        DataSet res = new DataSet("RESULT");
        for (Store.Record b : waybills((SubDataSet) req.de("BLS").getContent())) {
            if (b == null || DISCHARGED.equals(b.status) || held(doc, b.instanceId)) {
                res.add("ERROR").setContent("One of the selected waybills is locked");
            }
        }
        return res;
    }

    /** Whether another document open on the desktop (not in View) was opened on that record. */
    static boolean held(Document doc, int id) {
        for (Component c : DesktopMain.sharedInstance().getContentPane().getComponents()) {
            for (JInternalFrame f : c instanceof JDesktopPane ? ((JDesktopPane) c).getAllFrames() : new JInternalFrame[0]) {
                Document other = f instanceof VisualDocument ? ((VisualDocument) f).getDocument() : null;
                if (other != null && other != doc && String.valueOf(id).equals(String.valueOf(other.getInstanceId()))
                        && !"View".equals(other.getOperationClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    static DataSet discharge(Document doc, Operation finalAction) {
        String nature = get(doc, "TYP");
        String type = "23".equals(nature) ? "Manual discharge" : "28".equals(nature) ? "Transhipment" : "Transit";
        DataSet details = new DataSet("DOCUMENT");
        details.add("REF").setContent(get(doc, "REF"));
        details.add("DES").setContent(get(doc, "DES"));
        int target = "23".equals(nature) ? Store.add("un.asyman.manual.D_Manual", "Stored", details).instanceId : -1;
        for (Store.Record b : waybills((SubDataSet) doc.ds("TEMP"))) {
            b.status = DISCHARGED;
            for (String p : new String[] { "TYP", "REF", "DES", "LOC.COD", "CUO.COD", "CAR.COD" }) {
                b.set("DIS." + p, get(doc, p));
            }
            if (b.data.ds("WOF") == null) {
                b.data.addData(new KNumberedSubDataSet("WOF", WOF));
            }
            KNumberedSubDataSet wof = (KNumberedSubDataSet) b.data.ds("WOF");
            DataSet entry = wof.at(wof.countDocuments() + 1).ds("normal");
            Object[] values = { type, target, get(doc, "REF"), b.get("BOL.PCK.NBR"), b.get("BOL.GRS"), today() };
            for (int i = 0; i < WOF.length; i++) {
                entry.de(WOF[i]).setContent(values[i]);
            }
        }
        return new DataSet("RESULT");
    }

    static DataSet locate(Document doc, Operation finalAction) {
        for (Store.Record b : waybills((SubDataSet) doc.ds("TEMP"))) {
            b.set("BOL.OPE.LOC.COD", get(doc, "BOL.OPE.LOC.COD"));
            b.set("BOL.OPE.LOC.NAM", Tables.name("UN_SHD_TAB", get(doc, "BOL.OPE.LOC.COD")));
        }
        return new DataSet("RESULT");
    }

    static DataSet release(Document doc, Operation finalAction) {
        for (Store.Record b : waybills((SubDataSet) doc.ds("TEMP"))) {
            b.set("BOL.AGT.REL", today());
        }
        return new DataSet("RESULT");
    }

    /** The stored waybill of each row (null when gone). */
    static List<Store.Record> waybills(SubDataSet rows) {
        List<Store.Record> out = new ArrayList<>();
        for (int i = 0; i < rows.countAll(); i++) {
            out.add(Store.get(((DataSet) rows.getAllAt(i)).ds("normal").de("INSTANCE_ID").getContent()));
        }
        return out;
    }

    static boolean sameManifest(Store.Record b, Store.Record m) {
        return Tables.same(b.get("IDE.CUO.COD"), m.get("IDE.CUO.COD")) && b.get("IDE.VOY").equals(m.get("IDE.VOY"))
                && b.get("IDE.DAT").equals(m.get("IDE.DAT"));
    }

    static boolean contains(String value, String part) {
        return value.toUpperCase().contains(part.trim().toUpperCase());
    }

    static String get(DataSet s, String path) {
        DataField f = s.getData(path) instanceof DataField ? (DataField) s.getData(path) : null;
        return f == null ? "" : f.getString("").trim();
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }
}
