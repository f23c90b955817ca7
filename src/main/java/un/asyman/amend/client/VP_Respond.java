/*
 * Shows a customs assessment screen for an amendment application in which only the response text
 * can be edited. initVisualControls places labels, pooled ElfFields and Swing checkboxes at fixed
 * pixel coordinates. initFacets binds each widget to a path in the D_Amend document so it displays
 * and edits that data. initRules then disables every widget except the response memo. initFacets
 * casts the template's document to D_Amend, so the screen works only with that document type.
 */
package un.asyman.amend.client;

import javax.swing.JCheckBox;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.client.facets.VisualFacetJCheckbox;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.amend.D_Amend;

/**
 * ASYMAN amendment application : response of Customs Authorities
 */

public class VP_Respond extends AWVisualTemplate {
  
  private static final long serialVersionUID = 1L;

  /**
   * Pixel spacing used to stack the two titled borders and place rows inside them.
   */
  private static int VERTICAL_BORDER_SPACE = 20;
  private static int PADDING = 20;
  private static int BOTTOM_PADDING = 10;
  
  /**
   * ElfFields come from the pool inherited from the template, not from constructors. They are
   * transient, so they are not part of the serialized state.
   */
  private transient ElfField fldCuoCod          = elfFieldPool.getElfField();
  private transient ElfField fldCuoNam          = elfFieldPool.getElfField();
  private transient ElfField companyCode        = elfFieldPool.getElfField();
  private transient ElfField companyName        = elfFieldPool.getElfField();
  private transient ElfField amendRegistrationYear          = elfFieldPool.getElfField();
  private transient ElfField amendRegistrationNumber        = elfFieldPool.getElfField();
  private transient ElfField amendRegistrationDate          = elfFieldPool.getElfField();
  private transient ElfField receiptInfo                    = elfFieldPool.getElfField();
  private transient ElfField receiptDate                    = elfFieldPool.getElfField();
  private transient ElfField receiptView                    = elfFieldPool.getElfField();
  private transient JCheckBox   typeAddBol                  = new JCheckBox();
  private transient JCheckBox   typeAmendManifest           = new JCheckBox();
  private transient JCheckBox   typeAmendWaybill            = new JCheckBox();
  private transient JCheckBox   typeAmendContainer          = new JCheckBox();
  private transient JCheckBox   typeAmendVehicles           = new JCheckBox();
  private transient JCheckBox   typeOther                   = new JCheckBox();
  private transient JCheckBox   typeDischargeBol            = new JCheckBox();
  private transient JCheckBox   typeAddContainer            = new JCheckBox();
  private transient ElfField  response = elfFieldPool.getElfField();

  public VP_Respond() {
    // Passes the module name "asyman" and the numbers 920 and 700 to the template. Controls are
    // placed within 905 pixels horizontally.
    super("asyman", 920, 700);
    initVisualControlsI18n();
  }

  public void initVisualControls() {
    
    //Title  
    addTitleStripeAndFlag(0, 0, 905, 25, lng("Assessment / Response"));
    
    //customs office of declaration
    add(20, 55, 250, 20,  lng("Customs office"));
    // The code and name fields sit on one row under the label, at x 20 and x 100.
    add(20, 75, 70, 20,   fldCuoCod,   lng("Customs office code"));
    add(100, 75, 220, 20, fldCuoNam,   lng("Customs office name"));
    
    //application id
    add(400, 55, 250, 20, lng("Application ID"));
    add(400, 75, 70, 20,  amendRegistrationYear,   lng("Application year"));
    add(480, 75, 80, 20,  amendRegistrationNumber, lng("Application number"));
    
    add(620, 55, 100, 20, lng("Submitted on"));
    add(620, 75, 100, 20, amendRegistrationDate, lng("Submitted Date"));
    
    // Top y of the "General Information" border. The border is PADDING + 180 + BOTTOM_PADDING =
    // 210 pixels tall, so it spans y 110 to 320.
    int genTitledBorderLocation = 110;
    //general information
    addTitledBorder(10, genTitledBorderLocation, 895, PADDING + 180 + BOTTOM_PADDING, lng("General Information"));

    //type of amendment
    add(20, genTitledBorderLocation + PADDING, 300, 20,                  lng("Type of amendment(s):"));
    // Checkbox rows start at y 110 + 20 + 20 = 150 and step by 20 pixels. The eighth row, at y
    // 290, ends at 310, inside the border.
    add(20, genTitledBorderLocation + PADDING + 20, 380, 20, typeAddBol,        lng("Add waybill(s) to registered manifest"));
    add(20, genTitledBorderLocation + PADDING  + 40, 380, 20, typeAmendManifest, lng("Amend manifest (place of departure, master info, etc.)"));
    add(20, genTitledBorderLocation + PADDING  + 60, 380, 20, typeAmendWaybill,  lng("Amend waybill(s) (packages, weight, volume, freight)"));
    add(20, genTitledBorderLocation + PADDING  + 80, 380, 20, typeAmendContainer, lng("Amend container(s) (reference, type, seals, etc.)"));
    add(20, genTitledBorderLocation + PADDING  + 100, 380, 20, typeAmendVehicles, lng("Amend vehicle(s) (chassis, engine, model, etc.)"));
    add(20, genTitledBorderLocation + PADDING  + 120, 380, 20, typeAddContainer,      lng("Add container(s)"));
    add(20, genTitledBorderLocation + PADDING  + 140, 380, 20, typeDischargeBol,  lng("Discharge waybill(s)"));
    add(20, genTitledBorderLocation + PADDING  + 160, 380, 20, typeOther,         lng("Other amend"));

    //company info
    add(400, genTitledBorderLocation + PADDING, 300, 20, lng("Shipping agent"));
    // The right-hand column starts at x 400, beside the checkbox column, which is 380 pixels wide
    // from x 20.
    add(400, genTitledBorderLocation + PADDING + 20, 130, 20, companyCode, lng("Company code"));
    add(540, genTitledBorderLocation + PADDING + 20, 330, 20, companyName, lng("Company name"));
    
    //receipt information    
    add(400, genTitledBorderLocation + PADDING + 40, 300, 20,                       lng("Receipt Information"));
    // The receipt date and receipt text share the row at y 190. Both are display-only after
    // initRules.
    add(400, genTitledBorderLocation + PADDING + 60, 130, 20, receiptDate, lng("Receipt Date"));
    add(540, genTitledBorderLocation + PADDING + 60, 170, 20, receiptInfo, lng("Receipt Information"));
    
    // 110 + 20 + 160 + 10 + 20 = 320, the y where the 210-pixel general border ends.
    int reasonTitledBorderLocation = genTitledBorderLocation + PADDING + 160 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
    
    //assessment response
    addTitledBorder(10, reasonTitledBorderLocation, 895, PADDING + 220 + BOTTOM_PADDING, lng("Assessment"));
    // The memo starts PADDING below the border top, at y 340, and is 220 pixels tall. That fills
    // the 250-pixel "Assessment" border except for BOTTOM_PADDING.
    add(20, reasonTitledBorderLocation + PADDING, 870, 220, response, lng("Response after assessment"));
  }
  
  public void initFacets() {
    
    //On prend le type document (à typer)
    D_Amend doc = (D_Amend) super.getDocument();

    //declaration
    addFacetHistorize(fldCuoCod, ds("IDE").ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
    addFacetText(     fldCuoNam, ds("IDE").ds("CUO").de("NAM"), "UX35");
    // Year and number together identify the application and are shown as integers.
    addFacetNumeric(  amendRegistrationYear,   ds("REG").de("YEA"), "INT");
    addFacetNumeric(  amendRegistrationNumber, ds("REG").de("NBR"), "INT");
    addFacetDate(     amendRegistrationDate,   ds("REG").de("DAT"), "Date");
    // The receipt text is bound under the TMP subtree, while the receipt date is bound to RCP.DAT
    // directly.
    addFacetText(     receiptInfo,  ds("TMP").ds("RCP").de("INF"), "UX100");
    addFacetDate(     receiptDate,  ds("RCP").de("DAT"), "Date");

    //company info
    addFacetText(   companyCode,      ds("CMP").de("COD"), "CmpCod");
    // The trailing strings ("UX35", "UX100", "UX135", "CmpCod", "INT", "Date") select the facet's
    // format or type for each field.
    addFacetText(   companyName,      ds("CMP").de("NAM"), "UX135");
    
    // The TYP keys do not follow the widget names. typeAddBol maps to ADD, typeAmendWaybill to
    // BOL, and typeAmendManifest to GSG. The registration order also differs from the on-screen
    // order, which does not affect the binding.
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("ADD"), typeAddBol));
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("BOL"), typeAmendWaybill));
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("CTN"), typeAmendContainer));
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("GSG"), typeAmendManifest));
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("VEH"), typeAmendVehicles));
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("ADD_CTN"), typeAddContainer));    
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("DIS"), typeDischargeBol));    
    addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("OTH"), typeOther));
    
    //remark of customs office
    addFacetMemo(response, de("RES"));
  }
  
  public void initRules() {
    // Each field and checkbox bound in initFacets is disabled here except response. Any new
    // read-only widget has to be added to this list.
    receiptInfo.setEnabled(false);
    receiptDate.setEnabled(false);
    fldCuoCod.setEnabled(false);
    fldCuoNam.setEnabled(false);
    companyCode.setEnabled(false);
    companyName.setEnabled(false);
    amendRegistrationYear.setEnabled(false);
    amendRegistrationNumber.setEnabled(false);
    amendRegistrationDate.setEnabled(false);
    typeAddBol.setEnabled(false);
    typeAmendWaybill .setEnabled(false);
    typeAmendContainer.setEnabled(false);
    typeAmendManifest.setEnabled(false);
    typeAmendVehicles.setEnabled(false);
    typeDischargeBol.setEnabled(false);
    typeOther.setEnabled(false);
    typeAddContainer.setEnabled(false);
    
  }
  
  /**
   * Resolves a label through the un.asyman message bundle, using the English text as the key.
   */
  private static String lng(String property) {
    return IntlObj.createMessage("un.asyman", property);
  }
}
