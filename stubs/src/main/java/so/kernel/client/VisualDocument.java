// Stand-in for the framework's document window (not available): an internal frame holding the
// document's forms (in tabs when there are several); the host adds its toolbar above them.
package so.kernel.client;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.events.client.GUIPageGainFocusEvent;

public class VisualDocument extends JInternalFrame {
    private Document document;
    final List<VisualForm> forms = new ArrayList<>();
    /** The hidden forms (the tabs show and hide the others' panels themselves). */
    private final Set<VisualForm> hidden = new HashSet<>();
    private final JTabbedPane tabs = new JTabbedPane();
    private final javax.swing.JScrollPane scroll = new javax.swing.JScrollPane();

    private boolean layingOut;

    public VisualDocument() {
        super("", true, true, true, true);
        getContentPane().setLayout(new BorderLayout());
        tabs.addChangeListener(e -> formSelected());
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
        VisualForm selected = getSelectedForm();
        layingOut = true;
        BorderLayout layout = (BorderLayout) getContentPane().getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null) {
            getContentPane().remove(layout.getLayoutComponent(BorderLayout.CENTER));
        }
        tabs.removeAll();
        List<VisualForm> visible = new ArrayList<>();
        for (VisualForm f : forms) {
            if (!hidden.contains(f)) {
                f.setVisible(true);
                visible.add(f);
            }
        }
        if (visible.size() == 1) {
            scroll.setViewportView(visible.get(0));
        } else {
            for (VisualForm f : visible) {
                tabs.addTab(f.getName(), f);
            }
            scroll.setViewportView(tabs);
            if (visible.contains(selected)) {
                tabs.setSelectedComponent(selected);
            }
        }
        getContentPane().add(scroll, BorderLayout.CENTER);
        layingOut = false;
        revalidate();
        repaint();
    }

    /** Fires GUI_FORM_GAIN_FOCUS for the selected form's page, once the window shows. */
    void formSelected() {
        VisualForm f = getSelectedForm();
        if (!layingOut && isShowing() && f != null && f.getSelectedPage() != null) {
            document.fire(new GUIPageGainFocusEvent(document, f.getSelectedPage()));
        }
    }

    public void setFormVisible(VisualForm form, boolean visible) {
        if (visible) {
            hidden.remove(form);
        } else {
            hidden.add(form);
        }
        layoutForms();
    }

    /** The form of that (localized) name; none of that name: nothing changes. */
    public void setFormVisible(String name, boolean visible) {
        VisualForm f = getForm(name);
        if (f != null) {
            setFormVisible(f, visible);
        }
    }

    public void setSelectedForm(VisualForm form) {
        if (tabs.indexOfComponent(form) >= 0) {
            tabs.setSelectedComponent(form);
        }
    }

    public int getVisualFormCount() {
        return forms.size();
    }

    public VisualForm getVisualFormAt(int i) {
        return forms.get(i);
    }

    /** Puts imported data (wrapped in a "normal" segment or not) into the document. */
    public void paste(DataSet data) {
        document.copyFrom(data.ds("normal") != null ? data.ds("normal") : data);
    }

    /** Imported data without specialized information is pasted the same way. */
    public void pasteFromXMLSpi(DataSet data) {
        paste(data);
    }

    /** Reads a document's XML file into the document. */
    public void importFromXML(java.io.InputStream in, so.kernel.core.xml.Document2XMLSpec spec)
            throws java.io.IOException, so.kernel.core.xml.XmlParseException {
        paste(so.kernel.core.xml.Document2XML.readXml(document, in, spec));
    }

    public VisualForm getSelectedForm() {
        VisualForm f = tabs.getTabCount() > 0 ? (VisualForm) tabs.getSelectedComponent() : null;
        if (f == null) {
            for (VisualForm v : forms) {
                if (!hidden.contains(v)) {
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
