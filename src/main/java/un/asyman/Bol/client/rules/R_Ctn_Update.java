package un.asyman.Bol.client.rules;

import java.util.Enumeration;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Message;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.swing.IconResourcer;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VP_BolCtn;

/**
 * Writes the container entry record TMP back into the container line being updated once it passes
 * validation, then clears the entry record and unlocks the container table.
 */
public class R_Ctn_Update extends Rule implements C_Bol {

    private VD_Bol vd;

    public R_Ctn_Update(VD_Bol vd) {
        this.vd = vd;
    }

    protected final void apply(KernelEvent e) {
        if (!(e.getData() instanceof D_Bol)) return;

        D_Bol doc = (D_Bol) e.getData();

        VP_BolCtn vp = (VP_BolCtn) vd.getForm(lng("Containers")).getPage(0);
        DataSet tmp_ctn = doc.ds(TMP);
        int selectedRow = vp.getTable().getSelectedRow();
        SubDataSet sds_ctn = (SubDataSet) doc.ds(CTN);

        // When there is a message, the entry record, table and flag are left unchanged so the user
        // can correct and retry.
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
            // Rewrites TMP from a null source, so this must come after the copy into the line.
            D_Bol.fillCtn(null, tmp_ctn);
            tmp_ctn.de(IDT).setEnabled(true);
            vp.getTable().setEnabled(true);
            doc.de("FLG").tryToSetContent(true);
        }
    }

    /**
     * The field-error scan runs only when the mandatory check passes, so at most one message is
     * returned.
     */
    protected Object check(SubDataSet sds_ctn, DataSet tmp_ctn) {
        Document doc = tmp_ctn.getDocument();
        Object message = null;
        R_VerifyCtnFields verifyCtnFields = new R_VerifyCtnFields((D_Bol) doc, vd);
        if (verifyCtnFields.isCtnMandatory(doc, new KernelEvent(doc, KernelEventConstants.DATA_VERIFY))) {
            message = "Please complete container reference number and all required container fields";
        }
        if (message == null) {
            CheckError chk_error = new CheckError();
            tmp_ctn.doDownwards(chk_error);
            message = chk_error.message;
        }
        return message;
    }

    /** Replaces the first container of the selected line with the entry record. */
    protected void apply(SubDataSet sds_ctn, int selectedRow, DataSet tmp_ctn) {
        DataSet bol_ctn = (DataSet) sds_ctn.getAllAt(selectedRow);
        D_Bol.fillCtn(tmp_ctn, (DataSet) ((SubDataSet) bol_ctn.ds(CTN)).getAllAt(0));
        // Computed after the copy, so the flag reflects the updated values.
        bol_ctn.ds("UPT").de("FLG").tryToSetContent(!bol_ctn.hasOriginalContent());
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
                // Messages and destinations are paired by position.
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
