// Stand-in for the framework's form (not available): the pages of one tab of a document window,
// shown in tabs when there are several.
package so.kernel.client;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class VisualForm extends JPanel {
    VisualDocument visualDocument;
    final List<KVisualPage> pages = new ArrayList<>();
    private JTabbedPane tabs;

    public VisualForm() {
        super(new BorderLayout());
    }

    public VisualForm(String name) {
        this();
        setName(name);
    }

    protected void initializePages() {
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }

    public void addPage(KVisualPage page) {
        page.form = this;
        pages.add(page);
        if (pages.size() == 1 && !isTabbedPaneAlwaysVisible()) {
            add(page, BorderLayout.CENTER);
            return;
        }
        if (tabs == null) {
            tabs = new JTabbedPane();
            tabs.addChangeListener(e -> {
                if (visualDocument != null) {
                    visualDocument.formSelected();
                }
            });
            for (KVisualPage p : pages) {
                remove(p);
                tabs.addTab(p.getName(), p);
            }
            add(tabs, BorderLayout.CENTER);
        } else {
            tabs.addTab(page.getName(), page);
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    public KVisualPage getPage(int i) {
        return pages.get(i);
    }

    public KVisualPage getVisualPageAt(int i) {
        return pages.get(i);
    }

    public KVisualPage getSelectedPage() {
        return tabs == null ? (pages.isEmpty() ? null : pages.get(0)) : (KVisualPage) tabs.getSelectedComponent();
    }
}
