/*
 * When the rule fires, it prints the current bill of lading by launching a separate print
 * operation in the background. perform runs do_report and then consumes the event. do_report reads
 * the voyage, customs office code, date and reference from the IDE segment of the held D_Bol and
 * starts the print operation's visual document hidden. It then copies those values into that
 * document, fires event 3024 on it and closes it without prompting.
 */
package un.asyman.Bol.client.rules;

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

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.printing.D_Printing;

public class R_PrintBol extends AsynchronousRule implements C_Bol {
    /**
     * Bill of lading whose IDE segment supplies every value copied into the print document.
     */
    private D_Bol doc;
    DataField departureDate;
    DataField voyageNumber;
    DataField officeCode;
    DataField bolReference;
    DataField language;
    
    
    public R_PrintBol(D_Bol doc) {
        this.doc = doc;
    }
    
    public void perform(KernelEvent e) {
        
        do_report();
        // The event is consumed even when do_report returned early because the print operation
        // could not be resolved.
        e.consume();
        
    }
    
    /**
     * Formats with a fixed US locale, giving a two-digit day, an English three-letter month and a
     * two-digit year joined by dashes, whatever the user's locale.
     */
    private String getstringDate(Date date){
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy",Locale.US);
        return dateFormat.format(date);
    }
    
 
    
    
    static public String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }

    void do_report() {
        D_Printing repDocument = new D_Printing();
        repDocument.define_DataModel();
        // inizialize parameters
        
        repDocument.de("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getString(""));
        repDocument.ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString(""));
        repDocument.de("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
        repDocument.de("MST").tryToSetContent("");
        repDocument.de("SSAD").tryToSetContent("");
        repDocument.de("LNG").tryToSetContent("");
        repDocument.de("SIN_BOL").tryToSetContent(doc.ds("IDE").de("REF").getString(""));
        DataSet mPrint = new DataSet();
        
        StartOperationEvent soe = new StartOperationEvent("un.asyman B_Waybill_Print", mPrint,"un.asyman.printing.D_Printing", "Manifest Printout");
        // Without both a shortcut and an operation no visual binder can be started, so the method
        // stops here with nothing printed.
        if (soe.getShortcut() == null || soe.getOperation() == null)
            return;
        
        VisualDocument vd_report = (VisualDocument) VisualBinderManager.startUserTransactionVisualBinder(soe.getShortcut(), soe.getOperation());
        
        // Hidden so the print runs without the user seeing or editing the form.
        vd_report.setVisible(false);
        
        Document bs_normal = vd_report.getDocument();
        bs_normal.ds("CUO").de("COD").tryToSetContent(doc.ds("IDE").ds("CUO").de("COD").getString(""));
        bs_normal.de("VOY").tryToSetContent(doc.ds("IDE").de("VOY").getString(""));
        bs_normal.de("DAT").tryToSetContent(doc.ds("IDE").de("DAT").getContent());
        bs_normal.de("MST").tryToSetContent("");
        bs_normal.de("SSAD").tryToSetContent("");
        bs_normal.de("SIN_BOL").tryToSetContent(doc.ds("IDE").de("REF").getString(""));
        
        bs_normal.fire(new KernelEvent(bs_normal, 3024));
        // Set before the close event so that closing the hidden document does not ask the user
        // anything.
        bs_normal.donotAskUser(true);
        bs_normal.fire(new DoCloseEvent(bs_normal));
    }
}
