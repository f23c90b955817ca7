// Stand-in for the framework's mail request (not available): a mail from a document, fired on it
// and delivered by the server stand-in's mailbox.
package so.kernel.core.events;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class SendMailEvent extends KernelEvent {
    public final List<String> to = new ArrayList<>();
    public String subject;
    public String content;
    /** Each attachment is a copy of the document's data, or the server's answer when given. */
    public final List<DataSet> attachments = new ArrayList<>();

    public SendMailEvent(Document doc) {
        super(doc, KernelEventConstants.SEND_MAIL);
    }

    public void addTo(String address) {
        to.add(address);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addAttachment(Document doc) {
        attachments.add((DataSet) doc.copy());
    }

    public void addAttachment(Document doc, CommitedServerEvent committed) {
        DataSet result = committed.getDataSet();
        attachments.add(result != null ? (DataSet) result.copy() : (DataSet) doc.copy());
    }
}
