// Stand-in for the framework's page (not available): a panel of a form, bound to the document
// after the form is built (initFacets, then initRules).
package so.kernel.client;

import javax.swing.JPanel;

import so.kernel.client.elf.ElfFieldPool;
import so.kernel.core.Document;

public class KVisualPage extends JPanel {
    protected static ElfFieldPool elfFieldPool = new ElfFieldPool();
    VisualForm form;

    public VisualForm getVisualForm() {
        return form;
    }

    public VisualDocument getVisualDocument() {
        return form == null ? null : form.visualDocument;
    }

    public Document getDocument() {
        VisualDocument vd = getVisualDocument();
        return vd == null ? null : vd.getDocument();
    }

    public void initFacets() {
    }

    public void initRules() {
    }
}
