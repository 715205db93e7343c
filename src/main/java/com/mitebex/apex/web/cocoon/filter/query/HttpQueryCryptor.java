package com.mitebex.apex.web.cocoon.filter.query;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for URL query encryption: an encoded URL carries its whole query, encrypted, in the single
 * parameter named by getQueryName().
 */
public abstract class HttpQueryCryptor {

    private static final String QUERY_INDICATOR = "?";
    private static final String FRAGMENT_INDICATOR = "#";

    protected final Log logger = LogFactory.getLog(getClass());

    /** Characters that separate name=value pairs in a query string. */
    protected String delimiters = "&;";

    private String queryName = "q";

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public void setDelimiters(String delimiters) {
        this.delimiters = delimiters;
    }

    public abstract String encrypt(String sessionID, String decryptedString) throws Exception;

    public abstract String decrypt(String sessionID, String encryptedString) throws Exception;

    public abstract HashMap<String, Object> decryptURL(HttpServletRequest request) throws Exception;

    public abstract String decryptQueryString(HttpServletRequest request) throws Exception;

    /**
     * Replaces the query of the URL by the encrypted query parameter; URLs without a query, or
     * already encoded, are returned unchanged.
     * @param sessionID the session the URL is written for, may be null
     * @param url the URL to encode
     * @return the encoded URL
     * @throws Exception if encryption fails
     */
    public String encodeURL(String sessionID, String url) throws Exception {
        if (url == null || isEncoded(url)) {
            return url;
        }
        String fragment = "";
        String address = url;
        int fragmentAt = address.indexOf(FRAGMENT_INDICATOR);
        if (fragmentAt >= 0) {
            fragment = address.substring(fragmentAt);
            address = address.substring(0, fragmentAt);
        }
        int queryAt = address.indexOf(QUERY_INDICATOR);
        if (queryAt < 0 || queryAt == address.length() - 1) {
            return url;
        }
        String query = address.substring(queryAt + 1);
        return address.substring(0, queryAt + 1) + getQueryName() + "=" + encrypt(sessionID, query) + fragment;
    }

    /**
     * Encodes a URL for a redirect the same way as {@link #encodeURL(String, String)}.
     * @param sessionID the session the URL is written for, may be null
     * @param url the URL to encode
     * @return the encoded URL
     * @throws Exception if encryption fails
     */
    public String encodeRedirectURL(String sessionID, String url) throws Exception {
        return encodeURL(sessionID, url);
    }

    /**
     * @param url a URL
     * @return true when the URL's query already starts with the encrypted query parameter
     */
    public boolean isEncoded(String url) {
        if (url == null) {
            return false;
        }
        int queryAt = url.indexOf(QUERY_INDICATOR);
        return queryAt >= 0 && url.startsWith(getQueryName() + "=", queryAt + 1);
    }

    /**
     * Forgets data kept for a session that has ended. This base keeps none; subclasses that key
     * data by session override it.
     * @param sessionID the ended session
     */
    public void clearSessionInfo(String sessionID) {
    }
}
