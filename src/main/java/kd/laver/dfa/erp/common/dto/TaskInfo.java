/*
 * Pairs an agent name with its list of AgentStep entries; the setter keeps the caller's list
 * reference and the getter returns that same list.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.List;

public class TaskInfo {
    private String agentName;
    private List<AgentStep> agentSteps;

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public List<AgentStep> getAgentSteps() {
        return agentSteps;
    }

    public void setAgentSteps(List<AgentStep> agentSteps) {
        this.agentSteps = agentSteps;
    }
}
