/*
 * Exercises the custom holiday form and the temporary replacement page through a signed-on
 * browser, reusing the id and error helpers of CoveragesTest. browser.submit posts field values to
 * the form found in a page, so a page answered with errors can be submitted again with corrected
 * values. The replacement test also counts rows in RUNTIME_EVENTS before and after, to see that
 * saving replacements records events.
 */
package com.mitebex.apex.web.coverages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * Custom and company holidays, and temporary replacements, added and removed from their pages.
 */
public class HolidaysAndReplacementsTest {

    private static final String PAGES = "/telviro/Coverages/";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void customHolidayIsAddedToTheCompanyAndRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String form = browser.get(PAGES + "CustomHolidayDetails.do");
        // A single-digit month and day are expected to be refused; the same date with two-digit
        // parts is accepted on the next submit.
        form = browser.submit(form, "name", "Founders Day", "startDate", "2030/7/4", "duration", "24");
        CoveragesTest.assertError(form, "startDate");
        String page = browser.submit(form, "name", "Founders Day", "startDate", "2030/07/04",
                "duration", "24");
        // A second holiday whose name differs only in case is refused on the name field, even on
        // another day.
        form = browser.submit(browser.get(PAGES + "CustomHolidayDetails.do"), "name", "founders day",
                "startDate", "2030/07/05", "duration", "24");
        CoveragesTest.assertError(form, "name");
        String id = CoveragesTest.idBefore(page, "Founders Day");
        // The custom holiday's id is also the one checked on the company holidays page, so the
        // same id serves both removals.
        browser.post(PAGES + "CustomHolidays.do?orgId=1", "action" + id, "on",
                "requestedAction", "Add Selected to Company Holidays");
        page = browser.get(PAGES + "CompanyHolidays.do?orgId=1");
        // The company list shows the holiday starting at midnight of its date.
        assertTrue(page, page.contains("<td>Founders Day</td>") && page.contains("<td>2030/07/04 00:00</td>"));
        page = browser.post(PAGES + "CompanyHolidays.do?orgId=1", "action" + id, "on", "removeButton", "x");
        assertFalse(page, page.contains("Founders Day"));
        page = browser.post(PAGES + "CustomHolidays.do", "action" + id, "on", "removeButton", "x");
        assertFalse(page, page.contains("Founders Day"));
    }

    /**
     * Submits the replacement form with replacementId always "1"; groupId chooses the coverage,
     * and "0" is used below for a replacement tied to no coverage.
     */
    private static String replace(WebAppServer.Browser browser, String page, String groupId, String startDate,
            String startTime, String endDate, String endTime) throws Exception {
        return browser.submit(page, "replacementId", "1", "groupId", groupId, "startDate", startDate,
                "startTime", startTime, "endDate", endDate, "endTime", endTime);
    }

    @Test
    public void temporaryReplacementIsAddedNotifiedAndRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        JdbcTemplate db = new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
        String events = "SELECT COUNT(*) FROM RUNTIME_EVENTS";
        int before = db.queryForInt(events);
        String coverageId = CoveragesTest.addCoverage(browser, "CovAway");
        CoveragesTest.addCoverage(browser, "CovNotMine");
        browser.post(PAGES + "CoverageTeams.do?coverageId=" + coverageId, "teamName", "Away", "member2", "on",
                "addTeamButton", "Add");
        String page = browser.get(PAGES + "VacationCoverage.do");
        // Only the coverage with a team holding member2 is offered; CovNotMine has no team.
        assertTrue(page, page.contains(">CovAway<") && !page.contains(">CovNotMine<"));
        // An empty start date and time give an error on each of the two fields.
        page = replace(browser, page, "0", "", "", "2031/01/09", "17:00");
        CoveragesTest.assertError(page, "startDate");
        CoveragesTest.assertError(page, "startTime");
        // An end date before the start date is refused on the end date.
        page = replace(browser, page, "0", "2031/01/05", "08:00", "2031/01/04", "17:00");
        CoveragesTest.assertError(page, "endDate");
        // Replacement "2" for this coverage is expected to be answered with the circular marker,
        // and the form keeps both chosen options selected.
        page = browser.submit(page, "replacementId", "2", "groupId", coverageId, "startDate", "2031/01/05",
                "startTime", "08:00", "endDate", "2031/01/09", "endTime", "17:00");
        assertTrue(page, page.contains("id=\"circular\"") && page.contains("<option value=\"2\" selected>")
                && page.contains("<option value=\"" + coverageId + "\" selected>"));
        // Resubmitting that page with replacement "1" and group "0" saves the span, which is later
        // listed as "Vacation ..." with no coverage name in front.
        page = replace(browser, page, "0", "2031/01/05", "08:00", "2031/01/09", "17:00");
        page = replace(browser, browser.get(PAGES + "VacationCoverage.do"), coverageId, "2031/02/01", "08:00",
                "2031/02/02", "08:00");
        assertTrue(page, page.contains("<td>CovAway Vacation 2031/02/01 08:00 - 2031/02/02 08:00</td>"));
        // The listed label goes through idBefore, so its spaces, slashes, colons and hyphen are
        // read as a regex; each matches itself.
        String id = CoveragesTest.idBefore(page, "Vacation 2031/01/05 08:00 - 2031/01/09 17:00");
        assertTrue(page, page.contains("<td>Administrator, Super</td>"));
        // Saving the replacements is expected to have added events.
        assertTrue(db.queryForInt(events) > before);
        page = browser.post(PAGES + "VacationCoverage.do", "action" + id, "on", "removeButton", "x");
        assertFalse(page, page.contains("Vacation 2031/01/05"));
    }
}
