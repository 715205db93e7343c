package com.mitebex.apex.web.coverages;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * The one-time schedule form: its date and time rules refuse bad input, and a good schedule is saved.
 */
public class OneTimeScheduleTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    private static String submit(WebAppServer.Browser browser, String page, String name, String startDate,
            String startTime, String endDate, String endTime) throws Exception {
        return browser.submit(page, "name", name, "startDate", startDate, "startTime", startTime,
                "endDate", endDate, "endTime", endTime);
    }

    private static void assertError(String page, String field) {
        CoveragesTest.assertError(page, field);
    }

    @Test
    public void badDatesAndTimesAreRefusedAndAGoodScheduleIsSaved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovOnce");
        String page = browser.get("/telviro/Coverages/OneTimeSchedule.do?coverageId=" + id);
        page = submit(browser, page, "Once", "2030-01-05", "25:00", "2030/01/05", "10:00");
        assertError(page, "startDate");
        assertError(page, "startTime");
        page = submit(browser, page, "Once", "1899/01/05", "08:00", "2030/01/05", "10:00");
        assertError(page, "startDate");
        page = submit(browser, page, "Once", "2030/01/06", "08:00", "2030/01/05", "10:00");
        assertError(page, "endDate");
        page = submit(browser, page, "Once", "2030/01/05", "08:00", "2030/01/05", "07:00");
        assertError(page, "endTime");
        page = submit(browser, page, "Once", "2030/01/05", "08:00", "2030/03/05", "10:00");
        assertError(page, "endDate");
        page = submit(browser, page, "Once", "2030/01/05", "08:00", "2030/01/05", "10:30");
        assertTrue(page, page.contains("<td>Once</td>"));
        page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2030/01/05");
        assertTrue(page, page.contains("2030/01/05 08:00") && page.contains("2030/01/05 10:30"));
    }

    @Test
    public void recurringScheduleIsSavedAndAMonthlyOneMustSpanAMonth() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovRecur");
        String page = browser.get("/telviro/Coverages/RecurringSchedule.do?coverageId=" + id);
        page = browser.submit(page, "name", "Monthly", "frequency", "MONTHLY", "startDate", "2030/01/05",
                "startTime", "09:00", "hours", "8", "minutes", "0", "untilDate", "2030/01/20");
        assertError(page, "untilDate");
        page = browser.submit(page, "name", "Weekly", "frequency", "WEEKLY", "startDate", "2030/01/07",
                "startTime", "09:00", "hours", "8", "minutes", "30", "untilDate", "");
        assertTrue(page, page.contains("<td>Weekly</td>"));
        page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2030/02/04");
        assertTrue(page, page.contains("2030/02/04 09:00") && page.contains("2030/02/04 17:30"));
    }

    @Test
    public void holidayScheduleRepeatsYearlyAndIsRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovXmas");
        String page = browser.submit(browser.get("/telviro/Coverages/HolidaySchedule.do?coverageId=" + id),
                "name", "Xmas", "startDate", "2030/12/25", "startTime", "00:00", "hours", "24", "minutes", "0",
                "untilDate", "");
        String scheduleId = CoveragesTest.idBefore(page, "Xmas");
        assertTrue(page, page.matches("(?s).*<td>Xmas</td>\\s*<td></td>\\s*<td>details done: true,.*"));
        page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2031/12/25");
        assertTrue(page, page.contains("<td>Xmas</td>") && page.contains("2031/12/25 00:00"));
        page = browser.post("/telviro/Coverages/CoverageTimeframe.do?coverageId=" + id, "action" + scheduleId, "on",
                "removeRulesButton", "x");
        assertTrue(page, !page.contains("<td>Xmas</td>"));
    }
}
