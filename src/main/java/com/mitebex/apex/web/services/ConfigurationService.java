/*
 * Declares reading the global and the full configuration, saving a GlobalConfiguration, and
 * listing per-node HTTP client response keys.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.web.view.beans.GlobalConfiguration;
import com.mitebex.apex.web.view.beans.HttpClientResponseKeys;

import java.util.Collection;

public interface ConfigurationService
{
	GlobalConfiguration getGlobalConfiguration();

	QualifiedConfigurationParameterMap getAllConfiguration();

	void saveOrUpdate(GlobalConfiguration params);

	Collection<HttpClientResponseKeys> getHttpClientResponseKeys();
}
