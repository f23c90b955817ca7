/*
 * Opens the T1 transit document linked to the current manifest in view mode. It acts only while
 * the manifest's started operation is "View". apply first checks that the manifest exists and that
 * its voyage identifier IDE.VOY starts with "TRS". It splits the identifier into year, series and
 * number, and queries the server in two steps: middle event 4527 gets the T1 date from the year,
 * then 4526 gets its keys from that date. It then fires a StartOperationEvent with those keys, and
 * every failed check ends with a warning or error dialog instead.
 */
package un.asyman.Gen.client.rules;

import java.util.Date;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.rules.DocumentRead_Item;
import so.swing.KOptionPane;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.asyman.Gen.client.VD_Gen;

/**
 * Switches to the view mode of the T1 associated with this manifest
 */
public class R_ViewT1 extends Rule implements C_Gen {
  /**
   * Both references are set once by the constructor; apply reads the manifest's data and started
   * operation from doc and the selected form and page from vd.
   */
  private transient D_Gen doc = null;
  private transient VD_Gen vd;
  
  public R_ViewT1(final D_Gen doc, VD_Gen vd) {
    this.vd = vd;
    this.doc = doc;
  }
  
  public void apply(KernelEvent e) {
    VisualForm vf = vd.getSelectedForm();
    KVisualPage vp = vf.getSelectedPage();
    
    //Test the current operation
    if ( !"View".equals(doc.getStartedOperation().getName()) )
      return;

    //Test if the manifest has been created
    String ide_voy = doc.ds("IDE").de("VOY").getString("");
    // An empty identifier or a manifest still under the "New" operation class has no saved voyage
    // to follow.
    if ( "".equals(ide_voy) || doc.getOperationClassName().equals("New") ){
      showMessage(lng("Manifest is not yet created"));
      return;
    }
    
    //Check that the voyage number refers to a T1: the shortest, "TRS2010/-1", has ten characters
    if ( ide_voy.length() < 10 ){
      showMessage(lng("No T1 associated with this manifest"));
      return;
    }
    String trs = ide_voy.substring(0,3);
    if ( !"TRS".equals(trs) ){
      showMessage(lng("No T1 associated with this manifest"));
      return;
    }
    
    //Decode data of the T1
    String year = ide_voy.substring(3,7);
    // Character 8 is the series; "-" there means no series, so for "TRSxxxx/-1" the series becomes
    // "" and the number "1" is read from index 9, while otherwise the number is read from index 10
    // on.
    String t1_ser = ide_voy.substring(8,9);
    String t1_nbr = "";
    
    if ( "-".equals(t1_ser) ){
      t1_ser = "";
      t1_nbr = ide_voy.substring(9, ide_voy.length());
    } else {
      t1_nbr = ide_voy.substring(10, ide_voy.length());
    }
    
    // Builds the query with the year plus IDE.CUO.DES.COD, IDE.AST.SER and IDE.AST.NBR; the
    // customs office code is copied from the manifest's own IDE.CUO.COD.
    DataSet source = new DataSet();
    source.add("YEA");
    DataSet ide     = source.seg("IDE");
    DataSet cuo     = ide.seg("CUO");
    DataSet des     = cuo.seg("DES");
    des.add("COD");
    DataSet ast     = ide.seg("AST");
    ast.add("SER");
    ast.add("NBR");
    
    source.de("YEA").tryToSetContent(year);
    source.ds("IDE").ds("CUO").ds("DES").de("COD")
                   .tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getContent());
    source.ds("IDE").ds("AST").de("SER").tryToSetContent(t1_ser);
    source.ds("IDE").ds("AST").de("NBR").tryToSetContent(t1_nbr);
    
    //Get T1 creation date
    TransactionEvent te = doc.applyMiddleEvent(4527, source);
    DataSet result = te.getResult();
    // A thrown exception or a missing result is treated as a server fault rather than as an absent
    // T1.
    if ( te.getException() != null || result == null ){
      showError(lng("Server error in un.asyman.Gen.serve.SR_GetT1s"));
      return;
    }
    // A result whose DAT holds no content leaves astDate null, which is reported as the T1 not
    // being found.
    Date astDate = (result.de("DAT").getContent() != null) ? 
        (Date)result.de("DAT").getContent() : null;
    System.out.println("astDate " + astDate);
    if ( astDate == null ){
      System.out.println("astDate = null");
      showMessage(lng("Cannot find the T1"));
      return;
    }
    //Get T1 keys
    source.removeData(source.de("YEA"));
    // The second query reuses the same source but swaps the year for the exact date found above,
    // added under IDE.AST.
    source.ds("IDE").ds("AST").add("DAT").tryToSetContent(astDate);
    te = doc.applyMiddleEvent(4526, source); 
    DataSet t1Keys = te.getResult();
    if ( t1Keys == null ){
      showMessage(lng("Cannot find the T1"));
      return;
    }
    // The result content is cast to DocumentRead_Item, and its DataSet carries the keys the T1
    // document is opened with.
    DocumentRead_Item item = (DocumentRead_Item)t1Keys.getContent();
    if ( item == null ){
      System.out.println("Item = null");
      showMessage(lng("Cannot find the T1"));
      return;
    }
    DataSet keys = item.getDataSet();
    if ( keys == null ){
      System.out.println("item.getDataSet() = null");
      showMessage(lng("Cannot find the T1"));
      return;
    }

    //Open the T1 document
    KernelEvent evt = 
      new StartOperationEvent("un.nattrs B_T1",doc,"View",keys);
    // The T1 document is opened by firing a StartOperationEvent for "un.nattrs B_T1" in "View"
    // mode.
    doc.fire(evt);
  }
  
  /**
   * @param msg
   */
  private void showMessage(String msg) {
    KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg, lng("Warning"), 
        JOptionPane.INFORMATION_MESSAGE); 
  }
  
  /**
   * @param msg
   */
  private void showError(String msg) {
    KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), msg, lng("Error"), 
        JOptionPane.ERROR_MESSAGE); 
  }
  
  /**
   * @param s
   * @return String
   */
  private static String lng(String s) {
    return IntlObj.createMessage("un.asyman", s);
  }
}
