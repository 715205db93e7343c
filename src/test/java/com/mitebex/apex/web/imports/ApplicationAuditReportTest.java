/*
 * Drives the running web application through a signed-on browser to check the audit report. Sites
 * and persons are created, renamed or removed through the admin pages. The report URL is then
 * queried with table, field, operator and value parameters, and the returned HTML is matched for
 * its INSERT, UPDATE, DELETE and CURRENT rows. The server is started once, before any test. Some
 * tests write straight to the database through a JdbcTemplate on the application's data source, to
 * give the user a time zone or to seed synchronizer rows that the page then shows.
 */
package com.mitebex.apex.web.imports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * The application audit report lists the changes made from the pages, filtered by a criterion; the synchronizer
 * audit lists the data synchronizer's runs, with the rows copied per table and the failures of a run.
 */
public class ApplicationAuditReportTest {

    /**
     * Base path of the report; each filter query appends its parameters to this.
     */
    private static final String REPORT = "/telviro/Admin/Reports/ApplicationAuditReport.do";

    @BeforeClass
    public static void startWebapp() throws Exception {
        // Runs once before any test in the class; every browser below talks to the server started
        // here.
        WebAppServer.start();
    }

    @Test
    public void siteAddedAndRenamedFromThePagesIsListedAndFiltered() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        saveSite(browser, "/telviro/Admin/Sites/SiteDetails.do", "Audited Harbour");
        // The new site's ID is read from its link on the sites list, because the save post does
        // not return it; the pattern needs the exact link text.
        Matcher id = Pattern.compile("siteId=(\\d+)\">Audited Harbour<").matcher(browser.get("/telviro/Admin/Sites/Sites.do"));
        assertTrue(id.find());
        // Passing siteId opens the existing site, so this save is a rename and should be audited
        // as an UPDATE of the same ID.
        saveSite(browser, "/telviro/Admin/Sites/SiteDetails.do?siteId=" + id.group(1), "Audited Quay");
        // The lower-case value "audited" matches both "Audited Harbour" and "Audited Quay", so
        // CONTAINS here ignores case and brings back the insert, the rename and the current row.
        String page = browser.get(REPORT + "?table=Sites&field=NAME&operator=CONTAINS&value=audited");
        assertTrue(page, page.contains("<td>INSERT</td><td>" + id.group(1) + "</td><td>Audited Harbour</td>"));
        assertTrue(page, page.contains("<td>UPDATE</td><td>" + id.group(1) + "</td><td>Audited Quay</td>"));
        assertTrue(page, page.contains("<td>CURRENT</td><td>" + id.group(1) + "</td><td>Audited Quay</td>"));
        // The Default site's name does not contain the value, so it must be filtered out.
        assertFalse(page, page.contains("<td>Default</td>"));
        // The "+" is an encoded space; EQUALS compares the whole name, still ignoring case, so
        // only the inserted name matches and the renamed one does not.
        page = browser.get(REPORT + "?table=Sites&field=NAME&operator=EQUALS&value=audited+harbour");
        assertTrue(page, page.contains("Audited Harbour") && !page.contains("Audited Quay"));
    }

    /** A browser signed on as admin whose preferred zone is, for this session only, the one named. */
    public static WebAppServer.Browser adminInZone(String zone) throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
        jdbc.update("INSERT INTO ORG_TIMEZONES (ORG_ID, ZONE_ID) VALUES (1, ?)", zone);
        // MAX(ID) picks the zone row just inserted, as long as IDs grow with each insert.
        jdbc.update("UPDATE PERSONS SET TIMEZONE_ID = (SELECT MAX(ID) FROM ORG_TIMEZONES) WHERE ID = 2");
        WebAppServer.Browser browser = new WebAppServer.Browser();
        try {
            browser.signOn("admin", "admin", "Default");
        } finally {
            // Runs in finally, so person 2's zone is reset even when sign-on throws, and later
            // sign-ons get zone 1 again.
            jdbc.update("UPDATE PERSONS SET TIMEZONE_ID = 1 WHERE ID = 2");
        }
        return browser;
    }

    @Test
    public void sitesAreFilteredByNumberAndByTheTimeShownInTheUsersZone() throws Exception {
        WebAppServer.Browser browser = adminInZone("Asia/Kolkata");
        saveSite(browser, "/telviro/Admin/Sites/SiteDetails.do", "Numbered Wharf");
        String id = WebAppServer.rowId(browser.get("/telviro/Admin/Sites/Sites.do"), "Numbered Wharf");
        String page = browser.get(REPORT + "?table=Sites&field=ID&operator=GREATER_THAN&value=99");
        // The capture takes the time cell as the report shows it, in the user's Asia/Kolkata zone;
        // it is reused below as a filter value.
        Matcher shown = Pattern.compile("<td>INSERT</td><td>" + id + "</td><td>Numbered Wharf</td><td>([^<]+)<").matcher(page);
        assertTrue(page, shown.find());
        page = browser.get(REPORT + "?table=Sites&field=ID&operator=LESS_THAN&value=2");
        // LESS_THAN 2 leaves only the row with ID 1, so the new site must be absent.
        assertTrue(page, page.contains("<td>CURRENT</td><td>1</td>") && !page.contains("Numbered Wharf"));
        // Filtering WHEN_UPDATED by the exact text shown only finds the insert if the report reads
        // the value back in the same zone it displayed it in; URLEncoder encodes the spaces,
        // slashes and colons.
        page = browser.get(REPORT + "?table=Sites&field=WHEN_UPDATED&operator=EQUALS&value=" + URLEncoder.encode(shown.group(1), "UTF-8"));
        assertTrue(page, page.contains("<td>INSERT</td><td>" + id + "</td>") && !page.contains("<td>Default</td>"));
        // Month 13 is not a valid date, so the report answers with an error naming the expected
        // format instead of rows.
        page = browser.get(REPORT + "?table=Sites&field=WHEN_UPDATED&operator=GREATER_THAN&value=2026/13/01");
        assertTrue(page, page.contains("<p id=\"errors\">The filter value 2026/13/01 is not a date as yyyy/MM/dd HH:mm:ss.</p>"));
        page = browser.get(REPORT + "?table=Sites&field=ID&operator=GREATER_THAN&value=9x9");
        assertTrue(page, page.contains("<p id=\"errors\">The filter value 9x9 is not a number.</p>"));
    }

    @Test
    public void removedPersonIsListedAsDeleted() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        for (String login : new String[] {"audkept", "audgone"}) {
            // personId=0 opens a blank person form; submit fills its fields from the name and
            // value pairs that follow.
            browser.submit(browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0"), "targetName", login,
                    "firstName", "Aud", "lastName", login, "webLogin", login, "webPassword", "pw", "active", "true");
        }
        String persons = browser.get("/telviro/Admin/Persons/SearchPersons.do?formAction=ALL");
        String kept = WebAppServer.rowId(persons, "audkept, Aud (audkept)");
        String gone = WebAppServer.rowId(persons, "audgone, Aud (audgone)");
        // The checkbox named "action" plus the row ID selects only audgone for removal.
        browser.post("/telviro/Admin/Persons/SearchPersons.do", "action" + gone, "on", "removeButton", "Remove");
        String page = browser.get(REPORT + "?table=Persons&field=FIRST_NAME&operator=EQUALS&value=aud");
        assertTrue(page, page.contains("<td>CURRENT</td><td>" + kept + "</td>") && page.contains("<td>DELETE</td><td>" + gone + "</td>"));
        assertFalse(page, page.contains("<td>CURRENT</td><td>" + gone + "</td>") || page.contains("<td>DELETE</td><td>" + kept + "</td>"));
    }

    @Test
    public void reportIsShownTenRowsAPageWithLinksToTheOthers() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // Six inserts give six INSERT and six CURRENT rows, twelve in all, which at ten a page
        // makes two pages; the newest, Dock 6, shows on the first page.
        for (int i = 1; i <= 6; i++) {
            saveSite(browser, "/telviro/Admin/Sites/SiteDetails.do", "Pagewise Dock " + i);
        }
        String page = browser.get(REPORT + "?table=Sites&field=NAME&operator=CONTAINS&value=pagewise");
        assertTrue(page, page.contains("Page 1 of 2") && page.contains("Pagewise Dock 6") && !page.contains("Pagewise Dock 1<"));
        Matcher next = Pattern.compile("href=\"([^\"]+)\">Next<").matcher(page);
        assertTrue(page, next.find() && !page.contains(">Previous<"));
        // Links in the HTML carry "&amp;" between parameters, which must be turned back into "&"
        // before the URL is requested.
        page = browser.get(next.group(1).replace("&amp;", "&"));
        assertTrue(page, page.contains("Page 2 of 2") && page.contains("<td>Pagewise Dock 1</td>") && !page.contains("Dock 6"));
        assertTrue(page, page.contains(">Previous<") && !page.contains(">Next<"));
    }

    @Test
    public void synchronizerAuditListsRunsTableCountsAndFailures() throws Exception {
        JdbcTemplate synchronizer = new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
        // Seeds one failed run, one table count and one failure under the same run name, which the
        // audit page is then asked for.
        synchronizer.update("INSERT INTO SYNCHRONIZER_EVENTS (SYNCHRONIZATION_NAME, ORGANIZATION, WHEN_SYNCHRONIZED, STATUS)"
                + " VALUES ('hr-sync-7', 'Default', CURRENT_TIMESTAMP, 'FAILED')");
        synchronizer.update("INSERT INTO SYNCHRONIZER_TABLE_COUNTS VALUES ('hr-sync-7', 'PERSONS', 42)");
        synchronizer.update("INSERT INTO SYNCHRONIZER_FAILURES VALUES ('hr-sync-7', 'Default', 'PERSONS', CURRENT_TIMESTAMP, 'row 3 rejected')");
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.get("/telviro/Admin/Reports/SynchronizerAudit.do?name=hr-sync-7");
        assertTrue(page, page.contains(">hr-sync-7</a>") && page.contains("<td>FAILED</td>"));
        assertTrue(page, page.contains("<td>PERSONS</td><td>42</td>") && page.contains("<td>row 3 rejected</td>"));
    }

    private void saveSite(WebAppServer.Browser browser, String path, String name) throws Exception {
        // The details page must render a form whose action ends in .kont; the post sends only the
        // name field.
        Matcher form = Pattern.compile("action=\"(/telviro/[^\"]+\\.kont)\"").matcher(browser.get(path));
        assertTrue(form.find());
        browser.post(form.group(1), "name", name);
    }
}
