// Stand-in for the framework's event of a page brought to the front (not available): fired on the
// document when a form or a page of a form is selected.
package so.kernel.core.events.client;

import so.kernel.client.KVisualPage;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class GUIPageGainFocusEvent extends KernelEvent {
    private final KVisualPage page;

    public GUIPageGainFocusEvent(Document doc, KVisualPage page) {
        super(doc, KernelEventConstants.GUI_FORM_GAIN_FOCUS);
        this.page = page;
    }

    public KVisualPage getPage() {
        return page;
    }
}
