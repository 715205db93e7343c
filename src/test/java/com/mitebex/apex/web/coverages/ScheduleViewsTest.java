package com.mitebex.apex.web.coverages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * The weekly, monthly and daily schedules and who is on duty, of a 24x7 coverage, in the user's and another zone.
 */
public class ScheduleViewsTest {

    private static final String PAGES = "/telviro/Coverages/";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /** Adds a coverage whose team All holds the user (member2) on its 24x7 schedule; answers its id. */
    private static String addAroundTheClock(WebAppServer.Browser browser, String name) throws Exception {
        String id = CoveragesTest.addCoverage(browser, name);
        // The 24x7 schedule's id is that of the checkbox before its label on the timeframe page.
        String scheduleId = CoveragesTest.idBefore(browser.get(PAGES + "CoverageTimeframe.do?coverageId=" + id), "24x7");
        browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "All", "member2", "on",
                "scheduleId", scheduleId, "addTeamButton", "Add");
        return id;
    }

    @Test
    public void schedulesShowTheTeamAroundTheClockInTheZoneAsked() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = addAroundTheClock(browser, "CovWeek");

        String page = browser.get(PAGES + "GroupScheduleWeekly.do?coverageId=" + id);
        // Without a zone, the week is shown with midnight boundaries and the team's member.
        assertTrue(page, page.contains("<td>24x7</td>") && page.contains(" 00:00</td>"));
        assertTrue(page, page.contains("Administrator, Company; "));
        // Adds a zone row for the company straight through the webapp's data source; the page then
        // picks it up through the id 6001 given as timeZoneId.
        new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource")).update(
                "INSERT INTO ORG_TIMEZONES (ID, ORG_ID, ZONE_ID) VALUES (?, ?, ?)", 6001L, 1L, "Etc/GMT-5");
        // Etc/GMT-5 is, by the tz naming convention, five hours ahead of UTC, and the boundaries
        // are expected at 05:00 in it.
        page = browser.get(PAGES + "GroupScheduleWeekly.do?timeZoneId=6001&coverageId=" + id);
        assertTrue(page, page.contains(" 05:00</td>"));
        // The check for no midnight boundaries stops at the by-team heading, so only the part
        // above that heading must be shifted.
        assertFalse(page, page.substring(0, page.indexOf("<h2>By team")).contains(" 00:00</td>"));

        page = browser.get(PAGES + "MonthlySchedule.do?coverageId=" + id + "&date=2030/02/10");
        assertTrue(page, page.contains("full") && page.contains("24x7"));
        page = browser.get(PAGES + "DailySchedules.do?coverageId=" + id + "&date=2030/02/10");
        assertTrue(page, page.contains("fully covered") && page.contains("2030/02/10 00:00"));
        // The export link in the HTML carries escaped ampersands; the direct get below uses plain
        // ones.
        assertTrue(page, page.contains("DailySchedules.do?export=1&amp;coverageId=" + id + "&amp;date=2030/02/10\">"));
        page = browser.get(PAGES + "DailySchedules.do?export=1&coverageId=" + id + "&date=2030/02/10");
        // The export answers spreadsheet cells: one holds the coverage and team with their span,
        // another the member with its delay.
        assertTrue(page, page.contains("Row=\"1\" ValueType=\"60\">CovWeek / All (00:00 - 00:00)</gmr:Cell>")
                && page.contains(">0, Administrator, Company</gmr:Cell>"));
        // Who is on duty takes date, hour and minute as separate fields. One hour within the 24x7
        // schedule lists the coverage and its member with delay 0.
        page = browser.post(PAGES + "WhosOnDuty.do", "startDate", "2030/02/10", "startTimeHour", "08",
                "startTimeMinute", "00", "endDate", "2030/02/10", "endTimeHour", "09", "endTimeMinute", "00");
        assertTrue(page, page.contains("<td>2030/02/10 08:00</td>") && page.contains("<td>CovWeek</td><td>24x7</td>")
                && page.contains("1. Administrator, Company (delay 0); "));
        // Month 13 and day 45 give the invalid start date message; an end date a day before the
        // start gives the message about their order.
        page = browser.post(PAGES + "WhosOnDuty.do", "startDate", "2030/13/45", "startTimeHour", "08",
                "startTimeMinute", "00", "endDate", "2030/02/10", "endTimeHour", "09", "endTimeMinute", "00");
        assertTrue(page, page.contains("Enter a valid start date."));
        page = browser.post(PAGES + "WhosOnDuty.do", "startDate", "2030/02/10", "startTimeHour", "08",
                "startTimeMinute", "00", "endDate", "2030/02/09", "endTimeHour", "09", "endTimeMinute", "00");
        assertTrue(page, page.contains("The end date is before the start date."));
        page = browser.get("/telviro/MyDetails.do");
        // The user's own details page links to the user's weekly schedule and to the supervised
        // coverages.
        assertTrue(page, page.contains("href=\"/telviro/Coverages/UserScheduleWeekly.do\"")
                && page.contains("href=\"/telviro/Coverages/CoveragesISupervise.do\""));
        page = browser.get(PAGES + "UserScheduleWeekly.do?date=2030/02/10");
        assertTrue(page, page.contains("<td>CovWeek</td><td>24x7</td>") && page.contains("2030/02/10 00:00"));
    }

    @Test
    public void weeksAndWhoIsOnDutyShowStandInsTeamsMembersAndGaps() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovGaps");
        String page = browser.get(PAGES + "CoverageTimeframe.do?coverageId=" + id);
        // Removing the 24x7 schedule leaves the coverage uncovered except for the one-time day
        // shift added next.
        browser.post(PAGES + "CoverageTimeframe.do?coverageId=" + id, "action" + CoveragesTest.idBefore(page, "24x7"), "on",
                "removeRulesButton", "x");
        page = browser.submit(browser.get(PAGES + "OneTimeSchedule.do?coverageId=" + id), "name", "Day",
                "startDate", "2033/05/10", "startTime", "08:00", "endDate", "2033/05/10", "endTime", "17:00");
        browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "Days", "member2", "on",
                "scheduleId", CoveragesTest.idBefore(page, "Day"), "addTeamButton", "Add");
        // Replacement "1" runs from midday of the shift's day to midday the next day, so it
        // overlaps the second half of the shift.
        browser.submit(browser.get(PAGES + "VacationCoverage.do"), "replacementId", "1", "groupId", id,
                "startDate", "2033/05/10", "startTime", "12:00", "endDate", "2033/05/11", "endTime", "12:00");

        page = browser.get(PAGES + "GroupScheduleWeekly.do?coverageId=" + id + "&date=2033/05/10");
        assertTrue(page, page.contains("Administrator, Company (Administrator, Super stands in); "));
        assertTrue(page, page.contains("<td>CovGaps / Days</td><td>2033/05/10 08:00</td>")
                && page.contains("<td>Administrator, Company</td><td>Day</td><td>2033/05/10 08:00</td>"));
        // The week starts on the Sunday two days before the shift. Its first row is therefore a
        // gap until 08:00, and the shift itself is covered. The newline and indent are part of the
        // expected HTML.
        assertTrue(page, page.contains("<td>2033/05/08 00:00</td><td>2033/05/10 08:00</td>\n        <td>gap</td>")
                && page.contains("<td>2033/05/10 08:00</td><td>2033/05/10 17:00</td>\n        <td>covered</td>"));
        page = browser.get(PAGES + "UserScheduleWeekly.do?date=2033/05/10");
        assertTrue(page, page.matches("(?s).*<td>CovGaps</td><td>Day</td>(\\s*<td>[^<]*</td>){2}\\s*<td>Administrator, Super</td>.*")
                && page.contains("id=\"gapBar\""));
        page = browser.post(PAGES + "WhosOnDuty.do", "startDate", "2033/05/10", "startTimeHour", "13",
                "startTimeMinute", "00", "endDate", "2033/05/10", "endTimeHour", "14", "endTimeMinute", "00");
        assertTrue(page, page.contains("1. Administrator, Super for Administrator, Company (delay 0); "));
    }

    @Test
    public void weeksShowTheStandInOfAReplacementInAllCoverages() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = addAroundTheClock(browser, "CovAllAway");
        browser.submit(browser.get(PAGES + "VacationCoverage.do"), "replacementId", "1", "groupId", "0",
                "startDate", "2036/03/04", "startTime", "08:00", "endDate", "2036/03/06", "endTime", "17:00");

        String page = browser.get(PAGES + "GroupScheduleWeekly.do?coverageId=" + id + "&date=2036/03/04");
        assertTrue(page, page.matches("(?s).*<td>2036/03/04 00:00</td>\\s*<td>2036/03/05 00:00</td>\\s*"
                + "<td>Administrator, Company \\(Administrator, Super stands in\\); </td>.*"));
        page = browser.get(PAGES + "UserScheduleWeekly.do?date=2036/03/04");
        assertTrue(page, page.matches("(?s).*<td>CovAllAway</td><td>24x7</td>(\\s*<td>[^<]*</td>){2}\\s*<td>Administrator, Super</td>.*"));
    }

    @Test
    public void whoIsOnDutyShowsEachOfTwoReplacementsInAllCoverages() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        addAroundTheClock(browser, "CovTwoAway");
        // A new person is created with personId 0 so the vacation page can offer a second
        // replacement.
        browser.submit(browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0"), "targetName", "relief",
                "firstName", "Pat", "lastName", "Relief", "webLogin", "relief", "webPassword", "pw", "active", "true");
        String page = browser.get(PAGES + "VacationCoverage.do");
        // The new person's id is read from the option labelled with their name in the replacement
        // select.
        Matcher relief = Pattern.compile("<option value=\"(\\d+)\">Relief, Pat<").matcher(page);
        assertTrue(page, relief.find());
        browser.submit(page, "replacementId", "1", "groupId", "0", "startDate", "2037/05/06", "startTime", "08:00",
                "endDate", "2037/05/06", "endTime", "10:00");
        browser.submit(browser.get(PAGES + "VacationCoverage.do"), "replacementId", relief.group(1), "groupId", "0",
                "startDate", "2037/05/06", "startTime", "12:00", "endDate", "2037/05/06", "endTime", "14:00");
        page = browser.post(PAGES + "WhosOnDuty.do", "startDate", "2037/05/06", "startTimeHour", "07",
                "startTimeMinute", "00", "endDate", "2037/05/06", "endTimeHour", "15", "endTimeMinute", "00");
        assertTrue(page, page.contains("Administrator, Super for Administrator, Company")
                && page.contains("Relief, Pat for Administrator, Company"));
    }

    @Test
    public void supervisedCoveragesShareOneMonth() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovMonthA");
        CoveragesTest.addCoverage(browser, "CovMonthB");
        // Each entry is a name, month/day, start and end, split on spaces; Eve and Late cover the
        // same hours.
        for (String shift : new String[] {"Day 03/12 08:00 17:00", "Eve 03/12 17:00 20:00", "Late 03/12 17:00 20:00", "Apr 04/02 09:00 10:00"}) {
            String[] s = shift.split(" ");
            browser.submit(browser.get(PAGES + "OneTimeSchedule.do?coverageId=" + id), "name", s[0],
                    "startDate", "2030/" + s[1], "startTime", s[2], "endDate", "2030/" + s[1], "endTime", s[3]);
        }
        assertTrue(browser.get(PAGES + "CoveragesISupervise.do").contains("CoalescedMonthlySchedule.do\">"));
        // date picks the month and day picks the day detailed under the calendar; the 12th of
        // March in that year is a Tuesday.
        String page = browser.get(PAGES + "CoalescedMonthlySchedule.do?date=2030/03/01&day=12");
        assertTrue(page, page.contains("March 2030") && page.contains("<h2>Tuesday March 12 2030</h2>"));
        assertTrue(page, page.contains("<td>CovMonthA</td><td>24x7</td>") && page.contains("<td>CovMonthB</td><td>24x7</td>"));
        assertTrue(page, page.contains("<td>CovMonthA</td><td>Day</td><td>2030/03/12 08:00</td>")
                && page.contains("<td>CovMonthA</td><td>Eve</td><td>2030/03/12 17:00</td>")
                && page.contains("<td>CovMonthA</td><td>Late</td><td>2030/03/12 17:00</td>"));
        // The cell for day 31 lists both coverages, each through its 24x7 schedule.
        assertTrue(page, page.matches("(?s).*day=31\">31</a>[^<]*( CovMonth[AB][^<]*){2}</td>.*"));
        // Moving to the next month drops the chosen day and its heading, and shows no 31st because
        // April has 30 days. The link back still keeps day 12.
        page = browser.get(PAGES + "CoalescedMonthlySchedule.do?date=2030/03/12&move=next");
        assertTrue(page, page.contains("April 2030") && !page.contains("<h2>") && !page.contains("day=31\">")
                && page.contains("date=2030/04/12&amp;move=previous\">"));
        page = browser.get(PAGES + "CoalescedMonthlySchedule.do?date=2030/04/12&day=2");
        assertTrue(page, page.contains("<h2>Tuesday April 2 2030</h2>") && page.contains("<td>CovMonthA</td><td>Apr</td>"));
        page = browser.get(PAGES + "CoalescedMonthlySchedule.do?date=2030/03/12&move=previous");
        // Moving back from March gives February, with a 28th and no 29th, since that year is not a
        // leap year.
        assertTrue(page, page.contains("February 2030") && page.matches("(?s).*day=28\">28</a>[^<]*CovMonth.*") && !page.contains("day=29\">"));
        // A day past the month's end is not shown as chosen.
        page = browser.get(PAGES + "CoalescedMonthlySchedule.do?date=2030/02/12&day=31");
        assertTrue(page, page.contains("February 2030") && !page.contains("<h2>"));
    }

    @Test
    public void aMonthShowsTheDayChosenByItsImageItsWeeksAndItsSpreadsheet() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = CoveragesTest.addCoverage(browser, "CovMonthly");
        browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "All", "member2", "on", "scheduleId",
                CoveragesTest.idBefore(browser.get(PAGES + "CoverageTimeframe.do?coverageId=" + id), "24x7"), "addTeamButton", "Add");

        // move=next from the 10th of February lands on March and keeps the 10th in the next link.
        String page = browser.get(PAGES + "MonthlySchedule.do?coverageId=" + id + "&date=2030/02/10&move=next");
        assertTrue(page, page.contains("March 2030") && page.contains("date=2030/03/10&amp;move=next\">"));
        // The day's link carries the calendar image for day 12; that image is fetched directly to
        // check it is served as image/jpeg.
        Matcher day = Pattern.compile("href=\"(/telviro[^\"]*image=(/static/[^\"]*_day_12.jpg))\"").matcher(page);
        assertTrue(page, day.find());
        assertEquals("image/jpeg", new URL(WebAppServer.url("/telviro" + day.group(2))).openConnection().getContentType());
        page = browser.get(day.group(1).replace("&amp;", "&"));
        assertTrue(page, page.contains("<h2>Tuesday March 12 2030</h2>") && page.contains("12</a> (chosen)")
                && page.contains("<td>24x7</td><td>2030/03/12 00:00</td>"));
        // The week link uses an unpadded month and day, while the weekly page shows them padded.
        Matcher week = Pattern.compile("href=\"(/telviro[^\"]*GroupScheduleWeekly[^\"]*2030/3/10)\"").matcher(page);
        assertTrue(page, week.find());
        page = browser.get(week.group(1).replace("&amp;", "&"));
        assertTrue(page, page.contains("week of 2030/03/10"));

        page = browser.get(PAGES + "MonthlySchedule.do?export=1&coverageId=" + id + "&date=2030/02/10");
        // Exporting the month gives title cells for the 1st and 2nd of February at rows 4 and 9.
        assertTrue(page, page.contains("Row=\"4\" Title=\"true\" ValueType=\"60\">February 1 2030<")
                && page.contains("Row=\"9\" Title=\"true\" ValueType=\"60\">February 2 2030<"));
        // An impossible date is answered with a message naming it.
        page = browser.get(PAGES + "MonthlySchedule.do?coverageId=" + id + "&date=2030/13/45");
        assertTrue(page, page.contains("2030/13/45 is not a valid date."));
        // An image for day 30 while February is shown is refused with a message naming the image
        // file, and no day is chosen.
        page = browser.get(PAGES + "MonthlySchedule.do?coverageId=" + id + "&date=2030/02/10&image="
                + "/static/images/monthly_schedule/full_coverage/monthly_calendar_day_30.jpg");
        assertTrue(page, page.contains("day_30.jpg is not a valid date.") && !page.contains("<h2>"));
    }
}
