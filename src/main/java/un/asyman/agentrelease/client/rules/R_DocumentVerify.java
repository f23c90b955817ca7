package un.asyman.agentrelease.client.rules;

import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.D_AgentRelease;
import un.asyman.client.rules.R_ListVerify;

/**
 * Runs before validation: waybills must be selected. Consuming the event stops the validation.
 */
public class R_DocumentVerify extends R_ListVerify implements C_AgentRelease {

	public R_DocumentVerify(D_AgentRelease doc) {
		super(doc, "No waybills selected for agent release");
	}
}
