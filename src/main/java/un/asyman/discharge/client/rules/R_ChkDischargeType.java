/*
 * Responds to a change of the discharge type in SEL_TYP by emptying the SEL list and mapping the
 * choice to a waybill nature code. Choices "1", "2" and "3" map to "23", "28" and "24". It enables
 * the fields that choice needs, clears and disables the others through clearFields, and raises an
 * error on each required field that is still empty. The nature code is then written to TYP. Choice
 * "0" raises an error on SEL_TYP, empties all dependent fields and returns without touching TYP.
 */
package un.asyman.discharge.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.asyman.discharge.C_Discharge;
import un.asyman.discharge.D_Discharge;
import un.asyman.discharge.client.VD_Discharge;

public class R_ChkDischargeType extends Rule implements C_Discharge
{
	VD_Discharge vd;
	D_Discharge doc;
	/**
	 * Nature code chosen by apply and written to TYP at its end; it is an instance field, so it
	 * keeps its value between calls.
	 */
	private String bolNature="";
	
	public R_ChkDischargeType(D_Discharge doc, VD_Discharge vd)
	{
		this.vd = vd;
		this.doc = doc;
	}

	public void apply(KernelEvent e)
	{
		KNumberedSubDataSet bl_sds = (KNumberedSubDataSet) doc.ds("SEL");
		if(bl_sds.countDocuments() > 0) 
		{
			// Rows are numbered from 1 and are deleted from the last one down, e.g. with 3 rows it
			// deletes 3, then 2, then 1.
			for(int i=bl_sds.countDocuments();i>=1;i--)
			{
				bl_sds.deleteDocument(i);
			}
		}
		// getString("") yields "" when there is no content, so an empty selector matches none of
		// the branches.
		if("0".equals(doc.de("SEL_TYP").getString("")))
		{
			bolNature = "0";
			setError(getList(new MessageDestination[]{doc.de("SEL_TYP")}),lng("Choose your discharge operation"),KernelEventConstants.DATA_VERIFY);
			// With "0", clearFields empties every code and name field but disables nothing, and
			// the return leaves TYP unchanged.
			clearFields(bolNature);
			return;
		}
		
		if("1".equals(doc.de("SEL_TYP").getString("")))
		{
			// Fields are enabled before clearFields runs; for "23" clearFields only touches LOC,
			// CUO and CAR, so REF and DES stay enabled.
			bolNature = "23";
			doc.de("REF").setEnabled(true);
			doc.de("DES").setEnabled(true);			
			clearFields(bolNature);			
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
			// "28" needs REF, the place of destination and the onward carrier; clearFields then
			// empties and disables DES and the customs office.
			bolNature = "28";
			doc.de("REF").setEnabled(true);
			doc.ds("LOC").de("COD").setEnabled(true);
			doc.ds("CAR").de("COD").setEnabled(true);
			clearFields(bolNature);
			if(doc.de("REF").getContent() == null) 
			{
				// This REF error, like the ones in branch "3", goes through the two-argument
				// setError, without the DATA_VERIFY category used elsewhere.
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
			// "24" needs REF, the customs office of destination and the onward carrier;
			// clearFields then empties and disables DES and the place of destination.
			bolNature = "24";
			doc.de("REF").setEnabled(true);
			doc.ds("CUO").de("COD").setEnabled(true);
			doc.ds("CAR").de("COD").setEnabled(true);
			clearFields(bolNature);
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
		
		doc.de("TYP").tryToSetContent(bolNature);	
	}
	
	// Clears and disables the fields that do not apply to the given waybill nature
	private void clearFields(String nature)
	{
		if(nature.equals("0")) 
		{
			doc.de("REF").tryToSetContent(null);
			doc.de("DES").tryToSetContent(null);
			doc.ds("LOC").de("COD").tryToSetContent(null);
			doc.ds("CUO").de("COD").tryToSetContent(null);
			doc.ds("CAR").de("COD").tryToSetContent(null);
			doc.ds("LOC").de("NAM").tryToSetContent(null);
			doc.ds("CUO").de("NAM").tryToSetContent(null);
			doc.ds("CAR").de("NAM").tryToSetContent(null);
		} 
		else if(nature.equals("23")) 
		{
			doc.ds("LOC").de("COD").tryToSetContent(null);
			doc.ds("CUO").de("COD").tryToSetContent(null);
			doc.ds("CAR").de("COD").tryToSetContent(null);
			doc.ds("LOC").de("NAM").tryToSetContent(null);
			doc.ds("CUO").de("NAM").tryToSetContent(null);
			doc.ds("CAR").de("NAM").tryToSetContent(null);
			// Removes DATA_VERIFY errors raised under an earlier choice from the fields now being
			// disabled.
			doc.ds("LOC").de("COD").clearMessages(KernelEventConstants.DATA_VERIFY);
			doc.ds("CUO").de("COD").clearMessages(KernelEventConstants.DATA_VERIFY);			
			doc.ds("CAR").de("COD").clearMessages(KernelEventConstants.DATA_VERIFY);
			doc.ds("LOC").de("COD").setEnabled(false);
			doc.ds("CUO").de("COD").setEnabled(false);
			doc.ds("CAR").de("COD").setEnabled(false);
		}
		else if(nature.equals("24")) 
		{
			// For "24" the carrier code stays enabled and filled, since this choice also requires
			// it.
			doc.de("DES").tryToSetContent(null);
			doc.ds("LOC").de("COD").tryToSetContent(null);
			doc.ds("LOC").de("NAM").tryToSetContent(null);
			doc.de("DES").clearMessages(KernelEventConstants.DATA_VERIFY);
			doc.ds("LOC").de("COD").clearMessages(KernelEventConstants.DATA_VERIFY);
			doc.de("DES").setEnabled(false);
			doc.ds("LOC").de("COD").setEnabled(false);
		} 
		else if(nature.equals("28")) 
		{
			// For "28" LOC and CAR keep their values, and only the customs office and DES are
			// reset.
			doc.de("DES").tryToSetContent(null);
			doc.ds("CUO").de("COD").tryToSetContent(null);
			doc.ds("CUO").de("NAM").tryToSetContent(null);
			doc.de("DES").clearMessages(KernelEventConstants.DATA_VERIFY);
			doc.ds("CUO").de("COD").clearMessages(KernelEventConstants.DATA_VERIFY);
			doc.de("DES").setEnabled(false);
			doc.ds("CUO").de("COD").setEnabled(false);
		}
	}

	/**
	 * Looks up the displayed text for the given key in the "un.asyman" group through
	 * IntlObj.createMessage.
	 */
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman",property);
	}
}
