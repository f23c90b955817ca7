package un.asyman.discharge.client.rules;

import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.interfaces.DocumentInterface;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;
import un.asyman.discharge.client.VD_Discharge;
import un.asyman.discharge.client.VP_Discharge;

/**
 * Moves the single SEL row whose reference equals the BOL_REF field to the end of TEMP, updates
 * both totals, then clears BOL_REF. With no match, nothing changes.
 */
public class R_SelectByReference extends Rule implements C_Discharge {

	VD_Discharge vd;
	D_Discharge doc;

	public R_SelectByReference(D_Discharge doc, VD_Discharge vd) {
		this.vd = vd;
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		
		String bol = ""; //bol Reference
		
		// The match is exact, with no trimming or case folding.
		bol = doc.de("BOL_REF").getContentString();
		SubDataSet bol_sds = (SubDataSet) doc.ds("SEL");
		DataSet bol_doc = null; //waybill document
		//search the waybill table
		int pos = 0;
		
		KNumberedSubDataSet tmp_sds = (KNumberedSubDataSet) doc.ds("TEMP");
		KNumberedSubDocument tmp_doc = null; //tmp doc
				
		for (Enumeration enume = bol_sds.getAllElements(); enume.hasMoreElements(); ) {
			bol_doc = (DataSet) enume.nextElement();
						
			if (bol_doc.ds("normal").ds("IDE").de("REF").getContentString().equals(bol) != true) {
				// pos tracks the zero-based position of the current element, so getAllAt(pos)
				// below addresses the matched row.
				pos++;
				continue;
			}
			else {
				//move this waybill to the other table
				
				//create doc
				tmp_doc = tmp_sds.at(tmp_sds.countDocuments() + 1);
				
				System.out.println(pos);
				
				DataSet bol_doc_normal = bol_doc.ds("normal");
				
				tmp_doc.ds("normal").ds("IDE").de("REF").tryToSetContent(
						bol_doc_normal.ds("IDE").de("REF").getContent());

				tmp_doc.ds("normal").ds("BOL").ds("PCK").de("NBR").tryToSetContent(
						bol_doc_normal.ds("BOL").ds("PCK").de("NBR").getContent());

				tmp_doc.ds("normal").ds("BOL").de("GRS").tryToSetContent(
						bol_doc_normal.ds("BOL").de("GRS").getContent());

				tmp_doc.ds("normal").de("INSTANCE_ID").tryToSetContent(
						bol_doc_normal.de("INSTANCE_ID").getContent());
				
				tmp_doc.ds("normal").ds("BOL").ds("CON").de("NAM").tryToSetContent(
						bol_doc_normal.ds("BOL").ds("CON").de("NAM").getContent());
				
				tmp_doc.ds("normal").ds("BOL").de("NAT").tryToSetContent(
						bol_doc_normal.ds("BOL").de("NAT").getContent());
				
				tmp_doc.ds("normal").ds("BOL").ds("GDS").de("DSC").tryToSetContent(
						bol_doc_normal.ds("BOL").ds("GDS").de("DSC").getContent());
				
				//delete the waybill from the other table
				bol_sds.deleteDocument((DocumentInterface) bol_sds.getAllAt(pos));
				VP_Discharge vp = (VP_Discharge) vd.getSelectedForm().getSelectedPage();
				vp.sourceRowCount.setText("Total of " + bol_sds.countAll());
				vp.selectRowCount.setText("Total of " + tmp_sds.countDocuments());
				//clear the waybill ref
				doc.de("BOL_REF").tryToSetContentNull();
				
				// Only the first matching row is moved, and the enumeration stops once SEL has
				// been modified.
				break;
			}
		}	

	}

	/**
	 * Return an internationalized string
	 * 
	 * @param property name of the property
	 * @return translated string
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
