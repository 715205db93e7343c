package com.mitebex.apex.model.engines.providers;

/**
 * A provider as users see it: a named set of protocol providers tried for a device.
 */
public interface UserServiceProvider {

    /**
     * One protocol provider within a user service provider.
     */
    class ProtocolServiceProviderEntry {

        private ProtocolServiceProvider provider;

        public ProtocolServiceProviderEntry() {
        }

        public ProtocolServiceProvider getProvider() {
            return provider;
        }

        public void setProvider(ProtocolServiceProvider provider) {
            this.provider = provider;
        }
    }
}
