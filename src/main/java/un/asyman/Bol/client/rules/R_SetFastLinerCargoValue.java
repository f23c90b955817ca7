package un.asyman.Bol.client.rules;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;

/**
 *      This class affect the value of a code in combo box to a variable
 */
public class R_SetFastLinerCargoValue extends Rule implements C_Bol {
    private D_Bol doc;
    private String[] comboList;
    private DataField DBElement;

    public R_SetFastLinerCargoValue(D_Bol doc, String[] comboList,
        DataField DBElement) {
        this.doc = doc;
        this.comboList = comboList;
        this.DBElement = DBElement;
    }

    /**
     * When the field is enabled and non-empty, the comboList entry at the field's integer index is
     * copied into DBElement.
     */
    protected void apply(KernelEvent e) {
        DataField d = e.getDataField();
        d.getParent();

        if (d.isEnabled() &&
                (d.getContent() != null) && !"".equals(d.getContent())) {
            String[] fastLinerCombo = comboList;
            //look for the combo entry matching the selected index, starting at 1
            for (int i = 1; i < fastLinerCombo.length; i++) {
                //if the selected index in combobox is not equiv to current i, next iteration
                if (i != d.getInt(0)) {
                    continue;
                }

                /*
                 * The value of the selected entry is read from
                 * fastLinerCombo[i]
                 */
                String value = fastLinerCombo[i];

                /*
                 * set the index on the field and
                 * transfer the value into the target element
                 */
                d.tryToSetContent(i);
                DBElement.tryToSetContent(value);
                System.out.println("GREATTTTTTTTTTTTTTTTTTTTT: " +
                    DBElement.getString(""));
                break;
            }

            return;
        } else {
            return;
        }
    }
}
