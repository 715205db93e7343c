/*
 * Exercises subscription domains, their subscriptions and their subscribers through the running
 * web application as the admin user, with one JDBC shortcut. The first test builds a domain on an
 * event domain's Severity predicate, adds two subscriptions, copies subscribers between them,
 * removes one subscriber and then deletes the domain. The second test shows that a domain is kept
 * when one of its subscriptions has a notification row. Ids are scraped from the returned pages
 * with EventDomainsTest.id, and join builds the name-value lists that the browser posts.
 */
package com.mitebex.apex.web.subscriptions;

import static com.mitebex.apex.web.subscriptions.EventDomainsTest.createDomain;
import static com.mitebex.apex.web.subscriptions.EventDomainsTest.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * Subscription domains page (SubscriptionDomainsAction), subscriptions (SUBSCRIPTION_DOMAIN, SUBSCRIPTION_NAME) and
 * their subscribers (AlertsAction), as a company administrator.
 */
public class SubscriptionDomainsTest {

    private static final String PAGE = "/telviro/Admin/SubscriptionDomains/";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void subscribeCopyRemoveAndDelete() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        createDomain(browser, "Servers ED");
        String page = browser.get(PAGE + "SubscriptionDomainDetails.do");
        // Captures the value of the checkbox labelled "Servers ED: Severity", whether its input
        // tag closes itself, stays open or has a separate closing tag.
        String severity = id(page, "value=\"(\\d+)\"[^<]*/?>\\s*(?:</input>)?\\s*Servers ED: Severity<");
        page = browser.submit(page, "subscriptionDomainId", "0", "orgId", "1", "name", "Servers SD", "predicateId", severity);
        String domainId = id(page, "subscriptionDomainId=(\\d+)&amp;orgId=1\">Servers SD<");
        assertTrue(page, page.contains("Severity"));
        page = browser.get(PAGE + "SubscriptionDomainDetails.do?subscriptionDomainId=" + domainId + "&orgId=1");
        // Reopening the domain shows the chosen predicate checked, so the selection was stored.
        assertTrue(page, page.contains("value=\"" + severity + "\" checked"));
        page = browser.submit(browser.get(PAGE + "SubscriptionDomainDetails.do"), "subscriptionDomainId", "0", "orgId", "1",
                "name", "servers sd");
        // "servers sd" differs from "Servers SD" only in case yet is refused, so the name check
        // ignores case.
        assertTrue(page, page.contains("A subscription domain with this name already exists"));

        String form = PAGE + "SubscriptionDetails.do?subscriptionDomainId=" + domainId;
        // These fields are shared by every subscription submit below: a 24-hour window starting at
        // 00:00, with subscriptionId 0 sent each time.
        String[] ids = {"subscriptionDomainId", domainId, "subscriptionId", "0", "organizationId", "1", "startTime", "00:00",
                "durationHours", "24", "durationMinutes", "0"};
        page = browser.submit(browser.get(form), join(ids, "name", "Night shift", "recipients", "admin",
                "operator_" + severity, "MATCHES", "value_" + severity, "High"));
        page = browser.submit(browser.get(form), join(ids, "name", "Day shift"));
        String night = id(page, "subscriptionId=(\\d+)\">Night shift<");
        String day = id(page, "subscriptionId=(\\d+)\">Day shift<");
        // "NIGHT SHIFT" differs from an existing name only in case and is refused.
        assertTrue(browser.submit(browser.get(form), join(ids, "name", "NIGHT SHIFT")).contains("name is already in use"));

        page = browser.get("/telviro/MyProfile/MySubscriptions/MySubscriptions.do?subscriptionDomainId=" + domainId);
        // split returns one more piece than there are matches, so a length of 4 means "Night
        // shift" fills exactly three cells.
        assertTrue(page, page.split("<td>Night shift</td>").length == 4 && page.contains("<td>Day shift</td>")
                && page.contains("Subscriptions I subscribed to"));
        // Copying from the night subscription must give the day subscription admin as a
        // subscriber.
        page = browser.post(PAGE + "Subscribers.do", "subscriptionId", day, "copySubscribersFrom", night, "copyButton", "Copy");
        assertTrue(page, page.contains("<td>admin</td>"));
        page = browser.post(PAGE + "Subscribers.do", "subscriptionId", night, "action2", "on", "removeButton", "Remove");
        assertFalse(page, page.contains("<td>admin</td>"));
        // Admin was removed only from the night subscription and the day subscription still lists
        // admin, so the copy is not tied to the source list.
        assertTrue(browser.get(PAGE + "Subscribers.do?subscriptionId=" + day).contains("<td>admin</td>"));

        // Ticking the "action" checkbox named with the domain id selects that domain for removal.
        page = browser.post(PAGE + "SubscriptionDomains.do", "action" + domainId, "on", "removeButton", "Remove");
        assertFalse(page, page.contains("Servers SD"));
    }

    @Test
    public void domainWhoseSubscriptionHasNotificationsIsKept() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.submit(browser.get(PAGE + "SubscriptionDomainDetails.do"), "subscriptionDomainId", "0",
                "orgId", "1", "name", "Kept SD");
        String domainId = id(page, "subscriptionDomainId=(\\d+)&amp;orgId=1\">Kept SD<");
        page = browser.submit(browser.get(PAGE + "SubscriptionDetails.do?subscriptionDomainId=" + domainId),
                "subscriptionDomainId", domainId, "subscriptionId", "0", "organizationId", "1", "name", "Kept sub", "startTime", "00:00",
                "durationHours", "24", "durationMinutes", "0");
        long subscriptionId = Long.parseLong(id(page, "subscriptionId=(\\d+)\">Kept sub<"));

        JdbcTemplate jdbc = new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
        // A SOURCE row, plus a PERSON row that points to it and to the new subscription, gives the
        // subscription a notification, which makes the removal below be refused.
        jdbc.update("INSERT INTO RUNTIME_NOTIFICATIONS (ID, CATEGORY) VALUES (6001, 'SOURCE')");
        jdbc.update("INSERT INTO RUNTIME_NOTIFICATIONS (ID, CATEGORY, SOURCE_NOTIFICATION_ID, SUBSCRIPTION_ID) VALUES (6002, 'PERSON', 6001, ?)",
                subscriptionId);
        page = browser.post(PAGE + "SubscriptionDomains.do", "action" + domainId, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("Kept SD has subscriptions with notifications"));
    }

    /**
     * Returns a new array holding first's entries followed by more's, leaving both inputs
     * unchanged. For example, a 12-entry ids array plus two entries gives 14.
     */
    static String[] join(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }
}
