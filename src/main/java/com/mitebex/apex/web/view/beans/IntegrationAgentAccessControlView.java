/*
 * Copies an access-control flag and a set of agent names out of an IntegrationAgentAccessControl
 * for editing, then writes the edited values back onto a given instance.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;

import java.util.Set;

/**
 * View bean which affords administrators the ability to configure access control.
 * 
 */
public class IntegrationAgentAccessControlView {
    boolean acssCtrlChecking;
    private Set<String> integrationAgents;
    
    /**
     * Reads both values from integrationAccess at construction, so a null argument fails here; the
     * returned Set reference is stored as is, without a copy.
     */
    public IntegrationAgentAccessControlView(
		    IntegrationAgentAccessControl integrationAccess) {
		setAcssCtrlChecking(integrationAccess.isAcssCtrlChecking());
		setIntegrationAgents(integrationAccess.getIntegrationAgents());
    }

    public boolean isAcssCtrlChecking() {
        return acssCtrlChecking;
    }

    public void setAcssCtrlChecking(boolean enableAccessControl) {
        this.acssCtrlChecking = enableAccessControl;
    }

	/**
	 * Overwrites both values on the passed object and returns that same object rather than a new
	 * one.
	 */
	public IntegrationAgentAccessControl modifyIntegrationAgentAccessControl(
			IntegrationAgentAccessControl integrationAgentAccessControl) {
		integrationAgentAccessControl.setAcssCtrlChecking(isAcssCtrlChecking());
		integrationAgentAccessControl.setIntegrationAgents(getIntegrationAgents());
		return integrationAgentAccessControl;
	}
	

	public Set<String> getIntegrationAgents() {
		return integrationAgents;
	}
	
	public void setIntegrationAgents(Set<String> integrationAgents) {
		this.integrationAgents = integrationAgents;
	}
}
