/*
 * Moves the declaration typed in the TMP.SAD segment of a bill of lading into its SAD list. apply
 * first requires office, date, serial and number in TMP.SAD, enforces the single-declaration limit
 * when configured, and rejects a duplicate found by check. Unless the export control setting is
 * "N", it also asks the server whether the declaration exists, is an export and is paid. Only when
 * every step passes is a new DS_Sad created, filled from TMP.SAD and added to the list, after
 * which TMP.SAD is cleared. Each failure shows an error dialog and returns without changing the
 * list.
 */
package un.asyman.Bol.client.rules;

import java.util.Enumeration;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.DS_Sad;
import un.asyman.Bol.D_Bol;
import un.globalConfig.util.GlobalConfigUtilities;

/**
 *    This class put the declaration of the TMP SAD seg in the SAD seg
 */
public class R_Sad_New extends Rule implements C_Bol {
    protected void apply(KernelEvent e) {
        if (e.getData() instanceof D_Bol) {
            D_Bol doc = (D_Bol)e.getData();
            /* control segment */
            if(   doc.ds("TMP").ds("SAD").de("CUO").getString("").equals("")
            ||    doc.ds("TMP").ds("SAD").de("DAT").getContent() == null
            ||    doc.ds("TMP").ds("SAD").de("SER").getString("").equals("")
            ||    doc.ds("TMP").ds("SAD").de("NBR").getString("").equals("")) return; // control part
            
            
            // With the single-B/L setting at "Y", a bill of lading may hold at most one
            // declaration.
            if(GlobalConfigUtilities.getProperty("Client.AW.ManStd.SingleBol").equals("Y"))
            {
                SubDataSet sds_sad = (SubDataSet)doc.ds("SAD");
                // An existing entry means the new one would be the second, so it is refused: a
                // count of 1 stops here, while a count of 0 goes on.
                if(sds_sad.countAll()==1)
                {
                    KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), lng("Impossible to export more than a single declaration per B/L."),
                    lng("Error"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            
            // create a new declaration
            DataSet tmp_dec = doc.ds("TMP").ds("SAD");
            SubDataSet sds_sad = (SubDataSet)doc.ds("SAD");
            /* test if the declaration exists in this list or not */
            /* if not exist the message is null, else the message contents the information */
            Object message = check(sds_sad, tmp_dec);
            
            
            // check returns null when no entry matches; otherwise it returns the localized
            // duplicate message shown here.
            if(message != null) {
                //show the popup information
                KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message, lng("Error"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // The server control runs for any setting other than exactly "N".
            if(!GlobalConfigUtilities.getProperty("Client.AW.ManStd.CtlExp").equals("N"))
            {
                try {
                    // Probes the classpath for the broker declaration class before contacting the
                    // server; if the class is absent, the add is refused.
                    Class.forName("un.broker.asysad.D_asysad");
                } catch(ClassNotFoundException eClass) {
                    KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                            lng("ASYBRK module not installed. Please contact your administrator!"), lng("Internal Error"), JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null);
                    return;
                }
                
                // Builds the request shape the server reads: IDE.CUO.COD for the office, and
                // IDE.REG with SER, NBR and DAT for the registration.
                DataSet source = new DataSet();
                DataSet ide = source.seg("IDE");
                DataSet cuo = ide.seg("CUO");
                cuo.add("COD");
                DataSet reg = ide.seg("REG");
                reg.add("SER");
                reg.add("NBR");
                reg.add("DAT");
                
                source.ds("IDE").ds("REG").de("SER").tryToSetContent(doc.ds("TMP").ds("SAD").de("SER").getContent());
                source.ds("IDE").ds("REG").de("NBR").tryToSetContent(doc.ds("TMP").ds("SAD").de("NBR").getContent());
                source.ds("IDE").ds("REG").de("DAT").tryToSetContent(doc.ds("TMP").ds("SAD").de("DAT").getContent());
                source.ds("IDE").ds("CUO").de("COD").tryToSetContent(doc.ds("TMP").ds("SAD").de("CUO").getContent());
                
                // Sends the request through middle event 3528 and reads the outcome from the
                // returned transaction event.
                TransactionEvent te = doc.applyMiddleEvent(3528, source);
                if ((te.getException() == null) && (te.getResult() != null)){
                 
                    DataSet res = te.getResult();
                    // A non-zero RES means the server found no such declaration.
                    if(res.de("RES").getInt() != 0) {
                KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                        lng("This declaration does not exist"),
                        lng("Error"), JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
                    // A non-zero FLW marks a declaration that is not an export, which is refused.
                    if(res.de("FLW").getInt() != 0) {
                KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                        lng("Only export declarations can be added to the list"),
                        lng("Error"), JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
                    // Only the status string exactly "Paid" passes; any other status is refused.
                    if(!res.de("STA").getString().equals("Paid")) {
                KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                        lng("Only paid declarations can be added to the list"),
                        lng("Error"), JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
                } else {
                    KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                    lng("System error: Server exception in rule un.asyman.bol.client.rules.R_Sad_New"), lng("Internal Error"), JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Reached only after every check above passed or was skipped by configuration. The new
            // entry is filled from TMP.SAD before it is added, and TMP.SAD is then cleared by
            // passing null as the source.
            DS_Sad newSad = (DS_Sad) sds_sad.createDocument();
            /* move the content of TMP SAD in a new DS_SAD */
            D_Bol.fillSad(tmp_dec, newSad);
            
            /* add in the sub data set */
            
            sds_sad.addDocument(newSad);
            
            /* clear the TMP SAD data set */
            D_Bol.fillSad(null, tmp_dec);
            
        }
    }
    
    /* function to check if the documents already
    exists in the list */
    
    protected String check(SubDataSet sds_sad, DataSet tmp_dec) {
        String message = null;
        // apply calls this only after rejecting an empty office, serial or number and a null date,
        // so these values act as the receivers of equals below.
        Object dec_cuo = tmp_dec.de("CUO").getContent();
        Object dec_dat = tmp_dec.de("DAT").getContent();
        Object dec_ser = tmp_dec.de("SER").getContent();
        Object dec_nbr = tmp_dec.de("NBR").getContent();
        Enumeration enume = sds_sad.getAllElements();
        // search if this Declaration exist
        while (enume.hasMoreElements()) {
            DataSet bol_sad = (DataSet)enume.nextElement();
            // A duplicate needs all four fields equal; two entries that differ only in number, for
            // example, are both allowed.
            if (dec_cuo.equals(bol_sad.de("CUO").getContent()) &&
            dec_dat.equals(bol_sad.de("DAT").getContent()) &&
            dec_ser.equals(bol_sad.de("SER").getContent()) &&
            dec_nbr.equals(bol_sad.de("NBR").getContent())) {
                message = lng("This declaration already exists in the list");
                // The first match is enough, so the scan stops.
                break;
            }
        }
        
        return message;
    }
    
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
