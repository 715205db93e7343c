package com.mitebex.apex.model.engines.providers;

import java.util.Collection;
import java.util.List;

/**
 * A user service provider defined by an organization.
 */
public interface OrgUserServiceProvider extends UserServiceProvider {

    Long getId();

    String getName();

    List<ProtocolServiceProvider> getProtocolProviders();

    Collection<UserServiceProvider.ProtocolServiceProviderEntry> getInternalProtocolProviders();
}
