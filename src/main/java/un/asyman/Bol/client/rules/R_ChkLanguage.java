/*
 * Copies the language code of the view's locale, such as "en", into the document's LNG field each
 * time the rule runs, then calls changeOriginalContent on that field.
 */
package un.asyman.Bol.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;

public class R_ChkLanguage extends Rule implements C_Bol
{
		private D_Bol doc  ;
		private VD_Bol vd;
		
		public R_ChkLanguage (VD_Bol vd,D_Bol d){
			this.vd = vd;
			this.doc = d ;
		}

		public void apply(KernelEvent ev)
		{ 
			doc.de("LNG").tryToSetContent(vd.getLocale().getLanguage());
			doc.de("LNG").changeOriginalContent();
	}
}
