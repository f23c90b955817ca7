/*
 * Parameter page for the waybill and simplified declaration printout. It covers office of arrival
 * code and name, voyage number, departure date, master waybill, a checkbox for printing the
 * simplified SAD, and a single waybill reference. Fields are drawn from the pool at construction.
 * initVisualControls places them at fixed pixel positions, and initFacets binds them to document
 * elements.
 */
package un.asyman.printing.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;

public class VP_PrintingBol extends AWVisualTemplate implements C_Printing {

     private transient ElfField Fcx_CuoCod = elfFieldPool.getElfField();
     private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();
     private transient ElfField Fld_VoyNbr = elfFieldPool.getElfField();
     private transient ElfField Fld_MstBol = elfFieldPool.getElfField();
     private transient ElfField Fdt_DepDat = elfFieldPool.getKPopupBox();
     private transient ElfField Fld_SSAD = elfFieldPool.getElfField();
     private transient ElfField Fld_SglBol = elfFieldPool.getElfField();


     public VP_PrintingBol() {
          super("asyman", 650, 450);
          initVisualControlsI18n();
     }


     public void initVisualControls() {
          addTitleStripeAndFlag( 0, 0, 650, 25, lng("Manifest - WayBill and Simplifed Declaration") );
     	// Labels sit at x=25 and their fields at x=150 on the same y. Rows mostly step about 40
     	// (90, 130, 170, 211, 251), with a wider gap before the single waybill row at 311.
     	add(25,90, 150,20, lng("Office of arrival:"));
     	add(25,130, 150,20, lng("Voyage number:"));
     	add(25,170, 150,20, lng("Date of departure:"));
     	add(25,211, 150,20, lng("Master WayBill:"));
     	add(25,251, 200,20, lng("Print Simplified Declaration?"));
        add(25,311, 125,20, lng("Single Waybill ref"));
        
        add(150,90, 60,20, Fcx_CuoCod, lng("Office of arrival - Code"));
        add(220,90, 150,20, Fld_CuoNam, lng("Office of arrival - Name"));
        add(150,130, 100,20, Fld_VoyNbr, lng("Voyage number"));  
        add(150,170, 100,20, Fdt_DepDat, lng("Date of departure"));
        add(150,211, 100 ,20, Fld_MstBol, lng("Master WayBill Number"));
     	// The checkbox sits at x=233, just past its 200-wide label, which starts at 25 and ends at
     	// 225.
     	add(233,251, 20, 20, Fld_SSAD, lng("Print Simplifed SAD?"));
        add(150,311, 218, 20, Fld_SglBol, lng("Single Waybill reference"));
     }

     
     public void initFacets() {
          final D_Printing doc = (D_Printing) getDocument();
          // Unlike VP_Printing, the office code's model comes from htI18n rather than htModel; the
          // name field is bound to NAM in the same CUO segment.
          addFacetHistorize(Fcx_CuoCod, ds("CUO").de("COD"), doc.htI18n("UN_CUO_TAB", 0), "CUO_CODNAM");
          addFacetText(Fld_CuoNam, ds("CUO").de("NAM"), "X35");
          addFacetText(Fld_VoyNbr, de("VOY"), "UX17");
          addFacetDate(Fdt_DepDat, de("DAT"),"Date");
          addFacetText(Fld_MstBol, de("MST"), "UX17");
          // SSAD holds the checkbox state, and SIN_BOL takes the single waybill reference with the
          // same UX17 format as the master waybill.
          addFacetCheckBox(Fld_SSAD, de("SSAD"));
          addFacetText(Fld_SglBol, de("SIN_BOL"), "UX17");
     }


     public void initRules() { }


     public static String lng(String s) {
          return IntlObj.createMessage("un.asyman", s);
     }
}
