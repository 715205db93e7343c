package com.mitebex.apex.services.node;

import com.mitebex.apex.web.services.ConfigurationService;

/**
 * Simple responses are on when the global configuration enables SMS simple response.
 */
public class SimpleResponseServiceImpl implements SimpleResponseService {

    private ConfigurationService configurationService;

    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public boolean isSimpleResponseEnabled() {
        return configurationService.getGlobalConfiguration().isEnableSMSSimpleResponse();
    }
}
