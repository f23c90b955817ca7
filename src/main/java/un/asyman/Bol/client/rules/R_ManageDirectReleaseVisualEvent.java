package un.asyman.Bol.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VF_Bol;
import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Shows the express release print (event 21141) on the main form of a stored waybill when the
 * express courier regime is on ("Y").
 */
public class R_ManageDirectReleaseVisualEvent extends Rule implements C_Bol {
    private D_Bol doc;
    private VD_Bol vd;

    public R_ManageDirectReleaseVisualEvent(D_Bol doc, VD_Bol vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        String status = doc.getDocumentStatus();
        boolean visible = status != null && !status.trim().equals("")
                && "Y".equals(GlobalConfigUtilities.getProperty("Client.AW.ManStd.ExpressCourier"))
                && vd.getSelectedForm() instanceof VF_Bol;
        doc.setVisibleOperationEvent(21141, visible);
    }
}
