/*
 * Checks that a B/L line number is valid and unused on its manifest, taking the document from the
 * field that fired the event. The check runs only while the line field is enabled and the
 * operation class is New or Modification, or the started operation is one of the two named "Add
 * BL" operations. A leading zero is rejected at once. Otherwise, once office code, manifest date,
 * voyage and line are all filled, those four values are sent to the server through a middle event.
 * Any returned record raises a duplicate error tied to all four fields.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_ChkBolLinNbrUnique extends Rule
  implements C_Bol
{
  

  
  public void apply(KernelEvent e)
  {
    DataField d = e.getDataField();
    D_Bol doc = (D_Bol) d.getDocument();
    if (doc == null) return;
    
    if (!doc.ds(BOL).de(LIN).isEnabled()) return;
    
    if (doc.getOperationClassName().equals("New") || doc.getOperationClassName().equals("Modification") || "Add BL to reg. manifest".equals(doc.getStartedOperation().getName()) ||  "Add BL to Validated Degroupage".equals(doc.getStartedOperation().getName())){
      
      // The test is on the trimmed text, so "0", "007" and " 05" all fail here before any server
      // call is made.
      if (doc.ds(BOL).de(LIN).getString("").trim().startsWith("0")){
        setError(doc.ds(BOL).de(LIN), lng("Line number must be an integer in range 1 - 999"), KernelEventConstants.DATA_VERIFY);
        return;
      } 
      
      // Any missing key value ends the rule silently, because the lookup below is built from all
      // four.
      if (doc.ds(IDE).ds(CUO).de(COD).getString("").trim().equals("")) return;
      
      if (doc.ds(IDE).de(DAT).getContent() == null) return;
      if (doc.ds(IDE).de(VOY).getString("").trim().equals("")) return;
      if (doc.ds(BOL).de(LIN).getString("").trim().equals("")) return;
      
      // The request carries only these four values, under the same BOL/LIN, IDE/VOY, IDE/DAT and
      // IDE/CUO/COD paths the document uses.
      DataSet source = new DataSet();
      DataSet bol = source.seg(BOL);
      bol.add(LIN); 
      DataSet ide = source.seg(IDE);
        ide.add(VOY);
        ide.add(DAT);
        DataSet cuo = ide.seg(CUO);
        cuo.add(COD);
      
      source.ds(BOL).de(LIN).tryToSetContent(doc.ds(BOL).de(LIN).getContent());
      source.ds(IDE).de(VOY).tryToSetContent(doc.ds(IDE).de(VOY).getContent());
      source.ds(IDE).de(DAT).tryToSetContent(doc.ds(IDE).de(DAT).getContent());
      source.ds(IDE).ds(CUO).de(COD).tryToSetContent(doc.ds(IDE).ds(CUO).de(COD).getContent());
      
      
      //look up a B/L with the same line number on this manifest:
      TransactionEvent te = doc.applyMiddleEvent(1130, source);
      DataSet dest = te.getResult();
      // A null result, a null item or, below, a null data set all mean no matching B/L came back,
      // and the rule ends without error.
      if (dest  == null) return;

      DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
      if ( item == null ) return; 
      
      DataSet res = item.getDataSet();
      
      if(res != null) { //error
            // The same list is passed both as the error target and as the later argument, so the
            // duplicate error is attached to line, office code, voyage and date together.
            final MessageDestination cleanCheck = getList(new MessageDestination[] {doc.ds(BOL).de(LIN), 
                doc.ds(IDE).ds(CUO).de(COD), doc.ds(IDE).de(VOY), doc.ds(IDE).de(DAT)});
            setError(  
                cleanCheck, 
                lng("B/L line number is not unique for this manifest"), cleanCheck, KernelEventConstants.DATA_VERIFY);
            return; 
      }

    }
    
  } 
  
  
  


  /**
   * Wraps the English text as an internationalised message under the un.asyman resource name.
   */
  private static String lng(String s){
    return IntlObj.createMessage("un.asyman", s);
  }
  
  
}
