/*
 * Lets the waybill owner authorize either degroupage by a company or splitting by a declarant. Two
 * grouped radio buttons bind to ATH/TMP/CON and ATH/TMP/DEC, the group itself binds to ATH/TYP,
 * and the code fields keep input history. initRules sets the starting enabled state from TYP and
 * registers execute for later TYP changes, which enables only the chosen section.
 */
package un.asyman.Bol.client;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.RuleInterface;
import so.kernel.core.client.facets.VisualFacetJRadioButton;

import un.adtcommons.client.visual.AWVisualTemplate;

/**
 * This class is a visual page for Bol document.
 */


public class VP_Access extends AWVisualTemplate implements RuleInterface {
    
    private static final long serialVersionUID = 1L;

    /**
     * Company and declarant fields drawn from elfFieldPool; transient, so they are not serialized
     * with the page.
     */
    private transient ElfField
        companyCode = elfFieldPool.getElfField(),
        companyName = elfFieldPool.getElfField(),
        declarantCode = elfFieldPool.getElfField(),
        declarantName = elfFieldPool.getElfField();

    private transient JRadioButton optDegroupage = new JRadioButton(), optSplit = new JRadioButton();
    private transient ButtonGroup optGroup = new ButtonGroup();


    public VP_Access() {
        super("asyman", 910, 400);
        initVisualControlsI18n();
    }

    public void initVisualControls() {
        addTitleStripeAndFlag(0, 0, 900, 25, lng("Access rights"));

        add(20, 50, 890, 20, lng("I, the owner of this waybill, confirm that the following company/declarant is authorized to use this waybill in its trade operations"));

        addTitledBorder(10, 90, 800, 80, lng("Authorized operation"));
        add(20, 110, 760, 20, optDegroupage, lng("This waybill will be degrouped by the company below"));
        add(20, 135, 760, 20, optSplit, lng("This waybill will be split by the declarant below"));

        // Grouping makes choosing one option deselect the other.
        optGroup.add(optDegroupage);optGroup.add(optSplit);
        
        addTitledBorder(10, 200, 455, 80, lng("Authorized company to Degroupage"));
        add(20, 230, 160, 20, companyCode, lng("Company code"));
        add(20, 250, 410, 20, companyName, lng("Company name"));

        addTitledBorder(10, 310, 455, 80, lng("Authorized declarant to Split"));
        add(20, 330, 160, 20, declarantCode, lng("Declarant code"));
        add(20, 350, 410, 20, declarantName, lng("Declarant name"));
    }

    public void initFacets() {
        addVisualFacet(new VisualFacetJRadioButton(ds("ATH").ds("TMP").de("CON"), optDegroupage));
        addVisualFacet(new VisualFacetJRadioButton(ds("ATH").ds("TMP").de("DEC"), optSplit));

        // Codes keep entry history under separate keys for company and declarant.
        addFacetTextHistory(companyCode, ds("ATH").ds("CON").de("COD"), "CmpCod", "history_cmp2");
        addFacetText(companyName, ds("ATH").ds("CON").de("NAM"), "CmpNam");
        addFacetTextHistory(declarantCode, ds("ATH").ds("DEC").de("COD"),"DecCod", "history_dec");
        addFacetText(declarantName, ds("ATH").ds("DEC").de("NAM"), "DecNam");

        // TYP is the group's value; execute treats 0 as degroupage (company section) and 1 as
        // split (declarant section).
        addFacet(optGroup, ds("ATH").de("TYP"));
    }
    
    public void initRules () {
        // Names are disabled from the start; the codes remain the input fields.
        companyName.setEnabled(false); declarantName.setEnabled(false);

        // An absent TYP reads as -1 and disables both sections; TYP 0 disables only DEC, and TYP 1
        // disables only CON.
        int option = super.getDocument().ds("ATH").de("TYP").getInt(-1);
        if (option != 0) ds("ATH").ds("CON").setEnabled(false);
        if (option != 1) ds("ATH").ds("DEC").setEnabled(false);
        
        // Registered after the initial state is set, so later TYP changes go through execute.
        ds("ATH").de("TYP").addRule(this, KernelEventConstants.DATA_CHANGED);
    }

    private static String lng(String key) {
        return IntlObj.createMessage("un.asyman",key);
    }

    // Enables the company or declarant section matching the selected operation type
    public void execute(KernelEvent event) {
        Document doc = super.getDocument();
        int option = doc.ds("ATH").de("TYP").getInt(-1);
        // With BOL/STA trimmed equal to "HSE", option 0 falls to the else branch and both sections
        // stay disabled.
        if (option == 0 && !doc.ds("BOL").de("STA").getString("").trim().equals("HSE")) {
            // Choosing degroupage clears the company code before enabling its section.
            doc.ds("ATH").ds("CON").de("COD").tryToSetContent(null);
            doc.ds("ATH").ds("CON").setEnabled(true);
            doc.ds("ATH").ds("DEC").setEnabled(false);
        } else if (option == 1) {
            // Choosing split likewise clears the declarant code.
            doc.ds("ATH").ds("DEC").de("COD").tryToSetContent(null);
            doc.ds("ATH").ds("DEC").setEnabled(true);
            doc.ds("ATH").ds("CON").setEnabled(false);
        } else {
            // Any other value, including -1 for no selection, disables both.
            doc.ds("ATH").ds("CON").setEnabled(false);
            doc.ds("ATH").ds("DEC").setEnabled(false);
        }
    }
}
