package com.mitebex.apex.web.cocoon.filter.query;

import javax.servlet.http.HttpSession;

import com.mitebex.apex.web.exceptions.UrlAccessGuardException;

import org.apache.cocoon.environment.Request;

/**
 * Guards URLs against cross-site request forgery and cross-company/user access through the tokens
 * appended to each URL.
 */
public interface UrlAccessGuard {

    /** @return true when a secure random (CSRF) token is appended to URLs */
    boolean isUseSecureRandom();

    /** @return the name of the URL parameter carrying the secure random token */
    String getRngTokenName();

    /** @return the name of the URL parameter carrying the company id */
    String getCompanyTokenName();

    /** @return the name of the URL parameter carrying the user id */
    String getUserTokenName();

    /** @return the session attribute holding the company id */
    String getCompanySessionKey();

    /** @return the session attribute holding the user id */
    String getUserSessionKey();

    /** @return the session attribute holding the Boolean super-admin flag */
    String getSuperAdminSessionKey();

    /**
     * @param session the user's session
     * @return the secure random token of the session, or null
     */
    String getTokenValue(HttpSession session);

    /**
     * Checks the tokens of a request against its session.
     * @param request the request to check
     */
    void validateRequest(Request request) throws UrlAccessGuardException;
}
