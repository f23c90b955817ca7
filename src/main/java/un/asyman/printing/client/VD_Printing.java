/*
 * Window for the full-cargo manifest printout: it sets a translated title and holds one form,
 * VF_Printing. It is marked Zoomable and builds on the un.adtcommons KVisualDocument base.
 */
package un.asyman.printing.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;
import un.asyman.printing.C_Printing;

public class VD_Printing extends KVisualDocument implements C_Printing, Zoomable
{

	private static final long serialVersionUID = 1L;

/**
        * Initializes a new instance of VD_Printing
        */
    public VD_Printing()
    {
        super();
        setTitle(lng("ASYCUDA World Manifest Printout"));
    }

    @Override
	protected void initializeForms()
    {
        addForm(new VF_Printing());
    }

    private static String lng(String s) {
      return IntlObj.createMessage("un.asyman", s);
    }
}
