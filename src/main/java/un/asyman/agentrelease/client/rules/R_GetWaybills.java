package un.asyman.agentrelease.client.rules;

import un.asyman.client.rules.R_ListSearch;
import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.D_AgentRelease;
import un.asyman.agentrelease.client.VD_AgentRelease;

/**
 * Loads the waybills of the manifest searched into SEL.
 */
public class R_GetWaybills extends R_ListSearch implements C_AgentRelease {

	public R_GetWaybills(D_AgentRelease doc, VD_AgentRelease vd) {
		super(doc, D_AgentRelease.ROW);
	}
}
