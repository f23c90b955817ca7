package un.asyman.printing.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;
import un.kernel.util.JasperPrintingToolClient;

/**
 * Sends the printout criteria to the server and shows the PDF it returns, or its error.
 */
public class R_PrintManifest extends Rule implements C_Printing {
    private D_Printing doc;

    public R_PrintManifest(D_Printing doc) {
        this.doc = doc;
    }

    protected void apply(KernelEvent e) {
        int dlgId = JasperPrintingToolClient.startPrintDialog();
        // The criteria are the whole document: CUO.COD, VOY, DAT, MST, SSAD, SIN_BOL and LNG.
        TransactionEvent te = doc.applyMiddleEvent(PRINT_MANIFEST, (DataSet) doc.copy());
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

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
