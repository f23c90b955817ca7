package un.asyman.printouts.cxmlStats;

import so.kernel.core.Document;

/**
 * Cargo-XML messages statistics request: dates and airline.
 */
public class D_cxmlStats extends Document {

    public void define_DataModel() {
        seg("DAT").add("BEG");
        seg("DAT").add("END");
        seg("CAR").add("COD");
        seg("CAR").add("NAM");
    }
}
