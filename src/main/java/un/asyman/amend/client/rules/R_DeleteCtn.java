/*
 * Deletes the container rows selected in the VP_AddContainer table from the ADD_CTN list, after an
 * OK/Cancel confirmation. It acts only when the event data is a D_Amend. It casts the selected
 * page of the selected form to VP_AddContainer and uses the table's row indexes directly as list
 * positions.
 */
package un.asyman.amend.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.interfaces.DocumentInterface;
import so.swing.KOptionPane;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VP_AddContainer;

public class R_DeleteCtn extends Rule {

	private VD_Amend vd;

	public R_DeleteCtn(VD_Amend vd) {
		this.vd = vd;
	}

	@Override
	protected void apply(KernelEvent e) {
		if (e.getData() instanceof D_Amend) {
			D_Amend doc = (D_Amend) e.getData();
			VisualForm vf = vd.getSelectedForm();
			VP_AddContainer vp = (VP_AddContainer) vf.getSelectedPage();
			int selectedRows[] = vp.getTable().getSelectedRows();
			if (selectedRows != null && selectedRows.length > 0) {
				int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), lng("Please confirm the delete!"), "",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				// Only OK deletes. Any other choice leaves the list unchanged.
				if (answer == JOptionPane.OK_OPTION) {
					// delete from the last selected row so earlier indexes stay valid
					for (int cpt = (selectedRows.length - 1); cpt >= 0; cpt--) {
						// The list is fetched again on each pass; with rows 1 and 3 selected, row
						// 3 is removed first, so index 1 still refers to the same container.
						SubDataSet ctn = (SubDataSet) doc.ds("ADD_CTN");
						ctn.deleteDocument((DocumentInterface) ctn.getAllAt(selectedRows[cpt]));
					}
				}
			} else {
				// With nothing selected, only a message is shown: no confirmation is asked and the
				// event is not consumed.
				KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("No container is selected"));
			}
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asyman", property);
	}

}
