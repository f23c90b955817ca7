// Stand-in for the framework's mail box (not available): sends mails, checks them (1074: "error"
// and "warning" lists written back beside "mail") and saves them to a folder (1050), through the
// server stand-in's mail service.
package so.kernel.core;

import so.kernel.core.mail.InnerMail;
import standin.IataService;

public class MailBox {

    /** Null when the mail went out, else what stopped it. */
    public String sendMail(InnerMail mail) {
        return IataService.send(mail);
    }

    public void applyEvent(KernelEvent e) {
        if (e.getID() == 1074) {
            DataSet ds = e.getDataSet();
            InnerMail mail = (InnerMail) ds.de("mail").getContent();
            ds.add("error").setContent(IataService.errors(mail));
            ds.add("warning").setContent(IataService.warnings(mail));
        } else if (e.getID() == 1050) {
            IataService.save(e.getData().getName(), (InnerMail) e.getData().getContent());
        }
    }
}
