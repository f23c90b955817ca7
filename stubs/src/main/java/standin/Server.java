// Server stand-in: answers a document's middle events and commits its final actions in-process,
// from the store. Each part registers its handlers by document class and event id.
package standin;

import java.util.HashMap;
import java.util.Map;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.Operation;

public class Server {

    /** Answers a middle event of a document. */
    public interface Handler {
        DataSet answer(Document doc, DataSet request) throws Exception;
    }

    /** Commits a final action of a document and returns the server's data set. */
    public interface Commit {
        DataSet commit(Document doc, Operation finalAction) throws Exception;
    }

    private static final Map<String, Handler> handlers = new HashMap<>();
    private static final Map<String, Commit> commits = new HashMap<>();

    static {
        // Each part of the program adds its handlers here.
        PrintoutService.register();
        DischargeService.register();
        BolService.register();
        BolHistoryService.register();
        BolCheckService.register();
        BolCtnService.register();
        GenService.register();
        IataService.register();
        AmendService.register();
    }

    public static void register(Class<?> documentClass, int id, Handler h) {
        handlers.put(documentClass.getName() + ":" + id, h);
    }

    public static void registerCommit(Class<?> documentClass, Commit c) {
        commits.put(documentClass.getName(), c);
    }

    public static DataSet middleEvent(Document doc, int id, DataSet request) throws Exception {
        Handler h = handlers.get(doc.getClass().getName() + ":" + id);
        if (h == null) {
            throw new UnsupportedOperationException("No server service " + id + " for " + doc.getClass().getName());
        }
        return h.answer(doc, request);
    }

    /** Runs a final action: the document's own commit, or storing the document. */
    public static DataSet commit(Document doc, Operation finalAction) throws Exception {
        Commit c = commits.get(doc.getClass().getName());
        if (c != null) {
            return c.commit(doc, finalAction);
        }
        Store.Record r = Store.save(doc, "Stored");
        return keys(r.instanceId);
    }

    /** A result holding keys.INSTANCE_ID. */
    public static DataSet keys(int instanceId) {
        DataSet result = new DataSet("RESULT");
        result.seg("keys").add("INSTANCE_ID").setContent(instanceId);
        return result;
    }
}
