/*
 * Hands out one random token per session and checks a request's token parameters against session
 * attributes. Each parameter that is present must equal the attribute's string form, and a request
 * without a session passes unchecked. The company check is skipped for a session flagged as
 * super-admin.
 */
package com.mitebex.apex.web.cocoon.filter.query;

import java.security.SecureRandom;

import javax.servlet.http.HttpSession;

import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;

import com.mitebex.apex.web.exceptions.UrlAccessGuardException;

/**
 * Checks the company, user and secure random (CSRF) tokens that HttpQueryParameterFilter appends
 * to URLs against the requesting session: a request carrying a token of another company, another
 * user or another session is refused.
 */
public class UrlAccessGuardImpl implements UrlAccessGuard {

    /**
     * Shared by all sessions; getTokenValue draws from it only when a session has no token yet.
     */
    private final SecureRandom random = new SecureRandom();

    private boolean useSecureRandom = true;

    private String rngTokenName = "rng";

    private String companyTokenName = "cid";

    private String userTokenName = "uid";

    private String companySessionKey = "companyId";

    private String userSessionKey = "loggedInUserId";

    private String superAdminSessionKey = "superAdmin";

    /**
     * Session attribute where getTokenValue keeps the token and validateRequest reads it back.
     */
    private String tokenSessionKey = "urlAccessToken";

    public boolean isUseSecureRandom() {
        return useSecureRandom;
    }

    public void setUseSecureRandom(boolean useSecureRandom) {
        this.useSecureRandom = useSecureRandom;
    }

    public String getRngTokenName() {
        return rngTokenName;
    }

    public String getCompanyTokenName() {
        return companyTokenName;
    }

    public String getUserTokenName() {
        return userTokenName;
    }

    public String getCompanySessionKey() {
        return companySessionKey;
    }

    public String getUserSessionKey() {
        return userSessionKey;
    }

    public String getSuperAdminSessionKey() {
        return superAdminSessionKey;
    }

    /**
     * @return the session's secure random token, made the first time it is asked for
     */
    public String getTokenValue(HttpSession session) {
        // Locking on the session makes concurrent first calls from one session agree on a single
        // token.
        synchronized (session) {
            String token = (String) session.getAttribute(tokenSessionKey);
            if (token == null) {
                // Masking off the sign bit keeps the number non-negative, so the base-36 text has
                // no minus sign and is at most 13 characters.
                token = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                session.setAttribute(tokenSessionKey, token);
            }
            return token;
        }
    }

    public void validateRequest(Request request) throws UrlAccessGuardException {
        Session session = request.getSession(false);
        if (session == null) {
            return;
        }
        check(request.getParameter(rngTokenName), session.getAttribute(tokenSessionKey), "The link belongs to another session.");
        // Only Boolean.TRUE skips the company check; a missing or false flag keeps it.
        if (!Boolean.TRUE.equals(session.getAttribute(superAdminSessionKey))) {
            check(request.getParameter(companyTokenName), session.getAttribute(companySessionKey), "The link belongs to another company.");
        }
        check(request.getParameter(userTokenName), session.getAttribute(userSessionKey), "The link belongs to another user.");
    }

    private static void check(String requestValue, Object sessionValue, String refusal) throws UrlAccessGuardException {
        // An absent parameter passes. A present one must equal the attribute's string form, so
        // "42" matches a stored Long 42, and any value fails when the attribute is missing.
        if (requestValue != null && !requestValue.equals(sessionValue == null ? null : sessionValue.toString())) {
            throw new UrlAccessGuardException(refusal);
        }
    }
}
