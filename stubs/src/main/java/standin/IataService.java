// Server stand-in: the IATA messages log (standin/iatalog.txt), the stored waybill of a logged
// message (8037) and the mail box (check, send into the Mailbox, folders).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import so.kernel.core.DataSet;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.mail.InnerMail;

import un.asyman.Bol.D_Bol;
import un.asyman.iata.LogIataSummary.D_LogIataSummary;

public class IataService {
    /** The mails saved in each folder of the mail box. */
    static final Map<String, List<InnerMail>> FOLDERS = new HashMap<>();

    static void register() {
        Server.register(D_LogIataSummary.class, D_LogIataSummary.LOG, (doc, rq) -> log());
        Server.register(D_LogIataSummary.class, 8037, (doc, rq) -> waybill(rq));
    }

    /** The logged messages, as the lines of the log file, the file content as its bytes (null: not kept). */
    static DataSet log() {
        ArrayList<Object[]> rows = new ArrayList<>();
        for (String[] f : Resources.lines("/standin/iatalog.txt")) {
            Object[] row = new Object[9];
            System.arraycopy(f, 0, row, 0, 8);
            row[8] = f[8].isEmpty() ? null : f[8].getBytes(StandardCharsets.UTF_8);
            rows.add(row);
        }
        DataSet res = new DataSet("RESULT");
        res.add("LOG").setContent(rows);
        return res;
    }

    /** The stored waybill of that office, voyage, departure date (text) and reference, with its keys. */
    static DataSet waybill(DataSet rq) {
        DataSet found = null;
        for (Store.Record b : Store.list(D_Bol.class.getName())) {
            if (BolService.sameManifest(b, rq) && Tables.same(b.get("IDE.REF"), BolService.text(rq, "IDE.REF"))) {
                found = (DataSet) b.data.copy();
                found.seg("keys").add("INSTANCE_ID").setContent(b.instanceId);
            }
        }
        return BolService.read(found);
    }

    /** What stops a mail from being sent. */
    public static Vector<String> errors(InnerMail mail) {
        Vector<String> v = new Vector<>();
        if (mail.getAllRecipients().length == 0) {
            v.add("The mail has no recipient");
        }
        return v;
    }

    /** What the sender is asked to confirm. */
    public static Vector<String> warnings(InnerMail mail) {
        Vector<String> v = new Vector<>();
        if (mail.getSubject() == null || mail.getSubject().isBlank()) {
            v.add("The mail has no subject");
        }
        return v;
    }

    /** Delivers the mail to the Mailbox (each attachment a node named after its file, holding its bytes); null when sent. */
    public static String send(InnerMail mail) {
        if (!errors(mail).isEmpty()) {
            return errors(mail).get(0);
        }
        SendMailEvent sent = new SendMailEvent(null);
        for (String to : mail.getAllRecipients()) {
            sent.addTo(to);
        }
        sent.setSubject(mail.getSubject());
        sent.setContent(mail.getText());
        mail.getAttachments().forEach((name, bytes) -> {
            DataSet file = new DataSet(name);
            file.setContent(bytes);
            sent.attachments.add(file);
        });
        Mailbox.deliver(sent);
        return null;
    }

    public static synchronized void save(String folder, InnerMail mail) {
        FOLDERS.computeIfAbsent(folder, k -> new ArrayList<>()).add(mail);
    }
}
