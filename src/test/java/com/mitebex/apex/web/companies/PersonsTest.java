package com.mitebex.apex.web.companies;

import static com.mitebex.apex.web.companies.SitesTest.submit;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * Persons (SearchPersonsAction; TARGET_NAME, WEB_LOGIN, PHONE_LOGIN, ACTIVE_COMPANY_ADMIN), as a company administrator.
 */
public class PersonsTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    private static String[] person(String targetName, String webLogin, String... more) {
        String[] values = {"targetName", targetName, "firstName", "Pat", "lastName", targetName, "webLogin", webLogin,
                "webPassword", "pw", "active", "true"};
        String[] all = new String[values.length + more.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }

    @Test
    public void personsAreCreatedCheckedAndDeletedUnlessLastSupervisor() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String form = browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0");
        String page = submit(browser, form, person("admin", "ADMIN", "hasMobileAccess", "true"));
        assertTrue(page, page.contains("Your license does not allow mobile gateway users."));
        assertTrue(page, page.contains("This name is already in use"));
        assertTrue(page, page.contains("This Web login is already in use in this company."));
        page = submit(browser, page, person("pvance", "pvance"));
        Matcher row = Pattern.compile("name=\"action(\\d+)\"[^<]*/?>\\s*(</input>)?\\s*</td>\\s*<td><a[^>]*>[^<]*\\(pvance\\)<")
                .matcher(page);
        assertTrue(page, row.find());
        String id = row.group(1);

        page = submit(browser, browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=2"),
                "targetName", "admin", "firstName", "Company", "lastName", "Administrator", "webLogin", "admin",
                "phoneLogin", "0");
        assertTrue(page, page.contains("The phone login cannot be 0."));
        assertTrue(page, page.contains("they are the last active company administrator"));

        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        jdbc.update("INSERT INTO PERSON_SUPERVISORS (PERSON_ID, SUPERVISOR_ID) VALUES (2, ?)", Long.valueOf(id));
        page = browser.post("/telviro/Admin/Persons/SearchPersons.do", "action" + id, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("they are the last supervisor"));
        jdbc.update("DELETE FROM PERSON_SUPERVISORS WHERE SUPERVISOR_ID = ?", Long.valueOf(id));
        page = browser.post("/telviro/Admin/Persons/SearchPersons.do", "action" + id, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Persons of") && !page.contains("(pvance)"));
    }

    private static String create(WebAppServer.Browser browser, String targetName) throws Exception {
        String page = submit(browser, browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0"),
                person(targetName, targetName));
        Matcher row = Pattern.compile("action(\\d+)\"[^<]*/?>\\s*(</input>)?\\s*</td>\\s*<td><a[^>]*>[^<]*\\("
                + targetName + "\\)<").matcher(page);
        assertTrue(page, row.find());
        return row.group(1);
    }

    @Test
    public void assignedPersonsAndCompanyAdministratorsAreDeletedButNotTheLastAdministrator() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String assigned = create(browser, "passigned");
        String admin = create(browser, "padmin");
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        jdbc.update("INSERT INTO PERSON_SUPERVISORS (PERSON_ID, SUPERVISOR_ID) VALUES (?, 2)", Long.valueOf(assigned));
        jdbc.update("INSERT INTO PERSON_ADMIN_GROUPS (PERSON_ID, ADMIN_GROUP_ID) VALUES (?, 2)", Long.valueOf(admin));

        String page = browser.get("/telviro/Admin/Persons/PersonsAssignedToMe.do");
        assertTrue(page, page.contains("(passigned)"));
        page = browser.post("/telviro/Admin/Persons/PersonsAssignedToMe.do", "action" + assigned, "on");
        assertTrue(page, page.contains("<h1>Persons assigned") && !page.contains("(passigned)"));

        page = browser.get("/telviro/Admin/CompanyAdministrators/CompanyAdministrators.do");
        assertTrue(page, page.contains("(padmin)") && page.contains("(admin)"));
        page = browser.post("/telviro/Admin/CompanyAdministrators/CompanyAdministrators.do", "action" + admin, "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Company administrators") && !page.contains("(padmin)"));
        page = browser.post("/telviro/Admin/CompanyAdministrators/CompanyAdministrators.do", "action2", "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("(admin)"));
    }
}
