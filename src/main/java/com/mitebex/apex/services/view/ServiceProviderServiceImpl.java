/*
 * Stores and queries protocol-level and user-level providers through HibernateTemplate. A shared
 * count helper turns HQL count queries into numbers, and idOrZero substitutes 0 for missing ids.
 * Name checks compare trimmed names ignoring case and skip the provider being edited, and
 * user-level names need only be unique within a company. Deleting a user-level provider first
 * clears it from every device that references it.
 */
package com.mitebex.apex.services.view;

import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProviderImpl;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProviderImpl;
import com.mitebex.apex.model.location.Organization;

/**
 * Protocol-level providers (how a protocol reaches a carrier) and the companies' user-level providers
 * (the carriers persons pick for their devices, each an ordered list of protocol-level providers).
 */
public class ServiceProviderServiceImpl extends HibernateDaoSupport implements ServiceProviderService {

    public boolean checkIfProtocolCategoryIsInUse(MessageProtocol protocol) {
        return count("select count(p) from ProtocolServiceProviderImpl p where p.protocolCategory = ?", protocol) > 0;
    }

    public boolean checkIfProtocolProviderNameExists(String name, Long providerId) {
        // A null name never clashes. E.g. saving "Carrier " while "carrier" exists under another
        // id returns true, while the provider's own row is excluded by its id.
        return name != null && count("select count(p) from ProtocolServiceProviderImpl p where lower(p.name) = lower(?)"
                + " and p.id <> ?", name.trim(), idOrZero(providerId)) > 0;
    }

    public boolean checkIfUserLevelProviderNameExists(String name, Long serviceProviderId, Long companyId) {
        // A null company id or provider id becomes 0, so an unsaved provider is compared with all
        // others of the company.
        return name != null && count("select count(p) from OrgUserServiceProviderImpl p where p.organization.id = ?"
                + " and lower(p.name) = lower(?) and p.id <> ?", idOrZero(companyId), name.trim(),
                idOrZero(serviceProviderId)) > 0;
    }

    /**
     * Deletes the provider; the removed devices that still name it are left without a provider.
     */
    public void deleteOrgUserServiceProvider(OrgUserServiceProvider provider) {
        // Loads every device naming the provider, deleted or not, and sets its provider to null
        // before the provider row is deleted. The devices are in the session, so the change is
        // written when it flushes.
        for (Object deleted : getHibernateTemplate().find("from Device d where d.provider.id = ?", provider.getId())) {
            ((Device) deleted).setProvider(null);
        }
        getHibernateTemplate().delete(provider);
    }

    public void deleteProtocolLevelProvider(ProtocolServiceProvider provider) {
        getHibernateTemplate().delete(provider);
    }

    @SuppressWarnings("unchecked")
    public Collection<Device> getDevicesInUseBy(OrgUserServiceProvider provider) {
        return (Collection<Device>) getHibernateTemplate().find(
                "from Device d where d.provider.id = ? and d.isDeleted = false", provider.getId());
    }

    public OrgUserServiceProvider getOrgUserServiceProvider(long providerId) {
        return (OrgUserServiceProvider) getHibernateTemplate().get(OrgUserServiceProviderImpl.class, Long.valueOf(providerId));
    }

    @SuppressWarnings("unchecked")
    public Collection<OrgUserServiceProvider> getOrgUserServiceProviderByOrgNameDeviceType(String orgName,
            DeviceType deviceType) {
        // Matches the company by name rather than id and sorts by provider name.
        return (Collection<OrgUserServiceProvider>) getHibernateTemplate().find("from OrgUserServiceProviderImpl p"
                + " where p.organization.name = ? and p.deviceType = ? order by p.name", orgName, deviceType);
    }

    public ProtocolServiceProvider getProtocolServiceProvider(long providerId) {
        return (ProtocolServiceProvider) getHibernateTemplate().get(ProtocolServiceProviderImpl.class, Long.valueOf(providerId));
    }

    @SuppressWarnings("unchecked")
    public Collection<ProtocolServiceProvider> getProtocolServiceProviders() {
        return (Collection<ProtocolServiceProvider>) getHibernateTemplate().find("from ProtocolServiceProviderImpl p order by p.name");
    }

    /**
     * @return true if a user-level provider of the company reaches its devices through the provider
     */
    public boolean isProtocolProviderInUse(Organization organization, ProtocolServiceProvider provider) {
        // Joins each user-level provider of the company to its list of protocol providers. A
        // single match means the provider is in use.
        return count("select count(u) from OrgUserServiceProviderImpl u join u.protocolProviders p"
                + " where u.organization.id = ? and p = ?", Long.valueOf(organization.getId()), provider) > 0;
    }

    public void saveOrUpdateOrgUserServiceProvider(OrgUserServiceProvider provider) {
        getHibernateTemplate().saveOrUpdate(provider);
    }

    public void saveOrUpdateProtocolServiceProvider(ProtocolServiceProvider provider) {
        getHibernateTemplate().saveOrUpdate(provider);
    }

    private long count(String hql, Object... arguments) {
        List<?> result = getHibernateTemplate().find(hql, arguments);
        // Expects one number per query. An empty result counts as 0.
        return result.isEmpty() ? 0 : ((Number) result.get(0)).longValue();
    }

    /**
     * Replaces null with 0 so that "p.id <> ?" compares against 0 rather than null, which would
     * match no row.
     */
    private static Long idOrZero(Long id) {
        return id == null ? Long.valueOf(0) : id;
    }
}
