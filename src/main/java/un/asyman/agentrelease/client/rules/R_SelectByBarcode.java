package un.asyman.agentrelease.client.rules;

import un.asyman.client.rules.R_ListSelectBy;
import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.D_AgentRelease;
import un.asyman.agentrelease.client.VD_AgentRelease;

/**
 * Moves the SEL row whose B/L reference equals BAR to TEMP, then clears BAR.
 */
public class R_SelectByBarcode extends R_ListSelectBy implements C_AgentRelease {

	public R_SelectByBarcode(D_AgentRelease doc, VD_AgentRelease vd) {
		super(doc, "BAR");
	}
}
