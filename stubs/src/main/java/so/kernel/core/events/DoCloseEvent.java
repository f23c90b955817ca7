// Stand-in for the framework's close request (not available): the host closes the document's window.
package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class DoCloseEvent extends KernelEvent {
    public DoCloseEvent(Document doc) {
        super(doc, KernelEventConstants.DOCUMENT_CLOSE);
    }
}
