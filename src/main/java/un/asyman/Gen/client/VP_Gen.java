/*
 * Lays out and binds the general-information panel of a manifest and builds a per-carrier totals
 * summary on request. initVisualControls places every label, border and field at absolute pixel
 * positions. initFacets binds each field to an element under the document's IDE or GEN data sets,
 * choosing restricted or open lookups from the user's properties. initRules disables the fields
 * the user may not edit and registers this panel as a rule. execute then runs one middle event per
 * carrier (the main carrier and each coloader) and shows their bills, packages, containers,
 * vehicles and gross weight in an HTML table inside a dialog.
 */
package un.asyman.Gen.client;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;
import so.kernel.core.TransactionEvent;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.swing.KBarCode;
import so.swing.KComboBox;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.client.FormatDictionary;
import un.kernel.util.AWUtil;

/**
 * Also a RuleInterface, so the same instance is registered in initRules as the handler whose
 * execute opens the totals dialog.
 */
public class VP_Gen extends AWVisualTemplate implements C_Gen, RuleInterface{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Public, bound to IDE/BAR in initFacets, but hidden by setBarcodeProperties as soon as the
	 * layout is built.
	 */
	public transient KBarCode Lbl_BarCode=new KBarCode();
	private transient ElfField Fcx_KeyCuoCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CuoNam = elfFieldPool.getElfField();
	private transient ElfField Fld_KeyVoyNbr = elfFieldPool.getElfField();
	private transient ElfField Fdt_KeyDepDat = elfFieldPool.getElfField();
	private transient ElfField Fdt_ArrDat = elfFieldPool.getElfField();
	private transient ElfField Fdt_ArrTim = elfFieldPool.getElfField();
	private transient ElfField Fld_RegYea = elfFieldPool.getElfField();
	private transient ElfField Fld_RegNbr = elfFieldPool.getElfField();
	private transient ElfField Fdt_RegDat = elfFieldPool.getElfField();
	private transient ElfField Fdt_RegTim = elfFieldPool.getElfField();
	private transient ElfField Fld_DepCod = elfFieldPool.getElfField();
	private transient ElfField Fld_DepNam = elfFieldPool.getElfField();
	private transient ElfField Fld_DesCod = elfFieldPool.getElfField();
	private transient ElfField Fld_DesNam = elfFieldPool.getElfField();
	private transient ElfField Fcx_CarCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CarNam = elfFieldPool.getElfField();
	private transient ElfField Fld_CarAdd = elfFieldPool.getElfField();
	/**
	 * Alternative to Fcx_ShipCod for the shipping agent code; initFacets binds exactly one of the
	 * two and hides the other.
	 */
	private transient KComboBox Fcx_ShipCodBox=new KComboBox();
	/**
	 * Used as a button: initFacets gives it the number 4092, the same number initRules registers
	 * this rule for when coloaders exist.
	 */
	private transient ElfField coloaderViewButton=elfFieldPool.getElfField();
	private transient JLabel coloaderSummaryLabel=new JLabel();
	private transient ElfField Fcx_ShipCod = elfFieldPool.getElfField();
	private transient ElfField Fld_ShipNam = elfFieldPool.getElfField();
	private transient ElfField Fcx_MotCod = elfFieldPool.getElfField();
	private transient ElfField Fld_MotNam = elfFieldPool.getElfField();
	private transient ElfField Fcx_NatCod = elfFieldPool.getElfField();
	private transient ElfField Fld_NatNam = elfFieldPool.getElfField();
	private transient ElfField Fld_TptNam = elfFieldPool.getElfField();
	private transient ElfField Fld_TptPlc = elfFieldPool.getElfField();
	private transient ElfField Fld_TptReg = elfFieldPool.getElfField();
	private transient ElfField Fdt_TptDat = elfFieldPool.getElfField();
	private transient ElfField Fld_TotBol = elfFieldPool.getElfField();
	private transient ElfField Fld_TotPck = elfFieldPool.getElfField();
	private transient ElfField Fld_TotCtn = elfFieldPool.getElfField();
	private transient ElfField Fld_TotGrs = elfFieldPool.getElfField();
	private transient ElfField Fld_TotVehicles=elfFieldPool.getElfField();
	private transient ElfField Ftx_MstInf = elfFieldPool.getElfField();
	private transient ElfField Fld_Grs = elfFieldPool.getElfField();
	private transient ElfField Fld_Net = elfFieldPool.getElfField();
	private transient ElfField Fld_Des_OffCod = elfFieldPool.getElfField();
	private transient ElfField Fld_Des_OffNam = elfFieldPool.getElfField();
	private transient ElfField Fld_Lst_Dis = elfFieldPool.getElfField();
	private transient ElfField Fld_Prv_Ref1 = elfFieldPool.getElfField();
	private transient ElfField Fld_Prv_Ref2 = elfFieldPool.getElfField();
	/**
	 * Unlike the other ElfFields, it is built directly instead of being taken from elfFieldPool.
	 */
	private transient ElfField Fld_ArrFlg = new ElfField();

	/**
	 * Spacing constants for the stacked borders, e.g. the general border is
	 * PADDING+130+BOTTOM_PADDING = 160 high, and VERTICAL_BORDER_SPACE leaves a 10-pixel gap
	 * before the next border.
	 */
	private static int VERTICAL_BORDER_SPACE=10;
	private static int HORIZONTAL_BORDER_SPACE=20;
	private static int PADDING=20;
	private static int BOTTOM_PADDING=10;

	/**
	 * Sets up the panel size and initializes all the components.
	 */
	public VP_Gen() {
		// Fixed panel of 920 by 850, tall enough for the tonnage border, which ends at 845. Every
		// coordinate in initVisualControls is absolute within it.
		super("asyman", 920, 850);
		initVisualControlsI18n();
	}
	
	/**
	 * Applies a fixed barcode style (type, check character, code-128 set, bar height and margins
	 * in centimetres, black bars on a translucent grey background) to the given component.
	 */
	public void setBarcodeProperties(KBarCode barCode)
	{
		barCode.setBarCodeType(13);
		barCode.setTitle("");
		barCode.setCheckCharacter(true);
		barCode.setCode128Set('C');
		barCode.setUPCESytem('1');
		barCode.setBarHeightCM(1.1);
		barCode.setLeftMarginCM(0.1);
		barCode.setTopMarginCM(0.1);
		barCode.setBarCodeForeground(Color.black);
		barCode.setBarCodeBackground(new Color(220,220,220,220));
		// Hides the Lbl_BarCode field whatever component was passed in, so the barcode is
		// configured and bound but not displayed.
		Lbl_BarCode.setVisible(false);
	}	

	/**
	 * Adds all static labels and borders first and then the input fields; each vertical position
	 * is an offset from the top of its section's border, so moving a border moves its whole
	 * section.
	 */
	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 920, 25, lng("Manifest - General Information"));

		add(20, 55, 250, 20, lng("Office of departure / arrival"));
		// index for border
		int genTitledBorderLocation=95;
		// Border spans y = 95 to 255; its labels sit at 95+PADDING = 115 and the fields one row
		// (20 px) lower.
		addTitledBorder(10,genTitledBorderLocation,895,PADDING+130+BOTTOM_PADDING,lng("General Information"));
		///////geninfobegin///////////////////////////////////////////////////////////////////////////////////////////////////////
		
		add(20, genTitledBorderLocation+PADDING, 160, 20, lng("Voyage number"));
		add(210, genTitledBorderLocation+PADDING, 128, 20, lng("Date of departure"));
		add(380, genTitledBorderLocation+PADDING, 100, 20, lng("Arrived"));
		// Checkbox placed under the "Arrived" label; it is bound to GEN/ARR/FLG and made read-only
		// in initRules.
		add(410, genTitledBorderLocation+PADDING+20, 20, 20, Fld_ArrFlg, lng("Arrival confirmation"));

		add(20, genTitledBorderLocation+PADDING+90, 130, 20, lng("Place of departure"));
		add(485, genTitledBorderLocation+PADDING, 235, 20, lng("ATA (Actual Time of Arrival)"));
		add(720, genTitledBorderLocation+PADDING, 180, 20, lng("Registration number"));
		
		// Separator between the registration year field (x 720 to 770) and the registration number
		// field starting at x 790.
		add(775, genTitledBorderLocation+PADDING+20, 10, 20, "/");

		add(485, genTitledBorderLocation+PADDING+40, 150, 20, lng("Date of registration"));
		add(720, genTitledBorderLocation+PADDING+40, 150, 20, lng("Last discharge"));

		add(485, genTitledBorderLocation+PADDING+90, 150, 20, lng("Place of destination"));

		///////geninfoend///////////////////////////////////////////////////////////////////////////////////////////////////////

		///////shipinfobegin///////////////////////////////////////////////////////////////////////////////////////////////////////
		
		int shipTitledBorderLocation=genTitledBorderLocation+PADDING+130+BOTTOM_PADDING+VERTICAL_BORDER_SPACE;
		// Computed top is 95+20+130+10+10 = 265, and the height 210 ends the section at 475.
		addTitledBorder(10,shipTitledBorderLocation,465,(PADDING+180+BOTTOM_PADDING),lng("Shipping Information"));
		
		add(20, (shipTitledBorderLocation+PADDING), 100, 20, lng("Carrier"));
		add(20, (shipTitledBorderLocation+PADDING+140), 130, 20, lng("Shipping agent"));

		
		///////shipinfoend///////////////////////////////////////////////////////////////////////////////////////////////////////

		///////totalsbegin///////////////////////////////////////////////////////////////////////////////////////////////////////
		addTitledBorder(465+HORIZONTAL_BORDER_SPACE,shipTitledBorderLocation,(440-HORIZONTAL_BORDER_SPACE),(PADDING+180+BOTTOM_PADDING),lng("Totals"));
		// The Totals border starts at x 465+20 = 485 with width 440-20 = 420, so it ends at x 905,
		// the same right edge as the 895-wide borders starting at x 10.
		add(465+HORIZONTAL_BORDER_SPACE+10, shipTitledBorderLocation+PADDING, 180, 20, lng("Bills"));
		add(465+HORIZONTAL_BORDER_SPACE+10, shipTitledBorderLocation+PADDING+30, 100, 20, lng("Packages"));
		add(465+HORIZONTAL_BORDER_SPACE+10, shipTitledBorderLocation+PADDING+60, 100, 20, lng("Containers"));
		add(465+HORIZONTAL_BORDER_SPACE+10, shipTitledBorderLocation+PADDING+90, 100, 20, lng("Vehicles"));
		add(465+HORIZONTAL_BORDER_SPACE+10, shipTitledBorderLocation+PADDING+120, 100, 20, lng("Gross weight"));
		// Label for the detailed-totals button; initRules hides it when there are no coloaders or
		// the manifest has no registration year.
		add(465+HORIZONTAL_BORDER_SPACE+10, shipTitledBorderLocation+ PADDING + 160, 100, 20,coloaderSummaryLabel, lng("Detailed Totals"));
///////totalsend///////////////////////////////////////////////////////////////////////////////////////////////////////

		///////transportbegin//////////////////////////////////////////////////////////////////////////////////////////////////////
		
		int transportTitledBorderLocation=shipTitledBorderLocation+PADDING+180+BOTTOM_PADDING+VERTICAL_BORDER_SPACE;
		// Computed top is 265+20+180+10+10 = 485, and the height of 230 ends the section at 715.
		addTitledBorder(10,transportTitledBorderLocation,895,(PADDING+200+BOTTOM_PADDING),lng("Transport"));

		add(20, transportTitledBorderLocation+PADDING, 50, 20, lng("Mode"));
		add(20, transportTitledBorderLocation+PADDING+40, 100, 20, lng("Nationality"));
		add(20, transportTitledBorderLocation+PADDING+80, 120, 20, lng("Registration (Vessel IMO Number)"));
		add(20, transportTitledBorderLocation+PADDING+120, 100, 20, lng("Master"));

		add(485, transportTitledBorderLocation+PADDING, 60, 20, lng("Identity"));
		add(485, transportTitledBorderLocation+PADDING+40, 180, 20, lng("Place"));
		add(485, transportTitledBorderLocation+PADDING+80, 40, 20, lng("Date"));

		///////transportend//////////////////////////////////////////////////////////////////////////////////////////////////////

		///////tonnagebegin//////////////////////////////////////////////////////////////////////////////////////////////////////
		
		int tonnageTitledBorderLocation=transportTitledBorderLocation+PADDING+200+BOTTOM_PADDING+VERTICAL_BORDER_SPACE;
		// Top is 485+20+200+10+10 = 725, with a fixed height of 120 rather than the padding
		// formula.
		addTitledBorder(10,tonnageTitledBorderLocation,895,120,lng("Tonnage"));

		add(20, tonnageTitledBorderLocation+PADDING, 50, 20, lng("Gross"));
		add(20, tonnageTitledBorderLocation+PADDING+40, 200, 20, lng("Office of destination (transit)"));
		add(260, tonnageTitledBorderLocation+PADDING, 120, 20, lng("Net"));
		add(475, tonnageTitledBorderLocation+PADDING+40, 200, 20, lng("Prev ref."));
		// Separator between previous reference 1 (x 475 to 585) and previous reference 2 (x 615
		// onwards).
		add(600, tonnageTitledBorderLocation+PADDING+60, 50, 20, "/");


		///////tonnageend//////////////////////////////////////////////////////////////////////////////////////////////////////

		add(410, 2, 430, 38, Lbl_BarCode, lng("Manifest identification, Barcode"));
		// Styling runs after the barcode has been added, and it hides the barcode.
		setBarcodeProperties(Lbl_BarCode);

		add(20, 75, 70, 20, Fcx_KeyCuoCod, lng("Customs office code"));
		add(100, 75, 220, 20, Fld_CuoNam, lng("Customs office name"));

		add(20, genTitledBorderLocation+PADDING+20, 160, 20, Fld_KeyVoyNbr, lng("Voyage number"));

		add(210, genTitledBorderLocation+PADDING+20, 110, 20, Fdt_KeyDepDat, lng("Date of departure"));
		add(20, genTitledBorderLocation+PADDING+110, 50, 20, Fld_DepCod, lng("Place of departure - code"));
		add(80, genTitledBorderLocation+PADDING+110, 350, 20, Fld_DepNam, lng("Place of departure - name"));
		add(485, genTitledBorderLocation+PADDING+20, 110, 20, Fdt_ArrDat, lng("Date of arrival"));
		add(610, genTitledBorderLocation+PADDING+20, 70, 20, Fdt_ArrTim, lng("Time of arrival"));
		add(790, genTitledBorderLocation+PADDING+20, 70, 20, Fld_RegNbr, lng("Manifest registration number"));
		add(720, genTitledBorderLocation+PADDING+20, 50, 20, Fld_RegYea, lng("Manifest registration year"));
		add(485, genTitledBorderLocation+PADDING+60, 100, 20, Fdt_RegDat, lng("Date of registration"));
		add(610, genTitledBorderLocation+PADDING+60, 70, 20, Fdt_RegTim, lng("Time of registration"));
		add(720, genTitledBorderLocation+PADDING+60, 110, 20, Fld_Lst_Dis, lng("Last discharge"));

		add(485, genTitledBorderLocation+PADDING+110, 50, 20, Fld_DesCod, lng("Place of destination - code"));
		add(545, genTitledBorderLocation+PADDING+110, 350, 20, Fld_DesNam, lng("Place of destination - name"));

		add(20, shipTitledBorderLocation+PADDING+20, 160, 20, Fcx_CarCod, lng("Carrier code"));
		add(20, shipTitledBorderLocation+PADDING+50, 410, 20, Fld_CarNam, lng("Carrier name"));
		add(20, shipTitledBorderLocation+PADDING+70, 410, 69, Fld_CarAdd, lng("Carrier address"));
		// combo box and text field share the same place; only one of them is shown
		add(20, shipTitledBorderLocation+PADDING+160, 130, 20, Fcx_ShipCodBox, lng("Shipping agent code"));
		add(20, shipTitledBorderLocation+PADDING+160, 130, 20, Fcx_ShipCod, lng("Shipping agent code"));

		add(150, shipTitledBorderLocation+ PADDING + 160, 280, 20, Fld_ShipNam, lng("Shipping agent name"));
		add(465+HORIZONTAL_BORDER_SPACE+250, shipTitledBorderLocation+PADDING, 150, 20, Fld_TotBol, lng("Total number of bills of lading"));
		add(465+HORIZONTAL_BORDER_SPACE+250, shipTitledBorderLocation+PADDING + 30, 150, 20, Fld_TotPck, lng("Total number of packages"));
		add(465+HORIZONTAL_BORDER_SPACE+250, shipTitledBorderLocation+PADDING + 60, 150, 20, Fld_TotCtn, lng("Total number of containers"));
		add(465+HORIZONTAL_BORDER_SPACE+250, shipTitledBorderLocation+PADDING + 90, 150, 20, Fld_TotVehicles, lng("Total Vehicles"));
		add(465+HORIZONTAL_BORDER_SPACE+250, shipTitledBorderLocation+PADDING + 120, 150, 20, Fld_TotGrs, lng("Total gross mass"));
		
		// 20x20 view button placed on the same row as the coloader summary label, at the totals
		// value column.
		add(465+HORIZONTAL_BORDER_SPACE+250, shipTitledBorderLocation+PADDING + 160, 20, 20, coloaderViewButton, lng("Detailed Totals"));

		add(20, transportTitledBorderLocation+PADDING + 20, 40, 20, Fcx_MotCod, lng("Mode of transport - code"));
		add(70, transportTitledBorderLocation+PADDING + 20, 360, 20, Fld_MotNam, lng("Mode of transport - name"));
		add(20, transportTitledBorderLocation+PADDING + 60, 40, 20, Fcx_NatCod, lng("Nationality of transport - Country code"));
		add(70, transportTitledBorderLocation+PADDING + 60, 360, 20, Fld_NatNam, lng("Nationality of transport - Country name"));
		add(20, transportTitledBorderLocation+PADDING + 100, 410, 20, Fld_TptReg, lng("Transporter registration  (Vessel IMO) number"));
		add(20, transportTitledBorderLocation+PADDING + 140, 410, 60, Ftx_MstInf, lng("Master information"));
		add(485, transportTitledBorderLocation+PADDING + 20, 410, 20, Fld_TptNam, lng("Name of the transporter"));
		add(485, transportTitledBorderLocation+PADDING + 60, 410, 20, Fld_TptPlc, lng("Place of the transporter"));
		add(485, transportTitledBorderLocation+PADDING + 100, 110, 20, Fdt_TptDat, lng("Transporter registration date"));
		
		add(20, tonnageTitledBorderLocation+PADDING + 20, 120, 20, Fld_Grs, lng("Gross"));
		add(260, tonnageTitledBorderLocation+PADDING + 20, 120, 20, Fld_Net, lng("Net"));
		add(20, tonnageTitledBorderLocation+PADDING + 60, 80, 20, Fld_Des_OffCod, lng("Office of destination - code"));
		add(120, tonnageTitledBorderLocation+PADDING + 60, 250, 20, Fld_Des_OffNam, lng("Office of destination - name"));
		add(475, tonnageTitledBorderLocation+PADDING + 60, 110, 20, Fld_Prv_Ref1, lng("Previous reference 1"));
		add(615, tonnageTitledBorderLocation+PADDING + 60, 130, 20, Fld_Prv_Ref2, lng("Previous reference 2"));

	}

	/**
	 * Binds every field to its data element with a format or lookup model; the customs office,
	 * carrier and shipping agent fields are narrowed to the user's allowed values when such values
	 * are available.
	 */
	public void initFacets() {

		D_Gen doc=(D_Gen)getDocument();

		addFacet(Lbl_BarCode, ds("IDE").de("BAR"));
		// User-property list of customs office codes; the first source checked for restricting the
		// office lookup.
		String[] cuos=(String[])doc.ds("USR").ds("PRP").de("CUO").getContent();

		String[] value=null;

		Data data=new Data();

		// The property list is used only when it is non-empty and its first entry is not blank;
		// otherwise the server is asked, and only when the office code element is enabled and the
		// document has a transaction.
		if((cuos!=null && cuos.length!=0) && !"".equals(cuos[0]))
			{
			data.tryToSetContent(cuos);
			}else if(ds("IDE").ds("CUO").de("COD").isEnabled() && doc.getTransaction()!=null){

			TransactionEvent te=getDocument().applyMiddleEvent(3054, new DataSet()); // get authorized customs offices

			// A null result leaves data without content, so the unrestricted lookups below are
			// used.
			DataSet result=te.getResult();
			if(result!=null){
				// Missing value reads as "", which yields no codes after trimming.
				String usrAuthorizedCuos=result.de("User authorized customs offices").getString("");

				usrAuthorizedCuos=usrAuthorizedCuos.trim();
				if(!usrAuthorizedCuos.equals("")){
					// Comma-separated reply, e.g. "A01,B02" becomes the two codes "A01" and "B02".
					value=usrAuthorizedCuos.split(",");
				}
				if(value!=null && value.length>0){
					data.tryToSetContent(value);
				}
			}
		}

		// The code combo is restricted to the collected codes only when the UN_CUO_TAB model
		// (column 0) exists and data holds content; otherwise it falls back to a plain history
		// facet on the full table.
		if(doc.htModel("UN_CUO_TAB",0)!=null && data.getContent()!=null){
			addFacetHistorizeRestrictedMultipleData(Fcx_KeyCuoCod, ds("IDE").ds("CUO").de("COD"), RestrictComboBoxModelMultipleDataFactory
					.getComponent(data, doc.htModel("UN_CUO_TAB",0),
							(FormatDictionary.getInstance().getLookupFormat("CUO_CODNAM")),
							"CUO_COD"), "CUO_CODNAM", null);
		}else{
			addFacetHistorize(Fcx_KeyCuoCod, ds("IDE").ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB",0),
					"CUO_CODNAM");
		}

		// Same choice for the office name, using column 3 of UN_CUO_TAB, so code and name follow
		// the same restriction.
		if(doc.htModel("UN_CUO_TAB",3)!=null && data.getContent()!=null){
			addFacetHistorizeRestrictedMultipleData(Fld_CuoNam, ds("IDE").ds("CUO").de("NAM"), RestrictComboBoxModelMultipleDataFactory
					.getComponent(data, doc.htModel("UN_CUO_TAB",3),
							FormatDictionary.getInstance().getLookupFormat("CUO_NAM"),
							"CUO_NAM"), "CUO_NAM", null);
		}else{
			addFacetHistorize(Fld_CuoNam, ds("IDE").ds("CUO").de("NAM"), doc.htModel("UN_CUO_TAB",3),
					"CUO_NAM");
		}

		addFacetText(Fld_KeyVoyNbr, ds("IDE").de("VOY"), "UX17");
		addFacetDate(Fdt_KeyDepDat, ds("IDE").de("DAT"), "Date");
		addFacetDate(Fdt_ArrDat, ds("GEN").ds("ARR").de("DAT"), "Date");
		addFacetDate(Fdt_ArrTim, ds("GEN").ds("ARR").de("TIM"), "Time");

		addFacetCheckBox(Fld_ArrFlg, ds("GEN").ds("ARR").de("FLG"));

		addFacetText(Fld_RegYea, ds("GEN").ds("REG").de("YEA"), "N4");
		addFacetText(Fld_RegNbr, ds("GEN").ds("REG").de("NBR"), "N17");
		addFacetDate(Fdt_RegDat, ds("GEN").ds("REG").de("DAT"), "Date");
		addFacetDate(Fdt_RegTim, ds("GEN").ds("REG").de("TIM"), "Time");
		// Last discharge is shown in the general section but is stored under GEN/TON/LDS, the
		// tonnage subtree.
		addFacetDate(Fld_Lst_Dis, ds("GEN").ds("TON").de("LDS"), "Date");
		addFacetText(Fld_DepCod, ds("GEN").ds("LOD").de("COD"), "UX5");
		addFacetText(Fld_DepNam, ds("GEN").ds("LOD").de("NAM"), "X70");

		addFacetText(Fld_DesCod, ds("GEN").ds("UNL").de("COD"), "UX5");
		addFacetText(Fld_DesNam, ds("GEN").ds("UNL").de("NAM"), "X70");

		// Carrier codes are restricted whenever the user-property list is non-null and non-empty;
		// unlike the office list, a blank first entry still counts.
		String[] carriers=(String[])doc.ds("USR").ds("PRP").de("CRR").getContent();
		if(carriers!=null && carriers.length>0){
			// A new Data is created so that the carrier list does not reuse the office codes
			// collected above.
			data=new Data();
			data.tryToSetContent(carriers);
			addFacetHistorizeRestrictedMultipleData(Fcx_CarCod, ds("GEN").ds("CAR").de("COD"), RestrictComboBoxModelMultipleDataFactory
					.getComponent(data, doc.htModel("UN_CAR_TAB",0),
							FormatDictionary.getInstance().getLookupFormat("CAR_CODNAM"),
							"CAR_COD"), "CAR_CODNAM", null);
		}else{
			addFacetHistorize(Fcx_CarCod, ds("GEN").ds("CAR").de("COD"), doc.htModel("UN_CAR_TAB",0),
					"CAR_CODNAM");
		}
		addFacetText(Fld_CarNam, ds("GEN").ds("CAR").de("NAM"), "AX35");
		addFacetMemo(Fld_CarAdd, ds("GEN").ds("CAR").de("ADD"), "X179*5*35");

		String[] companies=(String[])doc.ds("USR").ds("PRP").de("User companies").getContent();
		// With at least one user company and an editable agent code element, the code is picked
		// from the company combo box; otherwise it is typed into the text field with input
		// history.
		if(companies!=null && companies.length>0 // if there is company(ies)
				&& ds("GEN").ds("SHI").de("COD").isEnabled()){
			VisualFacetJComboBox v = new  VisualFacetJComboBox(ds("GEN").ds("SHI").de("COD"),Fcx_ShipCodBox, true, companies);
			addVisualFacet(v);
			// Removes the element's finder so that the combo box is the only way to choose the
			// agent code.
			ds("GEN").ds("SHI").de("COD").setAttachedFinder(null);
			Fcx_ShipCod.setVisible(false);
		}else{
			addFacetTextHistory(Fcx_ShipCod, ds("GEN").ds("SHI").de("COD"), "CmpCod","history_2a");
			Fcx_ShipCodBox.setVisible(false);
		}
		
		addFacetText(Fld_ShipNam, ds("GEN").ds("SHI").de("NAM"), "AX70");
		
		// Only the bill total uses the positive-numeric facet; the package, container, vehicle and
		// gross totals use plain numeric facets with their own formats.
		addFacetNumericPositive(Fld_TotBol, ds("GEN").ds("TOT").de("BOL"), "INT");
		addFacetNumeric(Fld_TotPck, ds("GEN").ds("TOT").de("PCK"), "Pack_Nbr");
		
		addFacetNumeric(Fld_TotCtn, ds("GEN").ds("TOT").de("CTN"), "INT");
		
		addFacetNumeric(Fld_TotVehicles, ds("GEN").ds("TOT").de("VEH"), "INT");
		addFacetNumeric(Fld_TotGrs, ds("GEN").ds("TOT").de("GRS"), "WGT");
		// Links the view button to the number 4092, which initRules registers this panel for only
		// when coloaders exist.
		addFacetButton(coloaderViewButton,"View", 4092);

		// Mode of transport code and name use columns 0 and 3 of UN_MOT_TAB, while nationality
		// below uses columns 0 and 1 of UN_CTY_TAB.
		addFacetHistorize(Fcx_MotCod, ds("GEN").ds("TPT").ds("MOT").de("COD"), doc.htModel("UN_MOT_TAB",0),
				"MOT_CODNAM");
		addFacetHistorize(Fld_MotNam, ds("GEN").ds("TPT").ds("MOT").de("NAM"), doc.htModel("UN_MOT_TAB",3),
				"MOT_NAM");
		addFacetText(Fld_TptNam, ds("GEN").ds("TPT").de("NAM"), "AX27");

		addFacetHistorize(Fcx_NatCod, ds("GEN").ds("TPT").ds("NAT").de("COD"), doc.htModel("UN_CTY_TAB",0),
				"CTY_CODNAM");
		addFacetHistorize(Fld_NatNam, ds("GEN").ds("TPT").ds("NAT").de("NAM"), doc.htModel("UN_CTY_TAB",1),
				"CTY_NAM");

		addFacetText(Fld_TptPlc, ds("GEN").ds("TPT").de("PLA"), "AX35");

		addFacetText(Fld_TptReg, ds("GEN").ds("TPT").ds("REG").de("NAM"), "AX35");
		addFacetDate(Fdt_TptDat, ds("GEN").ds("TPT").ds("REG").de("DAT"), "Date");

		addFacetMemo(Ftx_MstInf, ds("GEN").de("MST"), "X108*3*35");
		addFacetNumeric(Fld_Grs, ds("GEN").ds("TON").ds("GRS").de("BRT"), "WGT");
		addFacetNumeric(Fld_Net, ds("GEN").ds("TON").ds("GRS").de("NET"), "NETMASS");

		addFacetText(Fld_Des_OffCod, ds("GEN").ds("TON").ds("OFF").de("COD"), "AX5");
		addFacetText(Fld_Des_OffNam, ds("GEN").ds("TON").ds("OFF").de("NAM"), "X35");

		addFacetText(Fld_Prv_Ref1, ds("GEN").ds("TON").ds("PRV").de("REF1"), "X8");
		addFacetText(Fld_Prv_Ref2, ds("GEN").ds("TON").ds("PRV").de("REF2"), "X10");
	}

	/**
	 * Makes the looked-up names, registration data and tonnage office/reference fields read-only,
	 * registers the rule, and decides whether the coloader summary controls are shown.
	 */
	public void initRules() {
		Fld_ArrFlg.setEnabled(false);
		Fld_CuoNam.setEnabled(false);

		Fld_RegYea.setEnabled(false);
		Fld_RegNbr.setEnabled(false);
		Fdt_RegDat.setEnabled(false);
		Fdt_RegTim.setEnabled(false);

		Fld_DepNam.setEnabled(false);
		Fld_DesNam.setEnabled(false);

		Fld_MotNam.setEnabled(false);
		Fld_NatNam.setEnabled(false);

		Fld_Des_OffCod.setEnabled(false);
		Fld_Des_OffNam.setEnabled(false);

		Fld_Prv_Ref1.setEnabled(false);
		Fld_Prv_Ref2.setEnabled(false);
		
		// Registers this panel for 4524; execute ignores the event, so this also opens the totals
		// dialog.
		super.getDocument().addRule(this,4524);
		
		//Sub total
		Document document=super.getDocument();
		// Counts the positioned entries of COLOADERS/all; the summary is offered only when this
		// count is positive.
		int totalColoaders=document.ds("COLOADERS").ds("all").sizePos();
		// A missing registration year reads as 0, so an unregistered manifest hides the summary
		// even when it has coloaders, e.g. count 2 with year 0 hides it.
		if(totalColoaders>0 && document.ds("GEN").ds("REG").de("YEA").getInt(0)>0)
		{
			coloaderSummaryLabel.setText(lng("Detailed Totals"));
			super.getDocument().addRule(this,4092);
		}
		else
		{
			// Hides both the label and the button so that no empty summary row remains in the
			// Totals box.
			coloaderSummaryLabel.setVisible(false);
			coloaderViewButton.setVisible(false);
		}
		
	}

	/**
	 * Builds one table row for the main carrier, one for each coloader the server answers for, and
	 * a totals row, then shows the table in an information dialog.
	 */
	private void showDetailedSummary()
	{
		Document doc=super.getDocument();
		DataSet mainCarrier=doc.ds("GEN").ds("CAR");
		
		int totalBills=0;		
		int totalContainers=0;
		int totalVehicles=0;
		BigDecimal totalWeight=BigDecimal.ZERO;
		BigDecimal totalPackages=BigDecimal.ZERO;		
				
		StringBuffer sb=new StringBuffer();
		sb.append("<html><table border=\"2\">");
		
		// Six header cells, with only the carrier column in bold.
		String header="<tbody><tr><td><strong>{0}</strong></td><td>{1}</td><td>{2}</td><td>{3}</td><td>{4}</td><td>{5}</td></tr>";
		header=MessageFormat.format(header, lng("CARRIER"), 
				lng("Bills"),lng("Package(s)"),lng("Container(s)"),lng("Vehicles(s)"),lng("Gross weight"));
		sb.append(header);
		sb.append("<tr>");
		
		//main carrier		
		String carrierCode=mainCarrier.de("COD").getContentString();
		int carrierBills=0;		
		int carrierContainers=0;
		int carrierVehicles=0;
		BigDecimal carrierPackages=BigDecimal.ZERO;
		BigDecimal carrierWeight=BigDecimal.ZERO;
		
		// The main carrier is queried only when the document has a status; otherwise its row shows
		// the code with zero counts.
		if(doc.getDocumentStatus()!=null)
		{
			DataSet source=new DataSet();
			source.seg("IDE").add("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getContent());
			source.ds("IDE").add("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
			source.ds("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getContent());
			source.seg("GEN").seg("CAR").add("COD").tryToSetContent(carrierCode);
			// The same request shape is used for coloaders below; COLOADERS is 0 here and 1 there,
			// and only the carrier code and this flag differ.
			source.add("COLOADERS").tryToSetContent(0);
			
			TransactionEvent te=doc.applyMiddleEvent(4529, source);			
			
			DataSet result=te.getResult();
			// On an exception or a null result, the main carrier's row still shows zeros and
			// nothing is added to the totals.
			if(te.getException()==null && result!=null)
			{				
				carrierBills=result.de("BOL").getInt(0);		
				carrierContainers=result.de("CTN").getInt(0);
				// Package and gross values are taken as raw BigDecimal content here, while
				// coloader rows read them through GlobalConfigUtilities with a zero default.
				carrierPackages=(BigDecimal)result.de("PCK").getContent();
				carrierWeight=(BigDecimal)result.de("GRS").getContent();
				carrierVehicles += result.de("TVE").getInt(0);
				
				totalBills +=carrierBills;
				totalContainers +=carrierContainers;
				totalWeight=totalWeight.add(carrierWeight);
				totalPackages=totalPackages.add(carrierPackages);	
				totalVehicles += carrierVehicles;
			}
		}
		// The main carrier row is always appended. MessageFormat formats the int counts with the
		// default locale's grouping, e.g. 1234 shows as "1,234", while packages and weight use
		// AWUtil's named formats.
		sb.append(MessageFormat.format( "<td style=\"text-align: left;\"><strong>&nbsp;{0}</strong></td>",carrierCode));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",carrierBills));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",AWUtil.getFormatNumber(carrierPackages, "Pack_Nbr")));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",carrierContainers));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",carrierVehicles));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",AWUtil.getFormatNumber(carrierWeight, "WGT")));
		sb.append("</tr>");
		//End main carrier		

		Pattern SPLITTER = Pattern.compile(",");
		// Comma-separated coloader codes, e.g. "C1, ,C2" gives "C1", " " and "C2"; an empty value
		// gives a single empty entry.
		String[] coloaders=SPLITTER.split(doc.ds("GEN").de("COLOADERS").getString("").trim());		
		if(coloaders!=null && coloaders.length>0)
		{
			int totalColoaderBills;		
			int totalColoaderContainers;
			int totalColoaderVehicles;
			BigDecimal totalColoaderWeight;
			BigDecimal totalColoaderPackages;
			
			for(int i=0;i<coloaders.length;i++)
			{
				// Blank entries are skipped, so an empty coloader list produces only the main
				// carrier row and the totals row.
				if(!"".equals(coloaders[i].trim()))
				{
					DataSet source=new DataSet();
					source.seg("IDE").add("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getContent());
					source.ds("IDE").add("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
					source.ds("IDE").seg("CUO").add("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getContent());
					source.seg("GEN").seg("CAR").add("COD").tryToSetContent(coloaders[i].trim());
					source.add("COLOADERS").tryToSetContent(1);				
					TransactionEvent te=doc.applyMiddleEvent(4529, source);
					DataSet result=te.getResult();
					// A coloader whose request fails or returns nothing gets no row and adds
					// nothing to the totals.
					if(te.getException()==null && result!=null)
					{			
						totalColoaderBills=result.de("BOL").getInt(0);		
						totalColoaderContainers=result.de("CTN").getInt(0);						
						totalColoaderVehicles=result.de("TVE").getInt(0);
						// Missing package or gross values become zero so that the BigDecimal sums
						// below cannot break.
						totalColoaderPackages=GlobalConfigUtilities.getBigDecimal(result.de("PCK"), "Pack_Nbr", BigDecimal.ZERO);
						totalColoaderWeight=GlobalConfigUtilities.getBigDecimal(result.de("GRS"), "WGT", BigDecimal.ZERO);
						
						totalBills +=totalColoaderBills;
						totalContainers +=totalColoaderContainers;
						totalWeight=totalWeight.add(totalColoaderWeight);
						totalPackages=totalPackages.add(totalColoaderPackages);
						totalVehicles=totalVehicles+totalColoaderVehicles;
						
						sb.append("<tr>");
						sb.append(MessageFormat.format( "<td style=\"text-align: left;\"><strong>&nbsp;{0}</strong></td>",coloaders[i].trim()));
						sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",totalColoaderBills));
						sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",AWUtil.getFormatNumber(totalColoaderPackages, "Pack_Nbr")));
						sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",totalColoaderContainers));
						sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",totalColoaderVehicles));
						sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",AWUtil.getFormatNumber(totalColoaderWeight, "WGT")));
						sb.append("</tr>");						
					}
				}
			}
		}
		// The totals row sums the main carrier and every coloader that answered, e.g. 3 bills plus
		// coloader rows of 2 and 1 gives 6.
		sb.append("<tr colspan=\"5\">");
		sb.append(MessageFormat.format( "<td style=\"text-align: left;\"><strong>&nbsp;{0}</strong></td>",lng("Totals")));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",totalBills));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",AWUtil.getFormatNumber(totalPackages, "Pack_Nbr")));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",totalContainers));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",totalVehicles));
		sb.append(MessageFormat.format( "<td style=\"text-align: right;\"><strong>&nbsp;{0}</strong></td>",AWUtil.getFormatNumber(totalWeight, "WGT")));		
		sb.append("</tr>");
		sb.append("</tbody></table>");
		sb.append("</html>");
		
		// JLabel renders text that starts with "<html>" as HTML, which is how the table is
		// displayed.
		JLabel summary=new JLabel(sb.toString());
		KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
				summary,lng("Carrier(s) Totals"),JOptionPane.INFORMATION_MESSAGE);


	}

	/**
	 * Shows the summary for every rule event this panel is registered for, without inspecting the
	 * event.
	 */
	public void execute(KernelEvent event) {
		showDetailedSummary();
	}
	
	/**
	 * Looks up a translated message for the given key in the "un.asyman" message set.
	 */
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
	

}
