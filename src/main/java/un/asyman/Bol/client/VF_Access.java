/*
 * Tab form named with the localized Access text that holds a single VP_Access page;
 * isTabbedPaneAlwaysVisible returns false.
 */
package un.asyman.Bol.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Access extends VisualForm {
	private static final long serialVersionUID=1;
	
	public VF_Access() {
		setName(lng("Access"));
	}
	
	public void initializePages() {
		addPage(new VP_Access());
	}
	
	public boolean isTabbedPaneAlwaysVisible() {
		return false;
	}
	
	private static String lng(String key) {
		return IntlObj.createMessage("un.asyman",key);
	}
}
