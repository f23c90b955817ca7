package un.asyman.Bol.client.rules;

import java.util.Date;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.kernel.util.AWUtil;

/**
 * Converts the departure and arrival "DAT" data fields to UTC dates and sets them back into those fields
 */
public class R_ChkAttDocDate extends Rule implements C_Bol {
	public void apply(KernelEvent e) {

		// The event source must be a D_Bol; the cast throws otherwise.
		D_Bol doc = (D_Bol)e.getSource();
	
		// Empty dates are left as they are, so getUTCDate never receives null.
		if(doc.ds("IDE").de("DAT").getContent() != null){			
			Date depDate = AWUtil.getUTCDate((Date) doc.ds("IDE").de("DAT").getContent());
			doc.ds("IDE").de("DAT").tryToSetContent(depDate);
		}
		
		if(doc.ds("GEN").ds("ARR").de("DAT").getContent() != null){
			Date arrDate = AWUtil.getUTCDate((Date)doc.ds("GEN").ds("ARR").de("DAT").getContent());
			doc.ds("GEN").ds("ARR").de("DAT").tryToSetContent(arrDate);
		}
    }
}
