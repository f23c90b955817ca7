/*
 * Runs a report on the server through a middle event chosen by the caller and shows the outcome.
 * The print tool's wait dialog is open only while the server call runs. Afterwards either the
 * returned PDF bytes are displayed or an error dialog explains the failure.
 */
package un.asyman.sharedUtils;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.kernel.util.JasperPrintingToolClient;

/**
 * Sends the whole document as the report's criteria with the given middle event and shows the PDF
 * returned, or the error.
 */
public class R_PrintReport extends Rule {
    private final int eventId;
    private final Document doc;

    public R_PrintReport(int eventId, Document doc) {
        this.eventId = eventId;
        this.doc = doc;
    }

    protected void apply(KernelEvent e) {
        int dlgId = JasperPrintingToolClient.startPrintDialog();
        // The request is doc.copy() cast to DataSet, so the whole document's content goes to the
        // server as the report criteria.
        TransactionEvent te = doc.applyMiddleEvent(eventId, (DataSet) doc.copy());
        DataSet res = te.getResult();
        JasperPrintingToolClient.endPrintDialog(dlgId);
        if (te.getException() == null && res != null && res.de("PDF") != null && res.de("PDF").getContent() != null) {
            JasperPrintingToolClient.showZippedPDFPrint((byte[]) res.de("PDF").getContent());
        } else {
            // A server ERR_MSG is used, after translation, only when no exception occurred; an
            // exception always yields the generic message even if ERR_MSG is present.
            String msg = te.getException() == null && res != null && res.de("ERR_MSG") != null ? lng(res.de("ERR_MSG").getString(""))
                    : lng("ERROR: Problem occur during the print creation on the server, please contact your administrator.");
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg, lng("ERROR on creating the report"), KOptionPane.ERROR_MESSAGE);
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
