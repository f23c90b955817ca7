package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Shows the export declarations form when export control is on ("Y") and the waybill's nature
 * becomes export ("22"), and hides it otherwise, as the waybill window decides when it opens.
 */
public class R_ManageSADExForm extends Rule implements C_Bol {
    private VD_Bol vd;

    public R_ManageSADExForm(VD_Bol vd) {
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        boolean export = "Y".equals(GlobalConfigUtilities.getProperty("Client.AW.ManStd.CtlExp"))
                && "22".equals(vd.getDocument().ds(BOL).de("NAT").getString(""));
        vd.setFormVisible(lng("SAD Export"), export);
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
