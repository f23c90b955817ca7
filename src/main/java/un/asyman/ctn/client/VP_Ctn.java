/*
 * Lays out the container page and binds it to its data. The page draws a title stripe, a border,
 * caption labels and one input field per container attribute. initFacets then ties each field to a
 * data element of the D_Ctn document through a text, date or numeric format or a table model.
 * initFacets casts getDocument() to D_Ctn, so the page only works inside that document.
 */
package un.asyman.ctn.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.ctn.C_Ctn;
import un.asyman.ctn.D_Ctn;

public class VP_Ctn extends AWVisualTemplate implements C_Ctn {

	/**
	 * Every field is drawn from the shared pool when the page is created; transient keeps them out
	 * of serialized state.
	 */
	private transient ElfField Fld_ide_cuo_cod = elfFieldPool.getElfField();
private transient ElfField Fld_ide_cuo_nam= elfFieldPool.getElfField();

private transient ElfField Fld_ide_voy= elfFieldPool.getElfField();
private transient ElfField Fld_ide_dat= elfFieldPool.getElfField();
private transient ElfField Fld_nbr= elfFieldPool.getElfField(); 	
private transient ElfField Fld_typ= elfFieldPool.getElfField();
private transient ElfField Fld_idt= elfFieldPool.getElfField();
private transient ElfField Fld_sea= elfFieldPool.getElfField();
private transient ElfField Fld_ful= elfFieldPool.getElfField();
private transient ElfField Fld_mk1= elfFieldPool.getElfField();
private transient ElfField Fld_mk2= elfFieldPool.getElfField();
private transient ElfField Fld_pty= elfFieldPool.getElfField();


/**
 * super must run first so the template exists before any control is added.
 */
public VP_Ctn()  {
  super("asyman", 500,400);
  initVisualControlsI18n();
}

public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 500, 25, lng("Container"));
		addTitledBorder(10, 50, 490, 540, "");

		// Caption labels sit 50 units apart, from y 60 to y 510; each field goes 20 below its
		// caption, e.g. caption at 60, field at 80.
		add(30, 60, 160, 20, lng("Customs office"));
		add(30, 110, 160, 20, lng("Voyage number"));
		add(30, 160, 160, 20, lng("Date of departure"));

		add(30, 210, 160, 20, lng("Reference"));
		add(30, 260, 160, 20, lng("Number of packages"));
		add(30, 310, 160, 20, lng("Type of container"));
		add(30, 360, 160, 20, lng("Empty/Full"));
		add(30, 410, 160, 20, lng("Seals"));
		add(30, 460, 160, 20, lng("Marks"));
		add(30, 510, 160, 20, lng("Sealing Party"));
	

		
		//IDENTIFICATION DATA
		add(30, 80, 60, 20, Fld_ide_cuo_cod, lng("Customs office code"));
		// The name field starts at x 150, to the right of the 60-wide code field, which ends at x
		// 90.
		add(150, 80, 150, 20, Fld_ide_cuo_nam, lng("Customs office name"));
		
		
		add(30, 130, 200, 20, Fld_ide_voy, lng("Voyage number"));
		add(30, 180, 100, 20, Fld_ide_dat, lng("Date of departure"));
		
		add(30, 230, 200, 20, Fld_idt, lng("Reference"));
		add(30, 280, 150, 20, Fld_nbr, lng("Number of packages"));
		add(30, 330, 70, 20, Fld_typ, lng("Type of container"));
		add(30, 380, 70, 20, Fld_ful, lng("Empty/Full"));
		add(30, 430, 150, 20, Fld_sea, lng("Seals"));
		
		// Marks use two fields side by side, at x 30 and x 190, both labelled Marks.
		add(30, 480, 150, 20, Fld_mk1, lng("Marks"));
		add(190, 480, 150, 20, Fld_mk2, lng("Marks"));
		
		add(30, 530, 60, 20, Fld_pty, lng("Sealing Party"));
}

public void initFacets() {
        D_Ctn doc = (D_Ctn) getDocument();
        
        // Code and name both use table UN_CUO_TAB, with second argument 0 for the code field and 3
        // for the name field, each with its own format name.
        addFacetHistorize     (Fld_ide_cuo_cod   ,ds("IDE").ds("CUO").de("COD")    ,doc.htModel("UN_CUO_TAB", 0 ),"CUO_CODNAM");
        addFacetHistorize     (Fld_ide_cuo_nam  ,ds("IDE").ds("CUO").de("NAM")    ,doc.htModel("UN_CUO_TAB", 3 ),"CUO_NAM");
		
		// Voyage and date sit under IDE like the office, while the fields after them bind to
		// top-level elements through de alone.
		addFacetText (Fld_ide_voy,ds("IDE").de("VOY"),"UX17");
		addFacetDate (Fld_ide_dat,ds("IDE").de("DAT"),"Date");
	    addFacetText  (Fld_idt,de("IDT")           ,"UX17");
	    addFacetNumeric(Fld_nbr,de("NBR")                ,"Pack_Nbr");
		// Each historize facet takes a table model from the document plus a format name, as the
		// office fields do.
		addFacetHistorize  (Fld_typ  ,de("TYP")            ,doc.htModel("UN_CTN_TAB", 0),"CTN_CODNAM");
		addFacetHistorize  (Fld_ful  ,de("FUL")            ,doc.htModel("UN_IND_TAB", 0),"IND_CODNAM");
		addFacetText  (Fld_sea,de("SEA")           ,"UX20");
		addFacetText  (Fld_mk1,de("MK1")           ,"UX20");
		addFacetText  (Fld_mk2,de("MK2")           ,"UX20");
		addFacetHistorize  (Fld_pty  ,de("PTY")            ,doc.htModel("UN_SEA_TAB", 0),"SEA_CODNAM");
}
public static String lng(String property) {
    return IntlObj.createMessage("un.asyman",property);
  }

}
