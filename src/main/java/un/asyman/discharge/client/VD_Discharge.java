/*
 * Builds the waybills discharge window with its localized title and sizes it to its single form,
 * VF_Discharge.
 */
package un.asyman.discharge.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;
import so.kernel.client.Zoomable;

public class VD_Discharge extends KVisualDocument implements Zoomable {
    private static final long serialVersionUID = 1L;

    public VD_Discharge() {
        super();
        setTitle(lng("Waybills discharge"));
    }

    public void initializeForms() {
        addForm(new VF_Discharge());
        // Runs after addForm, so the preferred size already includes the form.
        setSize(getPreferredSize());
    }

    public static String lng(String property) {
        return IntlObj.createMessage("un.asyman", property);
    }
}
