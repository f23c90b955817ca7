// Stand-in for the framework's document window (not available): an internal frame holding the
// document's forms (in tabs when there are several); the host adds its toolbar above them.
package so.kernel.client;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

import so.kernel.core.Document;

public class VisualDocument extends JInternalFrame {
    private Document document;
    final List<VisualForm> forms = new ArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane();

    public VisualDocument() {
        super("", true, true, true, true);
        getContentPane().setLayout(new BorderLayout());
    }

    protected void initializeForms() {
    }

    protected void initRules() {
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void addForm(VisualForm form) {
        form.visualDocument = this;
        forms.add(form);
        form.initializePages();
        layoutForms();
    }

    private void layoutForms() {
        BorderLayout layout = (BorderLayout) getContentPane().getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null) {
            getContentPane().remove(layout.getLayoutComponent(BorderLayout.CENTER));
        }
        tabs.removeAll();
        List<VisualForm> visible = new ArrayList<>();
        for (VisualForm f : forms) {
            if (f.isVisible()) {
                visible.add(f);
            }
        }
        if (visible.size() == 1) {
            getContentPane().add(visible.get(0), BorderLayout.CENTER);
        } else {
            for (VisualForm f : visible) {
                tabs.addTab(f.getName(), f);
            }
            getContentPane().add(tabs, BorderLayout.CENTER);
        }
        revalidate();
    }

    public VisualForm getSelectedForm() {
        VisualForm f = tabs.getTabCount() > 0 ? (VisualForm) tabs.getSelectedComponent() : null;
        if (f == null) {
            for (VisualForm v : forms) {
                if (v.isVisible()) {
                    return v;
                }
            }
        }
        return f;
    }

    public VisualForm getForm(String name) {
        for (VisualForm f : forms) {
            if (name.equals(f.getName())) {
                return f;
            }
        }
        return null;
    }
}
