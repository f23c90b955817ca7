package un.asyman.printouts.dateTodate;

import so.kernel.core.Document;

/**
 * Date to date report request: the listing choice, the office and the dates.
 */
public class D_DateToDate extends Document implements C_DateToDate {

    public void define_DataModel() {
        seg("NBR").seg("REG").add("REF");
        seg("NBR").seg("REG").add("VOY");
        seg("NBR").add("STO");
        seg("CUO").add("COD");
        seg("CUO").add("NAM");
        seg("DAT").add("BEG");
        seg("DAT").add("END");
        add("LNG");
    }
}
