/*
 * Edits which administrative groups may use an IntegrationService: the superclass tracks selected
 * ids, and modifyIntegrationService turns them back into groups through AccessService.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.TelviRoModelObject;
import com.mitebex.apex.model.agent.integration.IntegrationService;
import com.mitebex.apex.services.view.AccessService;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * View bean which affords administrators the ability to configure access control.
 * 
 */
public class IntegrationServiceRolesView extends MultiValueFieldView {
    private boolean accessAllRoles;
    
    /**
     * The superclass marks the id of every object in avaliableValues as selected, so the passed
     * collection becomes the initial selection.
     */
    public IntegrationServiceRolesView(IntegrationService integrationService, Collection<TelviRoModelObject> avaliableValues) {
        super(avaliableValues);
        setAccessAllRoles(integrationService.getAnyRoleAccess());
    }

    public boolean isAccessAllRoles() {
        return accessAllRoles;
    }

    public void setAccessAllRoles(boolean enableAccessControl) {
        this.accessAllRoles = enableAccessControl;
    }

	/**
	 * Replaces the service's roles wholesale with one group per selected id; the TreeSet uses
	 * natural ordering, so duplicate ids collapse to one group, and a null group from
	 * getAdministrativeGroup would make add throw.
	 */
	public IntegrationService modifyIntegrationService(
			IntegrationService integrationService, AccessService accessService) {
		integrationService.setAnyRoleAccess(isAccessAllRoles());
		Set<AdministrativeGroup> newRoles = new TreeSet<AdministrativeGroup>();
		Iterator<Long> iter = getSelectedIds().iterator();
		while (iter.hasNext()) {
			newRoles.add(accessService.getAdministrativeGroup((Long) iter.next()));
		}
		integrationService.setRoles(newRoles);
		return integrationService;
	}
}
