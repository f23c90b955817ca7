package un.asyman.printouts.airportStats;

import so.kernel.core.Document;

/**
 * Airport cargo statistics request: office, dates, airline, flight and its dates.
 */
public class D_airportStats extends Document {

    public void define_DataModel() {
        seg("IDE").seg("CUO").add("COD");
        seg("IDE").seg("CUO").add("NAM");
        seg("IDE").add("VOY");
        seg("IDE").add("DAT");
        add("EXCEL");
        seg("DAT").add("BEG");
        seg("DAT").add("END");
        seg("CAR").add("COD");
        seg("CAR").add("NAM");
        add("ARR");
    }
}
