/*
 * Resets the temporary container area TMP by calling fillCtn with a null source, then re-enables
 * TMP, sets FLG to true and re-enables the container table on the selected page of form index 1.
 * This readies the screen for entering a new container.
 */
package un.asyman.Bol.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.asyman.Bol.client.VP_BolCtn;

public class R_ClearCtnTmp implements RuleInterface, C_Bol {
    private VD_Bol vd;

    public R_ClearCtnTmp(VD_Bol vd) {
        this.vd = vd;
    }

    public void execute(KernelEvent event){
        Document doc = (Document) event.getDataSet();
        DataSet tmp = doc.ds("TMP");
        D_Bol.fillCtn(null,tmp);

        //TMP -> setEnabled(true)
        tmp.setEnabled(true);
        //FLG -> tryToSetContent(true)
        doc.de("FLG").tryToSetContent(true);

        ((VP_BolCtn)vd.getVisualFormAt(1).getSelectedPage()).getTable().setEnabled(true); //Table -> setEnabled(true)
    }

}
