/*
 * On GUI document init, writes the client locale's language into the document's LNG element. It
 * then calls changeOriginalContent on the same element.
 */
package un.asyman.ctn.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.ctn.C_Ctn;
import un.asyman.ctn.D_Ctn;
import un.asyman.ctn.client.VD_Ctn;

public class R_ChkLanguage  extends Rule implements C_Ctn {
	  private VD_Ctn vd;
	  private D_Ctn doc;

	public R_ChkLanguage(VD_Ctn vd,D_Ctn doc){
		this.vd= vd;
		this.doc= doc;
	}

public void apply(KernelEvent e) { 
    
    //Set the document language from the client locale
    doc.de("LNG").tryToSetContent(vd.getLocale().getLanguage());
    // Runs only after the content is set, so it acts on the new value.
    doc.de("LNG").changeOriginalContent();
    
	  }
}
