/*
 * Edits which administrative groups observe a group: holds the all-roles flag and the inherited
 * selection of ids, then writes both back onto a group.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.TelviRoModelObject;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.view.AccessService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A view for editing the administrative groups that observe a group.
 * 
 */
public class GroupObserversView extends MultiValueFieldView {
    private boolean allRolesObserve;

    /**
     * The all-roles flag is copied from the group at construction; the available values go to the
     * superclass.
     */
    public GroupObserversView(Group group, Collection<TelviRoModelObject> avaliableValues) {
        super(avaliableValues);
        setAllRolesObserve(group.isAllRolesObserve());
    }

    public boolean isAllRolesObserve() {
        return allRolesObserve;
    }

    public void setAllRolesObserve(boolean allRolesObserve) {
        this.allRolesObserve = allRolesObserve;
    }

    /**
     * Replaces the observers with the groups looked up for each selected id, collected in a new
     * set, and returns the same group it was given.
     */
    public Group modifyGroup(Group group, AccessService accessService) {
        group.setAllRolesObserve(isAllRolesObserve());
        Set<AdministrativeGroup> newRoles = new HashSet<AdministrativeGroup>();
        Iterator<Long> iter = getSelectedIds().iterator();
        while (iter.hasNext()) {
            newRoles.add(accessService.getAdministrativeGroup(iter.next().longValue()));
        }
        group.setObservers(newRoles);
        return group;
    }
}
