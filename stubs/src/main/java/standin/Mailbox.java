// Server stand-in: the mail service. Mails sent from documents are kept here, newest last.
package standin;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.events.SendMailEvent;

public class Mailbox {
    public static final List<SendMailEvent> SENT = new ArrayList<>();

    public static synchronized void deliver(SendMailEvent mail) {
        SENT.add(mail);
    }
}
