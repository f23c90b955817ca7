/*
 * Checks the fields required by the chosen discharge type and writes the matching nature code to
 * TYP. It uses the same rules as R_ChkDischargeType, but it does not empty the SEL list and does
 * not clear or disable any other field. Choice "0" raises an error on SEL_TYP and returns before
 * TYP is written.
 */
package un.asyman.discharge.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;
import un.asyman.discharge.client.VD_Discharge;

public class R_ChkRequiredFields extends Rule implements C_Discharge
{
	VD_Discharge vd;
	D_Discharge doc;
	/**
	 * Holds the nature code for a single apply call only; it is reset near the start of apply.
	 */
	private String bolNature="";
	
	public R_ChkRequiredFields(D_Discharge doc, VD_Discharge vd)
	{
		this.vd = vd;
		this.doc = doc;
	}

	public void apply(KernelEvent e)
	{
		// For "0", TYP keeps whatever value it had before.
		if("0".equals(doc.de("SEL_TYP").getString("")))
		{
			setError(getList(new MessageDestination[]{doc.de("SEL_TYP")}),lng("Choose your discharge operation"),KernelEventConstants.DATA_VERIFY);
			return;
		}
		
		// Same mapping as R_ChkDischargeType: "1" to "23", "2" to "28", "3" to "24". For an
		// unmatched value, TYP is set empty.
		bolNature = "";
		if("1".equals(doc.de("SEL_TYP").getString(""))) 
		{
			bolNature = "23";
			// Enabling is all that happens here; values in fields that do not apply to this choice
			// are left as they are.
			doc.de("REF").setEnabled(true);
			doc.de("DES").setEnabled(true);
			if(doc.de("REF").getContent() == null) 
			{
				setError(doc.de("REF"),lng("Reference, input required"),KernelEventConstants.DATA_VERIFY);
			}
			if(doc.de("DES").getContent() == null) 
			{
				setError(doc.de("DES"),lng("Reference description, input required"),KernelEventConstants.DATA_VERIFY);
			}
		}
		else if("2".equals(doc.de("SEL_TYP").getString("")))
		{
			bolNature = "28";
			doc.de("REF").setEnabled(true);
			doc.ds("LOC").de("COD").setEnabled(true);
			doc.ds("CAR").de("COD").setEnabled(true);
			if(doc.de("REF").getContent() == null) 
			{
				// The REF errors in branches "2" and "3" use the two-argument setError, with no
				// DATA_VERIFY category.
				setError(doc.de("REF"),lng("Reference, input required"));
			}
			if(doc.ds("LOC").de("COD").getContent() == null) 
			{
				setError(doc.ds("LOC").de("COD"),lng("Place of destination, input required"),KernelEventConstants.DATA_VERIFY);
			}
			if(doc.ds("CAR").de("COD").getContent() == null) 
			{
				setError(doc.ds("CAR").de("COD"),lng("Onward carrier, input required"),KernelEventConstants.DATA_VERIFY);
			}
		}
		else if("3".equals(doc.de("SEL_TYP").getString(""))) 
		{
			bolNature = "24";
			doc.de("REF").setEnabled(true);
			doc.ds("CUO").de("COD").setEnabled(true);
			doc.ds("CAR").de("COD").setEnabled(true);
			if(doc.de("REF").getContent() == null) 
			{
				setError(doc.de("REF"),lng("Reference, input required"));
			}
			
			if(doc.ds("CUO").de("COD").getContent() == null) 
			{
				setError(doc.ds("CUO").de("COD"),lng("Customs office of destination, input required"));
			}
			if(doc.ds("CAR").de("COD").getContent() == null) 
			{
				setError(doc.ds("CAR").de("COD"),lng("Onward carrier, input required"));
			}
		}
		
		// For "1" to "3" this runs even when required-field errors were set above.
		doc.de("TYP").tryToSetContent(bolNature);	
	}
	
	private void clearFields()
	{
		doc.de("REF").tryToSetContent(null);
		doc.de("DES").tryToSetContentNull();
		doc.ds("LOC").de("COD").tryToSetContent(null);
		doc.ds("CUO").de("COD").tryToSetContent(null);
		doc.ds("CAR").de("COD").tryToSetContent(null);
		doc.ds("LOC").de("NAM").tryToSetContent(null);
		doc.ds("CUO").de("NAM").tryToSetContent(null);
		doc.ds("CAR").de("NAM").tryToSetContent(null);
	}

	/**
	 * Returns the display text for the key from the "un.asyman" message group.
	 */
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman",property);
	}
}
