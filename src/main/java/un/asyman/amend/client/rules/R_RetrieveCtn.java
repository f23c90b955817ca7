/*
 * Loads the container row selected in the add-container table into the TMP_CTN edit area and
 * switches the page into update mode. The table's selected row index is used directly as the index
 * into the ADD_CTN sub data set. Afterwards the container id field and the table are disabled, the
 * ADD_CTN add flag is cleared and the TMP_CTN update flag is set; R_UpdateCtn reverses each of
 * these after a successful save.
 */
package un.asyman.amend.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.RuleInterface;
import so.kernel.core.SubDataSet;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VP_AddContainer;

public class R_RetrieveCtn extends Rule {

    private VD_Amend vd;

    public R_RetrieveCtn(VD_Amend vd) {
        this.vd = vd;
    }

    protected void apply(KernelEvent e) {
        if (!(e.getData() instanceof D_Amend)) return;

        D_Amend doc = (D_Amend) e.getData();
        VisualForm vf = vd.getSelectedForm();
        VP_AddContainer vp = (VP_AddContainer) vf.getSelectedPage();
        int selectedRow = vp.getTable().getSelectedRow();
        SubDataSet sds_ctn = (SubDataSet) doc.ds("ADD_CTN");
        DataSet ctn = (DataSet) sds_ctn.getAllAt(selectedRow);

        // Suppress change events on the container id while the selected row is copied into the edit area
        RuleInterface rule = new RuleInterface() {
            public void execute(KernelEvent e) {
                e.consume();
            }
        };
        // The rule is removed right after the copy, so later edits of the id raise change events
        // as usual.
        doc.ds("TMP_CTN").de("IDT").addRule(rule, KernelEventConstants.DATA_CHANGED);
        D_Amend.fillCtn(ctn, doc.ds("TMP_CTN"));
        doc.ds("TMP_CTN").de("IDT").removeRule(rule);
        doc.ds("TMP_CTN").de("IDT").setEnabled(false);

        doc.ds("TMP").ds("ADD_CTN").de("FLG").tryToSetContent(false);
        vp.getTable().setEnabled(false);

        doc.ds("TMP_CTN").de("UPT").tryToSetContent(true);

        vp.toggleActionButtonVisibility();
    }
}
