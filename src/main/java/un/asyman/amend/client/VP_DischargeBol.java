/*
 * Builds a Swing panel where a waybill reference and an explanatory note are entered, and below
 * them a table of waybills held in the DIS data segment. initVisualControls places the controls,
 * initFacets binds the inputs to TMP/DIS/REF and TMP/DIS/DSC and binds the table to DIS with
 * columns REF and DSC, and initRules attaches a mouse handler to the table only while the
 * document's started operation is named "New". Button clicks become kernel events fired on the
 * document. getBolList creates the table lazily, so the layout, facets and rules all share one
 * instance.
 */
package un.asyman.amend.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTextField;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.AbstractOperation;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJButton;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KButton;

import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyman.client.TableMouseAdapter;

public class VP_DischargeBol extends AWVisualTemplate implements ActionListener{

	private static final long serialVersionUID = 1L;	
	/**
	 * Spacing constants feed the y-offset arithmetic in initVisualControls, so changing one moves
	 * every block below it.
	 */
	private static int VERTICAL_BORDER_SPACE = 20;
	private static int PADDING = 20;
	private static int BOTTOM_PADDING = 10;
	
	private transient ElfField bolReference = elfFieldPool.getElfField();
	private transient ElfField description = elfFieldPool.getElfField();	
	private transient KButton addButton = new KButton("New", this);
	private transient KButton viewButton = new KButton("View", this);
	private transient KTable bolList;
	
	public VP_DischargeBol(){
		super("asyman", 920, 700);
		initVisualControlsI18n();
	}
	@Override
	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 905, 25, lng("Request Discharge/Cancel Waybills"));
		
		// The y coordinate of the first titled border; every other y in the layout is derived from
		// it.
		int bolTitledLocation = 50;
		
		// The border height is 20 + 120 + 10 = 150, running from y 50 to 200 and enclosing rows at
		// 70, 90, 110 and the 60-high note field at 130.
		addTitledBorder(10, bolTitledLocation, 840, PADDING + 120 + BOTTOM_PADDING, lng("Waybill Information"));
		add(20,bolTitledLocation + PADDING,160,20,lng("Waybill reference"));
		add(20,bolTitledLocation + PADDING + 20, 160, 20, bolReference, lng("Waybill reference"));
		
		add(20,bolTitledLocation + PADDING + 40, 600, 20 , lng("Explanatory Note"));
		add(20,bolTitledLocation + PADDING + 60, 600 ,60 ,description, lng("Explanatory Note"));
		add(650,bolTitledLocation + PADDING + 60,25,25, addButton,lng("Add"));
		
		// The list section starts at 50 + 20 + 120 + 10 + 20 = 220, just below the first border
		// plus the gap.
		int listLocation = bolTitledLocation + PADDING + 120 + BOTTOM_PADDING + VERTICAL_BORDER_SPACE;
		
		add(20,listLocation,800,20,lng("The waybill references within the list will be discharged and no further use will be allowed"));
		
		// This skips the 20-high warning line and another gap, so the list border begins at 220 +
		// 40 = 260.
		listLocation += 20 + VERTICAL_BORDER_SPACE;
		
		addTitledBorder(10, listLocation, 840, PADDING + 120 + BOTTOM_PADDING, lng("Waybill list"));
		
		// The scroll pane and its viewport are made transparent so the panel background shows
		// behind the table instead of the default fill.
		JScrollPane jp = new JScrollPane(getBolList());
		jp.setOpaque(false);
		jp.getViewport().setOpaque(false);
		add(20, listLocation + PADDING, 800, 110, jp);
	}

	@Override
	public void initFacets() {
		
		addFacetText(bolReference, ds("TMP").ds("DIS").de("REF"), "UX25");
		addFacetMemo(description, ds("TMP").ds("DIS").de("DSC"));
		// The add button gets a facet on a fresh DataField that is not tied to any segment path.
		addVisualFacet(new VisualFacetJButton(new DataField(), addButton), false);
				
		// columnNames, dataNames and facets line up by index: column 0 shows REF and column 1
		// shows DSC.
		String[] columnNames = new String[] {lng("Reference"), lng("Explanatory Note")};
		String[] dataNames = null;
		VisualFacet<?>[] facets = null;
		
		dataNames = new String[] {"REF", "DSC"};
			
		facets = new VisualFacet[] {
				new VisualFacetJTextField(ds("DIS"), new JTextField()),
				new VisualFacetJTextField(ds("DIS"), new JTextField()),
		};			
	
		addVisualFacet(new VisualFacetJTableSDSImpl(new DataField("DIS", ds("DIS")), getBolList(), columnNames, dataNames, facets, false, false, null, null, null));
	
		// The widths 100 and 600 follow the column order given in columnNames.
		getBolList().customizeTable(new int[]{100, 600}, null);
	}

	@Override
	public void initRules() {
		Document doc = super.getDocument();
		AbstractOperation startedOperation = doc.getStartedOperation();
		// The constant goes first in equals, so an operation with a null name is treated as not
		// "New" rather than failing.
		if(startedOperation != null && "New".equals(startedOperation.getName())){
			getBolList().addMouseListener(new TableMouseAdapter(getBolList(),doc,Integer.valueOf(2073)));
		}
	
	
	}	
	

	/**
	 * The table is created on first call and reused by layout, facet binding and rules; creating
	 * it elsewhere would split them across two tables.
	 */
	public KTable getBolList(){
		if(bolList == null){
			bolList =  new KTable(super.getDefaultJLabelFont(),20,true,new Color(198,217,241),Color.WHITE,super.getDefaultJLabelBackground(),super.getDefaultJLabelForeground());
		}
		return bolList;
	}
	
	
	/**
	 * This looks up a localized message for the given key in the "un.asyman" bundle.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The event source is compared by identity with the stored buttons, so only these exact
		// instances trigger events.
		if(addButton == e.getSource())
			super.getDocument().fire(new KernelEvent(2072));
		else		
			if(viewButton == e.getSource())
				super.getDocument().fire(new KernelEvent(2063));
		
	}

}
