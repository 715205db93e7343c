/*
 * Declares lookups, name checks, in-use checks, saves and deletes for protocol-level providers and
 * for companies' user-level providers. The name checks take the id of the provider being edited so
 * that it does not clash with its own stored name. A null id stands for a provider not yet saved.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;

/** Service for protocol-level and user-level service providers. */
public interface ServiceProviderService {

    boolean checkIfProtocolCategoryIsInUse(MessageProtocol protocol);

    boolean checkIfProtocolProviderNameExists(String name, Long providerId);

    boolean checkIfUserLevelProviderNameExists(String name, Long serviceProviderId, Long companyId);

    void deleteOrgUserServiceProvider(OrgUserServiceProvider provider);

    void deleteProtocolLevelProvider(ProtocolServiceProvider provider);

    /**
     * ServiceProviderServiceImpl returns the not deleted devices whose provider is the given one.
     */
    Collection<Device> getDevicesInUseBy(OrgUserServiceProvider provider);

    OrgUserServiceProvider getOrgUserServiceProvider(long providerId);

    Collection<OrgUserServiceProvider> getOrgUserServiceProviderByOrgNameDeviceType(String orgName, DeviceType deviceType);

    ProtocolServiceProvider getProtocolServiceProvider(long providerId);

    Collection<ProtocolServiceProvider> getProtocolServiceProviders();

    boolean isProtocolProviderInUse(Organization organization, ProtocolServiceProvider provider);

    void saveOrUpdateOrgUserServiceProvider(OrgUserServiceProvider provider);

    void saveOrUpdateProtocolServiceProvider(ProtocolServiceProvider provider);
}
