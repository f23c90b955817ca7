package un.asyman.printing;

import so.kernel.core.Document;

/**
 * Printout request: the manifest key (office, voyage, date), a master or single waybill, the
 * simplified declaration flag and the language.
 */
public class D_Printing extends Document implements C_Printing {

    public D_Printing() {
        super();
    }

    public void define_DataModel() {
        seg("CUO").add("COD");
        seg("CUO").add("NAM");
        add("VOY");
        add("DAT");
        add("MST");
        add("SSAD");
        add("SIN_BOL");
        add("LNG");
    }
}
