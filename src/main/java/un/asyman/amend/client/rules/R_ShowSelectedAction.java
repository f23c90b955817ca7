/*
 * Refreshes the action fields on the first page of whichever amendment form is currently selected
 * in the view. Container and vehicle pages are refreshed without arguments and the manifest
 * general segment page with false. The waybill page gets a flag that is false only when the event
 * came from the TMP.BOL.VAL.SLN field. Any other selected form is left untouched.
 */
package un.asyman.amend.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.amend.D_Amend;
import un.asyman.amend.client.VD_Amend;
import un.asyman.amend.client.VF_AmendContainer;
import un.asyman.amend.client.VF_AmendManifestGsg;
import un.asyman.amend.client.VF_AmendVehicle;
import un.asyman.amend.client.VF_AmendWaybill;
import un.asyman.amend.client.VP_AmendContainer;
import un.asyman.amend.client.VP_AmendManifestGsg;
import un.asyman.amend.client.VP_AmendVehicle;
import un.asyman.amend.client.VP_AmendWaybill;

public class R_ShowSelectedAction extends Rule
{
    private D_Amend doc;
    private VD_Amend vd;

    public R_ShowSelectedAction(D_Amend doc, VD_Amend vd)
    {
        this.doc = doc;
        this.vd = vd;
    }

    protected void apply(KernelEvent e)
    {
        VisualForm selectedForm = vd.getSelectedForm();

        if(selectedForm instanceof VF_AmendContainer)
        {
            // Each form is expected to hold its page at index 0; the cast throws
            // ClassCastException if that page has another type.
            VP_AmendContainer vp = (VP_AmendContainer) selectedForm.getVisualPageAt(0);
            vp.updateActionFields();
        }
        else if(selectedForm instanceof VF_AmendWaybill)
        {
            VP_AmendWaybill vp = (VP_AmendWaybill) selectedForm.getVisualPageAt(0);
            vp.updateActionFields(e.getSource() != doc.ds("TMP").ds("BOL").ds("VAL").de("SLN"));
        }
        else if(selectedForm instanceof VF_AmendManifestGsg)
        {
            VP_AmendManifestGsg vp = (VP_AmendManifestGsg) selectedForm.getVisualPageAt(0);
            vp.updateActionFields(false);
        }
        else if(selectedForm instanceof VF_AmendVehicle )
        {
            VP_AmendVehicle vp = (VP_AmendVehicle) selectedForm.getVisualPageAt(0);
            vp.updateActionFields();
        }
    }

}
