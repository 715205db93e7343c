/*
 * Checks credentials through Hibernate. The web check first requires an organization with the
 * given name, then looks for a person with that web login in it. The web-service check builds on
 * the web result. Failures come back as result objects carrying a message, not as exceptions, and
 * persons with an LDAP domain are checked by an LDAP bind instead of the stored password.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.exceptions.TelviRoNetworkException;
import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.AuthenticationImpl;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.WebServiceAuthentication;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.location.OrgLDAPImpl;

/**
 * Web and web-service sign-on: a person's web login and password within a company.
 */
public class AuthenticationServiceImpl extends HibernateDaoSupport implements AuthenticationService {

    private static final String INVALID_LOGIN = "Invalid Username/Password. Please try again.";

    private static final String UNKNOWN_COMPANY = "Company does not exist. Please contact your Helixon Administrator. ";

    public Authentication authenticateWebLogin(String userName, String password, String companyName) {
        // Only whether any organization has the name matters here; an empty list returns the
        // unknown-company message before any person is looked up.
        List<?> companies = getHibernateTemplate().find("select o.id from Organization o where o.name = ?", companyName);
        if (companies.isEmpty()) {
            return new AuthenticationImpl(UNKNOWN_COMPANY);
        }
        PersonImpl person = findPerson(userName, password, companyName);
        if (person == null) {
            return new AuthenticationImpl(INVALID_LOGIN);
        }
        person.setAuthenticated(true);
        return new AuthenticationImpl(person);
    }

    public WebServiceAuthentication authenticateWebServiceLogin(String userName, String password, String companyName) {
        Authentication authentication = authenticateWebLogin(userName, password, companyName);
        // A failed web check passes its message through unchanged, so web-service callers get the
        // same unknown-company or invalid-login text.
        if (authentication.getAuthenticatedPerson() == null) {
            return new WebServiceAuthentication(authentication.getAuthenticationMessage());
        }
        // The web-service user is loaded under the person's id, so only a person who also has a
        // web-service user record gets through; without one the invalid-login message is returned.
        WebServiceUserImpl user = (WebServiceUserImpl) getHibernateTemplate().get(WebServiceUserImpl.class,
                authentication.getAuthenticatedPerson().getId());
        if (user == null) {
            return new WebServiceAuthentication(INVALID_LOGIN);
        }
        return new WebServiceAuthentication(user);
    }

    /**
     * @return the company's person with the web login whose password is the one given, or null; a person with an LDAP
     *         domain signs on by a bind to that LDAP server (an unreachable server refuses the sign-on)
     */
    private PersonImpl findPerson(String userName, String password, String companyName) {
        List<?> persons = getHibernateTemplate().find(
                "from PersonImpl p where p.webLogin = ? and p.organization.name = ?", new Object[] {userName, companyName});
        for (Object candidate : persons) {
            PersonImpl person = (PersonImpl) candidate;
            OrgLDAPImpl ldap = (OrgLDAPImpl) person.getLDAPDomain();
            // The first candidate that passes is returned. A null password never matches a stored
            // password, and an LDAP person is never checked against the stored one.
            if (ldap != null ? bindsTo(ldap, companyName, userName, password)
                    : password != null && password.equals(person.getWebPassword())) {
                return person;
            }
        }
        return null;
    }

    private boolean bindsTo(OrgLDAPImpl ldap, String companyName, String userName, String password) {
        try {
            return ldap.validateLDAP(companyName, userName, password);
        } catch (TelviRoNetworkException e) {
            logger.warn(e.getMessage(), e);
            return false;
        }
    }
}
