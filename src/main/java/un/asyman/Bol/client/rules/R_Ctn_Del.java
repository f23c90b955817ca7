/*
 * Deletes from the document's CTN subdataset the container lines selected in the table of the
 * current form's page, once the user confirms. If no row is selected, it tells the user instead.
 * It runs only when the event data is a D_Bol.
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
import un.asyman.Bol.client.VP_BolCtn;

public class R_Ctn_Del
    extends Rule
    implements C_Bol {

  private VD_Bol vd;

  public R_Ctn_Del(VD_Bol _vd) {
    super();
    vd = _vd;
  }

  protected void apply(KernelEvent e) {
    if (e.getData() instanceof D_Bol) {
      D_Bol doc = (D_Bol) e.getData();

      // Assumes the selected page is a VP_BolCtn. Table row indexes are used directly as CTN
      // indexes, so the table order must match the subdataset order.
      VisualForm vf = vd.getSelectedForm();
      VP_BolCtn vp = (VP_BolCtn) vf.getSelectedPage();
      int selectedRows[] = vp.getTable().getSelectedRows();

      if (selectedRows != null && selectedRows.length > 0) {
        int i = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                                              lng("Please confirm the delete!"),
                                              "",
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.PLAIN_MESSAGE);
        // Only OK deletes. Any other value keeps all rows.
        if (i == JOptionPane.OK_OPTION) {
          // Delete from the last selected row so the remaining indexes stay valid
          for (int cpt = selectedRows.length - 1; cpt >= 0; cpt--) {
            SubDataSet ctn = (SubDataSet) doc.ds("CTN");
            ctn.deleteDocument((DocumentInterface) ctn.getAllAt(
                selectedRows[cpt]));
          }
        }
      }
      else {
        KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
                                      lng("No container is selected"));
      }
    }
  }

  private static String lng(String property) {
    return IntlObj.createMessage("un.asyman", property);
  }

}
