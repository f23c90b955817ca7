/*
 * Parameter page for the full-cargo manifest print, covering customs office code and name, voyage
 * number, departure date and master waybill. Fields are drawn from the shared pool at
 * construction. initVisualControls positions them and initFacets binds them to the printing
 * document's elements. The departure date field is a popup box rather than a plain field.
 */
package un.asyman.printing.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.printing.C_Printing;
import un.asyman.printing.D_Printing;

public class VP_Printing extends AWVisualTemplate implements C_Printing
{
	private static final long serialVersionUID = 1L;
	private transient ElfField Fcx_CuoCod = elfFieldPool.getElfField();
    private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();
    private transient ElfField Fld_VoyNbr = elfFieldPool.getElfField();
    private transient ElfField Fdt_DepDat = elfFieldPool.getKPopupBox();
    private transient ElfField Fld_MstBol = elfFieldPool.getElfField();
    
    public VP_Printing()
    {
        super("asyman", 450, 210);
        initVisualControlsI18n();
    }
    
    public void initVisualControls()
    {
      addTitleStripeAndFlag(0, 0, 460, 25, lng("Manifest/Degroupage - Print Full Cargo"));
      int titledBorderY=55;
      // Rows are 40 apart: each label sits at PADDING plus 0, 40, 80 or 120 with its field 20
      // below it. The last field therefore ends at PADDING+160, inside the border height of
      // PADDING+180.
      addTitledBorder(10, titledBorderY, 440, PADDING+180+BOTTOM_PADDING, lng("Parameters"));
      
      
       // Row 1
      add(20, titledBorderY+PADDING, 250, 20, lng("Customs office"));
      
      // Row 2
      add(20, titledBorderY+PADDING+40, 250, 20, lng("Voyage number"));
      
      // Row 3
      add(20, titledBorderY+PADDING+80, 250, 20, lng("Date of departure"));
      
      // Row 4
      add(20, titledBorderY+PADDING+120, 150,20, lng("Master WayBill:"));
      
      
      // Row 1
      add(20, titledBorderY+PADDING+20, 70, 20, Fcx_CuoCod, lng("Customs office - Code"));
      // The name field sits beside the code field: the code spans x 20 to 90, and the name spans x
      // 100 to 440, inside the border that runs from 10 to 450.
      add(100, titledBorderY+PADDING+20, 340, 20, Fld_CuoNam, lng("Customs office - Name"));
      
      // Row 2
      add(20, titledBorderY+PADDING+60, 200, 20, Fld_VoyNbr, lng("Voyage number"));
      
      
      // Row 3
      add(20, titledBorderY+PADDING+100, 100, 20, Fdt_DepDat, lng("Date of departure"));
      
      // Row 4
      add(20, titledBorderY+PADDING+140, 200,20, Fld_MstBol, lng("Master WayBill Number"));
      
      
    }
    
    public void initFacets()
    {
        final D_Printing doc = (D_Printing) getDocument();
        // The code field is bound to COD through addFacetHistorize with the UN_CUO_TAB model at
        // index 0 and CUO_CODNAM, while the name field is bound to NAM in the same CUO segment.
        addFacetHistorize(Fcx_CuoCod, ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
        addFacetText(Fld_CuoNam, ds("CUO").de("NAM"), "X35");
        addFacetText(Fld_VoyNbr, de("VOY"), "UX17");
        addFacetDate(Fdt_DepDat, de("DAT"),"Date");
        addFacetText(Fld_MstBol, de("MST"), "UX17");
    }
    /**
     * Left empty; the page adds no rules of its own.
     */
    public void initRules() {
    }
    public static String lng(String s) {
      return IntlObj.createMessage("un.asyman", s);
    }      
}
