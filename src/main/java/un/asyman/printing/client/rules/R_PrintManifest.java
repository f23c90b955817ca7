package un.asyman.printing.client.rules;

import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;
import un.asyman.sharedUtils.R_PrintReport;

/**
 * Sends the printout criteria to the server and shows the PDF it returns, or its error. The
 * criteria are the whole document: CUO.COD, VOY, DAT, MST, SSAD, SIN_BOL and LNG.
 */
public class R_PrintManifest extends R_PrintReport implements C_Printing {

    public R_PrintManifest(D_Printing doc) {
        super(PRINT_MANIFEST, doc);
    }
}
