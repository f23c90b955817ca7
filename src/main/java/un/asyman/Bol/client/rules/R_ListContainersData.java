/*
 * The rule reads the combo selection and fetches the master's containers from the server again. It
 * takes the first container whose identifier equals the selected item, and hands it, or null, to
 * D_Bol.fillCtn for the TMP record.
 */
package un.asyman.Bol.client.rules;

import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VP_BolCtn;

/**
 * Fills the container entry record with the master B/L's container picked in the combo of the
 * container page; the blank choice clears it.
 */
public class R_ListContainersData extends Rule implements C_Bol {
    private D_Bol doc;
    private VD_Bol vd;

    public R_ListContainersData(D_Bol doc, VD_Bol vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        VP_BolCtn vp = (VP_BolCtn) vd.getForm(R_ListContainers.lng("Containers")).getPage(0);
        Object idt = vp.getFld_CtnIdt2().getSelectedItem();
        DataSet picked = null;
        // The empty string is the blank first entry that R_ListContainers puts in the combo model.
        if (idt != null && !"".equals(idt)) {
            // The list is null when the master is not found; picked then stays null.
            List<DataSet> master = R_ListContainers.masterContainers(doc);
            // The loop stops at the first match, so a duplicated identifier fills from the
            // earliest container.
            for (int i = 0; master != null && i < master.size() && picked == null; i++) {
                if (idt.equals(master.get(i).de(IDT).getString(""))) {
                    picked = master.get(i);
                }
            }
        }
        D_Bol.fillCtn(picked, doc.ds(TMP));
    }
}
