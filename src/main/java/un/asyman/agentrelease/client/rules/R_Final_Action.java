package un.asyman.agentrelease.client.rules;

import un.asyman.client.rules.R_ListFinalAction;
import un.asyman.agentrelease.C_AgentRelease;

/**
 * Checks the locks on the selected waybills, then asks for confirmation.
 */
public class R_Final_Action extends R_ListFinalAction implements C_AgentRelease {

	public R_Final_Action() {
		super("Do you want to release the selected waybill(s)?");
	}
}
