package com.mitebex.apex.model.location;

import com.mitebex.apex.exceptions.TelviRoNetworkException;

import java.text.MessageFormat;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

/**
 * An organization's LDAP server, used to check user logins by binding as the user.
 */
public class OrgLDAPImpl implements OrgLDAP {

    private Long id;
    private String name;
    private Organization organization;
    private String url;
    private String principalPattern;

    public OrgLDAPImpl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * @return the server address, such as ldap://host:389, and the secondary server's after a space, if any (the
     *         directory's list of addresses, tried in turn)
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the bind name pattern, where {0} stands for the login id, such as uid={0},ou=people,dc=example,dc=com
     */
    public String getPrincipalPattern() {
        return principalPattern;
    }

    public void setPrincipalPattern(String principalPattern) {
        this.principalPattern = principalPattern;
    }

    /**
     * Checks a login by binding to the LDAP server with the given credentials.
     *
     * @param organizationName the name of the organization, used in error messages
     * @param loginId the user's login id
     * @param password the user's password
     * @return true if the server accepts the credentials
     * @throws TelviRoNetworkException if the server cannot be reached
     */
    public boolean validateLDAP(String organizationName, String loginId, String password) throws TelviRoNetworkException {
        if (loginId == null || loginId.length() == 0 || password == null || password.length() == 0) {
            return false;
        }
        String principal = principalPattern == null ? loginId : MessageFormat.format(principalPattern, Rdn.escapeValue(loginId));
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, password);
        try {
            DirContext context = new InitialDirContext(env);
            context.close();
            return true;
        } catch (AuthenticationException e) {
            return false;
        } catch (NamingException e) {
            throw new TelviRoNetworkException("LDAP server " + url + " of " + organizationName + " could not be reached", e);
        }
    }
}
