package un.asyman.agentrelease.client.rules;

import un.asyman.client.rules.R_ListMove;
import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.client.VD_AgentRelease;
import un.asyman.agentrelease.client.VP_AgentRelease;

/**
 * Moves the rows highlighted in the selected table (TEMP) back to the end of SEL.
 */
public class R_UnselectBL extends R_ListMove implements C_AgentRelease {

	public R_UnselectBL(VD_AgentRelease vd) {
		super(vd, "TEMP", "SEL", page -> ((VP_AgentRelease) page).getSelectedTable(), "No waybill is selected to remove");
	}
}
