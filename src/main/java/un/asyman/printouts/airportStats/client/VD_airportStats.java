/*
 * Top-level window of the airport cargo statistics report. It sets a translated title and holds a
 * single form, which in turn holds the parameter page.
 */
package un.asyman.printouts.airportStats.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;

public class VD_airportStats extends KVisualDocument implements Zoomable{

private static final long serialVersionUID = 1L;
	
	public VD_airportStats()
	{
		setTitle(lng("Airport Cargo Statistics"));
	}

	protected void initializeForms()
	{
		addForm(new VF_airportStats());
	}
	
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
