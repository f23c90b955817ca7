/*
 * Checks, during a Clear operation, that every recorded intervention has examiner comments before
 * the BL risk level is reset. The first intervention whose INF is blank stops the loop, shows its
 * code in RISK.TMP.COD with an error on RISK.TMP.INF, and consumes the event. Only when none is
 * blank, or there are no interventions, are RISK.LEVEL VAL and DSC set to 0 and NO RISK.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.kernel.core.Rule;

public class R_ChkInterventions extends Rule  
{
	private D_Bol doc;
	
	public R_ChkInterventions(D_Bol doc,VD_Bol vd)
	{
		super();
		this.doc = doc;
	}
	
	public void apply(KernelEvent e)
	{
		if(doc == null ) return;
		if (doc.getOperationClassName()!=null && doc.getOperationClassName().equals("Clear"))
		{
			KNumberedSubDataSet sds_int = (KNumberedSubDataSet)doc.ds("INTERVENTIONS");
			int intCount = sds_int.countDocuments();
			if (intCount>0)
			{
				DataSet interv = null;
				String code = "";
				String comments = "";
				boolean errors = false;
				// Positions run from 1 to countDocuments inclusive; a null entry at a position is
				// skipped, not treated as missing comments.
				for (int i=1;i<=intCount;i++)
				{
					interv = sds_int.at(i);
					if (interv==null)
						continue;
					code = interv.de("COD").getString("");
					comments = interv.de("INF").getString("").trim();
					System.out.println("Intervension nbr: "+i+" , code: "+code);
					if ("".equals(comments))
					{ 
						doc.ds("RISK").ds("TMP").de("COD").tryToSetContent(code); 
						setError(doc.ds("RISK").ds("TMP").de("INF"),lng("Examiner controls results are required for intervention code "+interv.de("COD").getString("")),doc.ds("RISK").ds("TMP").de("INF"),KernelEventConstants.DATA_VERIFY);
						errors = true;
						break;
					}
				}
				// Returning here keeps the current risk level, so the reset below happens only
				// after a complete set of results.
				if (errors)
				{	e.consume();
				    return; 
				}
			} 
			doc.ds("RISK").ds("LEVEL").de("VAL").setInteger(0);
			doc.ds("RISK").ds("LEVEL").de("DSC").setString("NO RISK");	
		}
		
	}

	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
