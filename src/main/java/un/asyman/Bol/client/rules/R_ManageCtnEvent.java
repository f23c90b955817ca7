package un.asyman.Bol.client.rules;

import so.kernel.core.AbstractOperation;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VF_BolCtn;

/**
 * Shows the container operation events while the containers form is selected in an operation that
 * edits containers: 2624 (add the entered container) in entry mode (FLG true), 2627 (write back the
 * container being updated) while one is being updated (FLG false).
 */
public class R_ManageCtnEvent implements RuleInterface, C_Bol {
    private VD_Bol vd;

    public R_ManageCtnEvent(VD_Bol vd) {
        this.vd = vd;
    }

    public void execute(KernelEvent event) {
        Document doc = vd.getDocument();
        boolean onCtn = isCtnEditable(doc) && vd.getSelectedForm() instanceof VF_BolCtn;
        boolean entry = doc.de("FLG").getBoolean(true);
        doc.setVisibleOperationEvent(2624, onCtn && entry);
        doc.setVisibleOperationEvent(2627, onCtn && !entry);
    }

    /** The started operations in which the container page offers its Remove and Update items. */
    static boolean isCtnEditable(Document doc) {
        AbstractOperation op = doc.getStartedOperation();
        String name = op != null ? op.getName() : null;
        return "New".equals(name) || "Modification".equals(name)
                || "Add BL to reg. manifest".equals(name)
                || "Add BL to Validated Degroupage".equals(name)
                || "Excess and Shortage".equals(name);
    }
}
