package un.asyman.Bol.client.rules;

import java.util.Arrays;

import so.i18n.IntlObj;
import so.kernel.core.AbstractOperation;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.client.VD_Bol;
import un.globalConfig.util.GlobalConfigUtilities;

/**
 * Hides the containers form for the waybill types that carry no containers, a comma-separated list
 * of type codes in the property Client.un.asyman.Bol.NoContainer.Type.List, and shows it for the
 * others. Without the property every type keeps the form; the IATA view never shows it.
 */
public class R_HideShow_Ctn extends Rule implements C_Bol {
    private VD_Bol vd;

    public R_HideShow_Ctn(VD_Bol vd) {
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        Document doc = vd.getDocument();
        AbstractOperation op = doc.getStartedOperation();
        if (op != null && "View in IATA format".equals(op.getName())) {
            return;
        }
        String list = GlobalConfigUtilities.getProperty("Client.un.asyman.Bol.NoContainer.Type.List");
        String type = doc.ds(BOL).ds(TYP).de(COD).getString("").trim();
        boolean noContainer = list != null && !type.equals("")
                && Arrays.asList(list.replace(" ", "").split(",")).contains(type);
        vd.setFormVisible(lng("Containers"), !noContainer);
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
