/*
 * Reads and writes configuration through a ConfigurationDAO. Global settings are read from the
 * default configuration and wrapped in a GlobalConfiguration. Saving compares the submitted
 * parameters with the stored defaults, deletes the ones no longer present and writes the rest.
 * HTTP client response keys are gathered per node from three parameters, then any value a node
 * lacks is filled from that parameter's default.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.web.view.beans.GlobalConfiguration;
import com.mitebex.apex.web.view.beans.HttpClientResponseKeys;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationServiceImpl implements ConfigurationService
{
	/**
	 * Supplied by the setter; every method below uses it without a null check.
	 */
	private ConfigurationDAO configurationDAO;

	public ConfigurationDAO getConfigurationDAO() { return configurationDAO; }

	public void setConfigurationDAO(ConfigurationDAO configurationDAO)
	{
		this.configurationDAO = configurationDAO;
	}

	/**
	 * Returns the DAO's full configuration, while getGlobalConfiguration reads only the default
	 * configuration.
	 */
	public QualifiedConfigurationParameterMap getAllConfiguration()
	{
		return configurationDAO.getAllConfiguration();
	}

	/**
	 * Returns the GlobalConfiguration view bean, which composes several configuration parameters
	 * into a single unit.
	 * @return a GlobalConfiguration initialized from the configuration values in the ConfigurationDAO
	 */
	public GlobalConfiguration getGlobalConfiguration()
	{
		QualifiedConfigurationParameterMap config =
				getConfigurationDAO().getDefaultConfiguration();
		return new GlobalConfiguration(config);

	}

	/**
	 * Runs a delete pass before the write pass, and both work against the default configuration
	 * read at the start. Example: with stored keys A and B and submitted A and C, B is deleted.
	 * A's stored parameter takes the submitted values and is saved, and C is saved as given.
	 */
	public void saveOrUpdate(GlobalConfiguration params)
	{
		QualifiedConfigurationParameterMap existingConfiguration =
				getConfigurationDAO().getDefaultConfiguration();
		QualifiedConfigurationParameterMap configuration = params.getAllConfiguration();

		// Delete missing parameters that were removed up on the UI
		for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : existingConfiguration.entrySet())
		{
			// Component type parameters are only removed when the given configuration covers that component type
			if (entry.getKey().hasComponentType() && !params.hasComponentTypeConfiguration(entry.getKey().getComponentType())) continue;

			// Presence is decided by key alone, so a key kept on the UI with new values is updated
			// below rather than deleted.
			if (!configuration.containsKey(entry.getKey()))
			{
				getConfigurationDAO().delete(entry.getValue());
			}
		}


		for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : configuration.entrySet())
		{
			QualifiedConfigurationParameter parameter = entry.getValue();
			QualifiedConfigurationParameter existingParam = existingConfiguration.get(entry.getKey());

			if (existingParam != null)
			{
				// Update the value of the parameter
				existingParam.setValues(parameter.getValues());
				// The stored object is the one saved, with only its values replaced by the
				// submitted ones.
				getConfigurationDAO().saveOrUpdate(existingParam);
			}
			else
			{
				// Parameter doesn't exist, so insert it!
				getConfigurationDAO().saveOrUpdate(parameter);
			}
		}
	}

	public Collection<HttpClientResponseKeys> getHttpClientResponseKeys()
	{


		// These are the per-node values of three parameters of the HTTP client device engine
		// component.
		List<QualifiedConfigurationParameter> nparams = getConfigurationDAO().getAllNodeConfiguration(
				ComponentType.HTTP_CLIENT_DEVICE_ENGINE, ConfigurationParameterKey.HTTPC_NOTIFICATION_KEY);
		List<QualifiedConfigurationParameter> rparams = getConfigurationDAO().getAllNodeConfiguration(
				ComponentType.HTTP_CLIENT_DEVICE_ENGINE, ConfigurationParameterKey.HTTPC_RESPONSE_KEY);
		List<QualifiedConfigurationParameter> rmparams = getConfigurationDAO().getAllNodeConfiguration(
				ComponentType.HTTP_CLIENT_DEVICE_ENGINE, ConfigurationParameterKey.HTTPC_RESPONSE_MESSAGE);

		// Matching defaults, any of which may be null.
		QualifiedConfigurationParameter ndparams = getConfigurationDAO().getDefaultConfiguration(
				ComponentType.HTTP_CLIENT_DEVICE_ENGINE, ConfigurationParameterKey.HTTPC_NOTIFICATION_KEY);
		QualifiedConfigurationParameter rdparams = getConfigurationDAO().getDefaultConfiguration(
				ComponentType.HTTP_CLIENT_DEVICE_ENGINE, ConfigurationParameterKey.HTTPC_RESPONSE_KEY);
		QualifiedConfigurationParameter rmdparams = getConfigurationDAO().getDefaultConfiguration(
				ComponentType.HTTP_CLIENT_DEVICE_ENGINE, ConfigurationParameterKey.HTTPC_RESPONSE_MESSAGE);

		
		
		Collection<HttpClientResponseKeys> keys = findMatchedReponseKeys(nparams, rparams, rmparams);
		return sanityKeys(keys, ndparams, rdparams, rmdparams);
	}

	/**
	 * Merges the three lists into one HttpClientResponseKeys per node id, creating it at the first
	 * parameter seen for that node and marking each field it sets. Example: node 5 with a
	 * notification key and node 7 with a response message give two entries, each with only that
	 * one flag set. A node with none of the three parameters gets no entry.
	 */
	private Collection<HttpClientResponseKeys> findMatchedReponseKeys(List<QualifiedConfigurationParameter> nparams, List<QualifiedConfigurationParameter> rparams, List<QualifiedConfigurationParameter> rmparams)
	{
		Map<Long, HttpClientResponseKeys> resultMap = new HashMap<Long, HttpClientResponseKeys>();
		for (QualifiedConfigurationParameter param : nparams)
		{
			HttpClientResponseKeys key = resultMap.get(param.getKey().getNodeId());
			if (key == null)
			{
				key = new HttpClientResponseKeys();
				resultMap.put(param.getKey().getNodeId(), key);
			}
			key.setNotificationKey(param.getValue());
			key.setNotificationKeySet(true);
		}

		for (QualifiedConfigurationParameter param : rparams)
		{
			HttpClientResponseKeys key = resultMap.get(param.getKey().getNodeId());
			if (key == null)
			{
				key = new HttpClientResponseKeys();
				resultMap.put(param.getKey().getNodeId(), key);
			}
			key.setResponseKey(param.getValue());
			key.setResponseKeySet(true);
		}

		for (QualifiedConfigurationParameter param : rmparams)
		{
			HttpClientResponseKeys key = resultMap.get(param.getKey().getNodeId());
			if (key == null)
			{
				key = new HttpClientResponseKeys();
				resultMap.put(param.getKey().getNodeId(), key);
			}
			key.setResponseMessage(param.getValue());
			key.setResponseMessageSet(true);
		}
		// Returns the values view of the local map, so its order follows HashMap iteration.
		return resultMap.values();
	}

	/**
	 * Fills each field whose flag is unset with the matching default's value, and skips a field
	 * when its default is null. The flags stay false, so a filled value still reads as not set for
	 * that node. Example: node 7 above receives the default notification key and the default
	 * response key.
	 */
	private Collection<HttpClientResponseKeys> sanityKeys(Collection<HttpClientResponseKeys> keys, QualifiedConfigurationParameter nparam, QualifiedConfigurationParameter rparam, QualifiedConfigurationParameter rmparam)
	{
		if (nparam != null)
		{
			for (HttpClientResponseKeys key : keys)
			{
				if (!key.isNotificationKeySet())
				{
					key.setNotificationKey(nparam.getValue());
				}
			}
		}

		if (rparam != null)
		{
			for (HttpClientResponseKeys key : keys)
			{
				if (!key.isResponseKeySet())
				{
					key.setResponseKey(rparam.getValue());
				}
			}
		}

		if (rmparam != null)
		{
			for (HttpClientResponseKeys key : keys)
			{
				if (!key.isResponseMessageSet())
				{
					key.setResponseMessage(rmparam.getValue());
				}
			}
		}
		return keys;
	}
}
