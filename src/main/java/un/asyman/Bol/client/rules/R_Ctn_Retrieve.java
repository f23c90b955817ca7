/*
 * Copies the container of the table's selected B/L container line into TMP. For event 3146 it only
 * fills TMP and then visits each field in CTN_MANDATORY_FIELDS. For any other event it fills TMP
 * while data-changed events on TMP.IDT are consumed, then locks IDT, sets FLG false and disables
 * the table.
 */
package un.asyman.Bol.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.RuleInterface;
import so.kernel.core.SubDataSet;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VP_BolCtn;

public class R_Ctn_Retrieve
    extends Rule
    implements C_Bol {
  private VD_Bol vd;

  public R_Ctn_Retrieve(VD_Bol _vd) {
    super();
    vd = _vd;
  }

  protected void apply(KernelEvent e) {
    if (e.getData() instanceof D_Bol) {
      D_Bol doc = (D_Bol) e.getData();
      VisualForm vf = vd.getSelectedForm();
      VP_BolCtn vp = (VP_BolCtn) vf.getSelectedPage();
      int selectedRow = vp.getTable().getSelectedRow();
      // With no row selected there is nothing to retrieve.
      if (selectedRow < 0) return;
      DataSet bol_ctn = (DataSet) ( (SubDataSet) doc.ds("CTN")).getAllAt(selectedRow);
      // Only the first container in the line's CTN is retrieved.
      DataSet ctn = (DataSet) ( (SubDataSet) bol_ctn.ds("CTN")).getAllAt(0);
      // Marks every event it receives as consumed, so while attached it stops that event from
      // being handled further.
      RuleInterface rule = new RuleInterface() {
        public void execute(KernelEvent event) {
          event.consume();
        }
      };
      if (e.getID() == 3146) {
        D_Bol.fillCtn(ctn, doc.ds("TMP"));

        rule = new RuleInterface() {
          public void execute(KernelEvent event) { event.consume();  }
        };
        for(String fieldPath:C_Bol.CTN_MANDATORY_FIELDS) {
          DataField df = doc.findDataField(fieldPath);
          df.addRule(rule, KernelEventConstants.DATA_VERIFY);
          df.removeRule(rule);
        }
      }else {

// consume the data changed events of IDT while the temporary container is filled
        doc.ds("TMP").de("IDT").addRule(rule, KernelEventConstants.
                                    DATA_CHANGED);

        D_Bol.fillCtn(ctn, doc.ds("TMP"));
        
        // Detached right after the fill, so later edits of IDT fire DATA_CHANGED as usual.
        doc.ds("TMP").de("IDT").removeRule(rule);

        // IDT, FLG and the table are set to the reverse of R_ClearCtnTmp's reset, which keeps the
        // retrieved container fixed until TMP is cleared again.
        doc.ds("TMP").de("IDT").setEnabled(false);
        doc.de("FLG").tryToSetContent(false);
        vp.getTable().setEnabled(false);
      }
    }
  }

}
