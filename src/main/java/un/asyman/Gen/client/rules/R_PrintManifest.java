/*
 * Prints the manifest without showing a window. perform calls do_report and then consumes the
 * event. do_report starts the "Manifest Printout" operation of the B_Manifest_Print shortcut
 * through VisualBinderManager and hides the visual document it gets back. It then copies voyage,
 * office code and date from the D_Gen document into that document, blanks MST, SSAD and SIN_BOL,
 * fires event 3024 on it and closes it. The D_Gen document is only read, never changed.
 */
package un.asyman.Gen.client.rules;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import so.i18n.IntlObj;
import so.kernel.client.VisualBinderManager;
import so.kernel.client.VisualDocument;
import so.kernel.core.AsynchronousRule;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.StartOperationEvent;

import un.asyman.Gen.C_Gen;
import un.asyman.Gen.D_Gen;
import un.asyman.printing.D_Printing;

public class R_PrintManifest extends AsynchronousRule implements C_Gen
{
  /**
   * Source of voyage, office code and date for both documents built in do_report.
   */
  private D_Gen doc;
  DataField departureDate;
  DataField voyageNumber;
  DataField officeCode;
  DataField bolReference;
  DataField language;


  public R_PrintManifest(D_Gen doc)
  {
    this.doc = doc;
  }

  /**
   * The report runs inside perform, and the event is consumed afterwards even when do_report
   * returns early.
   */
  public void perform(KernelEvent e)
  {
    do_report();
    e.consume();
  }

  private String getstringDate (Date date)
  {
    DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);
    return dateFormat.format(date);
  }


  /**
   * Looks up the message under the un.asyman bundle.
   */
  public  static String lng(String property)
  {
    return IntlObj.createMessage("un.asyman", property);
  }


    void do_report()
    {

        D_Printing repDocument  = new D_Printing();
        repDocument.define_DataModel();

        repDocument.de("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getString(""));
        repDocument.ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString(""));
        repDocument.de("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
        repDocument.de("MST").tryToSetContent("");
        repDocument.de("SSAD").tryToSetContent("");
        repDocument.de("LNG").tryToSetContent("");
        repDocument.de("SIN_BOL").tryToSetContent("");

        //this is first "installing" a transaction for our D_Printing document
        DataSet mPrint =new DataSet();

        StartOperationEvent soe =
            new StartOperationEvent("un.asyman B_Manifest_Print",
                                    mPrint,
                                    "un.asyman.printing.D_Printing",
                                    "Manifest Printout");

        //now, start the transaction above
        if(
           soe.getShortcut() == null ||
           soe.getOperation() == null)
        {
            return;
        }

        VisualDocument vd_report = (VisualDocument) VisualBinderManager.startUserTransactionVisualBinder(
                soe.getShortcut(),
                soe.getOperation()
            );
        // Hidden right away, since only its document is used.
        vd_report.setVisible(false);

        Document bs_normal = vd_report.getDocument();
        //lets set up dataset according to our wishes, in this case
        //part of the transacion data is obtained from the original document where
        //the event was fired
        bs_normal.ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString(""));
        bs_normal.de("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getString(""));
        bs_normal.de("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
        bs_normal.de("MST").tryToSetContent("");
        bs_normal.de("SSAD").tryToSetContent("");
        bs_normal.de("SIN_BOL").tryToSetContent("");

        // Fired only after every field is set, so the handler of 3024 sees the copied values.
        KernelEvent evt = new KernelEvent(bs_normal, 3024 );
        bs_normal.fire(evt);

        //now do some configuration of our containing set of documents
        //cancel the view window, since we do not really need to open it
        bs_normal.donotAskUser(true);
        bs_normal.fire(new DoCloseEvent(bs_normal));

    }
    

}
