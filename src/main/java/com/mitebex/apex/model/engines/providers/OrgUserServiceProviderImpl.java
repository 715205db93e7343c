/*
 * Ties an organization and a device type to an ordered list of protocol providers, exposing that
 * list directly and, through getInternalProtocolProviders, wrapped one by one in new entry objects
 * of the user service provider view.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.location.Organization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A company's provider for one device type: the protocol providers tried, in order.
 */
public class OrgUserServiceProviderImpl implements OrgUserServiceProvider {

    private Long id;
    private String name;
    private Organization organization;
    private DeviceType deviceType;
    /**
     * Starts empty, so getInternalProtocolProviders returns an empty collection by default; if
     * null is set here, that method's loop throws NullPointerException.
     */
    private List<ProtocolServiceProvider> protocolProviders = new ArrayList<ProtocolServiceProvider>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the field itself, so adding to or removing from the returned list changes this
     * provider's list.
     */
    public List<ProtocolServiceProvider> getProtocolProviders() {
        return protocolProviders;
    }

    public void setProtocolProviders(List<ProtocolServiceProvider> protocolProviders) {
        this.protocolProviders = protocolProviders;
    }

    public Collection<UserServiceProvider.ProtocolServiceProviderEntry> getInternalProtocolProviders() {
        Collection<UserServiceProvider.ProtocolServiceProviderEntry> entries =
                new ArrayList<UserServiceProvider.ProtocolServiceProviderEntry>();
        // Each call builds new entries, one per provider in list order: providers A and B give an
        // entry for A then one for B, and changing the returned collection leaves
        // protocolProviders untouched.
        for (ProtocolServiceProvider provider : protocolProviders) {
            UserServiceProvider.ProtocolServiceProviderEntry entry = new UserServiceProvider.ProtocolServiceProviderEntry();
            entry.setProvider(provider);
            entries.add(entry);
        }
        return entries;
    }
}
