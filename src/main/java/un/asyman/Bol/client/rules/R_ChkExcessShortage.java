/*
 * Stops an Excess and Shortage operation on a partially or totally written-off BL from lowering
 * the package count or the weight. It flags OPE.PKA or OPE.WGA when the new value is below the
 * value held in OPE.TMP.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_ChkExcessShortage extends Rule  implements C_Bol
{
	private D_Bol		doc;
	
	public R_ChkExcessShortage(D_Bol doc) 
	{
		this.doc = doc;
	}

	public void apply(KernelEvent e)
	{
		String operationClass = doc.getOperationClassName();
		String status = doc.getDocumentStatus();
		
		if("Excess and Shortage".equals(operationClass)&&("Partially Written off".equals(status) || "Totally Written off".equals(status) )){
			
			// TMP holds the values from before the edit; for example, 100 packages before and 90
			// now raises the package error, while 100 or 120 passes.
			double pkaBefore = doc.ds("BOL").ds("OPE").ds("TMP").de("PKA").getDouble();
			double wgaBefore = doc.ds("BOL").ds("OPE").ds("TMP").de("WGA").getDouble();
			
			double pka = doc.ds("BOL").ds("OPE").de("PKA").getDouble();
			double wga = doc.ds("BOL").ds("OPE").de("WGA").getDouble();
		
			if (pkaBefore > pka){
				setError(doc.ds("BOL").ds("OPE").de("PKA"), lng("BL already written off, only package excess can be done"), e);
			}
			if (wgaBefore > wga){
				setError(doc.ds("BOL").ds("OPE").de("WGA"), lng("BL already written off, only weight excess can be done"), e);
			}
		}
	}

	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
