/*
 * Drives the coverage pages of the web application through an admin browser session to check two
 * things: the site chosen for a coverage, and the rotation settings of its teams. Each test starts
 * from a fresh coverage made by CoveragesTest.addCoverage. It reads ids back out of the returned
 * pages with CoveragesTest.idBefore or WebAppServer.rowId and feeds them into later URLs and form
 * fields, so the steps within a test depend on running in order. One test writes a zone row
 * straight into the database through the Spring data source before the sites page can offer it.
 */
package com.mitebex.apex.web.coverages;

import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * The coverage's site choice (GROUP_SITE_HOLIDAY; a holiday schedule keeps its site's zone) and a team's timed and
 * coverage-based rotation (TEAM_ROTATION_NEXT_ROTATION_DATE, TeamView).
 */
public class SiteAndRotationTest {

    /**
     * Prefix of every coverage page URL used here; each step appends a page name and the coverage
     * id.
     */
    private static final String PAGES = "/telviro/Coverages/";

    /**
     * Runs once before the first test, so every test in the class shares one server and the rows
     * earlier tests left in its database.
     */
    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void coverageWithHolidaySchedulesKeepsASite() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovSite");
        // Site id 0 leaves the coverage without a zoned site, and the holiday schedule page is
        // then expected to show the noSiteZone marker.
        browser.submit(browser.get(PAGES + "CoverageSite.do?coverageId=" + id), "siteId", "0");
        assertTrue(browser.get(PAGES + "HolidaySchedule.do?coverageId=" + id).contains("id=\"noSiteZone\""));
        // The zone row gets a fixed id so the site form below can refer to it as timezoneId 6018.
        new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource")).update(
                "INSERT INTO ORG_TIMEZONES (ID, ORG_ID, ZONE_ID) VALUES (?, ?, ?)", 6018L, 1L, "Etc/GMT-3");
        String page = browser.submit(browser.get("/telviro/Admin/Sites/SiteDetails.do"), "name", "Zoned site",
                "timezoneId", "6018");
        // The new site's id is not known in advance, so it is read from the row named Zoned site
        // on the returned page.
        String siteId = WebAppServer.rowId(page, "Zoned site");
        page = browser.get("/telviro/Admin/Sites/SiteDetails.do?siteId=" + siteId);
        assertTrue(page, page.contains("<option value=\"6018\" selected>Etc/GMT-3</option>"));
        page = browser.submit(browser.get(PAGES + "CoverageSite.do?coverageId=" + id), "siteId", siteId);
        // Choosing the site is expected to leave the coverage still reported as complete: false.
        assertTrue(page, page.contains("<p id=\"site\">Zoned site</p>") && page.contains("complete: false"));
        // The holiday starts at midnight in the site's zone and lasts 24 hours.
        page = browser.submit(browser.get(PAGES + "HolidaySchedule.do?coverageId=" + id), "name", "NewYear",
                "startDate", "2030/01/01", "startTime", "00:00", "hours", "24", "minutes", "0", "untilDate", "2035/01/01");
        // The saved holiday's edit link is taken from the anchor whose text is its name; the href
        // is HTML-escaped, so &amp; is turned back into & before the link is followed.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\">NewYear<").matcher(page);
        assertTrue(page, link.find());
        // the until date comes back as entered in the site's zone (3 hours east of UTC)
        assertTrue(browser.get(link.group(1).replace("&amp;", "&")).contains("value=\"2035/01/01\""));
        // Midnight entered in a zone three hours east of UTC is listed as 21:00 on the previous
        // day, so the daily view is asked for that earlier day.
        page = browser.get(PAGES + "DailySchedules.do?coverageId=" + id + "&date=2029/12/31");
        assertTrue(page, page.contains("<td>NewYear</td><td>2029/12/31 21:00</td>"));
        page = browser.get(PAGES + "CoverageSite.do?coverageId=" + id);
        assertTrue(page, page.contains("<option value=\"" + siteId + "\" selected>Zoned site"));
        // Clearing the site is refused once the group has holiday schedules, because those
        // schedules were entered in the site's zone.
        page = browser.submit(page, "siteId", "0");
        assertTrue(page, page.contains("because the group has holiday schedules"));
    }

    /**
     * Saves a timed rotation, then switches the same team to a coverage-based one, and checks that
     * each form shows back what was saved.
     */
    @Test
    public void rotationsKeepTheirIntervalStartAndSchedule() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovRota");
        String page = browser.get(PAGES + "CoverageTimeframe.do?coverageId=" + id);
        String scheduleId = CoveragesTest.idBefore(page, "24x7");
        // The team is added by posting the teams form directly; its id is then read from the page
        // just before the name Rota.
        page = browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "Rota", "member2", "on",
                "addTeamButton", "Add");
        String teamId = CoveragesTest.idBefore(page, "Rota");
        String form = PAGES + "TeamDetails.do?coverageId=" + id + "&teamId=" + teamId;
        // An interval of 0 weeks is expected to be refused on rotationIntervalValue; the returned
        // error page then serves as the form for the same values with 2 weeks.
        page = browser.submit(browser.get(form), "teamType", "ROTATION", "rotationDirection", "FIRST_TO_SECOND",
                "rotationIntervalValue", "0", "rotationIntervalUnits", "WEEKS", "rotationStart", "2030/02/03",
                "rotationStartTime", "08:30");
        CoveragesTest.assertError(page, "rotationIntervalValue");
        browser.submit(page, "teamType", "ROTATION", "rotationDirection", "FIRST_TO_SECOND", "rotationIntervalValue",
                "2", "rotationIntervalUnits", "WEEKS", "rotationStart", "2030/02/03", "rotationStartTime", "08:30");
        page = browser.get(form);
        assertTrue(page, page.contains("<option selected>ROTATION") && page.contains("<option selected>WEEKS")
                && page.contains("value=\"2\"") && page.contains("value=\"2030/02/03\"") && page.contains("value=\"08:30\""));
        // These pairs are submitted twice. The last element is the nextRotationDate value: it is
        // first a past date, which is refused, and then a far later one, which is accepted.
        String[] interval = {"rotationIntervalValue", "1", "rotationIntervalUnits", "DAYS", "rotationStart", "2030/02/03",
                "rotationStartTime", "08:30", "teamType", "COVERAGE_BASED_ROTATION", "rotationDirection", "FIRST_TO_SECOND",
                "rotationCoverageId", scheduleId, "nextRotationDate", "2000/01/01"};
        page = browser.submit(page, interval);
        CoveragesTest.assertError(page, "nextRotationDate");
        // interval.length - 1 is the index of the value in the final pair, nextRotationDate.
        interval[interval.length - 1] = "2099/01/01";
        page = browser.submit(page, interval);
        assertTrue(page, page.contains(">COVERAGE_BASED_ROTATION</a>"));
        page = browser.get(form);
        assertTrue(page, page.contains("<option selected>COVERAGE_BASED_ROTATION") && page.contains("<option selected>FIRST_TO_SECOND")
                && page.contains("value=\"" + scheduleId + "\" selected") && page.contains("value=\"2099/01/01\""));
    }

    /**
     * A coverage-based rotation sent with an empty rotationCoverageId must still save with status
     * 200 and show its team type.
     */
    @Test
    public void coverageBasedRotationWithoutAScheduleIsSavedAndShown() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovNoSched");
        String page = browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "Loose", "member2", "on",
                "addTeamButton", "Add");
        String form = PAGES + "TeamDetails.do?coverageId=" + id + "&teamId=" + CoveragesTest.idBefore(page, "Loose");
        page = browser.submit(browser.get(form), "teamType", "COVERAGE_BASED_ROTATION", "rotationDirection",
                "FIRST_TO_SECOND", "rotationIntervalValue", "1", "rotationIntervalUnits", "DAYS", "rotationStart",
                "2030/02/03", "rotationStartTime", "08:30", "rotationCoverageId", "", "nextRotationDate", "2099/01/01");
        assertTrue(page, browser.status == 200 && page.contains(">COVERAGE_BASED_ROTATION</a>"));
        page = browser.get(form);
        assertTrue(page, page.contains("<option selected>COVERAGE_BASED_ROTATION"));
    }

    @Test
    public void recipientTreeExpandsCoverageToTeamsAndNamesTheChosen() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovTree");
        browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "Leaves", "member2", "on",
                "addTeamButton", "Add");
        // Toggling the node at path /id is expected to list the coverage with child paths under
        // it; posting that path to groups:select then names the coverage in the chosen paragraph.
        String page = browser.get(PAGES + "RecipientTree.do?groups:action=toggle-collapse&groups:path=/" + id);
        assertTrue(page, page.contains(">CovTree</a>") && page.contains("value=\"/" + id + "/"));
        page = browser.post(PAGES + "RecipientTree.do", "groups:select", "/" + id);
        assertTrue(page, page.contains("<p id=\"chosen\">CovTree; </p>"));
    }
}
