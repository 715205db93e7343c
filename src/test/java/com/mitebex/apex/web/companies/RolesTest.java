package com.mitebex.apex.web.companies;

import static com.mitebex.apex.web.companies.SitesTest.rowId;
import static com.mitebex.apex.web.companies.SitesTest.submit;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * Functions (RolesAction, FUNCTION_NAME) and roles (AdministrativeGroupAction, ROLE_NAME), as a company administrator.
 */
public class RolesTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void functionsAndRolesAreCreatedRefusedAndDeleted() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = submit(browser, browser.get("/telviro/Admin/Roles/RoleDetails.do"), "name", "Dispatcher");
        String function = rowId(page, "Dispatcher");
        page = submit(browser, browser.get("/telviro/Admin/Roles/RoleDetails.do"), "name", "dispatcher");
        assertTrue(page, page.contains("This name is already in use"));

        page = submit(browser, browser.get("/telviro/Admin/AdministrativeGroups/AdministrativeGroupDetails.do"),
                "name", "Dispatchers", "roles", function);
        String group = rowId(page, "Dispatchers");
        page = submit(browser, browser.get("/telviro/Admin/AdministrativeGroups/AdministrativeGroupDetails.do"),
                "name", "Company Administrators");
        assertTrue(page, page.contains("A role with this name already exists"));

        page = browser.post("/telviro/Admin/Roles/Roles.do", "action" + function, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Dispatchers"));
        page = browser.post("/telviro/Admin/AdministrativeGroups/AdministrativeGroups.do", "action2", "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Company Administrators"));
        page = browser.post("/telviro/Admin/AdministrativeGroups/AdministrativeGroups.do", "action" + group, "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Roles of") && !page.contains("Dispatchers"));
        page = browser.post("/telviro/Admin/Roles/Roles.do", "action" + function, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Functions of") && !page.contains("Dispatcher"));
    }
}
