/*
 * Gives view code access to one organization's device names through OrganizationService. It lists
 * them by device type, loads one by id or builds a new unsaved one, and saves changes. save
 * reloads the organization first, replacing the cached company each time.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.OrganizationService;

import java.util.Collections;
import java.util.List;

public class DeviceNameView {

    // Services, repositories, and factories
    private OrganizationService organizationService;

    // Properties
    private Organization company;

    public DeviceNameView(OrganizationService organizationService, Organization company) {
        this.organizationService = organizationService;
        this.company = company;
    }

    /**
     * Sorts the service's list in place by OrgDeviceName's natural order; null or empty results
     * are returned as they are.
     */
    public List<OrgDeviceName> getCompanyDeviceNames(String deviceType) {
        List<OrgDeviceName> deviceNames = organizationService.getOrgDeviceNamesForDeviceType(company, DeviceType.convertToDeviceType(deviceType));
        if (deviceNames != null && deviceNames.size() > 0) Collections.sort(deviceNames);
        return deviceNames;
    }

    /**
     * A null id yields a new name of the given type; a non-numeric id makes Long.valueOf throw
     * NumberFormatException.
     */
    public OrgDeviceName getDeviceName(String deviceNameId, String deviceTypeName) {
        if (deviceNameId != null) {
            return organizationService.getOrgDeviceName(company, Long.valueOf(deviceNameId));
        } else {
            return new OrgDeviceName(company, deviceTypeName);
        }
    }

    /**
     * A nonzero id matching an existing entry copies name, description and domains onto that
     * entry. A zero id, or no match, adds the object as a new entry; either way the organization
     * is then persisted.
     */
    public void save(OrgDeviceName deviceName) {
        company = organizationService.getOrganization(company.getId());
        if (deviceName.getId() != 0L) {
            for (OrgDeviceName exisiting : company.getOrgDeviceNames()) {
                if (exisiting.getId() == deviceName.getId()) {
                    exisiting.setName(deviceName.getName());
                    exisiting.setDescription(deviceName.getDescription());
                    exisiting.setDomains(deviceName.getDomains());
                    organizationService.persistOrganization(company);
                    return;
                }
            }
        }
        company.addDeviceName(deviceName);
        organizationService.persistOrganization(company);
    }
}
