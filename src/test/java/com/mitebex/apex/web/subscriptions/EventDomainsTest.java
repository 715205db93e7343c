/*
 * Drives the event-domain admin pages as the admin user of Default. It checks creating domains and
 * their parts, refusing names that differ only in case, exporting an integration, and which
 * removals are refused. Each test signs on its own WebAppServer.Browser and builds a domain with
 * createDomain, which adds two predicates. It then reads ids out of the returned HTML with id, and
 * both helpers are also used by other test classes. Two checks go past the pages to beans in the
 * application context to read stored state. Each test uses its own domain names.
 */
package com.mitebex.apex.web.subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * Event domains page (EventDomainsAction) with its forms (EVENT_DOMAIN_NAME, INTEGRATION_SERVICE, MESSAGE_DOMAIN_NAME), as a company
 * administrator.
 */
public class EventDomainsTest {

    /**
     * Base path of the event-domain admin actions; every request below appends an action such as
     * EventDomains.do to it.
     */
    private static final String PAGE = "/telviro/Admin/EventDomains/";

    @BeforeClass
    public static void startWebapp() throws Exception {
        // Runs once before the tests of this class, because every test sends its requests through
        // WebAppServer.Browser.
        WebAppServer.start();
    }


    /**
     * Returns capture group 1 of the first match of pattern in page; if nothing matches, the
     * assertion fails with the whole page as its message, so a test stops at the missing id
     * instead of carrying null on. For example eventDomainId=(\d+)">Monitoring ED< on a page
     * holding eventDomainId=42">Monitoring ED< gives 42.
     */
    static String id(String page, String pattern) {
        Matcher id = Pattern.compile(pattern).matcher(page);
        assertTrue(page, id.find());
        return id.group(1);
    }

    /** Defines an event domain with a list predicate and a text predicate; returns its id. */
    static String createDomain(WebAppServer.Browser browser, String name) throws Exception {
        // Saves a new domain, sent with id 0, and reads its id off the listing link whose text is
        // the name exactly as given.
        String page = browser.submit(browser.get(PAGE + "EventDomainDetails.do"), "eventDomainId", "0", "name", name);
        String domainId = id(page, "eventDomainId=(\\d+)\">" + name + "<");
        // A LIST predicate takes its allowed values one per line, so High\nLow gives two values,
        // which the domain page later shows as [High, Low].
        page = browser.submit(browser.get(PAGE + "PredicateDetails.do?eventDomainId=" + domainId),
                "eventDomainId", domainId, "name", "Severity", "type", "LIST", "rankingNumber", "1", "values", "High\nLow");
        assertTrue(page, page.contains("<td>Severity</td>"));
        // The STRING predicate goes in with an empty rankingNumber and its result page is not
        // checked here; callers look for Host on the domain page.
        browser.submit(browser.get(PAGE + "PredicateDetails.do?eventDomainId=" + domainId),
                "eventDomainId", domainId, "name", "Host", "type", "STRING", "rankingNumber", "");
        return domainId;
    }

    @Test
    public void defineExportAndDeleteAnIntegration() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = createDomain(browser, "Monitoring ED");
        String page = browser.get(PAGE + "EventDomains.do?eventDomainId=" + domainId);
        assertTrue(page, page.contains("Severity") && page.contains("[High, Low]") && page.contains("Host"));

        // The same name in lower case is refused, so domain names are compared without regard to
        // case.
        page = browser.submit(browser.get(PAGE + "EventDomainDetails.do"), "eventDomainId", "0", "name", "monitoring ed");
        assertTrue(page, page.contains("already in use"));

        String form = PAGE + "IntegrationServiceDetails.do?eventDomainId=" + domainId;
        // The service is sent with the single role roleId 2 and without accessAllRoles.
        page = browser.submit(browser.get(form), "serviceId", "0", "eventDomainId", domainId, "name", "nagios-1", "roleId", "2");
        assertTrue(page, page.contains(">nagios-1<"));
        // The service id is the number in the action<id> checkbox of the row whose link reads
        // nagios-1; the pattern lets the input close with /> or with an explicit </input> before
        // its cell ends.
        String serviceId = id(page, "action(\\d+)\"[^<]*/?>\\s*(?:</input>)?\\s*</td>\\s*<td><a[^>]*>nagios-1<");
        // Reads the stored service through a HibernateTemplate on the sessionFactory bean: its
        // roles must include Company Administrators and anyRoleAccess must be false.
        assertTrue(new org.springframework.orm.hibernate3.HibernateTemplate((org.hibernate.SessionFactory) WebAppServer
                .getApplicationContext().getBean("sessionFactory")).find("select r.name from IntegrationServiceImpl s join s.roles r"
                + " where s.id = ? and s.anyRoleAccess = false", Long.valueOf(serviceId)).contains("Company Administrators"));
        // Reopening the service must show role 2 ticked and the all-roles box unticked, matching
        // what was stored.
        page = browser.get(form + "&integrationServiceId=" + serviceId);
        assertTrue(page, page.contains("name=\"roleId\" value=\"2\" checked") && !page.contains("name=\"accessAllRoles\" value=\"true\" checked"));
        // Nagios-1 differs only in case from the saved service, and the name is refused within the
        // same event domain.
        page = browser.submit(browser.get(form), "serviceId", "0", "eventDomainId", domainId, "name", "Nagios-1");
        assertTrue(page, page.contains("already exists in this event domain"));
        // Resubmits the error page from the previous step rather than a freshly fetched form; a
        // name starting with a digit is refused.
        page = browser.submit(page, "serviceId", "0", "eventDomainId", domainId, "name", "1 bad name");
        assertTrue(page, page.contains("must start with a letter"));

        // Export returns integration XML that must carry the predicates, the list values and the
        // service.
        page = browser.post(PAGE + "EventDomains.do", "eventDomainId", domainId, "exportIntegration", "Export");
        assertTrue(page, page.contains("<integration") && page.contains("name=\"Severity\"")
                && page.contains("<value>High</value>") && page.contains("name=\"nagios-1\""));

        // Ticking action<serviceId> with removeService deletes that service, so its name leaves
        // the page.
        page = browser.post(PAGE + "EventDomains.do", "eventDomainId", domainId, "action" + serviceId, "on",
                "removeService", "Remove");
        assertFalse(page, page.contains("nagios-1"));
        // The domain is removed from the organisation listing by ticking action<domainId>; the
        // last test shows that a domain still holding an integration service is kept.
        page = browser.post(PAGE + "EventDomains.do", "orgId", "1", "action" + domainId, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("Event domains of Default") && !page.contains("Monitoring ED"));
    }

    @Test
    public void defineAConstantAndAPanelOnceAndDeleteThem() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = createDomain(browser, "Constants ED");
        String form = PAGE + "EventDomainConstantDetails.do?eventDomainId=" + domainId;
        // Constant names are stored in upper case: max_retries is listed as MAX_RETRIES with value
        // 3.
        String page = browser.submit(browser.get(form), "constantId", "0", "domainId", domainId, "name", "max_retries", "value", "3");
        assertTrue(page, page.contains("<td>MAX_RETRIES</td><td>3</td>"));
        String constantId = id(page, "deleteConstantId=(\\d+)\">Delete<");
        // Max_Retries clashes with the stored MAX_RETRIES, so constant names are compared without
        // regard to case.
        page = browser.submit(browser.get(form), "constantId", "0", "domainId", domainId, "name", "Max_Retries", "value", "4");
        assertTrue(page, page.contains("A constant with this name already exists in this event domain."));
        // A constant is deleted by a GET carrying deleteConstantId; the domain page comes back
        // without it.
        page = browser.get(PAGE + "EventDomains.do?eventDomainId=" + domainId + "&deleteConstantId=" + constantId);
        assertTrue(page, page.contains("Constants ED") && !page.contains("MAX_RETRIES"));

        form = PAGE + "CustomMessagingPanelDetails.do?eventDomainId=" + domainId;
        page = browser.submit(browser.get(form), "customMessagingPanelId", "0", "name", "Outage panel");
        String panelId = id(page, "deletePanelId=(\\d+)\">Delete<");
        // OUTAGE PANEL clashes with Outage panel, so panel names are compared without regard to
        // case as well.
        page = browser.submit(browser.get(form), "customMessagingPanelId", "0", "name", "OUTAGE PANEL");
        assertTrue(page, page.contains("A custom messaging panel with this name already exists."));
        page = browser.get(PAGE + "EventDomains.do?eventDomainId=" + domainId + "&deletePanelId=" + panelId);
        assertTrue(page, page.contains("Constants ED") && !page.contains("Outage panel"));
    }

    @Test
    public void domainOfASentMessageIsKept() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = createDomain(browser, "Sent ED");
        // Sending a message on the domain puts it in use; the send response is not checked, only
        // its effect below.
        browser.post("/telviro/Messaging/SendMessage/SendMessage.do", "send", "Send", "eventDomain", "Sent ED", "recipients", "admin",
                "messageText", "Kept domain");
        String page = browser.post(PAGE + "EventDomains.do", "orgId", "1", "action" + domainId, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("The event domain Sent ED is in use and cannot be removed."));
        page = browser.get("/telviro/Messaging/SentMessages/SentMessages.do");
        // After the refused removal, the sent message still shows the domain by name.
        assertTrue(page, page.contains("<td>Sent ED</td>"));
    }

    @Test
    public void predicateUsedByAMessageDomainIsKept() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = createDomain(browser, "Paging ED");
        String page = browser.get(PAGE + "EventDomains.do?eventDomainId=" + domainId);
        // Predicate ids come from the action<id> checkbox beside each predicate's name cell, as
        // with the service row above.
        String severity = id(page, "action(\\d+)\"[^<]*/?>\\s*(?:</input>)?\\s*</td>\\s*<td>Severity<");
        String host = id(page, "action(\\d+)\"[^<]*/?>\\s*(?:</input>)?\\s*</td>\\s*<td>Host<");

        String form = PAGE + "MessageDomainDetails.do?eventDomainId=" + domainId;
        // The message domain uses only Severity, which later keeps that predicate from being
        // removed while the unused Host can go.
        page = browser.submit(browser.get(form), "name", "Paging MD", "predicateId", severity);
        assertTrue(page, page.contains(">Paging MD<"));
        page = browser.get(form + "&messageDomainId=" + id(page, "messageDomainId=(\\d+)\">Paging MD<"));
        assertTrue(page, page.contains("name=\"predicateId\" value=\"" + severity + "\" checked"));
        // Saving the reopened form unchanged must succeed, so a message domain does not clash with
        // its own name.
        page = browser.submit(page, "name", "Paging MD", "predicateId", severity);
        assertTrue(page, page.contains(">Paging MD<"));
        page = browser.submit(browser.get(form), "name", "paging md");
        assertTrue(page, page.contains("A message domain with this name already exists"));

        // Both predicates are ticked in one request and the result is partial: Severity stays with
        // an error, and Host is removed.
        page = browser.post(PAGE + "EventDomains.do", "eventDomainId", domainId, "action" + severity, "on",
                "action" + host, "on", "removePredicateButton", "Remove");
        assertTrue(page, page.contains("The predicate Severity cannot be removed"));
        assertTrue(page, page.contains(">Severity<") && !page.contains(">Host<"));
        page = browser.post(PAGE + "EventDomains.do", "orgId", "1", "action" + domainId, "on", "removeButton", "Remove");
        // Removing the domain then shows an errors block, and Paging ED is still listed.
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Paging ED"));
    }

    @Test
    public void domainsOfAScheduledMessageASubscriptionDomainOrAnIntegrationServiceAreKeptTheOthersRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String scheduled = createDomain(browser, "Scheduled ED");
        // A one-time schedule on 2030/01/03 at 06:00 leaves a scheduled message on this domain.
        browser.post("/telviro/Messaging/SendMessage/SendMessage.do", "schedule", "Schedule", "eventDomain", "Scheduled ED",
                "messageText", "Kept", "ScheduledMessaging.name", "Kept domain message", "ScheduledMessaging.scheduledMessagingType",
                "ONETIME", "ScheduledMessaging.OT.startDate", "2030/01/03", "ScheduledMessaging.OT.startTime", "06:00");
        // Creating subscription domain Removal SD lists an event domain named after it with ED
        // appended, whose id is read next.
        SubscriptionsTest.subscriptionDomain(browser, "Removal SD");
        String subscribed = id(browser.get(PAGE + "EventDomains.do"), "eventDomainId=(\\d+)\">Removal SD ED<");
        String integrated = createDomain(browser, "Integrated ED");
        browser.submit(browser.get(PAGE + "IntegrationServiceDetails.do?eventDomainId=" + integrated), "serviceId", "0",
                "eventDomainId", integrated, "name", "kept-1", "roleId", "2");
        String unused = createDomain(browser, "Unused ED");
        // All four domains are ticked in one request; each of the three in use gets its own list
        // item, and only Unused ED is removed.
        String page = browser.post(PAGE + "EventDomains.do", "orgId", "1", "action" + scheduled, "on", "action" + subscribed, "on",
                "action" + integrated, "on", "action" + unused, "on", "removeButton", "Remove");
        for (String kept : new String[] {"Scheduled ED", "Removal SD ED", "Integrated ED"}) {
            assertTrue(page, page.contains("<li>The event domain " + kept + " is in use and cannot be removed.</li>"));
        }
        assertFalse(page, page.contains("Unused ED"));
        page = browser.get("/telviro/Messaging/ScheduledMessages/ScheduledMessages.do");
        // The refused removal leaves the scheduled message in place.
        assertTrue(page, page.contains("Kept domain message"));
    }
}
