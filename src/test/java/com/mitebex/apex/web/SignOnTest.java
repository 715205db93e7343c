/*
 * Covers sign-on and page dispatch through the shared running webapp. Each test drives its own
 * Browser, and so its own session, through the login form and then checks the landing page, the
 * error messages, or the permission-driven menus and refusals.
 */
package com.mitebex.apex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sign-on (PortletAuthenticationAction) and page dispatch (GoverningAction) through the running webapp.
 */
public class SignOnTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void newUserAtRootGetsSignOnPage() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        String page = browser.get("/");
        // The root path, after any redirects, must end on a 200 sign-on page.
        assertEquals(200, browser.status);
        assertTrue(page, page.contains("name=\"username\""));
        // Each logo must be referenced by an img tag and must also be fetchable with status 200.
        for (String logo : new String[] {"/telviro/static/images/oem/logo.png", "/telviro/static/jsp/login/default/customer-logo2.gif"}) {
            assertTrue(page, page.contains("<img src=\"" + logo + "\""));
            browser.get(logo);
            assertEquals(logo, 200, browser.status);
        }
    }

    @Test
    public void companyAdministratorLandsOnMyDetails() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        String page = browser.signOn("admin", "admin", "Default");
        assertTrue(page, page.contains("Company Administrator"));
        // location holds the final URL after the redirects that follow login.
        assertTrue(browser.location, browser.location.contains("MyDetails.do"));
    }

    @Test
    public void wrongPasswordEmptyFieldAndUnknownCompanyStayOnSignOn() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        String page = browser.signOn("admin", "wrong", "Default");
        assertTrue(page, page.contains("Invalid Username/Password"));
        // An empty username gets the same message as a wrong password.
        page = browser.signOn("", "admin", "Default");
        assertTrue(page, page.contains("Invalid Username/Password"));
        page = browser.signOn("admin", "admin", "Nowhere");
        assertTrue(page, page.contains("Company does not exist"));
        // None of the failed attempts left a signed-on session, so a protected page redirects to
        // sign-on.
        browser.get("/telviro/MyDetails.do");
        assertTrue(browser.location, browser.location.contains("signOn.do"));
    }

    @Test
    public void unlicensedSuperAdministratorHoldsOnlyLicenceAndAdminMenuPermissions() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("superadmin", "superadmin", "Default");
        String page = browser.get("/telviro/MyDetails.do");
        assertTrue(page, page.contains("Licenses</a>"));
        // The super administrator's menu offers Licenses but not My details.
        assertFalse(page, page.contains("My details</a>"));
        page = browser.get("/telviro/Admin/Companies/Companies.do");
        // The companies page is reached but shows the permission error element.
        assertTrue(page, page.contains("id=\"permissionError\""));
    }

    @Test
    public void pageWithoutPermissionShowsPermissionError() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.get("/telviro/Admin/Licenses/Licenses.do");
        assertTrue(page, page.contains("id=\"permissionError\""));
    }
}
