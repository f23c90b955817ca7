/*
 * Visual document for a waybill. initializeForms adds the tab forms and decides which are visible
 * from several inputs: the document status, a config switch with BOL.NAT, the voyage prefix, the
 * started operation and the flags returned by middle event 3148. importFromXML reads XML into the
 * document, can trim and rewrap its lines, and pastes the result. Some forms are hidden by object
 * and others by localized name, so hiding by name depends on each form being named with the same
 * lng text.
 */
package un.asyman.Bol.client;

import java.io.IOException;
import java.io.InputStream;

import so.i18n.IntlObj;
import so.kernel.client.PleaseWait;
import so.kernel.client.Zoomable;
import so.kernel.core.AbstractOperation;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.EventStack;
import so.kernel.core.TransactionEvent;
import so.kernel.core.xml.Document2XML;
import so.kernel.core.xml.Document2XMLSpec;
import so.kernel.core.xml.XmlParseException;

import un.adtcommons.client.visual.KVisualDocument;
import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.globalConfig.util.GlobalConfigUtilities;

public class VD_Bol extends KVisualDocument implements C_Bol,Zoomable {
	private static final long serialVersionUID = 1L;

	public VD_Bol() {
		super();
		setTitle(lng("Waybill"));
	}
	
	public void initializeForms() {
		
		// Add pages
		addForm(new VF_Bol());
		addForm(new VF_BolCtn());
		addForm(new VF_BolVehicle());
		addForm(new VF_Split());
		VF_Access vf_Access = new VF_Access();
		addForm(vf_Access);
		VF_HisWriteOff vfHWO = new VF_HisWriteOff();
		addForm(vfHWO);
		Document bol = this.getDocument();
		// The write-off history tab shows for any status other than empty or Stored. An
		// UnsupportedOperationException from the status lookup shows it, and any other exception
		// hides it.
		try {
			if (bol != null && bol.getDocumentStatus() != null && 
					(!bol.getDocumentStatus().equals("") &&
							!bol.getDocumentStatus().equals("Stored"))){
				setFormVisible(vfHWO, true);
			}else{
				setFormVisible(vfHWO, false);
			}
		} catch (UnsupportedOperationException e) {
			setFormVisible(vfHWO, true);
		} catch (Exception e) {
			setFormVisible(vfHWO, false);
		}

		VF_SADEx vf_sadex = new VF_SADEx();
		addForm(vf_sadex);
		setFormVisible(vf_sadex, false);
		// The SAD export form stays hidden unless the config switch Client.AW.ManStd.CtlExp is Y
		// and BOL.NAT equals 22. An exception while reading the document leaves it hidden.
		if (GlobalConfigUtilities.getProperty("Client.AW.ManStd.CtlExp").equals("Y")) {	
			try {
				Document doc = this.getDocument();
				boolean export = doc.ds("BOL").de("NAT").getString("").equals("22");
				if (export){
					setFormVisible(vf_sadex, true);
				}
			} catch (Exception e) { }
		}
		VF_PrvDoc vfPrv = new VF_PrvDoc();
		addForm(vfPrv);

		// The previous document form shows only when the voyage number is longer than three
		// characters and starts with TRS in any case. For example, trs1234 shows it, but TRS alone
		// hides it.
		if(bol.ds("IDE").de("VOY").getString("").length() > 3) {
			if(bol.ds("IDE").de("VOY").getString("").equals("")) {
				setFormVisible(vfPrv, false);
			} else {
				if(bol.ds("IDE").de("VOY").getString("").substring(0, 3).equalsIgnoreCase("TRS")) {
					setFormVisible(vfPrv, true);
				}else{
					setFormVisible(vfPrv, false);
				}
			}
		} else {
			setFormVisible(vfPrv, false);
		}
		VF_BolHSCompliance vfHS = new VF_BolHSCompliance();
		addForm(vfHS);
		VF_BolRisk vfRisk = new VF_BolRisk();
		addForm(vfRisk);
		D_Bol doc = (D_Bol) getDocument();
		if(doc != null) {
			AbstractOperation op = doc.getStartedOperation();
			// Under the "View in IATA format" operation, every standard form is hidden and the
			// IATA form is added in their place.
			if(op != null && "View in IATA format".equals(op.getName())) {
				setFormVisible(lng("Waybill"), false);
				setFormVisible(lng("Containers"), false);
				setFormVisible(lng("Vehicle"), false);
				setFormVisible(lng("Write off"), false);
				setFormVisible(lng("Previous Document"), false);
				setFormVisible(lng("SAD Export"), false);
				setFormVisible(lng("Split"), false);
				setFormVisible(lng("Access"), false);
				setFormVisible(lng("HS Compliance"), false);
				addForm(new VF_Iata());
				setFormVisible(lng("Risk Management"), false);
			}
		}
		
		// Risk management is shown only when the call succeeds and none of the four flags is set,
		// outside the IATA view. Missing flags count as false, and a failed call hides the form.
		TransactionEvent te = doc.applyMiddleEvent(3148,new DataSet());
		if(te.getException() == null && te.getResult() != null) {
			DataSet result = te.getResult();
			boolean agentFlag = result.de("AGENT_FLAG").getBoolean(false);
			boolean companyFlag = result.de("COMPANY_FLAG").getBoolean(false);
			boolean declarantFlag = result.de("DECLARANT_FLAG").getBoolean(false);
			boolean carrierFlag = result.de("CARRIER_FLAG").getBoolean(false);
			
			if(agentFlag || companyFlag || declarantFlag || carrierFlag) {
				setFormVisible(lng("Risk Management"), false);
			}else if (getForm(lng("IATA standard format")) == null) {
				setFormVisible(lng("Risk Management"), true);
			}
		}else{
			setFormVisible(lng("Risk Management"), false);
		}
		
	}

	/**
	 * The importing flag and wait section are reset in finally, so they are cleared even on error,
	 * which goes on to the caller. A NullPointerException from readXml leaves document null, and
	 * nothing is pasted.
	 */
	public void importFromXML(InputStream in,Document2XMLSpec spi) throws IOException, XmlParseException {
		PleaseWait.enterSection();
		EventStack.setImporting(true);
		DataSet document = null;
		try {
			try {
				document = Document2XML.readXml(getDocument(),in,spi);
			}
			catch (NullPointerException e) {}
			if (document != null) {
				// When event 1230 is on the stack, the imported lines are cleaned. The LIN data
				// set is then cloned into the normal segment of a new DataSet, and the rest of the
				// import is dropped.
				if (EventStack.contains(1230)) {
					// Clean it
					cleanXmlDom(document);
					DataSet temp = new DataSet();
					temp.seg("normal").addData((Data) document.ds("LIN").clone());
					document = temp;
				}
				if (document.getData("SPI") != null)
					// There are specialized informations
					paste(document);
				else
					pasteFromXMLSpi(document);
					
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			// Resume normal behaviour
			EventStack.setImporting(false);
			PleaseWait.leaveSection();
		}
	}

	
	/**
	 * Keeps only usable imported lines. A line is dropped when its gross weight or package count
	 * is not positive or its package code is blank. Each kept line gets PKA and WGA reset to 0,
	 * and a missing DEP set to false. For example, a line with GRS 0 is removed even if its
	 * packages are filled in.
	 */
	private void cleanXmlDom(DataSet doc) {
		doc = doc.ds("normal");


		if (doc == null || doc.ds("LIN") == null)
			return;

		DataSet lines = doc.ds("LIN").getDataSet("all");
		// Process each line
		DataSet item;

		// Runs from the last position down, so removing a line does not shift the positions still
		// to be visited.
		for (int i = lines.sizePos()-1; i >= 0; i--) {
			item = (DataSet) lines.getDataPos(i);
			if (item.de("GRS").getDouble(0) <= 0.0 					//  No gross weight
				|| item.ds("PCK").de("COD").getString("").trim().equals("") // No package type code
				|| item.ds("PCK").de("NBR").getDouble(0) <= 0.0
				) {
				// Remove the line
				lines.removeData(item);
			}
			else {
				// Clean the fields
				item.ds("OPE").de("PKA").tryToSetContent(new Double(0));
				item.ds("OPE").de("WGA").tryToSetContent(new Double(0));
				// Put default value to the deposit flag
				if (item.de("DEP").getContent() == null)
					item.de("DEP").tryToSetContent(false);
			}
		}
	}
	
	/**
	 * Looks up the key in the un.asyman messages through IntlObj.
	 */
	private static String lng(String key){
		return IntlObj.createMessage("un.asyman",key);
	}
}
