/*
 * Exercises the functions and roles pages as the company administrator. Function names clash
 * regardless of case, and a role keeps the functions ticked on its form. A function used by a role
 * cannot be removed, and neither can role 2, shown as Company Administrators. The users of a role
 * are filtered by name and paged, with eleven pager persons written straight into the database to
 * fill a second page.
 */
package com.mitebex.apex.web.companies;

import static com.mitebex.apex.web.WebAppServer.rowId;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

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
        String page = browser.submit(browser.get("/telviro/Admin/Roles/RoleDetails.do"), "name", "Dispatcher");
        // rowId reads the new function's id from the list page returned by the save.
        String function = rowId(page, "Dispatcher");
        page = browser.submit(browser.get("/telviro/Admin/Roles/RoleDetails.do"), "name", "dispatcher");
        assertTrue(page, page.contains("This name is already in use"));

        // The roles field ticks the new function for the Dispatchers role.
        page = browser.submit(browser.get("/telviro/Admin/AdministrativeGroups/AdministrativeGroupDetails.do"),
                "name", "Dispatchers", "roles", function);
        String group = rowId(page, "Dispatchers");
        page = browser.get("/telviro/Admin/AdministrativeGroups/AdministrativeGroupDetails.do?adminGroupId=" + group);
        assertTrue(page, page.contains("name=\"roles\" value=\"" + function + "\" checked"));
        // Reusing the name of an existing role is refused.
        page = browser.submit(browser.get("/telviro/Admin/AdministrativeGroups/AdministrativeGroupDetails.do"),
                "name", "Company Administrators");
        assertTrue(page, page.contains("A role with this name already exists"));

        // A function still used by Dispatchers cannot be removed, and the error names that role.
        page = browser.post("/telviro/Admin/Roles/Roles.do", "action" + function, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Dispatchers"));
        page = browser.post("/telviro/Admin/AdministrativeGroups/AdministrativeGroups.do", "action2", "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Company Administrators"));
        page = browser.post("/telviro/Admin/AdministrativeGroups/AdministrativeGroups.do", "action" + group, "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Roles of") && !page.contains("Dispatchers"));
        // With the role gone, the function can be removed.
        page = browser.post("/telviro/Admin/Roles/Roles.do", "action" + function, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Functions of") && !page.contains("Dispatcher"));
    }

    @Test
    public void usersByRoleAreSearchedByName() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.get("/telviro/Admin/Roles/Roles.do?roleId=2");
        assertTrue(page, page.contains("(admin)</li>"));
        // A first-name filter of zz matches no one, leaving the user list present but without
        // admin.
        page = browser.post("/telviro/Admin/Roles/Roles.do", "roleId", "2", "field", "FIRST_NAME", "name", "zz");
        assertTrue(page, page.contains("id=\"roleUsers\"") && !page.contains("(admin)</li>"));
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // The new role is given to the new group through ADMIN_GROUP_ROLES, and each pager person
        // joins that group.
        jdbc.update("INSERT INTO ORG_ROLES (ORG_ID, NAME) VALUES (1, 'Pager role')");
        jdbc.update("INSERT INTO ADMIN_GROUPS (ORG_ID, NAME) VALUES (1, 'Pager group')");
        jdbc.update("INSERT INTO ADMIN_GROUP_ROLES SELECT g.ID, r.ID FROM ADMIN_GROUPS g, ORG_ROLES r"
                + " WHERE g.NAME = 'Pager group' AND r.NAME = 'Pager role'");
        // i runs from 10 to 20 inclusive, giving 11 persons. Two-digit suffixes keep alphabetical
        // order the same as numeric order.
        for (int i = 10; i < 21; i++) {
            jdbc.update("INSERT INTO RECIPIENTS (TARGET_NAME, CATEGORY, ORG_ID) VALUES (?, 'PERSON', 1)", "pager" + i);
            // The PERSONS row reuses the RECIPIENTS row's ID, found by the same target name.
            jdbc.update("INSERT INTO PERSONS (ID, FIRST_NAME, LAST_NAME, STATUS) SELECT ID, 'Pat', TARGET_NAME, 'ACTIVE'"
                    + " FROM RECIPIENTS WHERE TARGET_NAME = ?", "pager" + i);
            jdbc.update("INSERT INTO PERSON_ADMIN_GROUPS SELECT p.ID, g.ID FROM RECIPIENTS p, ADMIN_GROUPS g"
                    + " WHERE p.TARGET_NAME = ? AND g.NAME = 'Pager group'", "pager" + i);
        }
        String role = jdbc.queryForObject("SELECT ID FROM ORG_ROLES WHERE NAME = 'Pager role'", Long.class).toString();
        // The checks need 11 users on two pages, with pager20 on page 2 and pager19 not.
        page = browser.post("/telviro/Admin/Roles/Roles.do", "roleId", role, "pageNumber", "2");
        assertTrue(page, page.contains("Page 2 of 2 (11 users)") && page.contains("(pager20)") && !page.contains("(pager19)"));
    }
}
