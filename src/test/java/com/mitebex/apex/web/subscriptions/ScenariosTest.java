/*
 * Checks the scenario pages as the admin user of Default. A scenario built on a message domain is
 * saved, and a second one named in other case is refused. An edit is read back through the form,
 * and sending the scenario lists an active row. It reuses EventDomainsTest.createDomain and id to
 * build the domain and read ids from the returned HTML.
 */
package com.mitebex.apex.web.subscriptions;

import static com.mitebex.apex.web.subscriptions.EventDomainsTest.createDomain;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * Scenarios (SCENARIO rule) and sending one, as a company administrator.
 */
public class ScenariosTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void defineAScenarioRefuseItsNameTwiceAndSendIt() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = createDomain(browser, "Scenario ED");
        String page = browser.submit(browser.get("/telviro/Admin/EventDomains/MessageDomainDetails.do?eventDomainId=" + domainId),
                "name", "Scenario MD");
        // The message domain's id, read from its link, is what the scenario form selects.
        String messageDomainId = EventDomainsTest.id(page, "messageDomainId=(\\d+)\">Scenario MD<");

        String form = "/telviro/Messaging/Scenarios/ScenarioDetails.do";
        // An empty scenarioId makes a new scenario; recipients are a comma-separated list of user
        // names, here two.
        page = browser.submit(browser.get(form), "orgId", "1", "scenarioId", "", "name", "Fire drill",
                "messageDomainId", messageDomainId, "duration", "30", "recipients", "superadmin, admin");
        assertTrue(page, page.contains(">Fire drill<") && page.contains("<td>Scenario MD</td><td>30</td>")
                && page.contains("superadmin"));
        // FIRE DRILL clashes with Fire drill, so scenario names are compared without regard to
        // case; the error repeats the name as typed.
        page = browser.submit(browser.get(form), "orgId", "1", "scenarioId", "", "name", "FIRE DRILL",
                "messageDomainId", messageDomainId);
        assertTrue(page, page.contains("A scenario named FIRE DRILL already exists"));

        String scenarioId = EventDomainsTest.id(browser.get("/telviro/Messaging/Scenarios/Scenarios.do"), "scenarioId=(\\d+)\">Fire drill<");
        // the saved recipients are those named
        browser.submit(browser.get(form + "?orgId=1&scenarioId=" + scenarioId), "orgId", "1", "scenarioId", scenarioId, "name", "Fire drill",
                "messageDomainId", messageDomainId, "duration", "30", "recipients", "admin");
        page = browser.get(form + "?orgId=1&scenarioId=" + scenarioId);
        // The status line reports details and recipients done and the scenario complete, with no
        // predicate values given.
        assertTrue(page, page.contains("details done: true, predicate values: false,\n        recipients: true, complete: true")
                && page.contains("value=\"" + messageDomainId + "\" selected") && page.contains("name=\"duration\" value=\"30\"")
                && page.contains("name=\"recipients\" value=\"admin\""));
        // Sending is a GET carrying sendScenarioId; the row shows the scenario, its message
        // domain, the signed-on admin and ACTIVE.
        page = browser.get("/telviro/Messaging/Scenarios/Scenarios.do?sendScenarioId=" + scenarioId);
        assertTrue(page, page.contains("<td>Fire drill</td><td>Scenario MD</td><td>Company Administrator (admin)</td><td>ACTIVE</td>"));
    }
}
