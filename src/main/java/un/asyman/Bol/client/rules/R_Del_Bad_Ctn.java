package un.asyman.Bol.client.rules;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.interfaces.DocumentInterface;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 * When the manifest key of a house B/L changes, its master B/L is another one: the container lines
 * whose container the new master does not hold are removed, and the user is told which.
 */
public class R_Del_Bad_Ctn extends Rule implements C_Bol {

    public void apply(KernelEvent e) {
        D_Bol doc = (D_Bol) e.getDataField().getDocument();
        SubDataSet sds_ctn = (SubDataSet) doc.ds(CTN);
        if (sds_ctn.countAll() == 0) {
            return;
        }
        List<DataSet> master = R_ListContainers.masterContainers(doc);
        // A master without containers leaves the house B/L's own containers alone.
        if (master == null || master.isEmpty()) {
            return;
        }
        List<String> held = new ArrayList<String>();
        for (DataSet ctn : master) {
            held.add(ctn.de(IDT).getString(""));
        }
        String removed = "";
        for (Enumeration enume = sds_ctn.getAllElements(); enume.hasMoreElements();) {
            DataSet bol_ctn = (DataSet) enume.nextElement();
            String idt = ((DataSet) ((SubDataSet) bol_ctn.ds(CTN)).getAllAt(0)).de(IDT).getString("");
            if (!held.contains(idt)) {
                sds_ctn.deleteDocument((DocumentInterface) bol_ctn);
                removed += " " + idt;
            }
        }
        if (!removed.equals("")) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                    lng("These containers are not on the master B/L and were removed:") + removed);
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
