package un.asyman.amend.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;
import so.kernel.client.Zoomable;

/**
 * The amendment window: the request (and, once submitted, the assessment) and a form per kind of
 * amendment, shown when that kind is ticked.
 */
public class VD_Amend extends KVisualDocument implements Zoomable {
    private static final long serialVersionUID = 1L;

    public VD_Amend() {
        super();
        setTitle(lng("Cargo control amendments"));
    }

    public void initializeForms() {
        if (!"New".equals(getDocument().getStartedOperation().getName())) {
            addForm(new VF_Respond());
        }
        addForm(new VF_Request());
        addForm(new VF_AmendManifestGsg());
        addForm(new VF_AmendWaybill());
        addForm(new VF_AmendContainer());
        addForm(new VF_AmendVehicle());
        addForm(new VF_AddBol());
        addForm(new VF_AddContainer());
        addForm(new VF_DischargeBol());
        setSize(getPreferredSize());
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
