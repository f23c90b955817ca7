/*
 * Single-page form for manual discharge whose only page is VP_Manual; returning false from
 * isTabbedPaneAlwaysVisible means the tab strip is not forced visible.
 */
package un.asyman.manual.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Manual extends VisualForm
{
    public VF_Manual()
    {
        super(lng("Manual"));
    }

    protected void initializePages()
    {
        addPage(new VP_Manual());
    }

    @Override
    public boolean isTabbedPaneAlwaysVisible()
    {
        return false;
    }

  private static String lng(String s) {
    return IntlObj.createMessage("un.asyman", s);
  }
}
