/*
 * Compares the counts declared on the B/L with the entries actually added. It counts the elements
 * of the document's CTN set against BOL/CTN and the elements of VEH against BOL/TVE. Each mismatch
 * raises an error on the declared field quoting both numbers. The two checks are independent, so
 * both can fire at once.
 */
package un.asyman.Bol.client.rules;

import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_ChkCtnNbr extends Rule
  implements C_Bol
{
  private D_Bol doc;

  public R_ChkCtnNbr(D_Bol doc)
  {
    this.doc = doc;
  }

  public void apply(KernelEvent e) {
    Enumeration enume;
    
    int nbCtn=0;
    // Elements are only counted and never read; with 0 as the fallback below, a B/L with no
    // containers and an empty declared count passes.
    enume = ((SubDataSet) doc.ds("CTN")).getAllElements();
    while (enume.hasMoreElements()){
      DataSet bol_ctn  =(DataSet)enume.nextElement();
      nbCtn++;
    }
    
    
    int nbCtnBol = doc.ds(BOL).de(CTN).getInt(0);
    if(nbCtn!=nbCtnBol){
      // For a declared 3 with 2 containers added, the text reads "…declared in the BL (3) does not
      // match the number of containers added in the BL (2)", with the two fixed parts translated
      // separately.
      setError(doc.ds(BOL).de(CTN), lng("The total number of containers declared in the BL")+" ("+nbCtnBol+") "+lng("does not match the number of containers added in the BL")+" ("+nbCtn+") ", KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
    }
    
    
    Enumeration enumVehicles;
    
    int totalVehicles=0;
    enumVehicles = ((SubDataSet) doc.ds("VEH")).getAllElements();
    while (enumVehicles.hasMoreElements()){
      DataSet bol_veh  =(DataSet)enumVehicles.nextElement();
      totalVehicles++;
    }
    
    
    // Same comparison for vehicles against the TVE field, with its own message.
    int totalVehicleOnBL = doc.ds(BOL).de(TVE).getInt(0);
    if(totalVehicles!=totalVehicleOnBL){
      setError(doc.ds(BOL).de(TVE), lng("The total number of vehicles declared in the BL")+" ("+totalVehicleOnBL+") "+lng("does not match the number of vehicles added in the BL")+" ("+totalVehicles+") ", KernelEventConstants.DOCUMENT_ALWAYS_VERIFY);
    }
    
    
  } 

  private static String lng(String s)
  {
    return IntlObj.createMessage("un.asyman", s);
  }
}
