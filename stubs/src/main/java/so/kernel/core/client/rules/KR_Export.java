// Stand-in for the framework's export rule (not available): writes the document to an XML file
// the user chooses; the variant with specialized information also names the document's class
// (segment SPI).
package so.kernel.core.client.rules;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;

import so.kernel.client.DesktopMain;
import so.kernel.client.KernelFileFilter;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.xml.Document2XML;
import so.kernel.core.xml.Document2XMLSpec;
import so.swing.KOptionPane;

public class KR_Export extends Rule {
    private final Document doc;
    private final boolean withSpi;
    private final Document2XMLSpec spec;

    public KR_Export(Document doc, int eventId, Document2XMLSpec spec) {
        this(doc, eventId, false, spec);
    }

    public KR_Export(Document doc, int eventId, boolean withSpi, Document2XMLSpec spec) {
        this.doc = doc;
        this.withSpi = withSpi;
        this.spec = spec;
    }

    @Override
    protected void apply(KernelEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new KernelFileFilter("xml", "XML File"));
        if (chooser.showSaveDialog(DesktopMain.sharedInstance()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (!file.getName().contains(".")) {
            file = new File(file.getPath() + ".xml");
        }
        DataSet spi = null;
        if (withSpi) {
            spi = new DataSet("SPI");
            spi.add("CLS").setContent(doc.getClass().getName());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            Document2XML.writeXml(doc, out, spec, spi);
        } catch (IOException ex) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), String.valueOf(ex.getMessage()), "Export",
                    KOptionPane.ERROR_MESSAGE);
        }
    }
}
