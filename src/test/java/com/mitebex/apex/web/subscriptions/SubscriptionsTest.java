/*
 * Covers several admin pages of the running web application as the admin user: the subscription
 * form and subscription search, scenario search and one-time scheduling, coverage observers, and
 * integration agent access control. The subscriptionDomain helper builds a subscription domain on
 * both predicates of a fresh event domain and returns the id scraped from the result page. Each
 * test posts forms in sequence and checks the rendered HTML, and later steps use ids read from
 * earlier pages. The scenario test also reads tables over JDBC and calls ScenarioService inside a
 * Spring transaction.
 */
package com.mitebex.apex.web.subscriptions;

import static com.mitebex.apex.web.subscriptions.EventDomainsTest.createDomain;
import static com.mitebex.apex.web.subscriptions.EventDomainsTest.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.services.messaging.ScenarioService;
import com.mitebex.apex.web.WebAppServer;
import com.mitebex.apex.web.view.time.OneTimeScenarioScheduleView;

/**
 * The subscription form through SubscriptionBeanImpl, the subscription search (SubscriptionSearchView), the scenario
 * search (ScenarioSearchCriteriaView) and schedule (OneTimeScenarioScheduleView), coverage observers (GroupObserversView)
 * and integration agent access control (IntegrationAgentAccessControlView), as a company administrator.
 */
public class SubscriptionsTest {

    private static final String PAGE = "/telviro/Admin/SubscriptionDomains/";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /** A subscription domain on both predicates of a new event domain; returns its id. */
    static String subscriptionDomain(WebAppServer.Browser browser, String name) throws Exception {
        createDomain(browser, name + " ED");
        String page = browser.get(PAGE + "SubscriptionDomainDetails.do");
        // This is the same checkbox pattern as on the domain page, keyed by the labels "<name> ED:
        // Severity" and "<name> ED: Host".
        String severity = id(page, "value=\"(\\d+)\"[^<]*/?>\\s*(?:</input>)?\\s*" + name + " ED: Severity<");
        String host = id(page, "value=\"(\\d+)\"[^<]*/?>\\s*(?:</input>)?\\s*" + name + " ED: Host<");
        page = browser.submit(page, "subscriptionDomainId", "0", "orgId", "1", "name", name, "predicateId", severity, "predicateId", host);
        return id(page, "subscriptionDomainId=(\\d+)&amp;orgId=1\">" + name + "<");
    }

    @Test
    public void editASubscriptionThroughItsBean() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = subscriptionDomain(browser, "Bean SD");
        // These fields are shared by all three submits; durationMinutes stays 15 throughout.
        String[] ids = {"subscriptionDomainId", domainId, "organizationId", "1", "durationMinutes", "15"};
        // its weekly timeframe (RecurringSubscriptionScheduleView): a duration that is no number is refused by its message
        String page = browser.submit(browser.get(PAGE + "SubscriptionDetails.do?subscriptionDomainId=" + domainId),
                SubscriptionDomainsTest.join(ids, "subscriptionId", "0", "name", "Bean sub", "startTime", "08:30", "durationHours", "x"));
        // "x" as durationHours fails the pattern check, so the form comes back with the error span
        // and nothing is saved.
        assertTrue(page, page.contains("<span class=\"error\">Does not match the following regular"));
        // The full submit goes to the returned error page. The start time is entered as 8:30
        // without a leading zero and is later shown as 08:30.
        page = browser.submit(page, SubscriptionDomainsTest.join(ids, "subscriptionId", "0", "name", "Bean sub", "escalate", "Ops", "ignoreDeviceDelays", "true",
                        "notificationDelay", "5", "useDeviceFilterEmail", "true", "PREDICATE_OPERATOR_Severity", "MATCHES", "PREDICATE_VALUE_Severity", "High",
                        "PREDICATE_OPERATOR_Host", "CONTAINS", "PREDICATE_VALUE_Host", "web1", "recipients", "admin",
                        "startTime", "8:30", "durationHours", "9", "monday", "true", "friday", "true"));
        String subscriptionId = id(page, "subscriptionId=(\\d+)\">Bean sub<");
        String form = PAGE + "SubscriptionDetails.do?subscriptionDomainId=" + domainId + "&subscriptionId=" + subscriptionId + "&organizationId=1";
        page = browser.get(form);
        // Checks every stored field: escalate Ops, delay 5, host web1, ignore delays checked,
        // severity High, and the recipient option with value 2 labelled admin. It also checks the
        // email filter is checked with no voice filter field, the window is 08:30 for 9 hours, and
        // Friday is checked while Sunday is not.
        assertTrue(page, page.contains("value=\"Ops\"") && page.contains("value=\"5\"") && page.contains("value=\"web1\"")
                && page.matches("(?s).*name=\"ignoreDeviceDelays\" value=\"true\" checked>.*")
                && page.contains("<option value=\"High\" selected>") && page.contains("value=\"2\"> admin")
                && page.contains("name=\"useDeviceFilterEmail\" value=\"true\" checked>") && !page.contains("useDeviceFilterVoice")
                && page.contains("name=\"startTime\" value=\"08:30\"") && page.contains("name=\"durationHours\" value=\"9\"")
                && page.contains("name=\"friday\" value=\"true\" checked>") && page.contains("name=\"sunday\" value=\"true\">"));

        String search = PAGE + "SubscriptionSearch.do";
        // A Severity search for "High,Low" still finds the subscription whose value is High, and
        // the row describes its condition as "Severity matches [High]".
        String found = browser.post(search, "subscriptionDomainId", domainId, "predicate_Severity", "High,Low", "predicate_Host", "web1");
        assertTrue(found, found.contains(">Bean sub</a>") && found.contains("Severity matches [High]"));
        // Low alone does not match the subscription's High.
        assertFalse(browser.post(search, "subscriptionDomainId", domainId, "predicate_Severity", "Low").contains(">Bean sub</a>"));

        // Only the posted fields survive this edit. Escalate is left out and so is cleared,
        // removeRecipientId 2 drops admin, and only Sunday is sent, so Friday ends up unchecked.
        browser.submit(page, SubscriptionDomainsTest.join(ids, "subscriptionId", subscriptionId, "name", "Bean sub",
                "PREDICATE_VALUE_Severity", "Low", "PREDICATE_VALUE_Host", "", "removeRecipientId", "2",
                "startTime", "22:00", "durationHours", "2", "sunday", "true"));
        page = browser.get(form);
        assertTrue(page, page.contains("<option value=\"Low\" selected>") && page.contains("name=\"PREDICATE_VALUE_Host\" value=\"\">")
                && !page.contains("value=\"Ops\"") && page.contains("name=\"startTime\" value=\"22:00\"")
                && page.contains("name=\"sunday\" value=\"true\" checked>") && page.contains("name=\"friday\" value=\"true\">"));
        assertFalse(page, page.contains("value=\"2\"> admin"));
    }

    @Test
    public void searchScenariosByPredicateValues() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = createDomain(browser, "Search ED");
        String page = browser.get("/telviro/Admin/EventDomains/MessageDomainDetails.do?eventDomainId=" + domainId);
        // The message domain page labels each predicate checkbox by its name alone, without the
        // event domain prefix.
        String severity = id(page, "value=\"(\\d+)\">\\s*Severity<");
        String host = id(page, "value=\"(\\d+)\">\\s*Host<");
        page = browser.submit(page, "name", "Search MD", "predicateId", severity, "predicateId", host);
        String messageDomainId = id(page, "messageDomainId=(\\d+)\">Search MD<");

        String form = "/telviro/Messaging/Scenarios/ScenarioDetails.do";
        page = browser.get(form);
        // The scenario form names each predicate field predicate_<id>, so the ids are read again
        // from this form by their "Search MD:" labels: Severity is a select and Host a text input.
        severity = id(page, "Search MD: Severity <select name=\"predicate_(\\d+)\"");
        host = id(page, "Search MD: Host <input type=\"text\" name=\"predicate_(\\d+)\"");
        // An empty scenarioId makes each submit a new scenario.
        String[] scenario = {"orgId", "1", "scenarioId", "", "messageDomainId", messageDomainId};
        browser.submit(page, SubscriptionDomainsTest.join(scenario, "name", "Quake drill", "predicate_" + severity, "High", "predicate_" + host, "db1"));
        page = browser.submit(browser.get(form), SubscriptionDomainsTest.join(scenario, "name", "Calm drill", "predicate_" + severity, "Low"));
        assertTrue(page, page.contains("Severity: High") && page.contains("Host: db1"));

        page = browser.post("/telviro/Messaging/Scenarios/Scenarios.do", "search_Severity", "High");
        assertTrue(page, page.contains(">Quake drill<") && !page.contains(">Calm drill<"));
        // With ALL, a scenario must match every criterion. Quake has db1 but High, and Calm has
        // Low but no host, so neither is listed.
        page = browser.post("/telviro/Messaging/Scenarios/Scenarios.do", "search_Severity", "Low", "search_Host", "DB1", "searchLogic", "ALL");
        assertFalse(page, page.contains(">Quake drill<") || page.contains(">Calm drill<"));
        // Without searchLogic both are listed: Quake through its host and Calm through its
        // severity. "DB1" finding "db1" shows the host search ignores case.
        page = browser.post("/telviro/Messaging/Scenarios/Scenarios.do", "search_Severity", "Low", "search_Host", "DB1");
        assertTrue(page, page.contains(">Quake drill<") && page.contains(">Calm drill<"));

        // its one-time schedule (OneTimeScenarioScheduleView), shown with the hour for one unscheduled; any hour of the day
        // is taken, a day that is no date is refused
        String schedule = "/telviro/Messaging/Scenarios/ScenarioSchedule.do?scenarioId=";
        String unscheduled = browser.get(schedule + id(page, "scenarioId=(\\d+)\">Calm drill<"));
        // A scenario that was never scheduled still gets a two-digit start hour in its schedule
        // form.
        assertTrue(unscheduled, unscheduled.matches("(?s).*name=\"startTimeHour\" value=\"\\d\\d\".*"));
        schedule += id(page, "scenarioId=(\\d+)\">Quake drill<");
        String[] at = {"startTimeHour", "21", "startTimeMinute", "30"};
        // A start date that is not a valid date is refused with the pattern error. The same hour
        // and minute with a valid date are then stored and shown again.
        page = browser.submit(browser.get(schedule), SubscriptionDomainsTest.join(at, "startDate", "2027/13/04"));
        assertTrue(page, page.contains("<span class=\"error\">Does not match the following regular"));
        browser.submit(page, SubscriptionDomainsTest.join(at, "startDate", "2027/03/04"));
        page = browser.get(schedule);
        assertTrue(page, page.contains("value=\"2027/03/04\"") && page.contains("value=\"21\"") && page.contains("value=\"30\""));
        // a new one-time rule replaces the old one (OneTimeScenarioScheduleView.setOneTimeRule): the old rule is deleted
        final long scenarioId = Long.parseLong(schedule.replaceAll(".*=", ""));
        final ScenarioService service = (ScenarioService) WebAppServer.getApplicationContext().getBean("scenarioService");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
        // The rule attached to the scenario is read before it is replaced, so its removal can be
        // checked afterwards.
        Long old = jdbc.queryForObject("SELECT RULE_ID FROM SCENARIO_SCHEDULE_RULES WHERE SCENARIO_ID = ?", Long.class, scenarioId);
        // Loading, changing and saving the scenario all run in one transaction from the
        // transactionManager bean.
        new TransactionTemplate((PlatformTransactionManager) WebAppServer.getApplicationContext().getBean("transactionManager")).execute(status -> {
            Scenario stored = service.getScenario(scenarioId);
            // A one-time rule whose range starts and ends at the current instant replaces the
            // stored rule.
            new OneTimeScenarioScheduleView(stored.getSchedule()).setOneTimeRule(new DateRangeImpl(new Date(), new Date()));
            service.saveScenario(stored);
            return null;
        });
        // After the save, no DATE_RULES row is left with the old rule's id.
        assertTrue(jdbc.queryForInt("SELECT COUNT(*) FROM DATE_RULES WHERE ID = ?", old) == 0);
    }

    @Test
    public void pickCoverageObserversAndIntegrationAgents() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.post("/telviro/Coverages/Coverages.do", "targetName", "Observed cov", "addButton", "Add");
        String coverageId = id(page, "coverageId=(\\d+)\">Observed cov<");
        // Role 2 is ticked as an observer of the new coverage. The page then shows it checked and
        // allRolesObserve unticked.
        page = browser.post("/telviro/Coverages/CoverageObservers.do", "coverageId", coverageId, "roleId", "2", "save", "Save");
        assertTrue(page, page.contains("name=\"roleId\" value=\"2\" checked>") && page.contains("name=\"allRolesObserve\" value=\"true\">"));

        String agents = "/telviro/Admin/EventDomains/IntegrationAgentAccessControl.do";
        // The agents are posted one per line, with checking switched on.
        page = browser.post(agents, "acssCtrlChecking", "true", "integrationAgents", "agent-a\nagent-b\n", "save", "Save");
        assertTrue(page, page.contains("value=\"true\" checked>") && page.contains("agent-a") && page.contains("agent-b"));
        // acssCtrlChecking is left out, so checking is switched off, and the list is replaced by
        // agent-b alone, so agent-a disappears.
        page = browser.post(agents, "integrationAgents", "agent-b", "save", "Save");
        assertFalse(page, page.contains("checked>") || page.contains("agent-a"));
    }
}
