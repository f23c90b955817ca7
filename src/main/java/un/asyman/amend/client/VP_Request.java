/*
 * Builds the form for a cargo control amendment request: customs office, request identity,
 * manifest registration search, shipping agent, amendment types, a reason memo and a list of
 * attached scanned documents. initVisualControls places controls using running y offsets, and
 * initFacets binds each control to a data path in the document. The company code is edited through
 * a combo box or a text field, depending on how many companies are stored in TMP/USR_PRP_OWNER.
 * initRules disables the fields that only display values and preselects the single search mode.
 * addEMSFacet restyles the file list's container panels before binding it, and updateCompanyName
 * redraws the company name from CMP/NAM.
 */
package un.asyman.amend.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.border.MatteBorder;
import javax.swing.table.JTableHeader;

import so.ems.client.facet.DefaultPropertyModel;
import so.ems.client.facet.PropertyColumnWithVisualFacet;
import so.ems.client.facet.VisualFacetEMS;
import so.ems.client.facet.property.convertor.StringConvertor;
import so.ems.convertor.BigInt2BytesConvertor;
import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.client.facets.VisualFacetJCheckbox;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.kernel.core.client.facets.VisualFacetJRadioButton;
import so.swing.KComboBox;
import so.swing.SButton;
import so.swing.filelist.KFileFilter;
import so.swing.filelist.KFileList;

import un.adtcommons.client.ems.ScanFileFilter;
import un.adtcommons.client.ems.ScanFileList;
import un.adtcommons.client.ems.facets.ATDFacetBuilder;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.amend.D_Amend;

public class VP_Request extends AWVisualTemplate {

	private static final long serialVersionUID = 1L;
	/**
	 * These spacing constants drive the border heights and the y positions of the later sections.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;
	
	private transient ElfField fldCuoCod 		  		 = elfFieldPool.getElfField();	
	private transient ElfField fldCuoNam				 = elfFieldPool.getElfField();
	private transient ElfField companyCode 				 = elfFieldPool.getElfField();
	private transient ElfField companyName 				 = elfFieldPool.getElfField();
	/**
	 * The combo box and companyCode occupy the same rectangle; initFacets hides one of them, so
	 * only one is ever shown.
	 */
	private transient KComboBox Fcx_companyCodBox = new KComboBox();
	private transient ElfField amendRegistrationYear 	 = elfFieldPool.getElfField();
	private transient ElfField amendRegistrationNumber 	 = elfFieldPool.getElfField();
	private transient ElfField amendRegistrationDate 	 = elfFieldPool.getElfField();
	private transient JRadioButton byRegistration		 = new JRadioButton();
	private transient ButtonGroup bgManifestType         = new ButtonGroup();
	private transient ElfField fldRegistrationYear		 = elfFieldPool.getElfField();
	private transient ElfField fldRegistrationNumber	 = elfFieldPool.getElfField();
	private transient JCheckBox typeDischargeBol 	     = new JCheckBox();
	private transient JCheckBox typeAmendManifest	     = new JCheckBox();
	private transient JCheckBox typeAmendWaybill 	     = new JCheckBox();
	private transient JCheckBox typeAmendContainer	     = new JCheckBox();
	private transient JCheckBox typeAmendVehicles 	     = new JCheckBox();
	private transient JCheckBox typeAddBol 				 = new JCheckBox();
	private transient JCheckBox typeOther 				 = new JCheckBox();
	private transient JCheckBox typeAddContainer 	     = new JCheckBox();
	private transient ElfField reason 					 = elfFieldPool.getElfField();
	private transient KFileList scanFileList = new ScanFileList(); 
	

	
	public VP_Request() {
		super("asyman", 920, 700);
		initVisualControlsI18n();		
	}
	@Override
	public void initVisualControls() {
	
		addTitleStripeAndFlag(0, 0, 905, 25, lng("Cargo control amendments"));
		
		add(20, 55 , 250, 20, lng("Customs office"));
		add(20, 75, 70, 20, fldCuoCod, lng("Customs office code"));
		add(100, 75, 220, 20, fldCuoNam, lng("Customs office name"));
		
		add(400, 55, 250, 20, lng("Application ID"));
		add(400, 75, 70, 20, amendRegistrationYear, lng("Request Year"));
		add(480, 75, 80, 20, amendRegistrationNumber, lng("Request Number"));
		
		add(620, 55, 100, 20, lng("Submitted on"));
		add(620, 75, 100, 20, amendRegistrationDate, lng("Submitted Date"));
		
		
		// The general border is 20 + 220 + 10 = 250 high, enough for the type checkboxes that run
		// down to an offset of 205 + 20.
		int genTitledBorderLocation = 100;		
		addTitledBorder(10, genTitledBorderLocation, 895, PADDING + 220 + BOTTOM_PADDING, lng("General Information"));
		
		add(20,genTitledBorderLocation + PADDING, 300, 20 ,lng("Search by:"));
		add(20,genTitledBorderLocation + PADDING + 20, 300, 20, byRegistration,lng("Manifest registration"));
		
		add(40, genTitledBorderLocation + PADDING + 45, 50, 20, fldRegistrationYear,lng("Registration year"));
		add(95, genTitledBorderLocation + PADDING + 45, 5, 20, "/");
		add(105, genTitledBorderLocation + PADDING + 45, 80, 20, fldRegistrationNumber,lng("Registration number"));


		// The group holds only byRegistration, so it cannot be deselected by picking a sibling;
		// initRules selects it.
		bgManifestType.add(byRegistration);
			
		
		
		
		add(400, genTitledBorderLocation + PADDING , 300, 20, lng("Shipping agent"));
		add(400, genTitledBorderLocation + PADDING + 20 , 130, 20, companyCode, lng("Company code"));
		add(400, genTitledBorderLocation + PADDING + 20 , 130, 20, Fcx_companyCodBox, lng("Company code"));
		add(540, genTitledBorderLocation + PADDING + 20 , 330, 20, companyName, lng("Company name"));
		add(400, genTitledBorderLocation + PADDING + 45 , 300, 20, lng("Type of amendment(s):"));
		add(400, genTitledBorderLocation + PADDING + 65, 470, 20, typeAmendManifest, lng("Amend manifest (place of departure, master info, etc.)"));
		add(400, genTitledBorderLocation + PADDING + 85, 470, 20, typeAmendWaybill, lng("Amend waybill(s) (packages, weight, volume, freight etc.)"));
		add(400, genTitledBorderLocation + PADDING + 105, 470, 20, typeAmendContainer, lng("Amend container(s) (reference, type, seals, etc.)"));
		add(400, genTitledBorderLocation + PADDING + 125, 470, 20, typeAmendVehicles, lng("Amend vehicle(s) (chassis, engine, model, etc.)"));
		add(400, genTitledBorderLocation + PADDING + 145, 380, 20, typeAddBol, lng("Add waybill(s) to registered manifest"));
		add(400, genTitledBorderLocation + PADDING + 165, 470, 20, typeAddContainer, lng("Add container(s)"));
		add(400, genTitledBorderLocation + PADDING + 185, 380, 20, typeDischargeBol, lng("Discharge waybill(s)"));
		add(400, genTitledBorderLocation + PADDING + 205, 470, 20, typeOther, lng("Other amend"));
				
		// 100 + 20 + 220 + 10 + 20 = 370.
		int reasonTitledBorderLocation = genTitledBorderLocation + PADDING + 220 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		addTitledBorder(10, reasonTitledBorderLocation, 895, PADDING + 100 + BOTTOM_PADDING, lng("Reason for amendments"));
		add(20, reasonTitledBorderLocation  + PADDING,870, 100, reason,lng("Reason for amendments"));
		
		// 370 + 20 + 100 + 10 + 20 = 520.
		int attachedTitledBorderLocation = reasonTitledBorderLocation + PADDING + 100 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		// The border is 20 + 150 + 10 = 180 high, matching the 150-high file list placed 20 below
		// its top.
		addTitledBorder(10, attachedTitledBorderLocation, 895, PADDING + 150 + BOTTOM_PADDING, lng("Attached document(s)"));		
		// The list is positioned by hand through calculateNewX and calculateNewY and then added
		// with the plain add(Component), unlike the other controls.
		scanFileList.setBounds(calculateNewX(20), calculateNewY(attachedTitledBorderLocation + PADDING), 870, 150);
		add(scanFileList);	
		
	}

	@Override
	public void initFacets() {
		// The cast requires the document to be a D_Amend, because htModel supplies the lookup
		// model for the customs office code.
		D_Amend doc = (D_Amend) super.getDocument();
		addFacetHistorize(fldCuoCod, ds("IDE").ds("CUO").de("COD"), doc.htModel("UN_CUO_TAB", 0), "CUO_CODNAM");
		addFacetText(fldCuoNam, ds("IDE").ds("CUO").de("NAM"), "UX35");
		
		// The request year, number and date come from the REG segment and are disabled in
		// initRules, so they are shown but not typed.
		addFacetNumeric(amendRegistrationYear, ds("REG").de("YEA"), "INT");
		addFacetNumeric(amendRegistrationNumber, ds("REG").de("NBR"), "INT");
		addFacetDate(amendRegistrationDate, ds("REG").de("DAT"), "Date");
		
		// The radio button is bound to GEN/TYP/REG, while the year and number it searches by live
		// under GEN/REG.
		addVisualFacet(new VisualFacetJRadioButton(ds("GEN").ds("TYP").de("REG"), byRegistration));
		addFacetText(fldRegistrationYear, ds("GEN").ds("REG").de("YEA"), "N4");
		addFacetText(fldRegistrationNumber, ds("GEN").ds("REG").de("NBR"), "N17");
			
		addFacetText(companyName,ds("CMP").de("NAM"), "UX135");
		
	
		// The content is cast to String[]; null or a single entry falls through to the text field
		// branch, while two or more entries turn the combo box into the code editor.
		String[] companies = (String[])ds("TMP").de("USR_PRP_OWNER").getContent();
		if(companies != null && companies.length > 1){
			addVisualFacet(new VisualFacetJComboBox(ds("CMP").de("COD"),Fcx_companyCodBox, true, companies));	
			// After the combo is bound, the code field's current content is marked as original and
			// its attached finder is removed, so the code comes from the combo's choices.
			ds("CMP").de("COD").changeOriginalContent();
			ds("CMP").de("COD").setAttachedFinder(null);
			// The code text field is hidden because the combo now covers the same bounds and data
			// path.
			companyCode.setVisible(false);		
		}else{
			addFacetText(companyCode, ds("CMP").de("COD"), "CmpCod");
			Fcx_companyCodBox.setVisible(false);
		}
				
		// Each checkbox maps to its own child of TYP, so several amendment types can be selected
		// at once.
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("GSG"), typeAmendManifest));
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("BOL"), typeAmendWaybill));
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("CTN"), typeAmendContainer));
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("ADD"), typeAddBol));
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("VEH"), typeAmendVehicles));
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("ADD_CTN"), typeAddContainer));
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("DIS"), typeDischargeBol));
		addVisualFacet(new VisualFacetJCheckbox(ds("TYP").de("OTH"), typeOther));
		// The reason memo is bound to INF at the document root, not inside a segment.
		addFacetMemo(reason,de("INF"));
		addEMSFacet(de("ATD"), scanFileList);
	}

	@Override
	public void initRules() {		
		// These fields only display values, so they are disabled; the office code, search fields,
		// company code and type boxes stay editable.
		fldCuoNam.setEnabled(false);
		companyName.setEnabled(false);
		amendRegistrationYear.setEnabled(false);
		amendRegistrationNumber.setEnabled(false);
		amendRegistrationDate.setEnabled(false);
		
		byRegistration.setSelected(true);
		
	}
	/**
	 * Binds the attached documents list to the given data field.
	 */
	private void addEMSFacet(DataField dField, KFileList kfl) {
		// Styling runs before binding and walks from the list's parent, so it has an effect only
		// when that parent is a JPanel.
		customizeScansPanel(kfl, getDefaultJLabelBackground());
		DefaultPropertyModel propertyModel = new DefaultPropertyModel();
		// The first column, "Code", converts values as strings and builds its editor through
		// ATDFacetBuilder against the UN_ATD_TAB lookup.
		propertyModel.addColumn(new PropertyColumnWithVisualFacet("Code", 
				"Code", null, StringConvertor.getInstance(),
				new ATDFacetBuilder(this, "UN_ATD_TAB", "ATD_CODNAM")));
		propertyModel.addFileNameColumn();
		propertyModel.addProgressColumn();
		
		KFileFilter filter = new ScanFileFilter();
		// The facet stores file content through the BigInt2Bytes convertor, applies the scan
		// filter and gets an empty button array, so no KFileList buttons are added.
		VisualFacetEMS facet = new VisualFacetEMS(this, dField,
				kfl, BigInt2BytesConvertor.INSTANCE, filter, false, false, 
				propertyModel, new KFileList.Buttons[0]);
		
		addVisualFacet(facet);
	}
	
	/**
	 * getString("") returns "" when CMP/NAM has no text, and the placeholder label is shown
	 * instead; for example, a missing name displays the localized "Company name".
	 */
	public void updateCompanyName(){
		String name = super.getDocument().ds("CMP").de("NAM").getString("");
		if("".equals(name)){
			name = lng("Company name");
		}
		// The field is redrawn at its current bounds, so only its text changes.
		companyName.set(companyName.x, companyName.y, companyName.width, companyName.height, name);
	}
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
	
	/**
	 * Walks four levels of nested JPanels under the file list's parent and paints them with
	 * bgColor, and restyles the header of any table shown through a scroll pane.
	 */
	private void customizeScansPanel(KFileList fileList, Color bgColor) {
		Component fatherOfFileList = fileList.getParent();
		
		if(fatherOfFileList instanceof JPanel){
			Component[] fatherChilds = ((JPanel)fatherOfFileList).getComponents();
			
			for (Component comp: fatherChilds) {
				if(comp instanceof JPanel){
					Component[] components = ((JPanel)comp).getComponents();
					
					for (Component component : components) {
						
						if(component instanceof JPanel){
							JPanel p = (JPanel) component;
							// Second-level panels get a 1-pixel matte border in the text field
							// background colour and become opaque so bgColor is painted.
							p.setBorder(new MatteBorder(1, 1, 1, 1, getDefaultJTextFieldBackground()));
							p.setOpaque(true);
							p.setBackground(bgColor);
							
							Component[] components2 = ((JPanel)component).getComponents();
							for (Component component2 : components2) {
								if(component2 instanceof JPanel){
									JPanel p1 = ((JPanel)component2);
									p1.setOpaque(true);
									p1.setBackground(bgColor);
									
									Component[] components3 = ((JPanel)component2).getComponents();
									for (Component component4 : components3) {
										// Any SButton found here has its parent panel made opaque
										// and painted too, so the button rows match the panel
										// colour.
										if(component4 instanceof SButton){
											Component buttonParent = ((SButton)component4).getParent();
											if(buttonParent instanceof JPanel){
												JPanel parent =  (JPanel) buttonParent;
												parent.setOpaque(true);
												parent.setBackground(bgColor);
											}
											
										}
									}
								}
							}
						}else if(component instanceof JScrollPane){							
							Component[] components2 = ((JScrollPane)component).getComponents();
							for (Component spane1 : components2) {
								if(spane1 instanceof JViewport){
									// The cast requires each viewport's view to be a JTable.
									JTable table = (JTable)((JViewport)spane1).getView();
									JTableHeader th = table.getTableHeader();
									th.setBackground(getDefaultJLabelBackground());
									th.setFont(getDefaultJLabelFont());
									th.setForeground(getDefaultJLabelForeground());
									// The header is set 30 pixels high, with its preferred width
									// taken from this panel's current width.
									th.setPreferredSize(new Dimension(getWidth(), 30));

								}
							}
						}
					}											
				}			
			}
		}
	}
}
