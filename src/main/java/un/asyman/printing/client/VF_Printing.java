/*
 * Form holding the single VP_Printing page; its name is set through setName rather than the super
 * constructor, and the tab strip is not forced visible.
 */
package un.asyman.printing.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Printing extends VisualForm
{
    public VF_Printing()
    {
        setName(lng("Manifest Report"));
    }

    @Override
	protected void initializePages()
    {
        addPage(new VP_Printing());
    }

    @Override
    public boolean isTabbedPaneAlwaysVisible()
    {
        return false;
    }

  public static String lng(String s) {
    return IntlObj.createMessage("un.asyman", s);
  }
}
