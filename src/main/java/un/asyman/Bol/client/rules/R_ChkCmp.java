/*
 * Looks up a company on the server when a company code field changes. The changed field's parent
 * set supplies the code and the document's WDE field supplies the date. A reply without NAM raises
 * "Company code incorrect". Otherwise NAM, plus ADD for the exporter, notify and consignee codes,
 * is filled, made the original content and disabled. A blank code re-enables those fields instead.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_ChkCmp extends Rule
  implements C_Bol
{ 
  private D_Bol doc;
  
  public R_ChkCmp(D_Bol doc)
  {
    this.doc = doc;
  }
  
  protected void apply(KernelEvent e)
  {
    
    DataField d = e.getDataField();
    DataSet ds = d.getParent();
    // A disabled field stops the rule, except the GEN/SHI code, which is looked up even when
    // disabled.
    if (d == null || (!d.isEnabled() && d != doc.ds(GEN).ds(SHI).de(COD) )) return;
    
    if ( d.getContent()!=null && !d.getContentString().trim().equals("") ) {
      DataSet source = new DataSet();
      
      source.add(COD);
      source.de(COD).tryToSetContent(ds.de(COD).getContent());
      
      source.add(DAT);
      source.de(DAT).tryToSetContent(doc.de("WDE").getContent());
      
      //look up the company on the server:
      TransactionEvent te = doc.applyMiddleEvent(1128, source);
      if(te.getException() == null && te.getResult() != null){


        if (te.getResult().de(NAM) == null){
        	setError(d, lng("Company code incorrect"));
      	} else {
              DataSet result = te.getResult();
              ds.de(NAM).tryToSetContent(result.de(NAM).getString("")); 
              ds.de(NAM).changeOriginalContent();
              ds.de(NAM).setEnabled(false);
              
              // Only these three party codes also take ADD from the reply; other company codes
              // fill NAM alone.
              if( d==doc.ds(BOL).ds(EXP).de(COD) || d==doc.ds(BOL).ds(NOT).de(COD) || d==doc.ds(BOL).ds(CON).de(COD) ){
                ds.de(ADD).tryToSetContent(result.de(ADD).getString(""));
                ds.de(ADD).changeOriginalContent();
                ds.de(ADD).setEnabled(false);
              }
        }
	    }
	    else setError(d, lng("System error: Server exception in rule un.asyman.Bol.R_ChkCmp"), e);
	    
	  } else{
	    // Re-enabling lets the user type a name by hand once the code is cleared.
	    ds.de(NAM).setEnabled(true);
	    if( d==doc.ds(BOL).ds(EXP).de(COD) || d==doc.ds(BOL).ds(NOT).de(COD) || d==doc.ds(BOL).ds(CON).de(COD) ){
        ds.de(ADD).setEnabled(true);
      }
	  }
	  
  }
  
  private static String lng(String s)
  {
    return IntlObj.createMessage("un.asyman", s);
  }
}
