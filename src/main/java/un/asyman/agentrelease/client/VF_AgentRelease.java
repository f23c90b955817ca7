/*
 * Form holding one multiple agent release page, titled through the un.asyman message bundle, which
 * does not require the tab strip to be shown at all times.
 */
package un.asyman.agentrelease.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * 
 * Form holding the multiple agent release page
 * 
 */
public class VF_AgentRelease extends VisualForm{
	private static final long serialVersionUID = 1L;

	public VF_AgentRelease() {
		setName(lng("Multiple Agent Release"));
	}

	public void initializePages() {
		addPage(new VP_AgentRelease());
	}

	public boolean isTabbedPaneAlwaysVisible() {
		return false;
	}


	public static String lng(String s) {
    return IntlObj.createMessage("un.asyman", s);
  }
}
