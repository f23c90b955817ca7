// Server stand-in: the finder. It lists the stored documents of a binder that meet a search's
// criteria and streams them over a loopback socket: the client sends 273 and the server answers
// 4369; then each 1 is answered by 17 and a result, or by 18 once all are sent.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import so.kernel.core.BinderShortcut;
import so.kernel.core.DataField;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.kernel.core.search.ResultItem;
import so.kernel.core.search.SearchCriteria;
import so.kernel.core.search.SearchCriterion;
import so.kernel.core.search.SearchResultInputStream;
import so.kernel.core.search.SearchResultOutputStream;

public class FindService {

    /** Opens the result stream of a search; its port is the wildcard the desktop connects to. */
    public static Integer find(BinderShortcut binder, SearchCriteria criteria) throws IOException {
        List<ResultItem> results = new ArrayList<>();
        for (Store.Record r : Store.list(binder.documentClass)) {
            if (meets(r, criteria)) {
                results.add(result(binder, r));
            }
        }
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(30000);
        Thread t = new Thread(() -> serve(server, results), "finder");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Every criterion's value equals the record's (a date to the day, a year to a date's year). */
    static boolean meets(Store.Record r, SearchCriteria criteria) {
        for (SearchCriterion c : criteria.criteria) {
            Object v = c.item.getFirstValue();
            String want = v instanceof Date ? new SimpleDateFormat(VisualFacetJTextField.DATE).format(v)
                    : v == null ? "" : v.toString().trim();
            String have = r.get(c.name).trim();
            if (!have.equalsIgnoreCase(want) && !(v instanceof Number && have.endsWith("/" + want))) {
                return false;
            }
        }
        return true;
    }

    /** The columns of a document's finder: its results show each, empty when the document has no value. */
    static final java.util.Map<String, List<String>> COLUMNS = java.util.Map.of("un.asyman.Bol.D_Bol",
            List.of("IDE.REF", "IDE.CUO.COD", "IDE.VOY", "IDE.DAT", "BOL.NAT", "BOL.TYP.COD", "BOL.LOD.COD", "BOL.UNL.COD",
                    "BOL.CON.NAM", "BOL.CUS.VAL", "BOL.CUS.CUR", "BOL.GDS.SCI.COD", "BOL.GDS.TYP.COD", "RISK.LEVEL.DSC",
                    "BOL.BLC", "BOL.STA", "BOL.PCK.NBR", "BOL.GRS", "BOL.OPE.PKA", "BOL.OPE.WGA", "BOL.CTN", "BOL.TVE",
                    "BOL.SPL", "BOL.LIN", "BOL.PRV"));

    static ResultItem result(BinderShortcut binder, Store.Record r) {
        ResultItem item = new ResultItem(binder.name);
        item.setStatus(r.status);
        item.addKey("INSTANCE_ID", r.instanceId);
        for (DataField f : r.data.fields()) {
            if (!(f.getParent() instanceof so.kernel.core.SubDocument) && f.getContent() != null) {
                item.addViewableData(path(f), f.getContent());
            }
        }
        for (String column : COLUMNS.getOrDefault(binder.documentClass, List.of())) {
            if (item.getDocument().getData(column) == null) {
                item.addViewableData(column, "");
            }
        }
        return item;
    }

    private static String path(DataField f) {
        String p = f.getName();
        for (so.kernel.core.DataSet s = f.getParent(); s != null && s.getParent() != null; s = s.getParent()) {
            p = s.getName() + "." + p;
        }
        return p;
    }

    private static void serve(ServerSocket server, List<ResultItem> results) {
        try (ServerSocket ss = server; Socket s = ss.accept()) {
            SearchResultOutputStream out = new SearchResultOutputStream(s.getOutputStream());
            out.flush();
            SearchResultInputStream in = new SearchResultInputStream(s.getInputStream());
            if (in.readInt() != 273) {
                return;
            }
            out.writeInt(4369);
            out.flush();
            int next = 0;
            while (in.readInt() == 1) {
                if (next < results.size()) {
                    out.writeInt(17);
                    out.writeResult(results.get(next++));
                } else {
                    out.writeInt(18);
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client went away or never came: the stream ends
        }
    }
}
