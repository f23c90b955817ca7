/*
 * Applies the inherited R_ListDone behaviour to the agent release document and adds nothing of its
 * own.
 */
package un.asyman.agentrelease.client.rules;

import un.asyman.client.rules.R_ListDone;
import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.D_AgentRelease;

public class R_OperationDone extends R_ListDone implements C_AgentRelease {

	public R_OperationDone(D_AgentRelease doc) {
		super(doc);
	}
}
