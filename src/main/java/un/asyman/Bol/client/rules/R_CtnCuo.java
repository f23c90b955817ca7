/*
 * Reacts to a data change on the customs office code by rechecking every container of every B/L
 * container line against the new office. If any container fails, one dialog lists them all and the
 * old code is written back. Otherwise the temporary container number in TMP is verified again. The
 * isOldRestore flag lets the change fired by that write-back pass without a second check.
 */
package un.asyman.Bol.client.rules;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.events.DataChangedEvent;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.kernel.util.AWUtil;

public class R_CtnCuo
    extends Rule
    implements C_Bol {

  /**
   * Set just before the old office code is written back, so the next data-changed event is skipped
   * once and the flag is cleared.
   */
  private boolean isOldRestore = false;

  public void apply(KernelEvent e) {

    if (e instanceof DataChangedEvent) {

      DataField d = e.getDataField();
      D_Bol bol = (D_Bol) d.getDocument();

      if (isOldRestore) {
        isOldRestore = false;
      }
      else {

        PropertyChangeEvent pce = ( (DataChangedEvent) e).
            getEvent();
        String full_err = "";
        SubDataSet sds_ctn = (SubDataSet) ( (DataField) e.getSource()).
            getDocument().ds("CTN");
        for (Enumeration enume = sds_ctn.getAllElements();
             enume.hasMoreElements(); ) {
          DataSet line = (DataSet) enume.nextElement();
          // Each container line keeps its containers under normal.CTN, and all of them are
          // checked, not just the first.
          SubDataSet line_ctn = (SubDataSet) line.ds("normal").ds("CTN");

          for (int j = 0; j < line_ctn.countAll(); j++) {
            DataSet ctn = (DataSet) line_ctn.getAllAt(j);

            // The message from R_TestContainers is kept only when the format check returns OK. Any
            // non-OK result replaces it, and results other than the three named ones get the
            // generic invalid-number text.
            String error_msg = R_TestContainers.testContainer(ctn.de("IDT") , bol);

            AWUtil.CTN_RESULT checkCtnFull = AWUtil.checkCtnFull(ctn.de("IDT").
                getContentString(),
                bol.ds("IDE").ds("CUO").de("COD").getString("").trim());

            if (AWUtil.CTN_RESULT.ERROR_CHECK_DIGIT.equals(checkCtnFull)) {
              error_msg = lng("Container number does not conform with ISO 6346 check digit");
            }
            else if (AWUtil.CTN_RESULT.ERROR_EMPTY.equals(checkCtnFull)) {
              error_msg = lng("Container number cannot be empty");
            }
            else if (AWUtil.CTN_RESULT.ERROR_WHITESPACE.equals(checkCtnFull)) {
              error_msg = lng("Whitespaces are not allowed in container number");
            }
            else if (!AWUtil.CTN_RESULT.OK.equals(checkCtnFull)) {
              error_msg = lng("Invalid container number");
            }

            // Each failing container adds a block of the form " - Container : <IDT>", then an
            // indented "Error : <message>" line and a blank line. The message goes through lng a
            // second time here.
            if (!error_msg.equals("")) {
              full_err += " - " + lng("Container") + " : " +
                  ctn.de("IDT").getString("") + "\n    " +
                  lng("Error") + " : " + lng(error_msg) + "\n\n";
            }
          }
        }

        if (!full_err.equals("")) {
          KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                                        lng(
              "The containers displayed below are no more valid in the new office code") +
                                        " : \n\n" +
                                        full_err +
                                        lng(
              "Please do the correct modifications and try again"),
                                        lng("Error") + ": " + lng("Containers"),
                                        JOptionPane.DEFAULT_OPTION,
                                        JOptionPane.ERROR_MESSAGE);
          isOldRestore = true;
          // Writes back the old value carried by the change event; the change event this write
          // fires is skipped through isOldRestore.
          bol.ds("IDE").ds("CUO").de("COD").tryToSetContent(pce.getOldValue());
        }
        else {

          // Re-run the verification of the temporary container number
          bol.ds("TMP").de("IDT").fire(new KernelEvent(bol.ds("TMP").de("IDT"),
              KernelEventConstants.DATA_VERIFY));
        }
      }
    }
  }

  /**
   * Resolves a message key in the "un.asyman" domain.
   */
  private static String lng(String property) {
    return IntlObj.createMessage("un.asyman", property);
  }
}
