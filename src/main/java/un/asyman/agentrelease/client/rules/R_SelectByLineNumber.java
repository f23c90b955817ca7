package un.asyman.agentrelease.client.rules;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;

import un.asyman.agentrelease.C_AgentRelease;
import un.asyman.agentrelease.D_AgentRelease;
import un.asyman.agentrelease.client.VD_AgentRelease;
import un.asyman.client.rules.R_ListSelectBy;

/**
 * Moves the SEL row whose B/L line number equals LIN to TEMP, then clears LIN. The line numbers
 * are compared as numbers.
 */
public class R_SelectByLineNumber extends R_ListSelectBy implements C_AgentRelease {

	public R_SelectByLineNumber(D_AgentRelease doc, VD_AgentRelease vd) {
		super(doc, "LIN");
	}

	protected boolean matches(DataField value, DataSet row) {
		return value.getInt(-1) == row.ds("BOL").de("LIN").getInt(-2);
	}
}
