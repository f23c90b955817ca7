// Stand-in for the framework's close rule (not available): closes the document the event concerns.
package so.kernel.core.client.rules;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;

public class KR_Close extends Rule {

    @Override
    protected void apply(KernelEvent e) {
        Document doc = e.getData().getDocument();
        doc.donotAskUser(true);
        doc.fire(new DoCloseEvent(doc));
    }
}
