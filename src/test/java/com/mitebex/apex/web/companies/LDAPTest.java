/*
 * Tests a company's LDAP server settings and LDAP sign-on against an UnboundID in-memory
 * directory. The directory starts once for the class and holds one user entry with a password, and
 * the server definitions in the tests point at its listen port. The first test checks validation
 * and a test bind on the form. It then shows that a server referenced by a person can't be deleted
 * until that reference is cleared. The second test configures an unreachable primary and the
 * directory as secondary, then signs a person on by a directory bind.
 */
package com.mitebex.apex.web.companies;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * LDAP servers of a company (LDAP_NAME, LDAP, LDAP_LOGIN_TEST, DELETE_LDAP) against an in-memory directory.
 */
public class LDAPTest {

    /**
     * Shared by both tests and shut down after the class has run.
     */
    private static InMemoryDirectoryServer directory;

    @BeforeClass
    public static void start() throws Exception {
        WebAppServer.start();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the system choose a free port, which getListenPort reports once listening
        // starts.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
        directory = new InMemoryDirectoryServer(config);
        // The base entry is added before the user entry beneath it, because a child entry requires
        // its parent to exist.
        directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        directory.add("dn: uid=jdoe,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: J Doe",
                "sn: Doe", "userPassword: secret");
        directory.startListening();
    }

    @AfterClass
    public static void stop() {
        // Passing true also closes any connections still open on the directory.
        directory.shutDown(true);
    }

    @Test
    public void serversAreCheckedAgainstTheDirectoryAndKeptWhileInUse() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String port = String.valueOf(directory.getListenPort());
        String page = browser.submit(browser.get("/telviro/Admin/LDAP/LDAPDetails.do"), "name", "Corp",
                "primaryHost", "127.0.0.1", "primaryPort", port, "principalPattern", "uid={0},dc=example,dc=com");
        Matcher row = Pattern.compile("ldapId=(\\d+)\">Corp<").matcher(page);
        assertTrue(page, row.find());
        String form = "/telviro/Admin/LDAP/LDAPDetails.do?ldapId=" + row.group(1);
        page = browser.get(form);
        assertTrue(page, page.contains("value=\"127.0.0.1\"") && page.contains("value=\"" + port + "\""));
        // A new server named corp, differing only in case, must be refused, together with the
        // host, port and unsaved-server login messages, all on one page.
        page = browser.submit(browser.get("/telviro/Admin/LDAP/LDAPDetails.do"), "name", "corp",
                "primaryHost", "127.0.0.1", "secondaryPort", port, "loginId", "jdoe", "password", "secret");
        assertTrue(page, page.contains("An LDAP server with this name already exists.") && page.contains("The Primary host is required.")
                && page.contains("The Secondary port is required.") && page.contains("Save the LDAP server before testing a login."));
        page = browser.submit(page, "name", "Other", "primaryHost", "127.0.0.1", "primaryPort", "99999999999");
        // 2147483648 is one more than the largest int, and 99999999999 is above it.
        assertTrue(page, page.contains("Primary port must be a whole number less than 2147483648."));

        // The form now belongs to the saved server, so a login is tested. With the wrong password
        // the bind fails and the form is shown again with the refusal message.
        page = browser.submit(browser.get(form), "name", "Corp", "primaryHost", "127.0.0.1", "primaryPort", port,
                "principalPattern", "uid={0},dc=example,dc=com", "loginId", "jdoe", "password", "wrong");
        assertTrue(page, page.contains("The LDAP server refused the test login."));
        page = browser.submit(page, "name", "Corp", "primaryHost", "127.0.0.1", "primaryPort", port,
                "principalPattern", "uid={0},dc=example,dc=com", "loginId", "jdoe", "password", "secret");
        assertTrue(page, page.contains(">Corp<"));

        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // Pointing person 2 at this server puts it in use, so the delete below is refused until
        // the reference is cleared again.
        jdbc.update("UPDATE PERSONS SET LDAP_ID = ? WHERE ID = 2", Long.valueOf(row.group(1)));
        page = browser.submit(browser.get(form), "name", "Corp", "primaryHost", "127.0.0.1", "primaryPort", port,
                "delete", "true");
        assertTrue(page, page.contains("This LDAP server is in use and cannot be deleted."));
        jdbc.update("UPDATE PERSONS SET LDAP_ID = NULL WHERE ID = 2");
        page = browser.submit(page, "name", "Corp", "primaryHost", "127.0.0.1", "primaryPort", port, "delete", "true");
        assertTrue(page, page.contains("<h1>LDAP servers") && !page.contains(">Corp<"));
    }

    @Test
    public void personOfAnLDAPDomainSignsOnByABindThroughTheSecondaryServer() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String port = String.valueOf(directory.getListenPort());
        // Nothing in the test listens on the primary's port 1. The directory is reachable only as
        // the secondary, localhost at its listen port.
        String page = browser.submit(browser.get("/telviro/Admin/LDAP/LDAPDetails.do"), "name", "Failover",
                "primaryHost", "127.0.0.1", "primaryPort", "1", "secondaryHost", "localhost", "secondaryPort", port,
                "principalPattern", "uid={0},dc=example,dc=com");
        Matcher row = Pattern.compile("ldapId=(\\d+)\">Failover<").matcher(page);
        assertTrue(page, row.find());
        page = browser.get("/telviro/Admin/LDAP/LDAPDetails.do?ldapId=" + row.group(1));
        assertTrue(page, page.contains("name=\"secondaryHost\" value=\"localhost\"") && page.contains("value=\"" + port + "\""));
        browser.submit(browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0"), "targetName", "ldoe",
                "firstName", "Lee", "lastName", "Doe", "webLogin", "jdoe", "webPassword", "local", "active", "true");
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // Once the person's credential type is LDAP with this server, sign-on is checked by a
        // directory bind rather than by the local password.
        jdbc.update("UPDATE PERSONS SET LDAP_ID = ?, WEB_CREDENTIAL_TYPE = 'LDAP' WHERE WEB_LOGIN = 'jdoe'", Long.valueOf(row.group(1)));
        WebAppServer.Browser person = new WebAppServer.Browser();
        // The local password given when the person was created is now refused, while the directory
        // password opens the person's own details page.
        assertTrue(person.signOn("jdoe", "local", "Default").contains("Invalid Username/Password"));
        assertTrue(person.signOn("jdoe", "secret", "Default").contains("<h1>My details"));
    }
}
