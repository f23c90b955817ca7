// Stand-in for the framework's mail (not available): sender, recipients by kind ("To", ...), date,
// subject, text and attached files.
package so.kernel.core.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InnerMail {
    private String from;
    private final Map<String, List<String>> recipients = new LinkedHashMap<>();
    private Date sentDate;
    private String subject;
    private String text;
    private final Map<String, byte[]> attachments = new LinkedHashMap<>();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** Replaces the recipients of that kind (null: none). */
    public void setRecipients(String kind, String[] addresses) {
        recipients.remove(kind);
        if (addresses != null) {
            addRecipients(kind, addresses);
        }
    }

    public void addRecipients(String kind, String[] addresses) {
        recipients.computeIfAbsent(kind, k -> new ArrayList<>()).addAll(List.of(addresses));
    }

    public String[] getRecipients(String kind) {
        return recipients.getOrDefault(kind, List.of()).toArray(new String[0]);
    }

    public String[] getAllRecipients() {
        List<String> all = new ArrayList<>();
        recipients.values().forEach(all::addAll);
        return all.toArray(new String[0]);
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Attaches a file's bytes under its name (the content type is not kept). */
    public void attach(byte[] data, String contentType, String name) {
        attachments.put(name, data);
    }

    /** The attached files by name, in the order attached. */
    public Map<String, byte[]> getAttachments() {
        return attachments;
    }
}
