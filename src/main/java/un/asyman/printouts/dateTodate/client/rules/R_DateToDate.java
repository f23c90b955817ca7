package un.asyman.printouts.dateTodate.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.D_DateToDate;
import un.kernel.util.JasperPrintingToolClient;

/**
 * Sends the report criteria with the given middle event and shows the PDF returned, or the error.
 */
public class R_DateToDate extends Rule implements C_DateToDate {
    private int eventId;
    private D_DateToDate doc;

    public R_DateToDate(int eventId, D_DateToDate doc) {
        this.eventId = eventId;
        this.doc = doc;
    }

    protected void apply(KernelEvent e) {
        int dlgId = JasperPrintingToolClient.startPrintDialog();
        // The criteria are the whole document: NBR flags, CUO.COD, DAT.BEG, DAT.END and LNG.
        TransactionEvent te = doc.applyMiddleEvent(eventId, (DataSet) doc.copy());
        DataSet res = te.getResult();
        JasperPrintingToolClient.endPrintDialog(dlgId);
        if (te.getException() == null && res != null && res.de("PDF") != null && res.de("PDF").getContent() != null) {
            JasperPrintingToolClient.showZippedPDFPrint((byte[]) res.de("PDF").getContent());
        } else {
            String msg = te.getException() == null && res != null && res.de("ERR_MSG") != null ? lng(res.de("ERR_MSG").getString(""))
                    : lng("ERROR: Problem occur during the print creation on the server, please contact your administrator.");
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg, lng("ERROR on creating the report"), KOptionPane.ERROR_MESSAGE);
        }
    }

    private static String lng(String pKey) {
        return IntlObj.createMessage("un.asyman", pKey);
    }
}
