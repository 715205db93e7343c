/*
 * Holds a flag that turns integration agent access control on or off, and the set of allowed agent
 * names; the class only stores these values and performs no check itself.
 */
package com.mitebex.apex.model.agent.integration;

import java.util.HashSet;
import java.util.Set;

/**
 * Access control for integration agents: whether it is checked, and the agents that are allowed.
 */
public class IntegrationAgentAccessControl {

    private Long id;
    /**
     * False by default, so a new instance reports that checking is off.
     */
    private boolean acssCtrlChecking;
    /**
     * Empty by default; setIntegrationAgents stores the given set itself rather than a copy of it.
     */
    private Set<String> integrationAgents = new HashSet<String>();

    public IntegrationAgentAccessControl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isAcssCtrlChecking() {
        return acssCtrlChecking;
    }

    public void setAcssCtrlChecking(boolean acssCtrlChecking) {
        this.acssCtrlChecking = acssCtrlChecking;
    }

    public Set<String> getIntegrationAgents() {
        return integrationAgents;
    }

    public void setIntegrationAgents(Set<String> integrationAgents) {
        this.integrationAgents = integrationAgents;
    }
}
