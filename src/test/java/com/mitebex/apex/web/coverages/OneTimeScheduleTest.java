/*
 * Checks the one-time, recurring and holiday schedule forms of a coverage: what each refuses and
 * on which field, what each saves, and on which days the daily schedules page then shows the saved
 * times. Every test adds its own coverage and fills a form through browser.submit. After a refusal
 * it submits the page that came back, so each refusal is read from the page of the previous
 * attempt. edit follows a schedule's link from the list, checks the values the form shows and
 * saves new ones, which ties the create, open and change steps together.
 */
package com.mitebex.apex.web.coverages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Fills the one-time form's five fields: name, start date and time, end date and time.
     */
    private static String submit(WebAppServer.Browser browser, String page, String name, String startDate,
            String startTime, String endDate, String endTime) throws Exception {
        return browser.submit(page, "name", name, "startDate", startDate, "startTime", startTime,
                "endDate", endDate, "endTime", endTime);
    }

    /**
     * Delegates to the shared check that a field's error element holds text.
     */
    private static void assertError(String page, String field) {
        CoveragesTest.assertError(page, field);
    }

    @Test
    public void badDatesAndTimesAreRefusedAndAGoodScheduleIsSaved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovOnce");
        String page = browser.get("/telviro/Coverages/OneTimeSchedule.do?coverageId=" + id);
        // Dashes in the date and an hour of 25 are both refused at once, each on its own field.
        page = submit(browser, page, "Once", "2030-01-05", "25:00", "2030/01/05", "10:00");
        assertError(page, "startDate");
        assertError(page, "startTime");
        // An hour too large for an int must still come back as a field error, not as a failed
        // page.
        page = submit(browser, page, "Once", "2030/01/05", "99999999999:00", "2030/01/05", "10:00");
        assertError(page, "startTime");
        // A start date in the nineteenth century is refused.
        page = submit(browser, page, "Once", "1899/01/05", "08:00", "2030/01/05", "10:00");
        assertError(page, "startDate");
        // An end date a day before the start gives an error on the end date. On the same day, an
        // end at 07:00 before the 08:00 start gives an error on the end time instead.
        page = submit(browser, page, "Once", "2030/01/06", "08:00", "2030/01/05", "10:00");
        assertError(page, "endDate");
        page = submit(browser, page, "Once", "2030/01/05", "08:00", "2030/01/05", "07:00");
        assertError(page, "endTime");
        // An end two months after the start is refused on the end date, while 08:00 to 10:30 on
        // the same day is saved on the next submit.
        page = submit(browser, page, "Once", "2030/01/05", "08:00", "2030/03/05", "10:00");
        assertError(page, "endDate");
        page = submit(browser, page, "Once", "2030/01/05", "08:00", "2030/01/05", "10:30");
        assertTrue(page, page.contains(">Once</a></td>"));
        // The daily page for the schedule's date lists both its start and its end.
        page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2030/01/05");
        assertTrue(page, page.contains("2030/01/05 08:00") && page.contains("2030/01/05 10:30"));
    }

    @Test
    public void recurringScheduleIsSavedAndItsUntilDateChecked() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovRecur");
        String page = browser.get("/telviro/Coverages/RecurringSchedule.do?coverageId=" + id);
        // A monthly schedule whose until date falls within its first month is refused, although
        // that date is after the start.
        page = browser.submit(page, "name", "Monthly", "frequency", "MONTHLY", "startDate", "2030/01/05",
                "startTime", "09:00", "hours", "8", "minutes", "0", "untilDate", "2030/01/20");
        assertError(page, "untilDate");
        page = browser.submit(page, "name", "Weekly", "frequency", "WEEKLY", "startDate", "2030/01/07",
                "startTime", "09:00", "hours", "8", "minutes", "30", "untilDate", "2030/01/06");
        // An until date before the start is refused with this message, and the form keeps the name
        // and start date entered.
        assertTrue(page, page.contains("id=\"untilDateError\">The end date is before the start date.<")
                && page.contains("value=\"Weekly\"") && page.contains("value=\"2030/01/07\""));
        // An empty until date leaves the weekly schedule without an end. Four weeks after its
        // first Monday it still runs from 09:00 and ends 8 hours 30 minutes later, at 17:30.
        page = browser.submit(page, "name", "Weekly", "frequency", "WEEKLY", "startDate", "2030/01/07",
                "startTime", "09:00", "hours", "8", "minutes", "30", "untilDate", "");
        assertTrue(page, page.contains(">Weekly</a></td>"));
        page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2030/02/04");
        assertTrue(page, page.contains("2030/02/04 09:00") && page.contains("2030/02/04 17:30"));
        page = browser.submit(browser.get("/telviro/Coverages/RecurringSchedule.do?coverageId=" + id), "name", "Daily",
                "frequency", "DAILY", "startDate", "2030/01/07", "startTime", "06:00", "hours", "1", "minutes", "0",
                "untilDate", "2030/02/10");
        // The until date is inclusive: the daily schedule still runs at 06:00 on that day but not
        // on the day after.
        assertTrue(browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2030/02/10")
                .contains("2030/02/10 06:00"));
        assertFalse(browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2030/02/11")
                .contains("2030/02/11 06:00"));
        // The recurring form refuses a yearly frequency with these inputs, on the frequency field.
        page = browser.submit(browser.get("/telviro/Coverages/RecurringSchedule.do?coverageId=" + id), "name", "Twice",
                "frequency", "YEARLY", "startDate", "2030/01/07", "startTime", "20:00", "hours", "1", "minutes", "0",
                "count", "3", "monday", "true", "wednesday", "true");
        assertError(page, "frequency");
        // An until date and a count given together are refused on the count field.
        page = browser.submit(page, "name", "Twice", "frequency", "WEEKLY", "startDate", "2030/01/07", "startTime",
                "20:00", "hours", "1", "minutes", "0", "untilDate", "2030/03/01", "count", "3", "monday", "true",
                "wednesday", "true");
        assertError(page, "count");
        page = browser.submit(page, "name", "Twice", "frequency", "WEEKLY", "startDate", "2030/01/07", "startTime",
                "20:00", "hours", "1", "minutes", "0", "count", "3", "monday", "true", "wednesday", "true");
        // edit with no values resubmits the form unchanged. The pattern checks that count 3 is
        // kept, Monday is checked and Tuesday is unchecked.
        edit(browser, page, "Twice", "\"count\" value=\"3\".*\"monday\" value=\"true\" checked.*\"tuesday\" value=\"true\">");
        // The schedule starts on a Monday with Monday and Wednesday chosen. Its three occurrences
        // are that Monday, the Wednesday after and the next Monday, so 20:00 is expected only on
        // the dates ending 09 and 14. The Tuesday is never a chosen day, and the second Wednesday
        // comes after the count is used up.
        for (String day : new String[] {"2030/01/08", "2030/01/09", "2030/01/14", "2030/01/16"}) {
            page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=" + day);
            assertTrue(page, page.contains(day + " 20:00") == (day.endsWith("09") || day.endsWith("14")));
        }
        browser.submit(browser.get("/telviro/Coverages/RecurringSchedule.do?coverageId=" + id), "name", "MonthEnd",
                "frequency", "MONTHLY", "startDate", "2030/01/31", "startTime", "22:00", "hours", "1", "minutes", "0",
                "untilDate", "");
        // Started on a month's 31st, the monthly schedule falls on the month's last day when the
        // month is shorter, as on the 30th of April.
        for (String day : new String[] {"2030/03/31", "2030/04/30"}) {
            page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=" + day);
            assertTrue(page, page.contains(day + " 22:00"));
        }
    }

    @Test
    public void monthlyScheduleUntilOneMonthAfterAMonthsLastDayIsAccepted() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovMonthEnd");
        // An until date on the last day of February, the 28th in that year, counts as one month
        // after the 31st of January and is accepted.
        String page = browser.submit(browser.get("/telviro/Coverages/RecurringSchedule.do?coverageId=" + id), "name",
                "MonthEnd", "frequency", "MONTHLY", "startDate", "2030/01/31", "startTime", "09:00", "hours", "8",
                "minutes", "0", "untilDate", "2030/02/28");
        assertTrue(page, page.contains(">MonthEnd</a></td>"));
    }

    /** Opens the schedule's form from the schedules page; checks the values shown; saves the values given. */
    private static String edit(WebAppServer.Browser browser, String schedules, String name, String shown,
            String... values) throws Exception {
        // The list's link to the schedule is found by its visible name, and its escaped ampersands
        // are turned back before the get.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + name + "<").matcher(schedules);
        assertTrue(schedules, link.find());
        String page = browser.get(link.group(1).replace("&amp;", "&"));
        // Runs of whitespace are collapsed first so shown can span lines; shown is a regex matched
        // against the whole page.
        assertTrue(page, page.replaceAll("\\s+", " ").matches(".*" + shown + ".*"));
        return browser.submit(page, values);
    }

    @Test
    public void eachKindOfScheduleIsOpenedChangedAndSavedUnderItsOwnName() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovEdit");
        // One schedule of each kind is saved first, and each is then opened through edit by its
        // listed name.
        submit(browser, browser.get("/telviro/Coverages/OneTimeSchedule.do?coverageId=" + id), "Once", "2030/01/05",
                "08:00", "2030/01/06", "10:30");
        browser.submit(browser.get("/telviro/Coverages/HolidaySchedule.do?coverageId=" + id), "name", "Xmas",
                "startDate", "2030/12/25", "startTime", "00:00", "hours", "24", "minutes", "0", "untilDate", "2035/01/01");
        String page = browser.submit(browser.get("/telviro/Coverages/RecurringSchedule.do?coverageId=" + id), "name",
                "Weekly", "frequency", "WEEKLY", "startDate", "2030/01/07", "startTime", "09:00", "hours", "8",
                "minutes", "30", "untilDate", "2030/06/01");
        // Renaming the one-time schedule to "Weekly", the recurring schedule's name, is refused on
        // the name field. It is then saved as "Once" with new times.
        page = edit(browser, page, "Once", "value=\"2030/01/06\".*value=\"10:30\"", "name", "Weekly", "startDate",
                "2030/01/05", "startTime", "09:00", "endDate", "2030/01/05", "endTime", "11:00");
        assertError(page, "name");
        page = browser.submit(page, "name", "Once", "startDate", "2030/01/05", "startTime", "09:00", "endDate",
                "2030/01/05", "endTime", "11:00");
        // A weekly schedule can be changed to daily under the same name.
        page = edit(browser, page, "Weekly", "<option selected>WEEKLY.*\"minutes\" value=\"30\".*value=\"2030/06/01\"", "name", "Weekly",
                "frequency", "DAILY", "startDate", "2030/01/08", "startTime", "07:00", "hours", "2", "minutes", "0",
                "untilDate", "2030/07/01");
        // Xmas is renamed Christmas with a new start and length, and its until date is cleared.
        page = edit(browser, page, "Xmas", "value=\"24\".*value=\"2035/01/01\"", "name", "Christmas", "startDate",
                "2030/12/24", "startTime", "12:00", "hours", "36", "minutes", "0", "untilDate", "");
        // The one-time schedule kept its new 11:00 end.
        edit(browser, page, "Once", "value=\"2030/01/05\".*value=\"11:00\"");
        // Giving a count instead of an until date leaves the until date empty, as the next edit
        // shows.
        page = edit(browser, page, "Weekly", "<option selected>DAILY.*value=\"07:00\".*value=\"2030/07/01\"", "name",
                "Weekly", "frequency", "DAILY", "startDate", "2030/01/08", "startTime", "07:00", "hours", "2",
                "minutes", "0", "count", "3");
        edit(browser, page, "Weekly", "\"untilDate\" value=\"\".*\"count\" value=\"3\"");
        edit(browser, page, "Christmas", "value=\"12:00\".*value=\"36\"");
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
        // The holiday schedule is listed with an empty second cell and its details done.
        assertTrue(page, page.matches("(?s).*>Xmas</a></td>\\s*<td></td>\\s*<td>details done: true,.*"));
        // A holiday repeats each year: the same day of the next year shows it from midnight.
        page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2031/12/25");
        assertTrue(page, page.contains("<td>Xmas</td>") && page.contains("2031/12/25 00:00"));
        browser.submit(browser.get("/telviro/Coverages/HolidaySchedule.do?coverageId=" + id), "name", "Leap",
                "startDate", "2028/02/29", "startTime", "00:00", "hours", "24", "minutes", "0", "untilDate", "");
        // A holiday started on 29 February appears again on 29 February four years later.
        page = browser.get("/telviro/Coverages/DailySchedules.do?coverageId=" + id + "&date=2032/02/29");
        assertTrue(page, page.contains("<td>Leap</td><td>2032/02/29 00:00</td>"));
        // Removing the holiday by its schedule id takes it off the timeframe page.
        page = browser.post("/telviro/Coverages/CoverageTimeframe.do?coverageId=" + id, "action" + scheduleId, "on",
                "removeRulesButton", "x");
        assertTrue(page, !page.contains(">Xmas</a></td>"));
    }
}
