package un.asyman.Bol.client.rules;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VF_Bol;
import un.asyman.Bol.client.VF_Split;
import un.asyman.Bol.client.VP_Bol;

/**
 * Shows the split line events while the split form is selected in a split operation: 2629 (new
 * line) and 1230 (import the lines) under "Split BL", 2630 (update the selected line) also under
 * "Excess and Shortage" of a split waybill. On the main page of a split waybill the remaining
 * amounts give way to a pointer to the split page, which holds them per line.
 */
public class R_ManageSplitVisualEvent implements RuleInterface, C_Bol {
    private VD_Bol vd;

    public R_ManageSplitVisualEvent(VD_Bol vd) {
        this.vd = vd;
    }

    public void execute(KernelEvent event) {
        Document doc = vd.getDocument();
        boolean splitBl = "Split BL".equals(doc.getOperationClassName());
        boolean splitDone = doc.ds(BOL).de("SPL").getInt(0) == 1;
        boolean onSplit = vd.getSelectedForm() instanceof VF_Split;
        doc.setVisibleOperationEvent(2629, onSplit && splitBl);
        doc.setVisibleOperationEvent(1230, onSplit && splitBl);
        doc.setVisibleOperationEvent(2630, onSplit
                && (splitBl || splitDone && "Excess and Shortage".equals(doc.getOperationClassName())));

        if (vd.getSelectedForm() instanceof VF_Bol) {
            ((VP_Bol) vd.getSelectedForm().getPage(0)).showRemainingField(!splitDone);
        }
    }
}
