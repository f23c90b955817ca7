package un.asyman.printouts.dateTodate.client.rules;

import un.asyman.printouts.dateTodate.C_DateToDate;
import un.asyman.printouts.dateTodate.D_DateToDate;
import un.asyman.sharedUtils.R_PrintReport;

/**
 * Sends the report criteria with the given middle event and shows the PDF returned, or the error.
 * The criteria are the whole document: NBR flags, CUO.COD, DAT.BEG, DAT.END and LNG.
 */
public class R_DateToDate extends R_PrintReport implements C_DateToDate {

    public R_DateToDate(int eventId, D_DateToDate doc) {
        super(eventId, doc);
    }
}
