// Server stand-in: the manifest and waybill printout, the date to date report of manifests (PDFs
// made from the store, zipped) and the offices and carriers a user may report on
// (standin/users.txt).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import so.kernel.client.DesktopMain;
import so.kernel.core.Data;
import so.kernel.core.DataSet;

import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;
import un.asyman.printouts.airportStats.C_airportStats;
import un.asyman.printouts.airportStats.D_airportStats;
import un.asyman.printouts.cxmlStats.C_cxmlStats;
import un.asyman.printouts.cxmlStats.D_cxmlStats;
import un.asyman.printouts.dateTodate.D_DateToDate;

class PrintoutService {
    static final String GEN = "un.asyman.Gen.D_Gen";
    static final String BOL = "un.asyman.Bol.D_Bol";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void register() {
        Server.register(D_Printing.class, C_Printing.PRINT_MANIFEST, (doc, rq) -> manifest(rq));
        Server.register(D_DateToDate.class, 2044, (doc, rq) -> dateToDate(rq));
        Server.register(D_airportStats.class, C_airportStats.GET_USR_AUTHORIZED_CUO, (doc, rq) -> user("user authorized customs offices", 1));
        Server.register(D_airportStats.class, C_airportStats.GET_USR_AUTHORIZED_CAR, (doc, rq) -> user("user authorized carriers", 2));
        Server.register(D_cxmlStats.class, C_cxmlStats.GET_USR_AUTHORIZED_CAR, (doc, rq) -> user("user authorized carriers", 2));
    }

    /** The manifest of the office, voyage and date with its waybills (or the single one asked for). */
    static DataSet manifest(DataSet rq) throws IOException {
        String cuo = text(rq, "CUO.COD"), voy = text(rq, "VOY"), single = text(rq, "SIN_BOL"), mst = text(rq, "MST");
        LocalDate dat = day(rq, "DAT");
        Store.Record man = null;
        for (Store.Record r : Store.list(GEN)) {
            if (sameVoyage(r, cuo, voy, dat)) {
                man = r;
            }
        }
        if (man == null) {
            return error("Manifest " + voy + " of " + (dat == null ? "" : DMY.format(dat)) + " not found in office " + cuo);
        }
        List<String> lines = new ArrayList<>(List.of("Manifest " + voy + " of " + DMY.format(dat),
                "Office: " + cuo + " " + name("UN_CUO_TAB", cuo), "Carrier: " + man.get("GEN.CAR.COD"),
                "Registration: " + man.get("GEN.REG.YEA") + " " + man.get("GEN.REG.NBR") + " of " + dmy(man.data, "GEN.REG.DAT")
                        + " (" + man.status + ")", "", "Waybill / line / nature / packages / gross mass / consignee / goods"));
        List<Store.Record> bols = new ArrayList<>();
        for (Store.Record b : Store.list(BOL)) {
            String ref = b.get("IDE.REF");
            if (sameVoyage(b, cuo, voy, dat) && (single.isEmpty() || single.equalsIgnoreCase(ref))
                    && (mst.isEmpty() || mst.equalsIgnoreCase(ref) || mst.equalsIgnoreCase(b.get("BOL.PRV")))) {
                bols.add(b);
                lines.add(String.join(" / ", ref, b.get("BOL.LIN"), b.get("BOL.NAT"), b.get("BOL.PCK.NBR"), b.get("BOL.GRS"),
                        b.get("BOL.CON.NAM"), b.get("BOL.GDS.DSC")));
            }
        }
        if (bols.isEmpty() && !(single + mst).isEmpty()) {
            return error("Waybill " + (single.isEmpty() ? mst : single) + " not found on manifest " + voy);
        }
        if (rq.de("SSAD") != null && rq.de("SSAD").getBoolean(false)) {
            for (Store.Record b : bols) {
                lines.addAll(List.of("", "Simplified declaration - waybill " + b.get("IDE.REF") + " (" + b.status + ")",
                        "Office: " + cuo + "   Voyage: " + voy + "   Date: " + DMY.format(dat),
                        "Consignee: " + b.get("BOL.CON.NAM"), "Goods: " + b.get("BOL.GDS.DSC"),
                        "Packages: " + b.get("BOL.PCK.NBR") + "   Gross mass: " + b.get("BOL.GRS")));
            }
        }
        return pdf(lines);
    }

    /** The office's manifests registered (by reference or voyage) or stored between the dates. */
    static DataSet dateToDate(DataSet rq) throws IOException {
        String cuo = text(rq, "CUO.COD");
        LocalDate beg = day(rq, "DAT.BEG"), end = day(rq, "DAT.END");
        boolean stored = text(rq, "NBR.STO").equals("true"), byRef = text(rq, "NBR.REG.REF").equals("true");
        if (cuo.isEmpty() || beg == null || end == null || !(stored || byRef || text(rq, "NBR.REG.VOY").equals("true"))) {
            return error("Report criteria missing: office, dates and a choice are required");
        }
        List<Store.Record> hits = new ArrayList<>();
        for (Store.Record r : Store.list(GEN)) {
            LocalDate d = day(r.data, stored ? "IDE.DAT" : "GEN.REG.DAT");
            if (Tables.same(cuo, r.get("IDE.CUO.COD")) && r.status.equals(stored ? "Stored" : "Registered")
                    && d != null && !d.isBefore(beg) && !d.isAfter(end)) {
                hits.add(r);
            }
        }
        hits.sort(Comparator.comparing(r -> byRef ? r.get("GEN.REG.YEA") + String.format("%10s", r.get("GEN.REG.NBR")) : r.get("IDE.VOY")));
        List<String> lines = new ArrayList<>(List.of("Manifests " + (stored ? "stored" : "registered") + " from "
                + DMY.format(beg) + " to " + DMY.format(end) + (stored ? "" : byRef ? " by reference" : " by voyage number"),
                "Office: " + cuo + " " + name("UN_CUO_TAB", cuo), ""));
        for (Store.Record r : hits) {
            String voyage = "Voyage " + r.get("IDE.VOY") + " of " + dmy(r.data, "IDE.DAT") + "   carrier " + r.get("GEN.CAR.COD");
            String reg = "Registration " + r.get("GEN.REG.YEA") + " " + r.get("GEN.REG.NBR") + " of " + dmy(r.data, "GEN.REG.DAT");
            lines.add(stored ? voyage : byRef ? reg + "   " + voyage : voyage + "   " + reg);
        }
        lines.add(hits.size() + " manifest(s)");
        return pdf(lines);
    }

    /** One column of the session user's line ("*" for any other user). */
    static DataSet user(String key, int column) {
        String[] mine = null;
        for (String[] f : Resources.lines("/standin/users.txt")) {
            if (f[0].equals(DesktopMain.getUserName()) || f[0].equals("*") && mine == null) {
                mine = f;
            }
        }
        DataSet result = new DataSet("RESULT");
        result.add(key).setContent(mine == null ? "" : mine[column]);
        return result;
    }

    static boolean sameVoyage(Store.Record r, String cuo, String voy, LocalDate dat) {
        return Tables.same(cuo, r.get("IDE.CUO.COD")) && voy.equalsIgnoreCase(r.get("IDE.VOY")) && dat != null
                && dat.equals(day(r.data, "IDE.DAT"));
    }

    static String text(DataSet ds, String path) {
        Data d = ds.getData(path);
        return d == null || d.getContent() == null ? "" : d.getContent().toString().trim();
    }

    static String name(String table, String code) {
        String name = Tables.name(table, code);
        return name == null ? "" : name;
    }

    /** A date held as a java.util.Date (typed) or as "dd/MM/yyyy" text (seed records). */
    static LocalDate day(DataSet ds, String path) {
        Data d = ds.getData(path);
        Object o = d == null ? null : d.getContent();
        if (o instanceof Date) {
            return LocalDate.ofInstant(((Date) o).toInstant(), ZoneId.systemDefault());
        }
        return o == null || o.toString().isBlank() ? null : LocalDate.parse(o.toString().trim(), DMY);
    }

    static String dmy(DataSet ds, String path) {
        LocalDate d = day(ds, path);
        return d == null ? "" : DMY.format(d);
    }

    static DataSet error(String message) {
        DataSet result = new DataSet("RESULT");
        result.add("ERR_MSG").setContent(message);
        return result;
    }

    /** The lines as a PDF of A4 pages, zipped, in the field PDF. */
    static DataSet pdf(List<String> lines) throws IOException {
        ByteArrayOutputStream pdfBytes = new ByteArrayOutputStream(), zipped = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPageContentStream cs = null;
            float y = 0;
            for (String line : lines) {
                if (y < 50) {
                    if (cs != null) {
                        cs.endText();
                        cs.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    pdf.addPage(page);
                    cs = new PDPageContentStream(pdf, page);
                    cs.beginText();
                    cs.setFont(font, 10);
                    cs.setLeading(15);
                    cs.newLineAtOffset(50, y = 790);
                }
                cs.showText(line);
                cs.newLine();
                y -= 15;
            }
            cs.endText();
            cs.close();
            pdf.save(pdfBytes);
        }
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("report.pdf"));
            zip.write(pdfBytes.toByteArray());
        }
        DataSet result = new DataSet("RESULT");
        result.add("PDF").setContent(zipped.toByteArray());
        return result;
    }
}
