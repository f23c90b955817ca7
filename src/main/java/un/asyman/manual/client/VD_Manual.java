/*
 * Top-level window for manual discharge: it sets a translated title and holds one form, VF_Manual,
 * with lng looking each caption up in the un.asyman message bundle.
 */
package un.asyman.manual.client;

import so.i18n.IntlObj;

import un.adtcommons.client.visual.KVisualDocument;

public class VD_Manual extends KVisualDocument
{

	private static final long serialVersionUID = 1L;

/**
        * Initializes a new instance of VD_Manual
        */
    public VD_Manual()
    {
        super();
        setTitle(lng("Manual Discharge"));
    }

    @Override
	protected void initializeForms()
    {
        addForm(new VF_Manual());
    }

    private static String lng(String s) {
      return IntlObj.createMessage("un.asyman", s);
    }
}
