package un.asyman.agentrelease.client.rules;

import un.asyman.client.rules.R_ListMove;
import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.client.VD_AgentRelease;
import un.asyman.agentrelease.client.VP_AgentRelease;

/**
 * Moves the rows highlighted in the source table (SEL) to the end of the selected table (TEMP).
 */
public class R_SelectBL extends R_ListMove implements C_AgentRelease {

	public R_SelectBL(VD_AgentRelease vd) {
		super(vd, "SEL", "TEMP", page -> ((VP_AgentRelease) page).getSourceTable(), "No waybill is selected");
	}
}
