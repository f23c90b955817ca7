/*
 * Form holding the single VP_PrintingBol page, named through setName; the tab strip is not forced
 * visible, and lng is public so other classes can call it.
 */
package un.asyman.printing.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_PrintingBol extends VisualForm
{
     public VF_PrintingBol()
    {
        setName(lng("ASYCUDA World Waybill Printout"));
    }
    
    protected void initializePages()
    {
        addPage(new VP_PrintingBol());
    }
	
    public boolean isTabbedPaneAlwaysVisible()
    {
        return false;
    }
    
    public static String lng(String s) {
    	return IntlObj.createMessage("un.asyman", s);
    }    
}
