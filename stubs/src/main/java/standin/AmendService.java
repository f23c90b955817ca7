// Server stand-in: the amendment request's middle events (its registered manifest, the waybills,
// containers and vehicles of that manifest with their current values keyed as the pages read
// them, the company's ownership and allowed amendments, a waybill reference's uniqueness) and
// what its final actions record: submission (259) registers it, approval (261), rejection (262)
// and payment waiver (264) record the decision on a submitted request.
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.Operation;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.amend.AmendUtil.ActionKey;
import un.asyman.amend.C_Amend.ACTION;
import un.asyman.amend.D_Amend;

class AmendService {
    static final String SUBMITTED = "Submitted";
    /** Where each amendment's current value is: in the manifest, a waybill, a split line, a container or a vehicle. */
    static final Object[][] PATHS = { { ACTION.MAN_MODE, "GEN.TPT.MOT.COD" }, { ACTION.MAN_NATIONALITY, "GEN.TPT.NAT.COD" },
            { ACTION.MAN_MASTER, "GEN.MST" }, { ACTION.MAN_TPT_REG_DAT, "GEN.TPT.REG.DAT" },
            { ACTION.MAN_DEP_COD, "GEN.LOD.COD" }, { ACTION.MAN_DES_COD, "GEN.UNL.COD" },
            { ACTION.MAN_IDENTITY, "GEN.TPT.NAM" }, { ACTION.MAN_TPT_PLACE, "GEN.TPT.PLA" },
            { ACTION.MAN_TPT_REG_NBR, "GEN.TPT.REG.NAM" }, { ACTION.MAN_TON_NET, "GEN.TON.GRS.NET" },
            { ACTION.MAN_TON_GRS, "GEN.TON.GRS.BRT" },
            { ACTION.BOL_TYPE, "BOL.TYP.COD" }, { ACTION.BOL_FREIGHT_CURRENCY, "BOL.FRG.CUR" },
            { ACTION.BOL_FREIGHT_INDICATOR, "BOL.FRG.IND.COD" }, { ACTION.BOL_FREIGHT_AMOUNT, "BOL.FRG.VAL" },
            { ACTION.BOL_NATURE, "BOL.NAT" }, { ACTION.BOL_PACKAGES, "BOL.PCK.NBR" }, { ACTION.BOL_WEIGHT, "BOL.GRS" },
            { ACTION.BOL_VOLUME, "BOL.CBM" }, { ACTION.BOL_CONSIGNEE_CODE, "BOL.CON.COD" },
            { ACTION.BOL_CONSIGNEE_NAME, "BOL.CON.NAM" }, { ACTION.BOL_CONSIGNEE_ADDRESS, "BOL.CON.ADD" },
            { ACTION.BOL_EXPORTER_CODE, "BOL.EXP.COD" }, { ACTION.BOL_EXPORTER_NAME, "BOL.EXP.NAM" },
            { ACTION.BOL_EXPORTER_ADDRESS, "BOL.EXP.ADD" }, { ACTION.BOL_NOTIFY_CODE, "BOL.NOT.COD" },
            { ACTION.BOL_NOTIFY_NAME, "BOL.NOT.NAM" }, { ACTION.BOL_NOTIFY_ADDRESS, "BOL.NOT.ADD" },
            { ACTION.GOODS_DESCRIPTION, "BOL.GDS.DSC" }, { ACTION.SHIPPING_MARKS, "BOL.MRK.DSC" } };
    static final Object[][] LINE_PATHS = { { ACTION.BOL_PACKAGES, "PCK.NBR" }, { ACTION.BOL_WEIGHT, "GRS" } };
    static final Object[][] CTN_PATHS = { { ACTION.CTN_TYPE, "TYP" }, { ACTION.CTN_FUL, "FUL" },
            { ACTION.CTN_REFERENCE, "IDT" }, { ACTION.CTN_SEAL, "SEA" }, { ACTION.CTN_MAX_TEMP, "MAX" },
            { ACTION.CTN_MIN_TEMP, "MIN" }, { ACTION.CTN_HUMIDITY, "HUM" }, { ACTION.CTN_EMPTY_WEIGHT, "EWG" } };
    static final Object[][] VEH_PATHS = { { ACTION.VEH_BRD_COD, "BRD.COD" }, { ACTION.VEH_BRD_NAM, "BRD.NAM" },
            { ACTION.VEH_CON, "CON" }, { ACTION.VEH_CHA, "CHA" }, { ACTION.VEH_ENG_NBR, "ENG.NBR" },
            { ACTION.VEH_ENG_CAP, "ENG.CAP" }, { ACTION.VEH_ODO, "ODO" }, { ACTION.VEH_YER, "YER" },
            { ACTION.VEH_COL, "COL" } };

    static void register() {
        Server.register(D_Amend.class, 2049, (doc, rq) -> manifest(rq));
        Server.register(D_Amend.class, 2045, (doc, rq) -> waybill(rq));
        Server.register(D_Amend.class, 2048, AmendService::container);
        Server.register(D_Amend.class, 2027, AmendService::vehicle);
        Server.register(D_Amend.class, 2052, (doc, rq) -> agents(rq));
        Server.register(D_Amend.class, 2041, (doc, rq) -> BolService.party("UN_CMP_TAB", rq));
        Server.register(D_Amend.class, 2031, (doc, rq) -> reference(rq));
        Server.register(D_Amend.class, 2053, (doc, rq) -> BolService.read(BolService.manifest(rq)));
        Server.registerCommit(D_Amend.class, AmendService::commit);
    }

    /** The registered manifest of the office and registration year and number (GEN.REG). */
    static Store.Record registered(DataSet rq) {
        for (Store.Record m : Store.list(BolService.GEN)) {
            if (!m.get("GEN.REG.NBR").isEmpty() && Tables.same(m.get("IDE.CUO.COD"), BolService.text(rq, "IDE.CUO.COD"))
                    && m.get("GEN.REG.YEA").equals(BolService.text(rq, "GEN.REG.YEA"))
                    && m.get("GEN.REG.NBR").equals(BolService.text(rq, "GEN.REG.NBR"))) {
                return m;
            }
        }
        return null;
    }

    static DataSet manifest(DataSet rq) {
        Store.Record m = registered(rq);
        if (m == null) {
            return BolService.read(null);
        }
        DataSet d = new DataSet("DOCUMENT");
        Store.put(d, "IDE.VOY", BolService.value(m.data, "IDE.VOY"));
        Store.put(d, "IDE.DAT", BolService.value(m.data, "IDE.DAT"));
        Store.put(d, "IDE.CUO", m.get("IDE.CUO.COD"));
        Store.put(d, "GEN.CMP.COD", m.get("GEN.SHI.COD"));
        Store.put(d, "GEN.RCP", Boolean.parseBoolean(m.get("GEN.RCP")));
        Store.put(d, "INSTANCE_ID", m.instanceId);
        HashMap<ActionKey, Object> values = new HashMap<>();
        for (Object[] p : PATHS) {
            ACTION a = (ACTION) p[0];
            if (a.isType(8)) {
                Object v = BolService.value(m.data, (String) p[1]);
                values.put(new ActionKey(8, 0, a.getActionID()), a == ACTION.MAN_TON_NET || a == ACTION.MAN_TON_GRS ? number(v) : v);
            }
        }
        Store.put(d, "GSG", values);
        return BolService.read(d);
    }

    /** The waybill of the reference (REF) on the manifest, or null. */
    static Store.Record waybill(Store.Record man, String ref) {
        for (Store.Record b : Store.list(DischargeService.BOL)) {
            if (man != null && Tables.same(b.get("IDE.REF"), ref) && DischargeService.sameManifest(b, man)) {
                return b;
            }
        }
        return null;
    }

    /** Whether the company (none: customs) is the waybill's shipping agent or authorised agent. */
    static boolean owner(String company, Store.Record b) {
        return company.isEmpty() || Tables.same(company, b.get("GEN.SHI.COD")) || Tables.same(company, b.get("ATH.CON.COD"));
    }

    /**
     * A waybill with its current values (per split line for the per-line amendments) and the
     * amendments the company may ask: all of them for its shipping agent, all but the parties for
     * its authorised agent; no instance id when the company has no right on it.
     */
    static DataSet waybill(DataSet rq) {
        Store.Record b = waybill(registered(rq), BolService.text(rq, "REF"));
        if (b == null || DischargeService.DISCHARGED.equals(b.status)) {
            return BolService.item(b == null ? DocumentRead_Item.NOT_FOUND : 0, null);
        }
        String company = BolService.text(rq, "CMP.COD");
        DataSet d = new DataSet("DOCUMENT");
        if (owner(company, b)) {
            Store.put(d, "INSTANCE_ID", b.instanceId);
        }
        List<DataSet> lines = BolService.rows(b.data, "LIN");
        Store.put(d, "TYP", b.get("BOL.TYP.COD"));
        Store.put(d, "CBM", number(BolService.value(b.data, "BOL.CBM")));
        Store.put(d, "SLN", lines.size());
        Store.put(d, "PCK", number(BolService.value(b.data, "BOL.PCK.NBR")));
        Store.put(d, "WGT", number(BolService.value(b.data, "BOL.GRS")));
        Store.put(d, "CTN", number(BolService.value(b.data, "BOL.CTN")));
        HashMap<ActionKey, Object> values = new HashMap<>();
        List<ACTION> allowed = new ArrayList<>();
        boolean agent = company.isEmpty() || Tables.same(company, b.get("GEN.SHI.COD"));
        for (Object[] p : PATHS) {
            ACTION a = (ACTION) p[0];
            if (a.isType(1)) {
                values.put(new ActionKey(0, a.getActionID()), BolService.value(b.data, (String) p[1]));
                if (agent || !a.name().matches("BOL_(CONSIGNEE|EXPORTER|NOTIFY)_.*")) {
                    allowed.add(a);
                }
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            for (Object[] p : LINE_PATHS) {
                values.put(new ActionKey(i + 1, ((ACTION) p[0]).getActionID()), BolService.value(lines.get(i), (String) p[1]));
            }
        }
        Store.put(d, "BOL", values);
        Store.put(d, "ACT", allowed.toArray(new ACTION[0]));
        return BolService.item(0, d);
    }

    /**
     * A container of the manifest, on one of its waybills or in its container records, with its
     * current values; no instance id when the company has no right on its waybill (or, for a
     * container record, is not the manifest's shipping agent).
     */
    static DataSet container(Document doc, DataSet rq) {
        Store.Record man = registered(rq);
        String ref = BolService.text(rq, "REF");
        String company = DischargeService.get(doc, "CMP.COD");
        DataSet found = null;
        Store.Record in = null;
        boolean mine = false;
        for (Store.Record b : Store.list(DischargeService.BOL)) {
            for (DataSet line : man == null || !DischargeService.sameManifest(b, man) ? List.<DataSet>of() : BolService.rows(b.data, "CTN")) {
                for (DataSet c : BolService.rows(line, "CTN")) {
                    if (found == null && Tables.same(BolService.value(c, "IDT"), ref)) {
                        found = c;
                        in = b;
                        mine = owner(company, b);
                    }
                }
            }
        }
        for (Store.Record c : Store.list("un.asyman.ctn.D_Ctn")) {
            if (found == null && man != null && DischargeService.sameManifest(c, man) && Tables.same(c.get("IDT"), ref)) {
                found = c.data;
                in = c;
                mine = company.isEmpty() || Tables.same(company, man.get("GEN.SHI.COD"));
            }
        }
        if (found == null) {
            return BolService.item(DocumentRead_Item.NOT_FOUND, null);
        }
        DataSet d = new DataSet("DOCUMENT");
        if (mine) {
            Store.put(d, "INSTANCE_ID", in.instanceId);
        }
        Store.put(d, "TYP", BolService.value(found, "TYP"));
        Store.put(d, "IND", BolService.value(found, "FUL"));
        Store.put(d, "CTN", values(found, CTN_PATHS, 4));
        return BolService.item(0, d);
    }

    /** A vehicle (chassis GEN.VEH.VEH_REF) of a waybill of the manifest; no brand when the company has no right on the waybill. */
    static DataSet vehicle(Document doc, DataSet rq) {
        Store.Record b = waybill(registered(rq), BolService.text(rq, "REF"));
        DataSet v = null;
        for (DataSet row : b == null ? List.<DataSet>of() : BolService.rows(b.data, "VEH")) {
            if (Tables.same(BolService.value(row, "CHA"), BolService.text(rq, "GEN.VEH.VEH_REF"))) {
                v = row;
            }
        }
        if (v == null || DischargeService.DISCHARGED.equals(b.status)) {
            return BolService.item(v == null ? DocumentRead_Item.NOT_FOUND : 0, null);
        }
        DataSet d = new DataSet("DOCUMENT");
        Object brand = BolService.value(v, "BRD.COD");
        Store.put(d, "BRD", !owner(DischargeService.get(doc, "CMP.COD"), b) ? null : brand == null ? "" : brand);
        Store.put(d, "ACT", null);
        Store.put(d, "VEH", values(v, VEH_PATHS, 64));
        Store.put(d, "TVE", BolService.value(b.data, "BOL.TVE"));
        Store.put(d, "INSTANCE_ID", b.instanceId);
        Store.put(d, "YER", BolService.value(v, "YER"));
        return BolService.item(0, d);
    }

    /** The shipping agent and authorised agent of a waybill of the manifest. */
    static DataSet agents(DataSet rq) {
        Store.Record b = waybill(registered(rq), BolService.text(rq, "REF"));
        if (b == null) {
            return BolService.item(DocumentRead_Item.NOT_FOUND, null);
        }
        DataSet d = new DataSet("DOCUMENT");
        Store.put(d, "SHI", b.get("GEN.SHI.COD"));
        Store.put(d, "ATH", b.get("ATH.CON.COD"));
        return BolService.item(0, d);
    }

    /** The stored waybill of that reference on the manifest of that office, voyage and date; null when there is none. */
    static DataSet reference(DataSet rq) {
        Store.Record b = BolService.waybill(rq);
        if (b == null) {
            return null;
        }
        DataSet res = new DataSet("RESULT");
        res.add("INSTANCE_ID").setContent(b.instanceId);
        res.add("ERR").setContent(1);
        return res;
    }

    /**
     * Submission registers the request (year, next number of the year, date) as submitted, or as
     * approved when the manifest's stamp duty is paid (EVENT_RESULT.DAT: payment required); the
     * decisions are recorded on a submitted request only.
     */
    static DataSet commit(Document doc, Operation finalAction) throws Exception {
        int id = finalAction.getID();
        DataSet res = Server.keys(0);
        if (id == 259) {
            Store.Record man = registered(doc);
            boolean payment = man != null && Boolean.parseBoolean(man.get("GEN.RCP"));
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int number = 1;
            for (Store.Record a : Store.list(D_Amend.class.getName())) {
                if (a.get("REG.YEA").equals(String.valueOf(year))) {
                    number = Math.max(number, Integer.parseInt(a.get("REG.NBR")) + 1);
                }
            }
            Store.Record r = Store.save(doc, payment ? SUBMITTED : "Approved");
            Object[][] registration = { { "REG.YEA", year }, { "REG.NBR", number }, { "REG.DAT", new Date() },
                    { "INSTANCE_ID", r.instanceId } };
            for (Object[] f : registration) {
                r.set((String) f[0], f[1]);
                Store.put(res.seg("EVENT_RESULT"), (String) f[0], f[1]);
            }
            Store.put(res.seg("EVENT_RESULT"), "DAT", payment);
            res.ds("keys").de("INSTANCE_ID").setContent(r.instanceId);
            return res;
        }
        Store.Record r = Store.get(doc.getInstanceId());
        if (r == null || !SUBMITTED.equals(r.status)) {
            throw new IllegalStateException("This request is not awaiting assessment.");
        }
        r = Store.save(doc, id == 261 ? "Approved" : id == 262 ? "Rejected" : "Payment waived");
        res.ds("keys").de("INSTANCE_ID").setContent(r.instanceId);
        return res;
    }

    static HashMap<ActionKey, Object> values(DataSet data, Object[][] paths, int type) {
        HashMap<ActionKey, Object> values = new HashMap<>();
        for (Object[] p : paths) {
            values.put(new ActionKey(type, 0, ((ACTION) p[0]).getActionID()), BolService.value(data, (String) p[1]));
        }
        return values;
    }

    /** A stored number (a seed record holds text) as a number; null or not a number as it is. */
    static Object number(Object v) {
        try {
            return v instanceof String ? new java.math.BigDecimal(((String) v).trim()) : v;
        } catch (NumberFormatException e) {
            return v;
        }
    }
}
