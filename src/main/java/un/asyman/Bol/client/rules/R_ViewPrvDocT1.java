/*
 * Reads the row index from the event source and takes the search result at that index from PRV. It
 * reads the T1 instance id from that result's REF field and starts a View operation on it. A
 * missing row or result ends without a message; a missing id warns the user first.
 */
package un.asyman.Bol.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.search.ResultItem;
import so.swing.KOptionPane;

import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;

/**
 * Opens in View the T1 behind the row of the previous documents table that the event points to.
 */
public class R_ViewPrvDocT1 extends Rule {
    private D_Bol doc;

    public R_ViewPrvDocT1(VD_Bol vd, D_Bol doc) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        // The source carries the row index and a version value; row -1 means no row.
        Object[] param = (Object[]) e.getSource();
        Integer row = (Integer) param[0];
        if (row == null || row.intValue() == -1) {
            return;
        }
        ResultItem[] resultItems = (ResultItem[]) doc.de("PRV").getContent();
        // A null array, an index past its end or an empty slot ends here; for example, row 3 of a
        // two-item array returns without action.
        if (resultItems == null || resultItems.length <= row.intValue() || resultItems[row.intValue()] == null) {
            return;
        }
        // -1 is the default when REF gives no integer, and it leads to the warning below.
        int instanceId = resultItems[row.intValue()].getDocument().de("REF").getInt(-1);
        if (instanceId == -1) {
            KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("Cannot find the T1"), lng("Warning"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        DataSet keys = new DataSet();
        keys.add("instanceId").tryToSetContent(instanceId);
        // The key set carries only instanceId, the key the View operation of B_T1 is started with.
        doc.fire(new StartOperationEvent("un.nattrs B_T1", doc, "View", keys));
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
