/*
 * Presents an email device engine's settings as typed properties kept in inherited configuration
 * parameters under ConfigurationParameterKey keys. Setters call the inherited checkRange or
 * checkLength before storing, and most of them pass "" in place of null. Several getters also
 * write: when a protocol other than NONE is set, a missing polling interval, port or SSL flag is
 * stored with its default on read. A missing sender format is always stored as 1. The default port
 * depends on the protocol and the SSL flag, so reading the port can also store the SSL flag.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.foundation.utility.StringUtility;

public class EmailDeviceEngineViewImpl extends NodeComponentViewImpl {

    // Constants
    private static final String NO_PROTOCOL = "NONE";
    /**
     * Standard ports for IMAP over SSL, POP3 over SSL, POP3, IMAP and SMTP, chosen by
     * getDefaultEmailPort.
     */
    private static final Integer IMAP_SSL_DEFAULT_PORT = 993;
    private static final Integer POP3_SSL_DEFAULT_PORT = 995;
    private static final Integer POP3_DEFAULT_PORT = 110;
    private static final Integer IMAP_DEFAULT_PORT = 143;
    private static final Integer SMTP_DEFAULT_PORT = 25;
    private static final Integer DEFAULT_POLLING_INTERVAL = 10;

    /**
     * Constructor
     */
    public EmailDeviceEngineViewImpl() {

        setType(ComponentType.SMTP_DEVICE_ENGINE);
    }

    /**
     * Returns null when unset and no valid protocol is set; otherwise an unset value is stored and
     * returned as 10.
     */
    public Integer getPollingFrequency() {

        Integer polling = getIntValue(ConfigurationParameterKey.MAIL_POLL_INTERVAL);

        if (polling == null && hasValidProtocol()) {
            setPollingFrequency(DEFAULT_POLLING_INTERVAL);
            return DEFAULT_POLLING_INTERVAL;
        }

        return polling;
    }

    public void setPollingFrequency(Integer pollingFrequency) {
        checkRange("Polling Frequency", pollingFrequency, 10, null);
        // A null frequency is stored as an empty string.
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_POLL_INTERVAL, pollingFrequency != null ? pollingFrequency.toString() : "");
    }

    public String getEmailDomainName() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_DOMAIN_NAME);
    }

    public void setEmailDomainName(String emailDomainName) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_DOMAIN_NAME, emailDomainName);
    }

    public String getEmailAccount() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_ACCOUNT);
    }

    public void setEmailAccount(String emailAccount) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_ACCOUNT, emailAccount);
    }

    public String getCombinedAccountAndDomain() {

        String emailDomainName = getEmailDomainName();
        String email = getEmailAccount();

        if (!StringUtility.isEmptyString(emailDomainName)) {
            if (getEmailFormat() == 2 || getEmailFormat() == 3) {
                return email;
            }
            return email + "@" + emailDomainName;
        }

        return email;
    }

    public void setCombinedAccountAndDomain(String email) {

        if (email.contains("@")) {
            String[] temp = email.split("@");

            if (temp.length > 0 && !StringUtility.isEmptyString(temp[0])) {
                setEmailAccount(temp[0]);
            } else {
                setEmailAccount("");
            }

            if (temp.length > 1 && !StringUtility.isEmptyString(temp[1])) {
                setEmailDomainName(temp[1]);
            } else {
                setEmailDomainName("");
            }
        } else {
            setEmailAccount(email);
            setEmailDomainName("");
        }
    }

    /**
     * A missing format is stored as 1 whatever the protocol.
     */
    public Integer getEmailFormat() {

        Integer value = getIntValue(ConfigurationParameterKey.MAIL_SENDER_FORMAT);

        if (value != null) {
            return value;
        }

        setEmailFormat(1);
        return 1;
    }

    public void setEmailFormat(Integer emailFormat) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_SENDER_FORMAT, emailFormat != null ? emailFormat.toString() : "");
    }

    public String getPassword() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_PASSWORD);
    }

    public void setPassword(String password) {
        checkLength("Password", password, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_PASSWORD, password != null ? password : "");
    }

    public String getServerAddress() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_SERVER_ADDRESS);
    }

    public void setServerAddress(String serverAddress) {
        checkLength("Server Address", serverAddress, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_SERVER_ADDRESS, serverAddress != null ? serverAddress : "");
    }

    /**
     * Like the polling interval, an unset port is stored and returned only when a valid protocol
     * is set.
     */
    public Integer getServerPort() {

        Integer port = getIntValue(ConfigurationParameterKey.MAIL_SERVER_PORT);

        if (port == null && hasValidProtocol()) {
            setServerPort(getDefaultEmailPort());
            return getDefaultEmailPort();
        }

        return port;
    }

    public void setServerPort(Integer serverPort) {
        checkRange("Server Port", serverPort, 1, null);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_SERVER_PORT, serverPort != null ? serverPort.toString() : "");
    }

    public String getNotificationKey() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_NOTIFICATION_KEY);
    }

    public void setNotificationKey(String notificationKey) {
        checkLength("Notification Key", notificationKey, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_NOTIFICATION_KEY, notificationKey != null ? notificationKey : "");
    }

    public String getProtocol() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_PROTOCOL);
    }

    public void setProtocol(String protocol) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_PROTOCOL, protocol);
    }

    /**
     * Reads the same key that setQueueSize writes, so both names address one value.
     */
    @Override
    public Integer getMaximumThreadCount() {
        return getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
    }

    public void setQueueSize(Integer queueSize) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS, queueSize != null ? queueSize.toString() : "");
    }

    /**
     * Returns "true" or "false"; an unset flag reads as "false" and is stored only when a valid
     * protocol is set.
     */
    public String getSslFlag() {
        Boolean value = getBooleanValue(ConfigurationParameterKey.MAIL_SSL_FLAG);

        if (value != null) {
            return value.toString();
        }

        if (hasValidProtocol()) {
            setSslFlag(Boolean.FALSE.toString());
        }

        return Boolean.FALSE.toString();
    }

    public void setSslFlag(String sslFlag) {

        // Boolean.valueOf accepts "true" in any case; anything else, including null, stores
        // "false", so this setter always stores a value.
        if (Boolean.valueOf(sslFlag)) {
            setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_SSL_FLAG, Boolean.TRUE.toString());
        } else {
            setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_SSL_FLAG, Boolean.FALSE.toString());
        }
    }

    public String getResponseKey() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_RESPONSE_KEY);
    }

    public void setResponseKey(String responseKey) {
        checkLength("Response Key", responseKey, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_RESPONSE_KEY, responseKey != null ? responseKey : "");
    }

    public String getDefaultMessage() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_DEFAULT_MESSAGE);
    }

    public void setDefaultMessage(String defaultMessage) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_DEFAULT_MESSAGE, defaultMessage != null ? defaultMessage : "");
    }

    public String getChoiceMessage() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_CHOICE_MESSAGE);
    }

    public void setChoiceMessage(String choiceMessage) {
        checkLength("Choice Message", choiceMessage, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_CHOICE_MESSAGE, choiceMessage != null ? choiceMessage : "");
    }

    public String getResponseMessage() {
        return getConfigurationParameterValue(ConfigurationParameterKey.MAIL_RESPONSE_MESSAGE);
    }

    public void setResponseMessage(String responseMessage) {
        checkLength("Response Message", responseMessage, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAIL_RESPONSE_MESSAGE, responseMessage != null ? responseMessage : "");
    }

    /**
     * POP gives 995 with SSL and 110 without; IMAP gives 993 or 143 (both case-insensitive); any
     * other protocol, including null, gives 25. getSslFlag may store "false" as a side effect.
     */
    private Integer getDefaultEmailPort() {

        boolean sslEnabled = Boolean.parseBoolean(getSslFlag());
        String protocol = getProtocol();

        if (protocol != null && protocol.equalsIgnoreCase("POP")) {
            if (sslEnabled) {
                return POP3_SSL_DEFAULT_PORT;
            } else {
                return POP3_DEFAULT_PORT;
            }
        } else if (protocol != null && protocol.equalsIgnoreCase("IMAP")) {
            if (sslEnabled) {
                return IMAP_SSL_DEFAULT_PORT;
            } else {
                return IMAP_DEFAULT_PORT;
            }
        } else {
            return SMTP_DEFAULT_PORT;
        }
    }

    /**
     * private method to check if the current protocol is available
     */
    private boolean hasValidProtocol() {

        String protocol = getProtocol();

        // NONE is matched ignoring case, while the empty check is exact.
        return (protocol != null && !protocol.equals("") && !protocol.equalsIgnoreCase(NO_PROTOCOL));
    }


}
