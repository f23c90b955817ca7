/*
 * Loads a container from the server when a container field changes and copies its details into the
 * field's parent row. The request combines the manifest's office code, voyage and date with
 * TMP/IDT. If any of those three manifest keys is null, only the row's CTN/INSTANCE_ID is cleared.
 * A reply whose item type is not 3 copies NBR, TYP, SEA, MK1, MK2, PTY, FUL, GEN/CAR/COD, MIN,
 * MAX, HUM, DAN, DSC and the instance id; type 3 clears them. A failed call raises a system error,
 * and the row's content is then marked as original.
 */
package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

public class R_ChkCtn extends Rule
  implements C_Bol
{ 

  private D_Bol doc;

  public R_ChkCtn(D_Bol doc)
  {
    this.doc = doc;
  }

  protected void apply(KernelEvent e)
  {
    DataField d = e.getDataField();
    DataSet ds = d.getParent();
    // A disabled field, null content or an empty string stops the rule before any lookup, so
    // clearing the field leaves the previously copied data in the row.
    if (!d.isEnabled() || d.getContent() == null || "".equals(d.getContent())) return;

    DataSet ide = doc.ds(IDE);
    
    // The instance id sits in the row's CTN sub-set, not directly on the row.
    DataField instance_id = ds.ds(CTN).de(INSTANCE_ID);
    
    // Only null is tested, so an empty voyage string still reaches the server.
    if (ide.ds(CUO).de(COD).getContent() == null || ide.de(VOY).getContent() == null || ide.de(DAT).getContent() == null) {
    	instance_id.tryToSetContentNull();
    	return;
    }

    // Unlike the document, the request nests COD directly under IDE rather than IDE/CUO and puts
    // IDT at top level; copyFrom reads each value from the document's own path.
    DataSet source = new DataSet();

    source.seg(IDE);
    source.ds(IDE).add(COD);
    source.ds(IDE).add(VOY);
    source.ds(IDE).add(DAT);
    source.add(IDT);

    source.ds(IDE).de(COD).copyFrom(doc.ds(IDE).ds(CUO).de(COD));
    source.ds(IDE).de(VOY).copyFrom(doc.ds(IDE).de(VOY));
    source.ds(IDE).de(DAT).copyFrom(doc.ds(IDE).de(DAT));
    source.de(IDT).copyFrom(doc.ds(TMP).de(IDT));

    TransactionEvent te = doc.applyMiddleEvent(1131, source);
    // All three conditions must hold; a result whose content is null also falls to the system
    // error branch below.
    if (te.getException() == null && te.getResult() != null && te.getResult().getContent() != null) {
        DataSet dest = te.getResult();

        DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
        // EWG and GWG are not copied here, so values already in the row survive a successful load.
        if (item.getType() != 3) {
          DataSet result = item.getDataSet();
        ds.de(NBR).tryToSetContent(result.de(NBR).getContent());
        ds.de(TYP).tryToSetContent(result.de(TYP).getContent()); 
        ds.de(SEA).tryToSetContent(result.de(SEA).getContent());
        ds.de(MK1).tryToSetContent(result.de(MK1).getContent());
        ds.de(MK2).tryToSetContent(result.de(MK2).getContent());
        ds.de(PTY).tryToSetContent(result.de(PTY).getContent());
        
        ds.de(FUL).tryToSetContent(result.de(FUL).getContent());
        
        ds.ds(GEN).ds(CAR).de(COD).tryToSetContent(result.ds(GEN).ds(CAR).de(COD).getContent()); 
        
        ds.de(MIN).tryToSetContent(result.de(MIN).getContent());  
        ds.de(MAX).tryToSetContent(result.de(MAX).getContent());  
        ds.de(HUM).tryToSetContent(result.de(HUM).getContent());  
        ds.de(DAN).tryToSetContent(result.de(DAN).getContent());
        
        ds.de(DSC).tryToSetContent(result.de(DSC).getContent());
        
        ds.ds(CTN).de(INSTANCE_ID).tryToSetContent(result.de(INSTANCE_ID).getContent());
        

      } else {
      	// This branch also clears EWG and GWG, which copying never sets.
      	try {
        ds.de(NBR).tryToSetContentNull();
        ds.de(TYP).tryToSetContentNull();
        ds.de(SEA).tryToSetContentNull();
        ds.de(MK1).tryToSetContentNull();
        ds.de(MK2).tryToSetContentNull();
        ds.de(PTY).tryToSetContentNull();
        ds.de(FUL).tryToSetContentNull();
        ds.de(EWG).tryToSetContentNull();
        ds.de(GWG).tryToSetContentNull();
        
        ds.ds(GEN).ds(CAR).de(COD).tryToSetContentNull();
        ds.de(MIN).tryToSetContentNull();  
        ds.de(MAX).tryToSetContentNull();  
        ds.de(HUM).tryToSetContentNull();  
        ds.de(DAN).tryToSetContentNull();
        
        ds.de(DSC).tryToSetContentNull();

        ds.ds(CTN).de(INSTANCE_ID).tryToSetContentNull();
      } catch (NullPointerException ex1) {}
    }

    } else{
      setError(d, lng("System error: Server exception in rule un.asyman.Bol.R_ChkCtn"), e);
    }


    // Reached after the copy, clear and error branches alike, so whatever the row now holds,
    // whether loaded, cleared or unchanged, is marked as its original content.
    ds.changeOriginalContent();

  }

  private static String lng(String s)
  {
    return IntlObj.createMessage("un.asyman", s);
  }
}
