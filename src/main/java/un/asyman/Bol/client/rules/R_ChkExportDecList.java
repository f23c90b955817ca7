/*
 * Requires at least one export declaration on a BL whose NAT code is 22, unless the
 * Client.AW.ManStd.CtlExp property is N. With no declaration, the error is placed on the four
 * TMP.SAD entry fields; with one or more, those fields are set back to correct.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_ChkExportDecList extends Rule  implements C_Bol
{
	private D_Bol 		doc;
	
	
	public R_ChkExportDecList(D_Bol doc) 
	{
		this.doc = doc;
	}

	protected void  apply(KernelEvent e)
	{
		// A null or empty NAT also ends the check, so no declaration is required before the nature
		// is entered.
		if( (GlobalConfigUtilities.getProperty("Client.AW.ManStd.CtlExp").equals("N"))||
			(doc.ds("BOL").de("NAT").getContent() == null)||
			(doc.ds("BOL").de("NAT").getContentString().equals("")))
			return;

		if( doc.ds("BOL").de("NAT").getContentString().equals("22"))
		{
			SubDataSet sds_sad = (SubDataSet)doc.ds("SAD");
			if( sds_sad.countAll()== 0 ) 
		        setError(	getList(new MessageDestination[]{doc.ds("TMP").ds("SAD").de("CUO"),doc.ds("TMP").ds("SAD").de("DAT"),doc.ds("TMP").ds("SAD").de("SER"),doc.ds("TMP").ds("SAD").de("NBR")}),
		        			lng("Please add an Export Declaration"));
		    
			else
		    {  
		    	// Resetting the status here removes error marks that an earlier run left on the
		    	// entry fields, once a declaration exists.
		    	doc.ds("TMP").ds("SAD").de("CUO").setErrorStatus(DataField.CORRECT);
		    	doc.ds("TMP").ds("SAD").de("DAT").setErrorStatus(DataField.CORRECT);
		    	doc.ds("TMP").ds("SAD").de("SER").setErrorStatus(DataField.CORRECT);
		    	doc.ds("TMP").ds("SAD").de("NBR").setErrorStatus(DataField.CORRECT); 
		    }	
		}
	}

	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
