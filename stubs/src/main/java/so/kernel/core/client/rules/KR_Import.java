// Stand-in for the framework's import rule (not available): reads an XML file the user chooses
// into the document's window (VisualDocument.importFromXML).
package so.kernel.core.client.rules;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;

import so.kernel.client.DesktopMain;
import so.kernel.client.KernelFileFilter;
import so.kernel.client.VisualDocument;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.xml.Document2XMLSpec;
import so.swing.KOptionPane;

public class KR_Import extends Rule {
    private final Document doc;
    private final Document2XMLSpec spec;

    public KR_Import(Document doc, int eventId, Document2XMLSpec spec) {
        this.doc = doc;
        this.spec = spec;
    }

    @Override
    protected void apply(KernelEvent e) {
        VisualDocument vd = window();
        if (vd == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new KernelFileFilter("xml", "XML File"));
        if (chooser.showOpenDialog(DesktopMain.sharedInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (InputStream in = new FileInputStream(chooser.getSelectedFile())) {
            vd.importFromXML(in, spec);
        } catch (Exception ex) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), String.valueOf(ex.getMessage()), "Import",
                    KOptionPane.ERROR_MESSAGE);
        }
    }

    /** The desktop's window of the document. */
    private VisualDocument window() {
        for (Component c : DesktopMain.sharedInstance().getContentPane().getComponents()) {
            if (c instanceof JDesktopPane) {
                for (JInternalFrame f : ((JDesktopPane) c).getAllFrames()) {
                    if (f instanceof VisualDocument && ((VisualDocument) f).getDocument() == doc) {
                        return (VisualDocument) f;
                    }
                }
            }
        }
        return null;
    }
}
