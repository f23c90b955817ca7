/*
 * Declares no members; the agent release rules implement it.
 */
package un.asyman.agentrelease;

public interface C_AgentRelease {
}
