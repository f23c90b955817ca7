/*
 * Shows or hides each amendment form of the view according to boolean flags in the document's TYP
 * segment, so only the forms for the chosen amendment kinds stay visible. Each time the rule is
 * applied it looks up seven form instances in the view by class and sets each one's visibility
 * from its matching TYP field.
 */
package un.asyman.amend.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VF_AddBol;
import un.asyman.amend.client.VF_AddContainer;
import un.asyman.amend.client.VF_AmendContainer;
import un.asyman.amend.client.VF_AmendManifestGsg;
import un.asyman.amend.client.VF_AmendVehicle;
import un.asyman.amend.client.VF_AmendWaybill;
import un.asyman.amend.client.VF_DischargeBol;

public class R_ManageViewForms extends Rule
{
    private D_Amend doc;
    private VD_Amend vd;

    public R_ManageViewForms(D_Amend doc, VD_Amend vd)
    {
        this.doc = doc;
        this.vd = vd;
    }

    protected void apply(KernelEvent e)
    {
        VisualForm waybillForm = getForm(VF_AmendWaybill.class);
        VisualForm containerForm = getForm(VF_AmendContainer.class);
        VisualForm manifestForm = getForm(VF_AmendManifestGsg.class);
        VisualForm addBolForm = getForm(VF_AddBol.class);
        VisualForm dischargeBolForm = getForm(VF_DischargeBol.class);
        VisualForm vehicleForm = getForm(VF_AmendVehicle.class);
        VisualForm addContainerForm = getForm(VF_AddContainer.class);

        // Each flag is read with a false default, so a field with no content hides its form. For
        // example, TYP.CTN holding true shows the container form, while forms whose flags are
        // empty stay hidden.
        vd.setFormVisible(waybillForm, doc.ds("TYP").de("BOL").getBoolean(false));
        vd.setFormVisible(containerForm, doc.ds("TYP").de("CTN").getBoolean(false));
        vd.setFormVisible(manifestForm, doc.ds("TYP").de("GSG").getBoolean(false));
        vd.setFormVisible(addBolForm, doc.ds("TYP").de("ADD").getBoolean(false));
        vd.setFormVisible(dischargeBolForm, doc.ds("TYP").de("DIS").getBoolean(false));
        vd.setFormVisible(vehicleForm, doc.ds("TYP").de("VEH").getBoolean(false));
        vd.setFormVisible(addContainerForm, doc.ds("TYP").de("ADD_CTN").getBoolean(false));
    }

    /**
     * Scans the view's forms in index order and returns the first one that is an instance of the
     * given class, so subclasses match too. It returns null when no form matches.
     */
    private VisualForm getForm(Class<?> form)
    {
        int totalForms = vd.getVisualFormCount();
        for(int i = 0; i < totalForms; i++)
        {
            VisualForm visualFormAt = vd.getVisualFormAt(i);
            if(form.isInstance(visualFormAt))
                return visualFormAt;
        }

        return null;
    }

}
