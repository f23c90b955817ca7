/*
 * Checks a B/L reference for uniqueness on its manifest during the New operation or the "Add BL to
 * reg. manifest" operation. It first requires office code, date, voyage and reference to be
 * filled. It then rejects a voyage that matches the whitespace pattern when the TMP/ADD date falls
 * after a fixed cut-over date. Otherwise it sends the four key values to the server through a
 * middle event, and a returned record raises a duplicate error on all four fields. The document is
 * held from construction.
 */
package un.asyman.Bol.client.rules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.kernel.util.AWUtil;

public class R_ChkBolRefUnique extends Rule
  implements C_Bol
{
  
  
  /**
   * Marked transient, so it is skipped by Java serialization; it is set only by the constructor.
   */
  private transient D_Bol doc;
  
  public R_ChkBolRefUnique(D_Bol doc)
  {
    this.doc = doc;
  }

  
  
  public void apply(KernelEvent e)
  {
    if (doc.getOperationClassName().equals("New") || "Add BL to reg. manifest".equals(doc.getStartedOperation().getName())){
      
      if (doc.ds(IDE).ds(CUO).de(COD).getString("").trim().equals("")) return;
      if (doc.ds(IDE).de(DAT).getContent() == null) return;
      if (doc.ds(IDE).de(VOY).getString("").trim().equals("")) return;
      if (doc.ds(IDE).de(REF).getString("").trim().equals("")) return;
      
      // find() succeeds if the pattern matches anywhere in the IDE voyage, while the error below
      // is placed on TMP/ADD/VOY.
      Matcher matcher = AWUtil.WHITEPACE_VERIFIER.matcher(doc.ds(IDE).de(VOY).getString(""));
      
      // A missing TMP/ADD/DAT path is absorbed by the catch and leaves dat null, which skips the
      // voyage check.
      Date dat = null;
      try {
        dat = (Date) doc.ds(TMP).ds(ADD).de(DAT).getContent();
      } catch (NullPointerException e1) {
      }
      
      // SimpleDateFormat parses to midnight in the default time zone; if parsing failed,
      // rollOutDate would stay null and the voyage check would be skipped.
      Date rollOutDate = null;
      try {
        rollOutDate = new SimpleDateFormat("dd/MM/yyyy").parse("29/09/2023");
      } catch (ParseException e1) {
      }
      
      // after() is strict, so a date exactly at the cut-over midnight passes; when the error fires
      // the rule returns, and no uniqueness lookup is made.
      if ( (dat!=null && rollOutDate!=null) && (dat.after(rollOutDate) && matcher.find() )) {
        
        

            setError(
                doc.ds(TMP).ds(ADD).de(VOY), 
                lng("Spaces in voyage number are not authorized"));
            return;
      } 
      
      // The request carries reference, voyage, date and office code under the same paths the
      // document uses.
      DataSet source = new DataSet();
      DataSet ide = source.seg(IDE);
        ide.add(REF); 
        ide.add(VOY);
        ide.add(DAT);
        DataSet cuo = ide.seg(CUO);
          cuo.add(COD);
      
      source.ds(IDE).de(REF).tryToSetContent(doc.ds(IDE).de(REF).getContent());
      source.ds(IDE).de(VOY).tryToSetContent(doc.ds(IDE).de(VOY).getContent());
      source.ds(IDE).de(DAT).tryToSetContent(doc.ds(IDE).de(DAT).getContent());
      source.ds(IDE).ds(CUO).de(COD).tryToSetContent(doc.ds(IDE).ds(CUO).de(COD).getContent());
      
      
      //look up a B/L with the same reference on this manifest:
      TransactionEvent te = doc.applyMiddleEvent(1124, source);
      DataSet dest = te.getResult();
      // A null result, null item or null data set all mean no B/L with this reference came back.
      if (dest  == null) return;

      DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
      if ( item == null ) return; 
      
      DataSet res = item.getDataSet();
      
      if(res != null) { //error
            // The list serves both as error target and as the later argument, tying the error to
            // reference, office code, voyage and date.
            final MessageDestination cleanCheck = getList(new MessageDestination[] {doc.ds(IDE).de(REF), 
                doc.ds(IDE).ds(CUO).de(COD), doc.ds(IDE).de(VOY), doc.ds(IDE).de(DAT)});
            setError(  
                cleanCheck, 
                lng("B/L reference is not unique for this manifest"), cleanCheck, KernelEventConstants.DATA_VERIFY);
            return; 
      }

    }
    
  } 

  private static String lng(String s){
    return IntlObj.createMessage("un.asyman", s);
  }
  
  
}
