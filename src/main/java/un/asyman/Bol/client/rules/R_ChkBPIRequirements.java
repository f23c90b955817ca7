/*
 * Validates a bill of lading's container data and, for one office, its FAS field. It returns early
 * when the customs office code is blank. Otherwise, once the registration date field yields a
 * clone, it requires FAS for office BBBBP. It then walks every container row under every CTN
 * entry, flagging a negative humidity or a minimum temperature above the maximum. Every error is
 * raised with DOCUMENT_ALWAYS_VERIFY on a document-level field, using the document fixed at
 * construction.
 */
package un.asyman.Bol.client.rules;

import java.util.Date;
import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.HTVerifier;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * Checks BPI requirements: FAS code for office BBBBP, and humidity and temperature of each container.
 */
public class R_ChkBPIRequirements extends Rule
  implements C_Bol
{ 
  private D_Bol doc;
  protected HTVerifier verifier;

  protected Date wde;
  
  public R_ChkBPIRequirements(D_Bol doc)
  {
    this.doc = doc;
  }
  
  
  
  public void apply(KernelEvent e)
  {
    
    //If CUO COD is empty exit
    if(doc.ds(IDE).ds(CUO).de(COD).getString("").trim().equals("")){
      return;
    }
    
    String cuoCod = doc.ds(IDE).ds(CUO).de(COD).getString("").trim()  ;
    
    // The clone is only tested against null and its content is never read, so the checks below
    // depend only on this clone not being null.
    DataField df = (DataField) doc.ds(GEN).ds(REG).de(DAT).clone();
    if(df!=null){
      
      if( cuoCod.equals("BBBBP") ){
        
        if( doc.ds(BOL).de(FAS).getString("").trim().equals("") ){
          setError(doc.ds(BOL).de(FAS), lng("FAS code is mandatory."), KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
        }
        
      }
      
      
      //Check humidity and temperature in each CTN
      Enumeration enume;
      SubDataSet ctn;
      
      // Each element of the document's CTN sub-set is itself a data set whose normal/CTN sub-set
      // holds the container rows, so two nested loops are needed to reach every row.
      enume = ((SubDataSet) doc.ds("CTN")).getAllElements();
      while (enume.hasMoreElements()){
          DataSet bol_ctn  =(DataSet)enume.nextElement();
          ctn            = (SubDataSet) bol_ctn.ds("normal").ds("CTN");
          for (int j=0; j<ctn.countAll(); j++) {
              DataSet ctn_ds_   = (DataSet) ctn.getAllAt(j);
              DataSet normal    = ctn_ds_.ds("normal");
              
              // With 0 as the fallback for an empty field, a humidity of -5 raises the error while
              // 0 or any positive value passes.
              if(normal.de("HUM").getDouble(0)!=0 && normal.de("HUM").getDouble(0)<0){
                setError(doc.ds(BOL).de(CTN), lng("Humidity cannot be less than 0"), KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
              }
              
              // A zero in either bound skips the comparison, so MIN 10 with MAX 0 passes while MIN
              // 10 with MAX 5 errs; the error is placed on the B/L container count field, not on
              // the row.
              if(normal.de("MIN").getDouble(0)!=0 && normal.de("MAX").getDouble(0)!=0 && normal.de("MIN").getDouble(0)>normal.de("MAX").getDouble(0) ){
                setError(doc.ds(BOL).de(CTN), lng("Minimum temp cannot be higher than maximum temp."), KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
              }
          }
      }
      
    }
    
  }

  /**
   * Wraps the English text as an internationalised message under the un.asyman resource name;
   * every error text in this rule goes through it.
   */
  private static String lng(String s)
  {
    return IntlObj.createMessage("un.asyman", s);
  }

}
