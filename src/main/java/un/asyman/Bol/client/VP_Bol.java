/*
 * Lays out, binds and governs the Swing form for one manifest waybill held in a D_Bol document.
 * initVisualControls places labels, fields, titled borders and tables at absolute coordinates,
 * with its sections stacked one below the next. initFacets binds the same component fields to the
 * document's data and to lookup table models. initRules disables, hides or wires them by running
 * operation, user role and configuration. The freight code, dangerous goods and HS segments each
 * depend on a Y-valued key that is read in both layout and binding, and every focus request passes
 * through manageFocus, which fires a change event when focus leaves the customs office code with a
 * new value.
 */
package un.asyman.Bol.client;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.RoleOpManager;
import so.kernel.core.TransactionEvent;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetBigDecimal;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.kernel.core.events.DataChangedEvent;
import so.swing.KBarCode;
import so.swing.KComboBox;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.swing.models.RestrictComboBoxModelMultipleDataFactory;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.PAPGoodsCategory;
import un.asyman.client.TableMouseAdapter;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.client.FormatDictionary;

/**
 * Each instance serves the D_Bol returned by getDocument. The component fields below are created
 * once, when the instance is built, and the init methods and public helpers all act on those same
 * objects.
 */
public class VP_Bol extends AWVisualTemplate implements C_Bol {
    private static final long serialVersionUID = 1L;
    /**
     * Combo box for the FAS/Liner cargo value, obtained from the inherited getKComboBox. initRules
     * hides it, with its caption, unless the configured country code is BB.
     */
    private transient KComboBox                Fld_FasCargo       = getKComboBox();
    /**
     * Caption for Fld_FasCargo, kept as a field so initRules can hide it together with the combo
     * box.
     */
    JLabel lbl_FastCargo        = new JLabel(VP_Bol.lng("FAS/Liner Cargo"));
    /**
     * Public bar code strip drawn near the top right. initFacets binds it to the BAR element under
     * IDE, and setBarcodeProperties hides it as soon as layout configures it.
     */
    public transient KBarCode                  Lbl_BarCode   = new KBarCode();
    /**
     * remPckLabel and remGrsLabel caption the remaining packages and remaining gross weight
     * fields. showRemainingField toggles them with those fields and shows labRem, which points the
     * user to the split page, exactly when they are hidden.
     */
    JLabel                           remPckLabel        = new JLabel(
            VP_Bol.lng("Remaining packages")), remGrsLabel = new JLabel(
                    VP_Bol.lng("Remaining gross weight")), labRem = new JLabel(
                            VP_Bol.lng("Remaining values : See the split page"));
    /**
     * Captions of the manifested packages and gross weight fields, held as fields so
     * showRemainingField2 can hide them along with Fld_PckDcl and Fld_WgtDcl.
     */
    JLabel                           declPckLabel       = new JLabel(
            VP_Bol.lng("Manifested packages")), declGrsLabel = new JLabel(
                    VP_Bol.lng("Manifested gross weight"));

    // General information
    private transient ElfField      Fcx_KeyCuoCod = VP_Bol.elfFieldPool.getElfField(), Fld_CuoNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_KeyVoyNbr = VP_Bol.elfFieldPool.getElfField(), Fdt_KeyDepDat = VP_Bol.elfFieldPool.getElfField(),
            Fdt_ArrDat = VP_Bol.elfFieldPool.getElfField(), Fdt_ArrTim = VP_Bol.elfFieldPool.getElfField(),
            Fld_RegYea = VP_Bol.elfFieldPool.getElfField(), Fld_RegNbr = VP_Bol.elfFieldPool.getElfField(),
            Fld_KeyBolRef = VP_Bol.elfFieldPool.getElfField(), Fld_BolNbr = VP_Bol.elfFieldPool.getElfField(),
            Fld_BolSlnNbr = VP_Bol.elfFieldPool.getElfField(), Fcx_TypCod = VP_Bol.elfFieldPool.getElfField(),
            Fld_TypNam = VP_Bol.elfFieldPool.getElfField(), Fld_BolNat = VP_Bol.elfFieldPool.getElfField(),
            Fld_PrvDoc = VP_Bol.elfFieldPool.getElfField(), Fld_UCrNbr = VP_Bol.elfFieldPool.getElfField(),
            Fld_DepCod = VP_Bol.elfFieldPool.getElfField(), Fld_DepNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_DesCod = VP_Bol.elfFieldPool.getElfField(), Fld_DesNam = VP_Bol.elfFieldPool.getElfField();
    // Mode and nationality of transport
    private transient ElfField      Fcx_MotCod    = VP_Bol.elfFieldPool.getElfField(),
            Fld_MotNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_MotIde = VP_Bol.elfFieldPool.getElfField(),
            Fcx_NatCod = VP_Bol.elfFieldPool.getElfField(),
            Fld_NatNam = VP_Bol.elfFieldPool.getElfField();

    // Exporter, consignee, notify and carrier data
    private transient ElfField      Fld_ExpCod = VP_Bol.elfFieldPool.getElfField(), Fld_ExpNam = VP_Bol.elfFieldPool.getElfField(),
            Ftx_ExpAdd = VP_Bol.elfFieldPool.getElfField(), Fld_ConCod = VP_Bol.elfFieldPool.getElfField(),
            Fld_ConNam = VP_Bol.elfFieldPool.getElfField(), Ftx_ConAdd = VP_Bol.elfFieldPool.getElfField(),
            Fld_NotCod = VP_Bol.elfFieldPool.getElfField(), Fld_NotNam = VP_Bol.elfFieldPool.getElfField(),
            Ftx_NotAdd = VP_Bol.elfFieldPool.getElfField(), Fld_CarCod = VP_Bol.elfFieldPool.getElfField(),
            Fld_CarNam = VP_Bol.elfFieldPool.getElfField(), Ftx_CarAdd = VP_Bol.elfFieldPool.getElfField();
    /**
     * Fcx_ShipCodBox and Fcx_ShipCod are placed on the same rectangle. initFacets binds the
     * shipping agent code to only one of them and hides the other, depending on whether the user's
     * properties list companies.
     */
    private transient KComboBox                     Fcx_ShipCodBox = new KComboBox();
    private transient ElfField                      Fcx_ShipCod    = VP_Bol.elfFieldPool.getElfField(),
            Fld_ShipNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_Lst_Dis = VP_Bol.elfFieldPool.getElfField();

    // Goods data
    private transient ElfField      Fld_CtnNbr    = VP_Bol.elfFieldPool.getElfField(),
            Fld_totVehicles = VP_Bol.elfFieldPool.getElfField(),
            Fld_BolSta = VP_Bol.elfFieldPool.getElfField();
    /**
     * The category combo and Fld_BolCategoryText share one rectangle in the goods section.
     * initRules shows the combo only during the Modify Goods Category operation and shows the
     * disabled text otherwise.
     */
    private transient KComboBox     Fld_BolCategoryCombo = new KComboBox();
    /**
     * Fld_SciDsc and Fld_BolCategoryText are display-only because initRules disables both.
     * Fld_PckRem and Fld_WgtRem are bound under OPE and can be hidden by showRemainingField.
     */
    private transient ElfField      Fld_BolCategoryText = VP_Bol.elfFieldPool.getElfField(),
    Fld_SciCode = VP_Bol.elfFieldPool.getElfField(),
    Fld_SciDsc = VP_Bol.elfFieldPool.getElfField(),
    Fld_SubNbr = VP_Bol.elfFieldPool.getElfField(),
            Fcx_PkgCod = VP_Bol.elfFieldPool.getElfField(),
            Fld_PkgNam = VP_Bol.elfFieldPool.getElfField(),
            Ftx_ShpMrk = VP_Bol.elfFieldPool.getElfField(),
            Fld_PckDcl = VP_Bol.elfFieldPool.getElfField(),
            Fld_PckRem = VP_Bol.elfFieldPool.getElfField(),
            Fld_WgtDcl = VP_Bol.elfFieldPool.getElfField(),
            Fld_WgtRem = VP_Bol.elfFieldPool.getElfField(),
            Fld_VolCbm = VP_Bol.elfFieldPool.getElfField(),
            Ftx_GdsDsc = VP_Bol.elfFieldPool.getElfField(),
            Fld_Hs6    = VP_Bol.elfFieldPool.getElfField();

    /**
     * Places of loading onto and discharge from the current transport. initRules disables only the
     * two name fields in this group.
     */
    private transient ElfField      Fld_tptLodCod = VP_Bol.elfFieldPool.getElfField(), Fld_tptLodNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_tptUnlCod = VP_Bol.elfFieldPool.getElfField(), Fld_tptUnlNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_bolGdsLod = VP_Bol.elfFieldPool.getElfField(), Fld_bolGdsUnl = VP_Bol.elfFieldPool.getElfField();

    // Location, values and seals data
    private transient ElfField      Fcx_LocCod = VP_Bol.elfFieldPool.getElfField(), Fcx_LocNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_LocInf = VP_Bol.elfFieldPool.getElfField(), Fld_FrgInd = VP_Bol.elfFieldPool.getElfField(),
            Fld_FrgVal = VP_Bol.elfFieldPool.getElfField(), Fcx_FrgCur = VP_Bol.elfFieldPool.getElfField(),
            Fld_CusVal = VP_Bol.elfFieldPool.getElfField(), Fcx_CusCur = VP_Bol.elfFieldPool.getElfField(),
            Fld_TrpVal = VP_Bol.elfFieldPool.getElfField(), Fcx_TrpCur = VP_Bol.elfFieldPool.getElfField(),
            Fld_InsVal = VP_Bol.elfFieldPool.getElfField(), Fcx_InsCur = VP_Bol.elfFieldPool.getElfField(),
            Fld_SeaNbr = VP_Bol.elfFieldPool.getElfField(), Fld_SeaMrk = VP_Bol.elfFieldPool.getElfField(),
            Fcx_SeaCod = VP_Bol.elfFieldPool.getElfField(), Fcx_SeaNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_InfDsc = VP_Bol.elfFieldPool.getElfField();

    // Onward transport data
    private transient ElfField      Fcx_TrsCuoCod = VP_Bol.elfFieldPool.getElfField(), Fcx_TrsCuoNam = VP_Bol.elfFieldPool.getElfField(),
            Fld_TrsRef = VP_Bol.elfFieldPool.getElfField(), Fcx_TrhLocCod = VP_Bol.elfFieldPool.getElfField(),
            Fld_TrhLocNam = VP_Bol.elfFieldPool.getElfField(), Fld_TrhRef = VP_Bol.elfFieldPool.getElfField(),
            Fcx_OnwCarCod = VP_Bol.elfFieldPool.getElfField(), Fld_OnwCarNam = VP_Bol.elfFieldPool.getElfField();

    // Freight Field
    private transient javax.swing.JTable freightTable;
    /**
     * Entry fields for a single freight cost. initFacets binds them to the FRG data under TMP,
     * while freightTable shows the FRG list itself. freightAddButton is registered as New with the
     * number 2014, and freightMode is disabled by initRules. Only showFreightCodeList places these
     * fields on the panel.
     */
    private transient ElfField   freightAddButton = VP_Bol.elfFieldPool.getElfField(), freightCode = VP_Bol.elfFieldPool.getElfField(),
            freightMode = VP_Bol.elfFieldPool.getElfField(), freightDescription = VP_Bol.elfFieldPool.getElfField();
    /**
     * Payment method (P/C) combo for the freight entry row, filled from D_Bol.getPCIndicatorCombo
     * in initFacets. resetPaymentIndicatorField selects its first entry.
     */
    private transient KComboBox freightPaymentMethod = this.getKComboBox();
    private transient ElfField   freightAmount = VP_Bol.elfFieldPool.getElfField(), freightCurrency = VP_Bol.elfFieldPool.getElfField();

    // HS Fields
    private transient javax.swing.JTable hsTable;
    /**
     * Entry fields for a single HS6 row, bound to the HS6 data under TMP, while hsTable shows the
     * HS6 list. initRules disables hs6Description, and hsAddButton is registered with the number
     * 2017.
     */
    private transient ElfField hs6Code = VP_Bol.elfFieldPool.getElfField(),
            hs6Description = VP_Bol.elfFieldPool.getElfField(),
            hs6PackageCode = VP_Bol.elfFieldPool.getElfField(),
            hs6PackageNumber = VP_Bol.elfFieldPool.getElfField(),
            hs6PContainerReference = VP_Bol.elfFieldPool.getElfField(),
            hsAddButton = VP_Bol.elfFieldPool.getElfField();

    //Dangerous Goods List Fields
    private transient javax.swing.JTable dglTable;
    /**
     * Public, unlike the other dangerous goods entry fields. It is bound to the CTN element under
     * TMP and DGL, which is the same element whose messages resetCtnComboField clears.
     */
    public transient ElfField dglContainerNumber = VP_Bol.elfFieldPool.getElfField();
    /**
     * Fld_ArrFlg is built with new ElfField rather than taken from elfFieldPool like its
     * neighbours. It is bound as a check box to the arrival flag and disabled by initRules.
     * Fdt_EstDat and Fdt_EstTim hold the estimated arrival date and time.
     */
    private transient ElfField dglCode = VP_Bol.elfFieldPool.getElfField(),
            dglName = VP_Bol.elfFieldPool.getElfField(),        
            dglAddButton = VP_Bol.elfFieldPool.getElfField(), 
            Fld_ArrFlg = new ElfField(),
            Fdt_EstDat = VP_Bol.elfFieldPool.getElfField()  ,
            Fdt_EstTim = VP_Bol.elfFieldPool.getElfField()  ;

    /**
     * Spacing constants for stacking sections. A section at y with inner height h puts the next
     * section at y + PADDING + h + BOTTOM_PADDING + VERTICAL_BORDER_SPACE. For General Information
     * at 95 with h = 160, that gives 95 + 20 + 160 + 10 + 10 = 295, which is where Carrier begins.
     */
    private static int VERTICAL_BORDER_SPACE = 10;
    /**
     * Horizontal gap between two side-by-side borders. The right-hand border starts at 425 + 20 =
     * 445, and its fields start 10 further in, at 455.
     */
    private static int HORIZONTAL_BORDER_SPACE = 20;
    private static int PADDING = 20;
    private static int BOTTOM_PADDING = 10;

    /**
     * Customs office code content captured when focus enters Fcx_KeyCuoCod. manageFocus resets it
     * to null each time focus leaves that field.
     */
    private String            cuo_cod_old;
    /**
     * The field passed to the previous manageFocus call, possibly null. It is compared by identity
     * to detect entering and leaving the customs office code.
     */
    private ElfField  fld_old;

    /**
     * Java runs the field initializers after super(...) returns, so every pooled ElfField, label
     * and combo box above already exists when initVisualControlsI18n is called.
     */
    public VP_Bol() {
        super("asyman", 910, 1000);
        this.initVisualControlsI18n();
    }

    /**
     * Applies a fixed set of rendering settings to the given bar code: type, empty title, check
     * character, Code 128 set, UPC-E system, bar height and margins in centimetres, and black
     * bars. The background Color is built with a fourth alpha argument, so it is partly
     * transparent.
     */
    public void setBarcodeProperties(final KBarCode barCode) {
        barCode.setBarCodeType(13);
        barCode.setTitle("");
        barCode.setCheckCharacter(true);
        barCode.setCode128Set('C');
        barCode.setUPCESytem('1');
        barCode.setBarHeightCM(1.1);
        barCode.setLeftMarginCM(0.1);
        barCode.setTopMarginCM(0.1);
        barCode.setBarCodeForeground(Color.black);
        barCode.setBarCodeBackground(new Color(220, 220, 220, 220));
        // Whatever bar code is passed in, this statement hides this panel's own Lbl_BarCode. After
        // initVisualControls the strip therefore stays invisible until some caller makes it
        // visible.
        this.Lbl_BarCode.setVisible(false);
    }

    /**
     * Places every component. The arithmetic treats the four numbers given to add and
     * addTitledBorder as x, y, width and height. Section tops form a chain (95, 295, 495, 655,
     * 835, then 1255 for the values section), so changing one section's height means changing the
     * increment used to place the next one.
     */
    @Override
    public void initVisualControls() {

        // The title stripe spans the full 910 pixels that are also passed to the constructor.
        this.addTitleStripeAndFlag(0, 0, 910, 25, VP_Bol.lng("Manifest - Waybill"));

        // Header elements

        this.add(20, 55, 300, 20, VP_Bol.lng("Office of departure / arrival"));

        // General info area
        int genInfoTitledBorderLocation = 95;

        // General Information starts at 95 and is 20 + 160 + 10 = 190 high, ending at 285. Its
        // captions sit at 115, 155, 195 and 235, and each caption's field sits 20 pixels lower,
        // down to the place of loading at 255.
        this.addTitledBorder(10, genInfoTitledBorderLocation, 890,
                PADDING + 160 + BOTTOM_PADDING, VP_Bol.lng("General Information"));
        // Captions for the whole section are added first. The bound fields follow in a second pass
        // further down, at the same rows plus 20.
        this.add(20, genInfoTitledBorderLocation + PADDING, 160, 20, VP_Bol.lng("Voyage number"));
        this.add(230, genInfoTitledBorderLocation + PADDING, 135, 20, VP_Bol.lng("Date of departure"));
        this.add(20, genInfoTitledBorderLocation + PADDING + 40, 200, 20,
                VP_Bol.lng("Waybill reference number"));
        this.add(230, genInfoTitledBorderLocation + PADDING + 40, 250, 20,
                VP_Bol.lng("Waybill type"));
        this.add(20, genInfoTitledBorderLocation + PADDING + 80, 200, 20,
                VP_Bol.lng("Master waybill number"));
        this.add(20, genInfoTitledBorderLocation + PADDING + 120, 200, 20,
                VP_Bol.lng("Place of loading"));

        // Manifest registration area
        this.add(400, genInfoTitledBorderLocation + PADDING, 100, 20, VP_Bol.lng("Arrived"));
        // The arrival flag check box sits under the Arrived caption. initRules disables it, so it
        // only displays the bound flag.
        this.add(430, genInfoTitledBorderLocation + PADDING + 20, 20, 20, this.Fld_ArrFlg,
                VP_Bol.lng("Arrival confirmation"));
        this.add(485, genInfoTitledBorderLocation + PADDING, 235, 20,
                VP_Bol.lng("ATA (Actual Time of Arrival)"));
        this.add(230, genInfoTitledBorderLocation + PADDING + 80, 235, 20,VP_Bol.lng("ETA (Estimated Time of Arrival)"));
        // The estimated arrival date and time share the row at 215 with the master waybill number
        // on the left and the UCR field on the right.
        this.add(230, genInfoTitledBorderLocation + PADDING + 100, 140, 20,this.Fdt_EstDat,VP_Bol.lng("Estimated date of arrival"));
        this.add(390, genInfoTitledBorderLocation + PADDING + 100, 70, 20,this.Fdt_EstTim,VP_Bol.lng("Estimated time of arrival"));
        this.add(720, genInfoTitledBorderLocation + PADDING, 180, 20,
                VP_Bol.lng("Registration number"));
        // Literal slash drawn between Fld_RegYea at x 720 (width 50) and Fld_RegNbr at x 790.
        this.add(775, genInfoTitledBorderLocation + PADDING + 20, 10, 20, "/");
        this.add(485, genInfoTitledBorderLocation + PADDING + 40, 55, 24,
                VP_Bol.lng("Nature"));
        this.add(720, genInfoTitledBorderLocation + PADDING + 40, 180, 20,
                VP_Bol.lng("Waybill line"));
        this.add(560, genInfoTitledBorderLocation + PADDING + 40, 150, 20,
                VP_Bol.lng("Last discharge"));
        this.add(485, genInfoTitledBorderLocation + PADDING + 80, 200, 20,
                VP_Bol.lng("UCR"));
        // The FAS/Liner caption and its combo occupy the right column at rows 195 and 215.
        // initRules hides both unless the country code is BB.
        this.add(720, genInfoTitledBorderLocation + PADDING + 80, 200, 20, this.lbl_FastCargo);
        this.add(485, genInfoTitledBorderLocation + PADDING + 120, 200, 20,
                VP_Bol.lng("Place of unloading"));

        // The bar code sits at y = 2, above the customs office caption at 55 and over the right
        // part of the 25-pixel title stripe.
        this.add(410, 2, 430, 38, this.Lbl_BarCode,
                VP_Bol.lng("Waybill Identification, Barcode"));

        // Called once the bar code has been added, and it hides Lbl_BarCode as its last step.
        this.setBarcodeProperties(this.Lbl_BarCode);

        // Fields

        // Customs office
        this.add(20, 75, 70, 20, this.Fcx_KeyCuoCod, VP_Bol.lng("Customs office code"));
        // Office name shown next to its code. initFacets fills it from column 3 of the same
        // UN_CUO_TAB model whose column 0 feeds the code, and initRules disables it.
        this.add(100, 75, 215, 20, this.Fld_CuoNam, VP_Bol.lng("Customs office name"));

        // General info fields
        this.add(20, genInfoTitledBorderLocation + PADDING + 20, 200, 20,
                this.Fld_KeyVoyNbr, VP_Bol.lng("Voyage number"));
        this.add(230, genInfoTitledBorderLocation + PADDING + 20, 135, 20,
                this.Fdt_KeyDepDat, VP_Bol.lng("Date of departure"));
        this.add(20, genInfoTitledBorderLocation + PADDING + 60, 200, 20,
                this.Fld_KeyBolRef, VP_Bol.lng("Bill of lading reference Number"));
        // Waybill type code, 50 wide, with its description Fld_TypNam starting at x 280. The
        // description is bound to column 3 of UN_TRD_TAB and disabled by initRules.
        this.add(230, genInfoTitledBorderLocation + PADDING + 60, 50, 20,
                this.Fcx_TypCod, VP_Bol.lng("Type of bill of lading"));
        this.add(20, genInfoTitledBorderLocation + PADDING + 140, 50, 20,
                this.Fld_DepCod, VP_Bol.lng("Place of loading - code"));
        this.add(80, genInfoTitledBorderLocation + PADDING + 140, 380, 20,
                this.Fld_DepNam, VP_Bol.lng("Place of loading - name"));
        // Fld_PrvDoc holds the master waybill number shown under the caption at row 195.
        this.add(20, genInfoTitledBorderLocation + PADDING + 100, 200, 20,
                this.Fld_PrvDoc, VP_Bol.lng("Master waybill number - reference number of master bill of lading"));
        // Fld_Lst_Dis is bound as a date facet to the LDS element under GEN and TON.
        this.add(560, genInfoTitledBorderLocation + PADDING + 60, 130, 20,
                this.Fld_Lst_Dis, VP_Bol.lng("Last discharge"));
        this.add(485, genInfoTitledBorderLocation + PADDING + 20, 110, 20,
                this.Fdt_ArrDat, VP_Bol.lng("Date of arrival"));
        this.add(280, genInfoTitledBorderLocation + PADDING + 60, 180, 20,
                this.Fld_TypNam, VP_Bol.lng("Bill of lading description"));
        this.add(485, genInfoTitledBorderLocation + PADDING + 60, 40, 20,
                this.Fld_BolNat, VP_Bol.lng("Bill of lading nature code"));
        this.add(485, genInfoTitledBorderLocation + PADDING + 140, 50, 20,
                this.Fld_DesCod, VP_Bol.lng("Place of Unloading - code"));
        this.add(485, genInfoTitledBorderLocation + PADDING + 100, 205, 20,
                this.Fld_UCrNbr, VP_Bol.lng("Unique carrier reference"));
        this.add(720,genInfoTitledBorderLocation + PADDING +100,60,20, this.Fld_FasCargo, VP_Bol.lng("FAS/Liner Cargo"));
        this.add(610, genInfoTitledBorderLocation + PADDING + 20, 70, 20,
                this.Fdt_ArrTim, VP_Bol.lng("Time of arrival"));
        // Year and serial number of the manifest registration. initRules disables both.
        this.add(720, genInfoTitledBorderLocation + PADDING + 20, 50, 20,
                this.Fld_RegYea, VP_Bol.lng("Manifest year of registration"));
        this.add(720, genInfoTitledBorderLocation + PADDING + 60, 60, 20,
                this.Fld_BolNbr, VP_Bol.lng("Bill of lading line number"));
        this.add(545, genInfoTitledBorderLocation + PADDING + 140, 350, 20,
                this.Fld_DesNam, VP_Bol.lng("Place of unloading - name"));
        this.add(790, genInfoTitledBorderLocation + PADDING + 20, 70, 20,
                this.Fld_RegNbr, VP_Bol.lng("Manifest serial registration number"));
        this.add(800, genInfoTitledBorderLocation + PADDING + 60, 60, 20,
                this.Fld_BolSlnNbr, VP_Bol.lng("Bill of lading sub line number"));

        // Carrier
        int carrierTitledBorderLocation = genInfoTitledBorderLocation
                + PADDING + 160 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;

        // Carrier takes the left half, 425 wide from x 10, at 295 with height 190, ending at 485.
        // Exporter/Shipper fills the right half from x 445.
        this.addTitledBorder(10, carrierTitledBorderLocation, 425,
                PADDING + 160 + BOTTOM_PADDING, VP_Bol.lng("Carrier"));

        this.add(20, carrierTitledBorderLocation + PADDING, 160, 20,
                this.Fld_CarCod, VP_Bol.lng("Carrier code"));

        // The name row starts 30 below the code, and the 70-high address runs from 365 to 435 in
        // absolute terms.
        this.add(20, carrierTitledBorderLocation + PADDING + 30, 410, 20,
                this.Fld_CarNam, VP_Bol.lng("Carrier name"));
        this.add(20, carrierTitledBorderLocation + PADDING + 30 + 20, 410, 70,
                this.Ftx_CarAdd, VP_Bol.lng("Carrier address"));

        this.add(20, carrierTitledBorderLocation + PADDING + 120, 130, 20,
                VP_Bol.lng("Shipping agent"));
        // Both shipping agent code components are added at the same rectangle. initFacets decides
        // which one stays visible.
        this.add(20, carrierTitledBorderLocation + PADDING + 140, 130, 20,
                this.Fcx_ShipCodBox, VP_Bol.lng("Shipping agent code"));
        this.add(20, carrierTitledBorderLocation + PADDING + 140, 130, 20,
                this.Fcx_ShipCod, VP_Bol.lng("Shipping agent code"));
        this.add(150, carrierTitledBorderLocation + PADDING + 140, 280, 20,
                this.Fld_ShipNam, VP_Bol.lng("Shipping agent name"));

        // Exporter/Shipper
        this.addTitledBorder(425 + HORIZONTAL_BORDER_SPACE,
                carrierTitledBorderLocation, 455,
                PADDING + 160 + BOTTOM_PADDING, VP_Bol.lng("Exporter/Shipper"));

        // 455 = 425 + HORIZONTAL_BORDER_SPACE + 10, which is ten pixels inside the right-hand
        // border.
        this.add(425 + HORIZONTAL_BORDER_SPACE + 10, carrierTitledBorderLocation
                + PADDING, 160, 20, this.Fld_ExpCod, VP_Bol.lng("Exporter code"));

        this.add(425 + HORIZONTAL_BORDER_SPACE + 10, carrierTitledBorderLocation
                + PADDING + 30, 410, 20, this.Fld_ExpNam, VP_Bol.lng("Exporter name"));
        this.add(425 + HORIZONTAL_BORDER_SPACE + 10, carrierTitledBorderLocation
                + PADDING + 30 + 20, 410, 70, this.Ftx_ExpAdd,
                VP_Bol.lng("Exporter address"));

        // Transport
        int transportTitledBorderLocation = carrierTitledBorderLocation
                + PADDING + 160 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
        // Transport starts at 495 with inner height 120, so the border is 150 high and ends at
        // 645. Notify therefore starts at 655.
        this.addTitledBorder(10, transportTitledBorderLocation, 890,
                PADDING + 120 + BOTTOM_PADDING, VP_Bol.lng("Transport"));

        this.add(20, transportTitledBorderLocation + PADDING, 100, 20,
                VP_Bol.lng("Mode"));
        this.add(485, transportTitledBorderLocation + PADDING, 100, 20,
                VP_Bol.lng("Identity"));
        this.add(20, transportTitledBorderLocation + PADDING + 40, 100, 20,
                VP_Bol.lng("Nationality"));

        this.add(20, transportTitledBorderLocation + PADDING + 80, 350, 20,
                VP_Bol.lng("Place of loading on current transport"));
        this.add(485, transportTitledBorderLocation + PADDING + 80, 350, 20,
                VP_Bol.lng("Place of discharge from current transport"));

        // tmp is the first field row of the transport section, 495 + 20 + 20 = 535. The
        // nationality fields go 40 lower, at 575.
        int tmp = transportTitledBorderLocation + PADDING + 20;

        this.add(20, tmp, 40, 20, this.Fcx_MotCod,
                VP_Bol.lng("Mode of transport - code"));
        // Fld_MotIde, the transporter's name, sits under the Identity caption. initRules disables
        // it together with the mode and nationality fields.
        this.add(485, tmp, 235, 20, this.Fld_MotIde,
                VP_Bol.lng("Name of The Transporter"));
        this.add(70, tmp, 360, 20, this.Fld_MotNam,
                VP_Bol.lng("Mode of transport - description"));
        this.add(20, tmp + 40, 40, 20, this.Fcx_NatCod,
                VP_Bol.lng("Nationality of transport - country code"));
        this.add(70, tmp + 40, 360, 20, this.Fld_NatNam,
                VP_Bol.lng("Nationality of transport - country name"));

        // Place of loading on the current transport, code then name, on the row at +100. The
        // discharge pair mirrors it starting at x 485.
        this.add(20, transportTitledBorderLocation + PADDING + 100, 50, 20,
                this.Fld_tptLodCod,
                VP_Bol.lng("Place where the consignment was loaded on to the current transport - code"));

        this.add(80, transportTitledBorderLocation + PADDING + 100, 240, 20,
                this.Fld_tptLodNam,
                VP_Bol.lng("Place where the consignment was loaded on to the current transport - name")); 

        this.add(485, transportTitledBorderLocation + PADDING + 100, 50, 20,
                this.Fld_tptUnlCod,
                VP_Bol.lng("Place where the consignment will be discharged from the current transport - code")); 

        this.add(545, transportTitledBorderLocation + PADDING + 100, 240, 20,
                this.Fld_tptUnlNam,
                VP_Bol.lng("Place where the consignment will be discharged from the current transport - name")); 

        // Notify and consignee
        int notifyTitledBorderLocation = transportTitledBorderLocation
                + PADDING + 120 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;

        // Notify starts at 655 and is 20 + 140 + 10 = 170 high, ending at 825. Consignee sits
        // beside it, and Goods Details starts at 835.
        this.addTitledBorder(10, notifyTitledBorderLocation, 425,
                PADDING + 140 + BOTTOM_PADDING, VP_Bol.lng("Notify"));

        this.add(20, notifyTitledBorderLocation + PADDING, 160, 20,
                this.Fld_NotCod, VP_Bol.lng("Notify code"));

        this.add(20, notifyTitledBorderLocation + PADDING + 40, 410, 20,
                this.Fld_NotNam, VP_Bol.lng("Notify name"));
        // Address fields in this section are 80 high, against 70 in the carrier and exporter
        // sections.
        this.add(20, notifyTitledBorderLocation + PADDING + 40 + 20, 410, 80,
                this.Ftx_NotAdd, VP_Bol.lng("Notify address"));

        this.addTitledBorder(425 + HORIZONTAL_BORDER_SPACE,
                notifyTitledBorderLocation, 455, PADDING + 140 + BOTTOM_PADDING,
                VP_Bol.lng("Consignee"));

        this.add(425 + HORIZONTAL_BORDER_SPACE + 10,
                notifyTitledBorderLocation + PADDING, 160, 20, this.Fld_ConCod,
                VP_Bol.lng("Consignee code"));

        this.add(425 + HORIZONTAL_BORDER_SPACE + 10,
                notifyTitledBorderLocation + PADDING + 40, 410, 20,
                this.Fld_ConNam, VP_Bol.lng("Consignee name"));
        this.add(425 + HORIZONTAL_BORDER_SPACE + 10,
                notifyTitledBorderLocation + PADDING + 40 + 20, 410, 80,
                this.Ftx_ConAdd, VP_Bol.lng("Consignee address"));

        // Goods item details
        int goodsDetailsTitledBorderLocation = notifyTitledBorderLocation
                + PADDING + 140 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;

        // Goods Details starts at 835 and is 20 + 390 + 10 = 420 high, ending at 1255. That is
        // also where the values section begins.
        this.addTitledBorder(10, goodsDetailsTitledBorderLocation, 890,
                PADDING + 390 + BOTTOM_PADDING, VP_Bol.lng("Goods Details"));

        this.add(20, goodsDetailsTitledBorderLocation + PADDING, 150, 20,
                VP_Bol.lng("Packages codes"));
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 20, 60, 20,
                this.Fcx_PkgCod, VP_Bol.lng("Package type code"));
        this.add(90, goodsDetailsTitledBorderLocation + PADDING + 20, 250, 20,
                this.Fld_PkgNam, VP_Bol.lng("Description of packages"));

        this.add(350, goodsDetailsTitledBorderLocation + PADDING, 100, 20,
                VP_Bol.lng("Category"));
        // The goods category combo and text share this rectangle, and initRules keeps one of them
        // visible.
        this.add(350, goodsDetailsTitledBorderLocation + PADDING + 20, 250, 20,
                this.Fld_BolCategoryCombo, VP_Bol.lng("Goods category"));
        this.add(350, goodsDetailsTitledBorderLocation + PADDING + 20, 250, 20,
                this.Fld_BolCategoryText, VP_Bol.lng("Goods category"));
        this.add(620, goodsDetailsTitledBorderLocation + PADDING, 70, 20,
                VP_Bol.lng("Status"));
        this.add(620, goodsDetailsTitledBorderLocation + PADDING + 20, 270, 20,
                this.Fld_BolSta, VP_Bol.lng("Waybill status"));

        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 40,
                170, 20, VP_Bol.lng("Total containers"));
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 60,
                320, 20, this.Fld_CtnNbr, VP_Bol.lng("Number of containers"));

        this.add(350, goodsDetailsTitledBorderLocation + PADDING + 40, 170, 20,
                VP_Bol.lng("Total vehicles"));
        this.add(350, goodsDetailsTitledBorderLocation + PADDING + 60, 250, 20,
                this.Fld_totVehicles, VP_Bol.lng("Total vehicles"));

        this.add(620, goodsDetailsTitledBorderLocation + PADDING + 40, 270, 20,
                VP_Bol.lng("Number of degrouped waybills"));
        this.add(620, goodsDetailsTitledBorderLocation + PADDING + 60, 270, 20,
                this.Fld_SubNbr, VP_Bol.lng("Nbr. of degrouped waybills"));

        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 80, 200, 20,
                VP_Bol.lng("Marks & Numbers"));
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 100, 870, 35,
                this.Ftx_ShpMrk, VP_Bol.lng("Shipping mark"));

        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 140, 250, 20,
                VP_Bol.lng("Specific Circumstance Indicator"));
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 160, 170, 20,
                this.Fld_SciCode, VP_Bol.lng("Code"));
        this.add(200, goodsDetailsTitledBorderLocation + PADDING + 160, 690, 20,
                this.Fld_SciDsc, VP_Bol.lng("Description"));

        // Manifested packages caption and field. showRemainingField2 can hide this pair together
        // with the gross weight pair below.
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 180, 280, 20,
                this.declPckLabel);
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 200, 280, 20,
                this.Fld_PckDcl, VP_Bol.lng("Number of packages"));
        // Remaining packages caption and field. showRemainingField hides these together with the
        // remaining weight pair.
        this.add(310, goodsDetailsTitledBorderLocation + PADDING + 180, 280, 20,
                this.remPckLabel);
        this.add(310, goodsDetailsTitledBorderLocation + PADDING + 200, 280, 20,
                this.Fld_PckRem, VP_Bol.lng("Remaining number of packages"));
        this.add(610, goodsDetailsTitledBorderLocation + PADDING + 180, 280, 20,
                VP_Bol.lng("Volume in Cubic Meters"));
        this.add(610, goodsDetailsTitledBorderLocation + PADDING + 200, 280, 20,
                this.Fld_VolCbm, VP_Bol.lng("Volume in cubic meter"));

        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 220, 280, 20,
                this.declGrsLabel);
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 240, 280, 20,
                this.Fld_WgtDcl, VP_Bol.lng("Gross weight"));
        this.add(310, goodsDetailsTitledBorderLocation + PADDING + 220, 280, 20,
                this.remGrsLabel);
        this.add(310, goodsDetailsTitledBorderLocation + PADDING + 240, 280, 20,
                this.Fld_WgtRem, VP_Bol.lng("Remaining Gross weight"));
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 260, 330, 20,
                VP_Bol.lng("Goods Description"));
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 280, 870, 50,
                this.Ftx_GdsDsc, VP_Bol.lng("Goods description"));

        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 330, 120, 20,
                VP_Bol.lng("Location"));
        this.add(20, goodsDetailsTitledBorderLocation + PADDING + 350, 280, 20,
                this.Fcx_LocCod, VP_Bol.lng("Location code"));
        this.add(310, goodsDetailsTitledBorderLocation + PADDING + 350, 280, 20,
                this.Fcx_LocNam, VP_Bol.lng("Location name"));
        this.add(610, goodsDetailsTitledBorderLocation + PADDING + 350, 280, 20,
                this.Fld_LocInf, VP_Bol.lng("Location info"));

        // Value Details
        int valuesTitledBorderLocation = goodsDetailsTitledBorderLocation
                + PADDING + 380 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;

        // Freight code mode. A null value or anything other than Y keeps the classic block.
        // showFreightCodeList draws a border 270 high instead of 190, so the location is pushed 80
        // further: from 1255 it becomes 1335, and onward transport lands at 1335 + 200 = 1535, ten
        // below the freight border's end at 1525.
        if ("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.freightCode.enable"))) {
            this.showFreightCodeList(valuesTitledBorderLocation);
            valuesTitledBorderLocation += 80;
        } else {
        // Classic block: a single freight indicator with value and currency, the customs,
        // transport and insurance values with their currencies, then seals and an information
        // line, all inside a border 190 high.
        this.addTitledBorder(10, valuesTitledBorderLocation, 890,
                PADDING + 160 + BOTTOM_PADDING, VP_Bol
                .lng("Declared Values and Seals Details"));

        this.add(20, valuesTitledBorderLocation + PADDING, 280, 20,
                VP_Bol.lng("Freight P/C Ind"));
        this.add(310, valuesTitledBorderLocation + PADDING, 300, 20,
                VP_Bol.lng("Freight amount and currency"));
        this.add(20, valuesTitledBorderLocation + PADDING + 40, 150, 20,
                VP_Bol.lng("Value for customs"));
        this.add(310, valuesTitledBorderLocation + PADDING + 40, 180, 20,
                VP_Bol.lng("Value for transport"));
        this.add(600, valuesTitledBorderLocation + PADDING + 40, 150, 20,
                VP_Bol.lng("Value for insurance"));
        this.add(20, valuesTitledBorderLocation + PADDING + 80, 110, 20,
                VP_Bol.lng("Seals number"));
        this.add(310, valuesTitledBorderLocation + PADDING + 80, 280, 20,
                VP_Bol.lng("Marks"));
        this.add(600, valuesTitledBorderLocation + PADDING + 80, 180, 20,
                VP_Bol.lng("Party"));
        this.add(20, valuesTitledBorderLocation + PADDING + 120, 120, 20,
                VP_Bol.lng("Information"));

        // Value Fields
        this.add(20, valuesTitledBorderLocation + PADDING + 20, 280, 20,
                this.Fld_FrgInd, VP_Bol.lng("Freight P/C indicator"));
        this.add(310, valuesTitledBorderLocation + PADDING + 20, 200, 20,
                this.Fld_FrgVal, VP_Bol.lng("Freight value"));
        this.add(520, valuesTitledBorderLocation + PADDING + 20, 70, 20,
                this.Fcx_FrgCur, VP_Bol.lng("Freight currency"));
        this.add(20, valuesTitledBorderLocation + PADDING + 60, 200, 20,
                this.Fld_CusVal, VP_Bol.lng("Customs value"));
        this.add(230, valuesTitledBorderLocation + PADDING + 60, 70, 20,
                this.Fcx_CusCur, VP_Bol.lng("Customs currency"));
        this.add(310, valuesTitledBorderLocation + PADDING + 60, 200, 20,
                this.Fld_TrpVal, VP_Bol.lng("Transport value"));
        this.add(20, valuesTitledBorderLocation + PADDING + 100, 280, 20,
                this.Fld_SeaNbr, VP_Bol.lng("Seal number"));
        this.add(310, valuesTitledBorderLocation + PADDING + 100, 280, 20,
                this.Fld_SeaMrk, VP_Bol.lng("Marks of seals"));
        this.add(600, valuesTitledBorderLocation + PADDING + 60, 200, 20,
                this.Fld_InsVal, VP_Bol.lng("Insurance value"));
        this.add(520, valuesTitledBorderLocation + PADDING + 60, 70, 20,
                this.Fcx_TrpCur, VP_Bol.lng("Transport currency"));
        this.add(600, valuesTitledBorderLocation + PADDING + 100, 135, 20,
                this.Fcx_SeaCod, VP_Bol.lng("Sealing party code"));
        this.add(810, valuesTitledBorderLocation + PADDING + 60, 80, 20,
                this.Fcx_InsCur, VP_Bol.lng("Insurance Currency"));
        this.add(745, valuesTitledBorderLocation + PADDING + 100, 145, 20,
                this.Fcx_SeaNam, VP_Bol.lng("Sealing party decription"));
        this.add(20, valuesTitledBorderLocation + PADDING + 140, 870, 20,
                this.Fld_InfDsc, VP_Bol.lng("Information"));
        }
        // Each optional segment returns its own top, and the next section is computed from that
        // value. With values at 1255 and no freight codes, dangerous goods starts at 1455 and
        // onward transport then follows at 1655.
        if ("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.dangerousGoodsSegment"))) {
            valuesTitledBorderLocation = this.dangerousGoodsSegment(valuesTitledBorderLocation);
        }
        // The HS list is chained after whichever section came last, so with dangerous goods also
        // on it starts 200 below the dangerous goods top.
        if ("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.showHSList"))) {
            valuesTitledBorderLocation = this.hsSegment(valuesTitledBorderLocation);
        }

        // Onward transport
        int onwardTitledBorderLocation = valuesTitledBorderLocation
                + PADDING + 160 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;

        // Onward transport is 20 + 70 + 10 = 100 high. With no optional segment it starts at 1255
        // + 200 = 1455, ten below the classic values border, which ends at 1445.
        this.addTitledBorder(10, onwardTitledBorderLocation, 890,
                PADDING + 70 + BOTTOM_PADDING,
                VP_Bol.lng("Onward Transport")); 

        this.add(20,  onwardTitledBorderLocation + PADDING, 60, 20,
                VP_Bol.lng("Transit")); 

        this.add(450,  onwardTitledBorderLocation + PADDING, 130, 20,
                VP_Bol.lng("Doc. reference")); 
        this.add(20,  onwardTitledBorderLocation + PADDING + 25, 120, 20,
                VP_Bol.lng("Transhipment")); 
        this.add(20, onwardTitledBorderLocation + PADDING + 50, 120, 20,
                VP_Bol.lng("Carrier"));

        // Transit office, transhipment location and onward carrier fields. initRules disables all
        // of them, along with the two document references.
        this.add(150,  onwardTitledBorderLocation + PADDING, 70, 20, this.Fcx_TrsCuoCod,
                VP_Bol.lng("Transit customs office code"));
        this.add(230,  onwardTitledBorderLocation + PADDING, 210, 20, this.Fcx_TrsCuoNam,
                VP_Bol.lng("Transit customs office name")); 

        this.add(320, onwardTitledBorderLocation + PADDING + 50, 410, 20, this.Fld_OnwCarNam,
                VP_Bol.lng("Onward carrier name"));

        this.add(150,  onwardTitledBorderLocation + PADDING+25, 70, 20, this.Fcx_TrhLocCod,
                VP_Bol.lng("Transhipment location code"));                        
        this.add(150, onwardTitledBorderLocation + PADDING + 50, 160, 20, this.Fcx_OnwCarCod,
                VP_Bol.lng("Onward carrier code"));
        this.add(230,  onwardTitledBorderLocation + PADDING + 25, 210, 20, this.Fld_TrhLocNam,
                VP_Bol.lng("Transhipment location name"));

        this.add(590,  onwardTitledBorderLocation + PADDING, 305, 20, this.Fld_TrsRef,
                VP_Bol.lng("Transit document reference"));
        this.add(620,  onwardTitledBorderLocation + PADDING + 25, 275, 20, this.Fld_TrhRef,
                VP_Bol.lng("Transhipment document reference"));

    }

    /**
     * Binds the components placed by initVisualControls to the document's data. Code lookups use
     * addFacetHistorize with a model from D_Bol.htModel and a lookup format name. Where the user's
     * properties list customs offices or carriers, a restricted model built from that list is used
     * instead. Optional segments are bound only under the same configuration keys that the layout
     * checks.
     */
    @Override
    public void initFacets() {
        // The cast requires the attached document to be a D_Bol, and any other document type fails
        // here with a ClassCastException.
        final D_Bol d_bol = (D_Bol) this.getDocument();
        this.addFacet(this.Lbl_BarCode, this.ds("IDE").de("BAR"));           
        Data data = new Data();
        // Customs offices listed in the user's properties. The cast expects this content to be a
        // String array.
        String[] cuos = (String[]) d_bol.ds("USR").ds("PRP").de("CUO").getContent();
        String[] value = null;
        // Priority order: the property list wins when it is non-empty and its first entry is not
        // blank. Only otherwise, and only while the code element is enabled and the document has a
        // transaction, are the offices requested through a middle event.
        if (cuos != null && cuos.length != 0 && !"".equals(cuos[0])) {
            data.tryToSetContent(cuos);
        } else if (this.ds("IDE").ds("CUO").de("COD").isEnabled() &&
                (d_bol.getTransaction()!=null)){
            // Event 3527 is applied with an empty DataSet, and the answer is read from the event's
            // result. A null result leaves data without content.
            final TransactionEvent te=this.getDocument().applyMiddleEvent(3527,new DataSet());
            DataSet result = te.getResult();
            if (result!=null){
                String usrAuthorizedCuos = result.de("User authorized customs offices").getString("").trim();
                // The comma-separated answer becomes the allowed list, so "A,B" gives the two
                // entries A and B. The pieces are not trimmed, so "A, B" yields a second entry
                // with a leading space. An answer that is blank after trimming leaves value null.
                if (!usrAuthorizedCuos.equals("") )
                    value = usrAuthorizedCuos.split(",");  
                if(value!=null && value.length>0){                            
                    data.tryToSetContent(value);
                }
            }
        }
        // The restricted combo needs both a UN_CUO_TAB model and some collected content. If either
        // is null, the code gets an unrestricted history facet over the whole table.
        if (d_bol.htModel("UN_CUO_TAB", 0)!= null && data.getContent() != null){
            this.addFacetHistorizeRestrictedMultipleData(this.Fcx_KeyCuoCod,
                    this.ds("IDE").ds("CUO").de("COD"),
                    RestrictComboBoxModelMultipleDataFactory.getComponent(data,
                            d_bol.htModel("UN_CUO_TAB", 0),
                            FormatDictionary.getInstance().getLookupFormat("CUO_CODNAM"),
                            "CUO_COD"), "CUO_CODNAM",
                            null);
        }else{
            this.addFacetHistorize(this.Fcx_KeyCuoCod, this.ds("IDE").ds("CUO").de("COD"), 
                    d_bol.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
        }
        // Looks up the View operation of un.asyman B_Bol and asks whether the user holds the
        // HIDE_FREIGHT_TRADE role for it.
        AbstractOperation viewOperation = ClientBinderInfo.getValidOperations(
                "un.asyman B_Bol").get("View");
        boolean isHidden = RoleOpManager.getInstance().accessedRole(
                "un.asyman B_Bol", viewOperation,
                ROLES.HIDE_FREIGHT_TRADE.getId());

        // A user with that role still sees trade parties when an operation is started and either
        // the user's own code is blank or it equals the shipping agent code. Owner X with agent X
        // and a started operation shows them. Owner X with agent Y, or no started operation, hides
        // them. initRules repeats this same test.
        if (isHidden) {
            final String owner = d_bol.ds("USR").ds("PRP").de("COD").getString("").trim();
            isHidden = (d_bol.getStartedOperation() == null)
                    || !("".equals(owner) || owner.equals(d_bol.ds("GEN").ds("SHI").de("COD").getString("")));
        }
        // Name fields take column 3 of the same model whose column 0 feeds the code. The country
        // name further down is the exception: it uses column 1 of UN_CTY_TAB.
        this.addFacetHistorize(this.Fld_CuoNam, this.ds("IDE").ds("CUO").de("NAM"), 
                d_bol.htModel("UN_CUO_TAB", 3), "CUO_NAM");
        // Plain text facets take a named format as their third argument, while date facets pass
        // Date or Time instead.
        this.addFacetText(this.Fld_KeyVoyNbr, this.ds("IDE").de("VOY"),"UX17");
        this.addFacetDate(this.Fdt_KeyDepDat, this.ds("IDE").de("DAT"),"Date");
        this.addFacetDate(this.Fdt_ArrDat, this.ds("GEN").ds("ARR").de("DAT"),"Date");
        this.addFacetDate(this.Fdt_ArrTim, this.ds("GEN").ds("ARR").de("TIM"),"Time");
        this.addFacetCheckBox(this.Fld_ArrFlg, this.ds("GEN").ds("ARR").de("FLG"));
        this.addFacetDate(this.Fdt_EstDat,this.ds("GEN").ds("EST").de("DAT"),"Date");
        this.addFacetDate(this.Fdt_EstTim,this.ds("GEN").ds("EST").de("TIM"),"Time");
        this.addFacetText(this.Fld_RegYea, this.ds("GEN").ds("REG").de("YEA"),"N4");
        this.addFacetText(this.Fld_RegNbr, this.ds("GEN").ds("REG").de("NBR"), "N11");            
        this.addFacetText(this.Fld_KeyBolRef, this.ds("IDE").de("REF"),"UX25");
        this.addFacetHistorize(this.Fcx_TypCod, this.ds("BOL").ds("TYP").de("COD"), 
                d_bol.htModel("UN_TRD_TAB", 0), "TRD_CODNAM");
        this.addFacetHistorize(this.Fld_TypNam, this.ds("BOL").ds("TYP").de("NAM"), 
                d_bol.htModel("UN_TRD_TAB", 3), "TRD_NAM");
        this.addFacetHistorize(this.Fld_BolNat, this.ds("BOL").de("NAT"), 
                d_bol.htModel("UN_NAT_TAB", 0), "NAT_CODNAM");
        this.addFacetDate(this.Fld_Lst_Dis, this.ds("GEN").ds("TON").de("LDS"),"Date");
        this.addFacetText(this.Fld_BolNbr, this.ds("BOL").de("LIN"),"N4");
        this.addFacetText(this.Fld_BolSlnNbr, this.ds("BOL").de("SLI"),"N5");
        this.addFacetText(this.Fld_PrvDoc, this.ds("BOL").de("PRV"), "UX17");
        this.addFacetText(this.Fld_UCrNbr, this.ds("BOL").de("UCR"),"AX35");
        // Local shortcuts to the loading and unloading data, used for each code and name pair.
        DataSet lod = this.ds("BOL").ds("LOD");
        this.addFacetText(this.Fld_DepCod, lod.de("COD"), "UX5");
        this.addFacetText(this.Fld_DepNam, lod.de("NAM"), "X70");
        DataSet unl = this.ds("BOL").ds("UNL");
        this.addFacetText(this.Fld_DesCod, unl.de("COD"), "UX5");
        this.addFacetText(this.Fld_DesNam, unl.de("NAM"), "UX70");
        // Carriers in the user's properties restrict the carrier code the same way offices do,
        // through a fresh Data object. Unlike the office code, there is no event fallback when the
        // list is empty.
        String[] carriers =(String[]) d_bol.ds("USR").ds("PRP").de("CRR").getContent();
        if (carriers != null && carriers.length > 0){
            data = new Data();
            data.tryToSetContent(carriers);
            this.addFacetHistorizeRestrictedMultipleData(this.Fld_CarCod,
                    this.ds("GEN").ds("CAR").de("COD"),
                    RestrictComboBoxModelMultipleDataFactory.getComponent(data,
                            d_bol.htModel("UN_CAR_TAB", 0),
                            FormatDictionary.getInstance().getLookupFormat("CAR_CODNAM"),
                            "CAR_COD"), "CAR_CODNAM",
                            null);
        }else{
            this.addFacetHistorize(this.Fld_CarCod, this.ds("GEN").ds("CAR").de("COD"), 
                    d_bol.htModel("UN_CAR_TAB", 0), "CAR_CODNAM");
        }
        this.addFacetText(this.Fld_CarNam, this.ds("GEN").ds("CAR").de("NAM"),"AX35");
        this.addFacetMemo(this.Ftx_CarAdd, this.ds("GEN").ds("CAR").de("ADD"),"X179*5*35");
        // Companies listed for the user decide how the shipping agent code is edited.
        final String[] companies = (String[]) this.ds("USR").ds("PRP").de("User companies").getContent();
        if (companies != null && companies.length > 0 && this.ds("GEN").ds("SHI").de("COD").isEnabled()) {
            // With companies present and the element enabled, the code is chosen from that list in
            // the combo box. The element's attached finder is set to null, and the text field
            // placed on the same spot is hidden.
            this.addVisualFacet(new VisualFacetJComboBox(this.ds("GEN").ds("SHI").de("COD"),this.Fcx_ShipCodBox,true, companies));
            this.ds("GEN").ds("SHI").de("COD").setAttachedFinder(null);
            this.Fcx_ShipCod.setVisible(false);
        }else {
            // Otherwise the history text field is bound and the combo box is hidden, so the two
            // branches always leave exactly one of them visible.
            this.addFacetTextHistory(this.Fcx_ShipCod, this.ds("GEN").ds("SHI").de("COD"), "CmpCod",
                    "history_2a");
            this.Fcx_ShipCodBox.setVisible(false);
        }
        this.addFacetText(this.Fld_ShipNam,this.ds("GEN").ds("SHI").de("NAM"), "AX70");
        this.addFacetTextHistory(this.Fld_ExpCod,
                this.ds("BOL").ds("EXP").de("COD"), "CmpCod","history_cmp");
        this.addFacetText(this.Fld_ExpNam,
                this.ds("BOL").ds("EXP").de("NAM"), "AX140");
        this.addFacetMemo(this.Ftx_ExpAdd,
                this.ds("BOL").ds("EXP").de("ADD"), "CmpFulAdr");
        DataSet mot = this.ds("GEN").ds("TPT").ds("MOT");
        this.addFacetHistorize(this.Fcx_MotCod, mot.de("COD"), 
                d_bol.htModel("UN_MOT_TAB", 0), "MOT_CODNAM");
        this.addFacetHistorize(this.Fld_MotNam, mot.de("NAM"), 
                d_bol.htModel("UN_MOT_TAB", 3), "MOT_NAM");
        this.addFacetText(this.Fld_MotIde, this.ds("GEN").ds("TPT").de("NAM"), "AX27");
        DataSet nat = this.ds("GEN").ds("TPT").ds("NAT");
        this.addFacetHistorize(this.Fcx_NatCod, nat.de("COD"), 
                d_bol.htModel("UN_CTY_TAB", 0), "CTY_CODNAM");
        this.addFacetHistorize(this.Fld_NatNam, nat.de("NAM"), 
                d_bol.htModel("UN_CTY_TAB", 1), "CTY_NAM");
        this.addFacetText(this.Fld_tptLodCod, this.ds("BOL").ds("TPT").ds("LOD").de("COD"), "UX5");
        this.addFacetText(this.Fld_tptLodNam, this.ds("BOL").ds("TPT").ds("LOD").de("NAM"), "UX35");
        this.addFacetText(this.Fld_tptUnlCod, this.ds("BOL").ds("TPT").ds("UNL").de("COD"), "UX5");
        this.addFacetText(this.Fld_tptUnlNam, this.ds("BOL").ds("TPT").ds("UNL").de("NAM"), "UX35");
        this.addFacetTextHistory(this.Fld_NotCod, this.ds("BOL").ds("NOT").de("COD"), "CmpCod","history_cmp");
        this.addFacetText(this.Fld_NotNam,this.ds("BOL").ds("NOT").de("NAM"), "AX140");
        this.addFacetMemo(this.Ftx_NotAdd,this.ds("BOL").ds("NOT").de("ADD"), "CmpFulAdr");
        // When trade parties are hidden, the consignee fields get no binding at all. initRules
        // then hides them together with the exporter and notify fields.
        if (!isHidden) {
            this.addFacetTextHistory(this.Fld_ConCod,this.ds("BOL").ds("CON").de("COD"), "CmpCod","history_cmp");
            this.addFacetText(this.Fld_ConNam,this.ds("BOL").ds("CON").de("NAM"), "AX70");
            this.addFacetMemo(this.Ftx_ConAdd, this.ds("BOL").ds("CON").de("ADD"), "CmpFulAdr");
        }

        this.addFacetNumeric(this.Fld_CtnNbr, this.ds("BOL").de("CTN"),"INT");
        this.addFacetNumeric(this.Fld_totVehicles, this.ds("BOL").de("TVE"),"INT");
        this.addFacetText(this.Fld_BolSta, this.ds("BOL").de("STA"),"UX3");
        this.addFacetText(this.Fld_SubNbr, this.ds("BOL").de("SUB"), "N5");

        // Category captions come from four configuration keys. A missing or empty key falls back
        // to a translated default, so with Cat1Cod unset the first caption is lng("Documents").
        final String GDS_TYP1_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat1Cod");
        final String GDS_TYP1 = (GDS_TYP1_config != null && !"".equals(GDS_TYP1_config)) ? GDS_TYP1_config : lng("Documents");
        final String GDS_TYP2_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat2Cod");
        final String GDS_TYP2 = (GDS_TYP2_config != null && !"".equals(GDS_TYP2_config)) ? GDS_TYP2_config : lng("Low value");
        final String GDS_TYP3_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat3Cod");
        final String GDS_TYP3 = (GDS_TYP3_config != null && !"".equals(GDS_TYP3_config)) ? GDS_TYP3_config : lng("Simplfied goods declaration");
        final String GDS_TYP4_config = GlobalConfigUtilities.getProperty("Client.AW.ManStd.Gds.Cat4Cod");
        final String GDS_TYP4 = (GDS_TYP4_config != null && !"".equals(GDS_TYP4_config)) ? GDS_TYP4_config : lng("Full goods declaration");

        // The captions array starts with an empty entry and follows the same order as
        // PAPGoodsCategory.getCodesWithEmpty, so the two are kept in step.
        final VisualFacetJComboBox cbx_category = new VisualFacetJComboBox(
                this.ds("BOL").ds("GDS").ds("TYP").de("COD"), this.Fld_BolCategoryCombo,
                PAPGoodsCategory.getCodesWithEmpty(), new String[] { "",GDS_TYP1, GDS_TYP2,
                GDS_TYP3, GDS_TYP4 });
        this.addVisualFacet(cbx_category);        
        // The text field shows the DSC element of the goods category, while the combo box writes
        // its COD element.
        this.addFacetText(this.Fld_BolCategoryText, this.ds("BOL").ds("GDS").ds("TYP").de("DSC"),"X35");
        this.addFacetHistorize(this.Fld_SciCode, this.ds("BOL").ds("GDS").ds("SCI").de("COD"), 
                d_bol.htModel("UN_SCI_TAB", 0), "SCI_CODNAM");
        this.addFacetText(this.Fld_SciDsc, this.ds("BOL").ds("GDS").ds("SCI").de("DSC"), "X220");
        this.addFacetHistorize(this.Fcx_PkgCod, this.ds("BOL").ds("PCK").de("COD"), 
                d_bol.htModel("UN_PKG_TAB", 0), "PCK_CODNAM");
        this.addFacetHistorize(this.Fld_PkgNam, this.ds("BOL").ds("PCK").de("NAM"), 
                d_bol.htModel("UN_PKG_TAB", 3), "PCK_NAM");
        this.addFacetMemo(this.Ftx_ShpMrk, this.ds("BOL").ds("MRK").de("DSC"), "X354*10*35");
        // Package counts, gross weight and volume use positive-only numeric facets. The remaining
        // packages and weight are read from PKA and WGA under OPE.
        this.addFacetNumericPositive(this.Fld_PckDcl, this.ds("BOL").ds("PCK").de("NBR"),"Pack_Nbr");
        this.addFacetNumericPositive(this.Fld_PckRem, this.ds("BOL").ds("OPE").de("PKA"),"Pack_Nbr");
        this.addFacetNumericPositive(this.Fld_WgtDcl, this.ds("BOL").de("GRS"), "WGT");
        this.addFacetNumericPositive(this.Fld_WgtRem, this.ds("BOL").ds("OPE").de("WGA"),"WGT");
        this.addFacetNumericPositive(this.Fld_VolCbm, this.ds("BOL").de("CBM"), "WGT");
        this.addFacetMemo(this.Ftx_GdsDsc, this.ds("BOL").ds("GDS").de("DSC"), "UX3239*40*80");
        this.addFacetText(this.Fld_Hs6,this.ds("BOL").ds("GDS").de("HS6"),"N6");
        this.addFacetText(this.Fld_bolGdsLod, this.ds("BOL").ds("GDS").de("LOD"),"UX50");
        this.addFacetText(this.Fld_bolGdsUnl, this.ds("BOL").ds("GDS").de("UNL"),"UX50");
        // Location code and name come from UN_SHD_TAB columns 0 and 3, and initRules disables the
        // name.
        this.addFacetHistorize(this.Fcx_LocCod, this.ds("BOL").ds("OPE").ds("LOC").de("COD"), 
                d_bol.htModel("UN_SHD_TAB", 0), "SHD_CODNAM");
        this.addFacetHistorize(this.Fcx_LocNam, this.ds("BOL").ds("OPE").ds("LOC").de("NAM"), 
                d_bol.htModel("UN_SHD_TAB", 3), "SHD_NAM");
        this.addFacetText(this.Fld_LocInf, this.ds("BOL").ds("OPE").ds("LOC").de("INF"), "AX35");
        this.addFacetText(this.Fld_FrgInd, this.ds("BOL").ds("FRG").ds("IND").de("COD"),"UX3");
        this.addFacetNumeric(this.Fld_FrgVal, this.ds("BOL").ds("FRG").de("VAL"), "FMU");
        this.addFacetHistorize(this.Fcx_FrgCur, this.ds("BOL").ds("FRG").de("CUR"), 
                d_bol.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
        this.addFacetNumeric(this.Fld_CusVal, this.ds("BOL").ds("CUS").de("VAL"),"FMU");
        this.addFacetHistorize(this.Fcx_CusCur, this.ds("BOL").ds("CUS").de("CUR"),
                d_bol.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
        this.addFacetNumeric(this.Fld_TrpVal, this.ds("BOL").ds("TPT").de("VAL"), "FMU");
        this.addFacetHistorize(this.Fcx_TrpCur, this.ds("BOL").ds("TPT").de("CUR"), 
                d_bol.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
        this.addFacetNumeric(this.Fld_InsVal, this.ds("BOL").ds("INS").de("VAL"), "FMU");
        this.addFacetHistorize(this.Fcx_InsCur, this.ds("BOL").ds("INS").de("CUR"), 
                d_bol.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
        this.addFacetText(this.Fld_SeaNbr, this.ds("BOL").ds("SEA").de("NBR"), "N5");

        // Only the first seal mark element, MK1, is bound to a field.
        this.addFacetText(this.Fld_SeaMrk, this.ds("BOL").ds("SEA").de("MK1"), "UX20");
        this.addFacetHistorize(this.Fcx_SeaCod, this.ds("BOL").ds("SEA").de("COD"), 
                d_bol.htModel("UN_SEA_TAB", 0), "SEA_CODNAM");
        this.addFacetHistorize(this.Fcx_SeaNam, this.ds("BOL").ds("SEA").de("NAM"), 
                d_bol.htModel("UN_SEA_TAB", 3), "SEA_NAM");
        this.addFacetText(this.Fld_InfDsc, this.ds("BOL").ds("INF").de("IN1"),"AX70");

        // Freight code bindings, guarded by the same key that showFreightCodeList depends on in
        // the layout.
        if ("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.freightCode.enable"))) {
            DataSet frg = this.ds("TMP").ds("FRG");
            this.addFacetText(this.freightCode, frg.de("COD"), "UX3");
            this.addFacetText(this.freightMode, frg.de("MOT"), "UX3");
            this.addFacetText(this.freightDescription, frg.de("DSC"), "X70");
            // The payment method combo offers the D_Bol.getPCIndicatorCombo entries and passes
            // false as its third argument, where the shipping agent combo passes true.
            this.addVisualFacet(new VisualFacetJComboBox(frg.ds("PMS").de("COD"), this.freightPaymentMethod, false, d_bol.getPCIndicatorCombo()));
            this.addFacetNumeric(this.freightAmount, frg.de("VAL"), "FMU");
            this.addFacetHistorize(this.freightCurrency, frg.de("CUR"), d_bol.htModel("UN_CUR_TAB", 0), "CUR_CODNAM");
            this.addFacetButton(this.freightAddButton, "New", 2014);
            // Six text cell facets, one per table column, each built on the FRG data with its own
            // JTextField.
            VisualFacet<?>[] facets = new VisualFacet<?>[6];
            for (int i = 0; i < facets.length; i++) {
                facets[i] = new VisualFacetJTextField(ds("FRG"), new JTextField());
            }
            // Headers, data names and cell facets line up by position, and PMS.COD reaches the
            // nested payment code. The entry fields above edit FRG under TMP, while this table
            // shows FRG itself.
            this.addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("FRG", ds("FRG")), getFreightTable(),
                    new String[] { lng("Code"), lng("Mode"), lng("Description"), lng("P/C"), lng("Amount"), lng("Currency") },
                    new String[] { "COD", "MOT", "DSC", "PMS.COD", "VAL", "CUR" }, facets, false, false, null));
        }
        //**** Dang. Goods seg. *******//
        if ("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.dangerousGoodsSegment"))) {
            // Dangerous goods entry fields edit the DGL data under TMP, while the table below
            // shows DGL.
            this.addFacetText(dglContainerNumber, ds("TMP").ds("DGL").de("CTN"), "UX17");
            this.addFacetHistorize(dglCode,ds("TMP").ds("DGL").de("COD"), d_bol.htModel("UN_DAN_GDS_TAB",0),"DAN_GDS_COD");            
            this.addFacetMemo(dglName, ds("TMP").ds("DGL").de("NAM"),"X500*250*2");
          
            // Headers for the table. Positions 0 to 2 match the data names CTN, COD and NAM and
            // the three cell facets.
            String[] columnNames = new String[5];
            columnNames[0] = lng("Container number");
            columnNames[1] = lng("Dangerous goods code");
            columnNames[2] = lng("Dangerous goods name");

            // String array containing the Data names.
            String[] dataNames = new String[] { "CTN", "COD", "NAM" };

            // VisualFacet array containing the components in the cells.
            VisualFacet<?>[] facets = new VisualFacet<?>[] {
                    new VisualFacetJTextField(ds("DGL"), new JTextField()),
                    new VisualFacetJTextField(ds("DGL"), new JTextField()),
                    new VisualFacetJTextField(ds("DGL"), new JTextField())};

            // Add a VisualFacetJTableSDSImpl.
            this.addVisualFacet(new VisualFacetJTableSDSImpl(
                    new DataField("DGL", ds("DGL")), getDGLTable(), columnNames, dataNames, facets, false,
                    false, null));

            // Set column widths for the table.
            int[] colsWidth = new int[] { 200, 60, 300};

            // Customize the Dangerous Goods list table columns.
            ((KTable) getDGLTable()).customizeTable(colsWidth, null);

            // The add button is registered as New with the number 3031. initRules attaches a mouse
            // listener with the number 3028 to the same table.
            this.addFacetButton(dglAddButton,"New", 3031);
        }
        //**** HS6 seg. *******//
        if("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.showHSList"))){
            // HS6 entry fields edit the HS6 data under TMP, and initRules disables hs6Description.
            this.addFacetText(this.hs6Code, this.ds("TMP").ds("HS6").de("COD"),"N6");
            this.addFacetText(this.hs6Description, this.ds("TMP").ds("HS6").de("DSC"),"UX1000");
            this.addFacetHistorize(this.hs6PackageCode, this.ds("TMP").ds("HS6").ds("PCK").de("COD"), 
                    d_bol.htModel("UN_PKG_TAB", 0), "PCK_CODNAM");
            this.addFacetNumeric(this.hs6PackageNumber, this.ds("TMP").ds("HS6").ds("PCK").de("NBR"), "Pack_Nbr");        
            this.addFacetText(this.hs6PContainerReference, this.ds("TMP").ds("HS6").de("CTN"), "UX17");
            // hsAddButton is registered as New with the number 2017, alongside 2014 for freight
            // and 3031 for dangerous goods.
            this.addFacetButton(this.hsAddButton,"New", 2017);             

            String[] columnNames = new String[] { lng("Code"), lng("Description"), 
                    lng("Package"), lng("Number"), lng("Container")  };

            // String array containing the Data names.
            String[] dataNames = new String[] { "COD", "DSC", "PCK.COD", "PCK.NBR", "CTN" } ;

            // VisualFacet array containing the components in the cells.
            VisualFacet<?>[] facets = new VisualFacet<?>[] {
                    new VisualFacetJTextField(ds("HS6"), new JTextField()),
                    new VisualFacetJTextField(ds("HS6"), new JTextField()),
                    new VisualFacetJTextField(ds("HS6"), new JTextField()),
                    new VisualFacetBigDecimal(ds("HS6"),new JTextField()),                
                    new VisualFacetJTextField(ds("HS6"), new JTextField()) } ;
            // Add a VisualFacetJTableSDSImpl.
            Map<Integer,String> numericFormats = new HashMap<Integer,String>();
            // Key 3 is the zero-based index of PCK.NBR (COD 0, DSC 1, PCK.COD 2, PCK.NBR 3). That
            // is the column whose cell facet is a VisualFacetBigDecimal, and it gets the same
            // Pack_Nbr format as hs6PackageNumber.
            numericFormats.put(3,"Pack_Nbr");
            // Unlike the freight and dangerous goods tables, this table is given a numeric format
            // map rather than null.
            this.addVisualFacet(new VisualFacetJTableSDSImpl(
                    new DataField("HS6", ds("HS6")), getHSTable(), columnNames, dataNames, facets, false,
                    false, numericFormats));

            // Set column widths for the table.
            int[] colsWidth = new int[] {110, 250, 70, 110, 200};

            // Customize the HS list table columns.
            ((KTable) getHSTable()).customizeTable(colsWidth,null);
        }        
        //**** end HS6 ****
        this.addFacetHistorize(this.Fcx_TrsCuoCod, this.ds("BOL").ds("OPE").ds("ONW").ds("TRS").de("COD"),
                d_bol.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
        // The onward transit office, code and name, uses the full UN_CUO_TAB model rather than the
        // restricted list built for the header office.
        this.addFacetHistorize(this.Fcx_TrsCuoNam, this.ds("BOL").ds("OPE").ds("ONW").ds("TRS").de("NAM"),
                d_bol.htModel("UN_CUO_TAB", 3), "CUO_NAM");
        this.addFacetText(this.Fld_TrsRef, this.ds("BOL").ds("OPE").ds("ONW").ds("TRS").de("REF"), "AX35");

        this.addFacetHistorize(this.Fcx_TrhLocCod, this.ds("BOL").ds("OPE").ds("ONW").ds("TSH").ds("LOC").de("COD"),
                d_bol.htModel("UN_LOC_TAB", 0), "LOC_CODNAM");
        this.addFacetHistorize(this.Fld_TrhLocNam, this.ds("BOL").ds("OPE").ds("ONW").ds("TSH").ds("LOC").de("NAM"),
                d_bol.htModel("UN_LOC_TAB", 3), "LOC_NAM");
        this.addFacetText(this.Fld_TrhRef, this.ds("BOL").ds("OPE").ds("ONW").ds("TSH").de("DIS"), "AX35");

        // The onward carrier likewise uses the unrestricted UN_CAR_TAB model, even when the header
        // carrier is limited to the user's list.
        this.addFacetHistorize(this.Fcx_OnwCarCod, this.ds("BOL").ds("OPE").ds("ONW").ds("CAR").de("COD"),
                d_bol.htModel("UN_CAR_TAB", 0), "CAR_CODNAM");
        this.addFacetHistorize(this.Fld_OnwCarNam, this.ds("BOL").ds("OPE").ds("ONW").ds("CAR").de("NAM"),
                d_bol.htModel("UN_CAR_TAB", 3), "CAR_NAM");

    }

    /**
     * Sets enabled and visible state once the facets exist. Derived fields are disabled, one
     * category editor is chosen, row mouse listeners are added for editing operations, trade
     * parties are hidden by role, and the FAS field is kept only for country BB.
     */
    @Override
    public void initRules() {
        this.Fld_ArrFlg.setEnabled(false);
        this.Fld_SciDsc.setEnabled(false);
        this.Fld_BolCategoryText.setEnabled(false);
        final D_Bol doc = (D_Bol) this.getDocument();

        if(doc != null) {
            // The running operation's class name selects the category editor. Modify Goods
            // Category shows the combo, and any other operation shows the disabled DSC text. A
            // null document skips both.
            if (doc.getOperationClassName()!=null && "Modify Goods Category".equals(doc.getOperationClassName())){
                this.Fld_BolCategoryText.setVisible(false);
                this.Fld_BolCategoryCombo.setVisible(true);
            } else {
                this.Fld_BolCategoryText.setVisible(true);
                this.Fld_BolCategoryCombo.setVisible(false);
            }
        }
        // Lookup-filled names, registration values, arrival date and time, transport mode and
        // nationality, and all onward transport fields are display-only from here on.
        this.Fld_CuoNam.setEnabled(false);
        this.Fld_TypNam.setEnabled(false);
        this.Fld_PkgNam.setEnabled(false);
        this.Fcx_LocNam.setEnabled(false);
        this.Fcx_SeaNam.setEnabled(false);
        this.Fld_RegYea.setEnabled(false);
        this.Fld_RegNbr.setEnabled(false);
        this.Fld_BolSlnNbr.setEnabled(false);        

        this.Fdt_ArrDat.setEnabled(false);
        this.Fdt_ArrTim.setEnabled(false);

        this.Fcx_MotCod.setEnabled(false);
        this.Fld_MotNam.setEnabled(false);
        this.Fld_MotIde.setEnabled(false);
        this.Fcx_NatCod.setEnabled(false);
        this.Fld_NatNam.setEnabled(false);            
        this.Fld_DepNam.setEnabled(false);
        this.Fld_DesNam.setEnabled(false);

        this.Fld_ShipNam.setEnabled(false);
        this.Fld_BolSta.setEnabled(false);
        this.Fld_SubNbr.setEnabled(false);
        this.Fcx_TrsCuoCod.setEnabled(false);
        this.Fcx_TrsCuoNam.setEnabled(false);
        this.Fld_TrsRef.setEnabled(false);
        this.Fcx_TrhLocCod.setEnabled(false);
        this.Fld_TrhLocNam.setEnabled(false);
        this.Fld_TrhRef.setEnabled(false);
        this.Fcx_OnwCarCod.setEnabled(false);
        this.Fld_OnwCarNam.setEnabled(false);
        this.Fld_tptLodNam.setEnabled(false);
        this.Fld_tptUnlNam.setEnabled(false);

        // When automatic line numbering is configured as Y, the waybill line number field is
        // disabled.
        if("Y".equals(GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.autoLineNumbering"))){
            this.Fld_BolNbr.setEnabled(false);
        }

        // **** Freight segment ********//
        this.freightMode.setEnabled(false);

        // **** HS6 segment ****//
        this.hs6Description.setEnabled(false);

        // Row mouse listeners are added only while a New or Modification operation is running.
        // Each listener gets its table, the document and a number: 2015 for freight, 2018 for HS
        // and 3028 for dangerous goods. The getters create a table even if the layout never placed
        // it.
        final AbstractOperation startedOperation = doc.getStartedOperation();
        if (startedOperation != null && ("New".equals(startedOperation.getName()) || "Modification".equals(startedOperation.getName()))){
            this.getFreightTable().addMouseListener(new TableMouseAdapter(this.getFreightTable(),doc,2015));
            this.getHSTable().addMouseListener(new TableMouseAdapter(this.getHSTable(),doc,2018));
            this.getDGLTable().addMouseListener(new TableMouseAdapter(this.getDGLTable(),doc,3028));
        }
        // Same role and owner test as in initFacets. Both copies need to change together, or
        // consignee fields could end up bound but hidden, or unbound but shown.
        AbstractOperation viewOperation = ClientBinderInfo.getValidOperations(
                "un.asyman B_Bol").get("View");
        boolean isHidden = RoleOpManager.getInstance().accessedRole(
                "un.asyman B_Bol", viewOperation,
                ROLES.HIDE_FREIGHT_TRADE.getId());

        if (isHidden) {
            final String owner = doc.ds("USR").ds("PRP").de("COD").getString("").trim();
            if (doc.getStartedOperation() == null
                    || !("".equals(owner) || owner.equals(doc.ds("GEN").ds("SHI").de("COD").getString("")))) {
                this.getFreightTable().setVisible(false);

                // The nine exporter, consignee and notify fields are hidden, while carrier and
                // shipping agent stay visible.
                ElfField [] fields = {Fld_ExpCod, Fld_ExpNam, Ftx_ExpAdd, Fld_ConCod,
                        Fld_ConNam, Ftx_ConAdd, Fld_NotCod, Fld_NotNam, Ftx_NotAdd};

                for (ElfField f : fields) {
                    f.setVisible(false);
                }
            }
        }

        // A null or different country code hides the FAS/Liner cargo combo and its caption.
        String Country = GlobalConfigUtilities.getProperty("Client.AW.CountryCode");
        if(!"BB".equals(Country)) { 	
            this.Fld_FasCargo.setVisible(false);
            this.lbl_FastCargo.setVisible(false);
        }

        //**** Dangerous goods segment****//
        this.dglName.setEnabled(false);
    }

    /**
     * Every caption and field title passes through here. The key is used exactly as written and
     * sent to IntlObj.createMessage under the un.asyman module.
     */
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman",property);
    }

    /**
     * Both focus-request overloads call the template first and manageFocus afterwards, so tracking
     * sees each request only after the base handling.
     */
    @Override
    public void elfFocusRequest(final ElfField field) {

        super.elfFocusRequest(field);
        this.manageFocus(field);
    }

    /**
     * Synchronized, unlike the single-argument overload, and otherwise identical in how it routes
     * to manageFocus.
     */
    @Override
    synchronized public void elfFocusRequest(final ElfField field,
            final boolean mouseRequest) {

        super.elfFocusRequest(field, mouseRequest);
        this.manageFocus(field);
    }

    /**
     * Tracks the customs office code across focus moves. Example: focus enters the code holding A,
     * so cuo_cod_old becomes A. The user picks B and tabs to the voyage number; fld_old is still
     * the code field and A differs from B, so a change event fires and cuo_cod_old is cleared. Had
     * the code stayed A, nothing would fire.
     */
    public void manageFocus(final ElfField field) {

        // Records the baseline on entry. This has to run before the exit check below. A request
        // on the code field while it already had focus is no entry and keeps the baseline.
        if ((field != null) && field.equals(this.Fcx_KeyCuoCod) && (this.fld_old != this.Fcx_KeyCuoCod)) {
            // The baseline is the string content of the data behind the field's facet.
            this.cuo_cod_old = field.getFacetObj().getDataField().getContentString();
        }

        // fld_old still holds the field focused before this request, so this test means "focus is
        // leaving the customs office code".
        if ((this.fld_old == this.Fcx_KeyCuoCod) && (field != this.Fcx_KeyCuoCod)) {

            // A null baseline skips both the comparison and the event.
            if ((this.cuo_cod_old != null)
                    && !this.cuo_cod_old
                    .equals(this.Fcx_KeyCuoCod.getFacetObj().getDataField().getContentString())) {

                // Fire up a data changed event.
                final Data cuo_cod = this.Fcx_KeyCuoCod.getFacetObj().getDataField();
                // The event uses Content as its property name and carries the code held at entry
                // as the old value, with Boolean true in the new-value slot. It reaches the data's
                // listeners through its fire method.
                cuo_cod.fire(new DataChangedEvent(cuo_cod,
                        new PropertyChangeEvent(cuo_cod, "Content",
                                this.cuo_cod_old, true)));
            }
            // Cleared on every exit, whether or not the code changed, so the next entry records a
            // fresh baseline.
            this.cuo_cod_old = null;
        }
        // Updated last, so both tests above compared against the previously focused field.
        this.fld_old = field;
    }

    /**
     * Shows or hides the remaining packages and weight fields with their captions, and labRem
     * takes the opposite state.
     */
    public void showRemainingField(boolean visible) {
        this.Fld_PckRem.setVisible(visible);
        this.Fld_WgtRem.setVisible(visible);
        this.remPckLabel.setVisible(visible);
        this.remGrsLabel.setVisible(visible);
        // 1015 is the row of the remaining captions, 835 + 180, so labRem appears in the goods
        // section at x 380.
        this.add(380, 1015, 154, 20, this.labRem);
        this.labRem.setVisible(! visible);
    }

    /**
     * Freight code layout: an entry row of code, mode, description, P/C, amount, currency and add
     * button, then the freight table, then seals and information, in a border 20 + 240 + 10 = 270
     * high. The caller shifts the following sections 80 further down to make room.
     */
    private void showFreightCodeList(int valuesTitledBorderLocation) {

        this.addTitledBorder(10, valuesTitledBorderLocation, 890, PADDING + 240 + BOTTOM_PADDING,
                lng("Declared Values and Seals Details"));

        this.add(20, valuesTitledBorderLocation + PADDING, 80, 20,lng("Freight code"));
        this.add(20, valuesTitledBorderLocation + PADDING + 20, 80, 20,this.freightCode, lng("Freight cost code"));

        this.add(110, valuesTitledBorderLocation + PADDING, 60, 20,lng("Mode"));
        this.add(110, valuesTitledBorderLocation + PADDING + 20, 60, 20,this.freightMode, lng("Freight Mode/Site indicator"));               
        this.add(180, valuesTitledBorderLocation + PADDING, 400, 20,lng("Description"));
        this.add(180, valuesTitledBorderLocation + PADDING + 20, 400, 20,this.freightDescription, lng("Freight cost description"));

        this.add(590, valuesTitledBorderLocation + PADDING, 50, 20,lng("P/C"));
        this.add(590, valuesTitledBorderLocation + PADDING + 20, 50, 20,this.freightPaymentMethod, lng("Payment method (P/C Indicator)"));

        this.add(650, valuesTitledBorderLocation + PADDING, 120, 20,lng("Amount"));
        this.add(650, valuesTitledBorderLocation + PADDING + 20, 120, 20,this.freightAmount, lng("Freight amount"));
        this.add(780, valuesTitledBorderLocation + PADDING, 80, 20,lng("Currency"));
        this.add(780, valuesTitledBorderLocation + PADDING + 20, 80, 20,this.freightCurrency, lng("Currency"));
        this.add(870, valuesTitledBorderLocation + PADDING + 20, 25, 25,this.freightAddButton, lng("Add"));


        // The scroll pane and its viewport are non-opaque, so the panel background shows through
        // around the table rows.
        JScrollPane jp = new JScrollPane(this.getFreightTable());
        jp.setOpaque(false);
        jp.getViewport().setOpaque(false);
        // The table area is 840 by 110, starting 50 below the padded top. The seal captions follow
        // at +160, just beneath it.
        this.add(20, valuesTitledBorderLocation + PADDING + 50, 840,110, jp);

        this.add(20, valuesTitledBorderLocation + PADDING + 160, 110, 20,lng("Seals number"));
        this.add(280, valuesTitledBorderLocation + PADDING + 160, 70, 20,lng("Marks"));
        this.add(615, valuesTitledBorderLocation + PADDING + 160, 180, 20,lng("Party"));
        this.add(20, valuesTitledBorderLocation + PADDING + 200, 120, 20,lng("Information"));

        // Seal details
        this.add(20, valuesTitledBorderLocation + PADDING + 180, 61, 20,this.Fld_SeaNbr, lng("Seal number"));
        this.add(280, valuesTitledBorderLocation + PADDING + 180, 270,20, this.Fld_SeaMrk, lng("Marks of seals"));
        this.add(615, valuesTitledBorderLocation + PADDING + 180, 100, 20,this.Fcx_SeaCod, lng("Sealing party code"));
        this.add(735, valuesTitledBorderLocation + PADDING + 180, 150, 20,this.Fcx_SeaNam, lng("Sealing party decription"));
        this.add(20, valuesTitledBorderLocation + PADDING + 220, 876, 20,this.Fld_InfDsc, lng("Information"));

    }

    /**
     * Same pattern for the manifested packages and weight fields. Here labRem is placed at 30,
     * 900, so each of the two methods puts labRem at its own position.
     */
    public void showRemainingField2(boolean visible) {
        this.Fld_PckDcl.setVisible(visible);
        this.Fld_WgtDcl.setVisible(visible);
        this.declPckLabel.setVisible(visible);
        this.declGrsLabel.setVisible(visible);
        this.add(30, 900, 154, 20, this.labRem);
        this.labRem.setVisible(! visible);
    }

    /**
     * Places the dangerous goods section 200 below the previous top. From 1255 that gives 1455,
     * and the 190-high border ends at 1645.
     */
    private int dangerousGoodsSegment(int previousTitleLocation) {

        final int titleLocation = previousTitleLocation + PADDING + 160 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;

        addTitledBorder(10, titleLocation, 890, PADDING + 160 + BOTTOM_PADDING,
                lng("Dangerous goods list"));

        // First row: labels, fields and the add button
        add(20, titleLocation + PADDING, 160, 20, lng("Container number"));
        add(20, titleLocation + PADDING + 20, 160, 20, dglContainerNumber,lng("D.G.-Container number"));

        add(200, titleLocation + PADDING, 200, 20, lng("Dan. goods code and name"));
        add(200, titleLocation + PADDING + 20, 80,20, dglCode,lng("D.G.-Code"));
        // The name field is 40 high starting at the caption row, so it spans both the caption and
        // entry rows to the right of the code. initRules disables it.
        add(380, titleLocation + PADDING, 440, 40, dglName,lng("D.G.-Name"));
        add(870, titleLocation + PADDING + 20, 25, 25,dglAddButton, lng("Add Dangerous goods"));

        final JScrollPane jp = new JScrollPane(this.getDGLTable());
        jp.setOpaque(false);
        jp.getViewport().setOpaque(false);
        this.add(20, titleLocation + PADDING + 50, 840, 110, jp);

        // Returning this top lets initVisualControls chain the HS list and onward transport from
        // it.
        return titleLocation;
    }

    /**
     * Uses the same 200 step and 190-high border as the dangerous goods section. The five entry
     * fields match the five table columns bound in initFacets.
     */
    private int hsSegment(int previousTitleLocation) {
        final int titleLocation = previousTitleLocation + PADDING + 160 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
        addTitledBorder(10, titleLocation, 890, PADDING + 160 + BOTTOM_PADDING, lng("HS6 list"));
        add(20, titleLocation + PADDING, 100, 20, lng("Code"));
        add(20, titleLocation + PADDING + 20, 100, 20, hs6Code, lng("HS code"));
        add(130, titleLocation + PADDING, 330, 20, lng("Description"));
        add(130, titleLocation + PADDING + 20, 330, 20, hs6Description, lng("HS description"));
        add(470, titleLocation + PADDING, 100, 20, lng("Package"));
        add(470, titleLocation + PADDING + 20, 100, 20, hs6PackageCode, lng("HS package code"));
        add(580, titleLocation + PADDING, 80, 20, lng("Number"));
        add(580, titleLocation + PADDING + 20, 80, 20, hs6PackageNumber, lng("HS package number"));
        add(670, titleLocation + PADDING, 190, 20, lng("Container"));
        add(670, titleLocation + PADDING + 20, 190, 20, hs6PContainerReference, lng("HS container"));
        add(870, titleLocation + PADDING + 20, 25, 25, hsAddButton, lng("Add HS code"));
        final JScrollPane jp = new JScrollPane(this.getHSTable());
        jp.setOpaque(false);
        jp.getViewport().setOpaque(false);
        this.add(20, titleLocation + PADDING + 50, 840, 110, jp);
        return titleLocation;
    }

    /**
     * Created on the first call and reused afterwards, so the layout, the binding in initFacets
     * and the mouse listener from initRules all share one KTable. It is built with the same
     * arguments as the freight and HS tables.
     */
    public JTable getDGLTable() {
        if (this.dglTable == null) {

            this.dglTable = new KTable(this.getDefaultJLabelFont(),
                    20,
                    true,
                    new Color(198, 217, 241),
                    Color.WHITE,
                    this.getDefaultJLabelBackground(),
                    this.getDefaultJLabelForeground());
        }
        return this.dglTable;

    }

    /**
     * Clears messages on the dangerous goods container element, passing
     * KernelEventConstants.IMPOSSIBLE_EVENT.
     */
    public void resetCtnComboField(){
        this.getDocument().ds("TMP").ds("DGL").de("CTN").clearMessages(KernelEventConstants.IMPOSSIBLE_EVENT);
    }
    /**
     * Same lazy creation. showFreightCodeList, initFacets and initRules all call it, and whichever
     * runs first creates the table.
     */
    public JTable getFreightTable() {
        if (this.freightTable == null){
            this.freightTable = new KTable(this.getDefaultJLabelFont(),
                    20,true,
                    new Color (198,217,241),
                    Color.WHITE,
                    super.getDefaultJLabelBackground(), 
                    super.getDefaultJLabelForeground());
        }
        return this.freightTable;
    }


    /**
     * Same lazy creation for the HS table, shared by hsSegment, initFacets and the mouse listener
     * added in initRules.
     */
    public JTable getHSTable() {			
        if (this.hsTable == null){
            this.hsTable = new KTable(this.getDefaultJLabelFont(),
                    20,true,
                    new Color (198,217,241),
                    Color.WHITE,
                    super.getDefaultJLabelBackground(), 
                    super.getDefaultJLabelForeground());
        }
        return this.hsTable;
    }
    /**
     * Selects the first entry of the payment method combo used by the freight entry row.
     */
    public void resetPaymentIndicatorField() {
        this.freightPaymentMethod.setSelectedIndex(0);        
    }
}
