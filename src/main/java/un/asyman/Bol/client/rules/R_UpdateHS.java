/*
 * Copies the commodity entry being edited in the TMP.HS6 scratch block into the selected row of
 * the document's HS6 list, but only under the operations the rule allows. apply first checks the
 * started operation or the operation class. checkMandatory then validates four scratch fields and
 * consumes the event when one is missing. On success, the row comes from the HS compliance page's
 * table, updateLine writes the fields, clearFields empties the scratch block and the page's
 * buttons are refreshed. TMP.HS6 is the shared state: it must be filled before apply runs and is
 * emptied afterwards.
 */
package un.asyman.Bol.client.rules;

import java.util.ArrayList;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDocument;
import so.swing.KOptionPane;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VF_BolHSCompliance;
import un.asyman.Bol.client.VP_BolHSCompliance;
import un.kernel.core.Rule;

public class R_UpdateHS extends Rule {

    private D_Bol doc;
    private VD_Bol vd;

    ArrayList<String> list;

    public R_UpdateHS(D_Bol doc, VD_Bol vd) {
        this.doc = doc;
        this.vd = vd;

    }


    protected void apply(KernelEvent e) {

        // True only when the started operation's name is exactly "Add BL to reg. manifest"; the
        // null checks stop a missing operation or name from throwing.
        boolean addBlToregMan =  (doc.getStartedOperation() != null && doc.getStartedOperation().getName() != null && "Add BL to reg. manifest".equals(doc.getStartedOperation().getName()));

        // Three operation classes also allow the update; with any other class and operation the
        // rule does nothing and the event is left untouched.
        boolean ocGranted = (doc.getOperationClassName().equals("New") || doc.getOperationClassName().equals("Modification") || doc.getOperationClassName().equals("Complete Waybill"));

        if (!(addBlToregMan || ocGranted))
            return;
        boolean check = checkMandatory(doc.ds("TMP").ds("HS6"));

        // Consuming the event stops further handling, so the HS6 line is not changed; the dialog
        // has already named the missing field.
        if (!check) {
            e.consume();
            return;
        }
        VisualForm vForm = vd.getSelectedForm();
        if (vForm instanceof VF_BolHSCompliance) {
            VP_BolHSCompliance vp = (VP_BolHSCompliance) vForm
                    .getSelectedPage();
            if (vp != null) {
                // The +1 turns the table's zero-based selection into the rank passed to the
                // numbered HS6 set, so the first row (0) updates rank 1.
                updateLine(vp.getTableHS().getSelectedRow() + 1);


                // Clearing happens only after updateLine has copied the values, otherwise the row
                // would receive empty content.
                clearFields(doc.ds("TMP").ds("HS6"));
                vp.updVisibleButton(true);
            }
        }
    }

    /**
     * Checks code, description, package number and package code in that order and reports only the
     * first empty one, so a user with several gaps sees one dialog per attempt; CTN is not
     * required.
     */
    private boolean checkMandatory(DataSet tmp_hs) {

        String code = tmp_hs.de("COD").getString("");
        if ("".equals(code)){
            KOptionPane.showMessageDialog(DesktopMain.
                    sharedInstance(), lng("Commodity code is required"));
            return false;

        }

        String description = tmp_hs.de("DSC").getString("");
        if ("".equals(description)){
            KOptionPane.showMessageDialog(DesktopMain.
                    sharedInstance(), lng("Commercial description is required"));
            return false;
        }

        String nbr = tmp_hs.ds("PCK").de("NBR").getString("");
        if ("".equals(nbr)) {
            KOptionPane.showMessageDialog(DesktopMain.
                    sharedInstance(), lng("Package / Pieces number is required"));
            return false;
        }

        String pck = tmp_hs.ds("PCK").de("COD").getString("");
        if ("".equals(pck)){
            KOptionPane.showMessageDialog(DesktopMain.
                    sharedInstance(), lng("Package / Pieces code is required"));
            return false;
        }

        return true;
    }


    /**
     * Copies five fields from TMP.HS6 into the HS6 subdocument at the given rank; the rank must
     * already exist in the numbered set.
     */
    public void updateLine(int rank) {
        KNumberedSubDataSet hs6_sds = (KNumberedSubDataSet) doc.ds("HS6");
        SubDocument sub_doc = hs6_sds.getDocument(rank);


        sub_doc.de("COD").tryToSetContent(
                doc.ds("TMP").ds("HS6").de("COD").getString(""));
        sub_doc.de("DSC").tryToSetContent(
                doc.ds("TMP").ds("HS6").de("DSC").getString(""));
        // The package number is copied with getContent rather than getString, so it keeps its own
        // type instead of being turned to text.
        sub_doc.ds("PCK").de("NBR").tryToSetContent(
                doc.ds("TMP").ds("HS6").ds("PCK").de("NBR").getContent());
        sub_doc.ds("PCK").de("COD").tryToSetContent(
                doc.ds("TMP").ds("HS6").ds("PCK").de("COD").getString(""));
        sub_doc.de("CTN").tryToSetContent(
                doc.ds("TMP").ds("HS6").de("CTN").getString(""));

    }

    /**
     * Nulls the same five fields that updateLine copies, so the next entry starts from an empty
     * form.
     */
    private void clearFields(DataSet tmp) {

        tmp.de("COD").tryToSetContent(null);
        tmp.de("DSC").tryToSetContent(null);
        tmp.ds("PCK").de("NBR").tryToSetContent(null);
        tmp.ds("PCK").de("COD").tryToSetContent(null);
        tmp.de("CTN").tryToSetContent(null);
    }

    /**
     * Resolves the message text from the "un.asyman" message bundle.
     */
    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
