package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.events.PrepareDocumentToSendEvent;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_AddBLToRegManifestChecks extends Rule implements C_Bol {

	private D_Bol doc;
	public R_AddBLToRegManifestChecks(D_Bol doc) {
		this.doc=doc;
	}
	protected void apply(KernelEvent e) {
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
        int op = ev.getOperation().getID();
        // Only operations 282 and 284 are checked; every other operation passes untouched.
        if((op != 282) && (op != 284) ){
        	return;
        }
        
        Object nb_ctn =doc.ds("BOL").de("CTN").getContent();
        // The count may be stored as text, so it is parsed to an Integer before the comparison. An
        // empty count reads as 0.
        if(nb_ctn == null || nb_ctn.toString().trim().equals("")){
        	nb_ctn = 0;
        }else if(nb_ctn instanceof String){
        	nb_ctn = new Integer((String)nb_ctn) ;
        }
        
		// The container list must match the declared number of containers
		if(((SubDataSet) doc.ds("CTN")).getAll().getSize()!=((Number) nb_ctn).intValue()){
			setError(doc.ds("BOL").de("CTN"), lng("Number of containers is incorrect"),KernelEventConstants.DATA_CHANGED);
			// Consuming the event stops further handling of this send once the error is placed on
			// BOL/CTN.
			e.consume();
			return;
		}
	}
	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}
}
