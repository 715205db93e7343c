/*
 * View of an application-server node that reads and writes its connection limits as configuration
 * parameters and reads and writes its hub port through the associated hub view. The limit getters
 * fall back to a default of 5 when no value is stored, and they also store that default through
 * the setter. Both hub-port accessors throw an incomplete-initialization exception when there is
 * no hub view.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.exceptions.TelviRoIncompleteInitializationException;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.location.NodeType;

public class ApplicationServerNodeViewImpl extends NodeViewImpl
{
    private final static int DEFAULT_MAX_API_CONNECTIONS = 5;
    private final static int DEFAULT_MAX_CONCURR_DE_CONNECTIONS = 5;
    public ApplicationServerNodeViewImpl()
    {
        setType(NodeType.APPLICATION_SERVER);
    }

    /**
     * This getter has a side effect: when the parameter is missing, it writes the default 5 before
     * returning it.
     */
    public int getMaxAPIConnections()
    {
        Integer value = getIntValue(ConfigurationParameterKey.AS_NODE_MAX_API_CONNECTIONS);
        if (value != null)
        {
            return value;
        }
        else
        {
            setMaxAPIConnections(DEFAULT_MAX_API_CONNECTIONS);
            return DEFAULT_MAX_API_CONNECTIONS;
        }
    }

    public void setMaxAPIConnections(int maxAPIConnections)
    {
        // The lower bound is 1 and no upper bound is passed. The check runs before anything is
        // stored.
        checkRange("Max API Connections", maxAPIConnections, 1, null);
        setConfigurationParameterValue(
            ConfigurationParameterKey.AS_NODE_MAX_API_CONNECTIONS, Integer.toString(maxAPIConnections));
    }

    /**
     * The same read-or-store-default pattern as getMaxAPIConnections, also with a default of 5.
     */
    public int getMaxConcurrentDEConnections()
    {
        Integer value = getIntValue(ConfigurationParameterKey.AS_NODE_MAX_CONCURR_DE_CONNECTIONS);
        if ( value != null)
        {
            return value.intValue();
        }
        else
        {
            setMaxConcurrentDEConnections(DEFAULT_MAX_CONCURR_DE_CONNECTIONS);
            return DEFAULT_MAX_CONCURR_DE_CONNECTIONS;
        }
    }

    public void setMaxConcurrentDEConnections(int maxConcurrDEConn)
    {
        setConfigurationParameterValue(ConfigurationParameterKey.AS_NODE_MAX_CONCURR_DE_CONNECTIONS,
                                       Integer.toString(maxConcurrDEConn));
    }

    public Integer getHubPort()
    {
        HubViewImpl hub = getHubView();
        if (hub == null)
        {
            throw new TelviRoIncompleteInitializationException("missing expected hub configuration");
        }

        return hub.getHubPort();
    }


    public void setHubPort(Integer port)
    {
        // The range check runs first, so a port outside 1–65535 is rejected even when the hub view
        // is missing.
        checkRange("Hub Port", port, 1, 65535);

        HubViewImpl hub = getHubView();
        if (hub == null)
        {
            throw new TelviRoIncompleteInitializationException("missing expected hub configuration");
        }

        hub.setHubPort(port);
    }
}
