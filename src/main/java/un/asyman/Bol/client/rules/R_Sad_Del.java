/*
 * Removes the declarations selected in the table of the SAD page from the SAD sub-data set of the
 * bill of lading, after an OK/Cancel confirmation. The event data must be a D_Bol, and the
 * selected page of the selected form must be a VP_SADEx; with no row selected, only a warning is
 * shown.
 */
package un.asyman.Bol.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.interfaces.DocumentInterface;
import so.swing.KOptionPane;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VP_SADEx;

public class R_Sad_Del extends Rule implements C_Bol {
    private VD_Bol vd;
    
    public R_Sad_Del(VD_Bol vd) {
        this.vd = vd;
    }
    
    
    protected void apply(KernelEvent e) {
        if (e.getData() instanceof D_Bol) {
            D_Bol doc = (D_Bol)e.getData();
            VisualForm vf = vd.getSelectedForm();
            VP_SADEx vp = (VP_SADEx)vf.getSelectedPage();
            int[] selectedRows = vp.getTable().getSelectedRows();
            if((selectedRows != null)
            && (selectedRows.length > 0))
            {
                int i = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                lng("Would you really like to remove this declaration?"),
                lng("Confirmation"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (i == JOptionPane.OK_OPTION) {
                    // Deletes from the highest selected index down so that earlier deletions do
                    // not shift the rows still to be removed: with rows 1 and 3 selected, removing
                    // 1 first would move the old row 3 to index 2.
                    for(int cpt=selectedRows.length-1; cpt>=0; cpt--)
                    {
                        SubDataSet sad = (SubDataSet)doc.ds("SAD");
                        sad.deleteDocument((DocumentInterface)sad.getAllAt(selectedRows[cpt]));
                    }
                }
            }
            else
            {
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("No Declaration is selected!"));
            }
        }
    }
    
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
