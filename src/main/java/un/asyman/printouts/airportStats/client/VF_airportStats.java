/*
 * Single form of the report window, carrying one parameter page. isTabbedPaneAlwaysVisible returns
 * false, so the tab strip is not forced to show.
 */
package un.asyman.printouts.airportStats.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_airportStats extends VisualForm {

	private static final long serialVersionUID = 1L;
	
	public VF_airportStats()
	{
		setName(lng("Statistics Parameters"));
	}

	protected void initializePages()
	{
		addPage(new VP_airportStats());
	}
	
	public boolean isTabbedPaneAlwaysVisible()
	{
		return false;
	}
	
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
