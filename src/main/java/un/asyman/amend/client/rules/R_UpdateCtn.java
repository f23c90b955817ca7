/*
 * Saves the container edited in the TMP_CTN area back into the selected row of the ADD_CTN sub
 * data set, then returns the page from update mode to add mode. It first checks the edit area: the
 * mandatory-field check of R_VerifyCtnFields runs first, then a walk for any field already in
 * error. The first message found is shown in an error dialog and nothing is saved. On success the
 * edit area is refilled from null, the container id field, the table and the add flag are enabled
 * again and the update flag is cleared, undoing what R_RetrieveCtn set.
 */
package un.asyman.amend.client.rules;

import java.util.Enumeration;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Message;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.swing.IconResourcer;
import so.swing.KOptionPane;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VP_AddContainer;

public class R_UpdateCtn extends Rule {

    private VD_Amend vd;

    public R_UpdateCtn(VD_Amend vd) {
        this.vd = vd;
    }

    protected final void apply(KernelEvent e) {
        if (!(e.getData() instanceof D_Amend)) return;

        D_Amend doc = (D_Amend) e.getData();

        VisualForm vf = vd.getSelectedForm();
        VP_AddContainer vp = (VP_AddContainer) vf.getSelectedPage();
        DataSet tmp_ctn = doc.ds("TMP_CTN");
        // The row index read here is the row that gets overwritten, so the table selection must
        // still point at the row loaded for editing.
        int selectedRow = vp.getTable().getSelectedRow();
        SubDataSet sds_ctn = (SubDataSet) doc.ds("ADD_CTN");

        Object message = check(sds_ctn, tmp_ctn);
        if (message != null) {
            KOptionPane.showConfirmDialog(
                    DesktopMain.sharedInstance(),
                    message,
                    lng("Error!"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                    IconResourcer.getIcon("img/Icon_Stop.gif")
            );
        }
        else {
            apply(sds_ctn, selectedRow, tmp_ctn);
            D_Amend.fillCtn(null, tmp_ctn);
            tmp_ctn.de("IDT").setEnabled(true);
            vp.getTable().setEnabled(true);
            doc.ds("TMP").ds("ADD_CTN").de("FLG").tryToSetContent(true);

            doc.ds("TMP_CTN").de("UPT").tryToSetContent(false);

            vp.toggleActionButtonVisibility();
        }
    }

    /**
     * Returns null when no mandatory field is missing and no field is in error; otherwise it
     * returns the message to display.
     */
    protected Object check(SubDataSet sds_ctn, DataSet tmp_ctn) {
        Document doc = tmp_ctn.getDocument();
        Object message = getCtnMandatoryMessage(doc);
        if (message == null) {
            CheckError chk_error = new CheckError();
            // Collection stops after the first error found, because CheckError.check answers false
            // once a message is set.
            tmp_ctn.doDownwards(chk_error);
            message = chk_error.message;
        }
        return message;
    }

    protected String getCtnMandatoryMessage(Document doc_) {
        String message = null;
        R_VerifyCtnFields verifyCtnFields = new R_VerifyCtnFields((D_Amend) doc_, vd);
        // A fixed text is returned here rather than the per-field messages that isCtnMandatory
        // attaches to the fields.
        if (verifyCtnFields.isCtnMandatory(doc_)) {
            message = "Please complete container reference number and all required container fields";
        }
        return message;
    }

    protected void apply(SubDataSet sds_ctn, int selectedRow, DataSet tmp_ctn) {
        DataSet ctn = (DataSet) sds_ctn.getAllAt(selectedRow);
        D_Amend.fillCtn(tmp_ctn, ctn);
        // The row's update flag becomes true only when hasOriginalContent answers false for that
        // row.
        ctn.ds("UPT").de("FLG").tryToSetContent(!ctn.hasOriginalContent());
    }



     // Collects the message of the first field in error
     private class CheckError implements DataSet.RunnableOnData {
        private Object message;

        public boolean check(Data data) {
            return (message == null);
        }

        public void applyBeforeTree(Data data) {
            if (data instanceof DataField && data.getErrorStatus() == Data.ERROR) {
                int cpt = 0;
                // Messages and destinations are walked in step by index, so message n is paired
                // with destination n. The first message whose destination's shadow source is this
                // very field is kept.
                for (Enumeration enume = vd.getDocument().getMessageContainer().getMessages(); enume.hasMoreElements();) {
                    Message msg = (Message) enume.nextElement();
                    MessageDestination msg_dest = vd.getDocument().getMessageContainer().getMessageDestinationAt(cpt);
                    if (msg_dest.getShadowSource() == data) {
                        message = msg.getMessage();
                        break;
                    }
                    cpt++;
                }
            }
        }

        public void applyAfterTree(Data data) {
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }

}
