package com.mitebex.apex.model.engines.providers;

/**
 * A per-country source address and short code setting of an SMS provider.
 */
public abstract class RouteOverride {

    private String countryCode;
    private String sourceAddress;
    private String shortCodeCompliance;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    /**
     * @return the short code compliance setting, "NONE" if short codes are not used
     */
    public String getShortCodeCompliance() {
        return shortCodeCompliance;
    }

    public void setShortCodeCompliance(String shortCodeCompliance) {
        this.shortCodeCompliance = shortCodeCompliance;
    }
}
