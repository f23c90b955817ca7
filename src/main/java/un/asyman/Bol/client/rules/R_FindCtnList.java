package un.asyman.Bol.client.rules;

import so.kernel.core.KernelEvent;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VF_BolCtn;

/**
 * Refreshes the list of the master B/L's containers each time the containers form is selected.
 */
public class R_FindCtnList extends R_ListContainers {

    public R_FindCtnList(D_Bol doc, VD_Bol vd) {
        super(doc, vd);
    }

    public void apply(KernelEvent e) {
        if (vd.getSelectedForm() instanceof VF_BolCtn) {
            super.apply(e);
        }
    }
}
