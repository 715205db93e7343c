/*
 * Drives the coverages pages of the webapp through a signed-on browser session and checks the HTML
 * they answer with. The static helpers addCoverage, idBefore and assertError find ids and error
 * messages in that HTML, and the other coverage tests of this package reuse them. Each test
 * creates coverages under its own names and then removes what it made, in the reverse order of
 * creation.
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
 * Coverages, their 24x7 schedule and teams, through the pages of the running webapp.
 */
public class CoveragesTest {

    /**
     * Prefix of every coverage page path; the helpers below post to pages under it.
     */
    private static final String PAGES = "/telviro/Coverages/";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /**
     * Adds a coverage through the list page and answers the id taken from the link that the
     * returned list shows for that name. If no such link is found, the test fails with the page as
     * its message. The name goes into the pattern unquoted, so it must hold no regex
     * metacharacters.
     */
    static String addCoverage(WebAppServer.Browser browser, String name) throws Exception {
        String page = browser.post(PAGES + "Coverages.do", "targetName", name, "addButton", "Add");
        Matcher m = Pattern.compile("coverageId=(\\d+)\">" + name + "<").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /**
     * Answers the digits of the first checkbox named "action" plus digits whose row text starts
     * with text; the cell break and the opening link tag between them are optional. For example,
     * name="action42"/></td><td><a href="x">24x7 gives 42. text is a regex fragment and is not
     * quoted.
     */
    static String idBefore(String page, String text) {
        Matcher m = Pattern.compile("name=\"action(\\d+)\"/?>(</td><td>)?(<a [^>]*>)?" + text).matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** Posts the values to the continuation of the form page. */

    static void assertError(String page, String field) {
        // Passes when the element whose id is field plus "Error" holds at least one character
        // before its next tag.
        assertTrue(page, Pattern.compile("id=\"" + field + "Error\">[^<]+<").matcher(page).find());
    }

    @Test
    public void coverageWithTwentyFourSevenScheduleAndTeamIsCreatedAndRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = addCoverage(browser, "CovOne");
        String page = browser.get(PAGES + "CoverageTimeframe.do?coverageId=" + id);
        // A new coverage is expected to come with a 24x7 schedule. Its id later lets a team be
        // placed on that schedule and lets the schedule be removed.
        String scheduleId = idBefore(page, "24x7");
        assertTrue(page, page.contains("details done: true, team done: false, complete: false"));
        page = browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "Day", "member2", "on",
                "scheduleId", scheduleId, "addTeamButton", "Add");
        // Checking member2 is expected to make the listed members include "Administrator,
        // Company".
        assertTrue(page, page.contains("Administrator, Company; ") && page.contains("members: true"));
        String teamId = idBefore(page, "Day");
        page = browser.get(PAGES + "CoverageTimeframe.do?coverageId=" + id);
        assertTrue(page, page.contains("<td>Day</td>") && page.contains("team done: true, complete: true"));
        assertTrue(browser.get(PAGES + "Coverage.do?coverageId=" + id).contains("complete: true"));
        assertTrue(browser.get(PAGES + "CoveragesISupervise.do").contains(">CovOne<"));
        addCoverage(browser, "CovNotSearched");
        // The search is for lower-case "covone", so it must match without regard to case. The
        // lookahead then fails the test on any coverage link whose name is not CovOne, such as
        // CovNotSearched.
        page = browser.post(PAGES + "Coverages.do", "searchName", "covone", "searchButton", "Search");
        assertTrue(page, page.contains(">CovOne<") && !Pattern.compile("coverageId=\\d+\">(?!CovOne<)").matcher(page).find());
        // Team, schedule and coverage are removed in that order, each by checking its action box
        // on its own page.
        page = browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "action" + teamId, "on", "removeButton", "x");
        assertFalse(page, page.contains("<td>Day</td>"));
        page = browser.post(PAGES + "CoverageTimeframe.do?coverageId=" + id, "action" + scheduleId, "on",
                "removeRulesButton", "x");
        assertFalse(page, page.contains("24x7"));
        page = browser.post(PAGES + "Coverages.do", "action" + id, "on", "removeButton", "x");
        assertFalse(page, page.contains(">CovOne<"));
    }

    @Test
    public void coverageAndSupervisedTeamAreRemovedFromTheirOwnPages() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = addCoverage(browser, "CovTwo");
        String page = browser.post(PAGES + "CoverageTeams.do?coverageId=" + id, "teamName", "Night", "addTeamButton", "Add");
        // A team added without checking any member reports members: false.
        assertTrue(page, page.contains("members: false"));
        page = browser.get(PAGES + "GroupsISupervise.do?requestedAction=Show");
        // On the supervised groups page the team's checkbox comes before the CovTwo text, so the
        // team's row is found by its coverage name.
        String teamId = idBefore(page, "CovTwo");
        page = browser.post(PAGES + "GroupsISupervise.do", "action" + teamId, "on", "requestedAction", "Remove Selected");
        assertFalse(page, page.contains("<td>Night</td>"));
        page = browser.post(PAGES + "Coverage.do?coverageId=" + id, "action" + id, "on", "removeButton", "x");
        // Removing from the coverage's own page answers a page carrying the deleted marker instead
        // of the list.
        assertTrue(page, page.contains("id=\"deleted\""));
        assertFalse(browser.get(PAGES + "Coverages.do").contains(">CovTwo<"));
    }
}
