/*
 * Drives the send-message page of the running web application end to end as the admin user, after
 * giving a fresh event domain a custom messaging panel. The one test goes in order: it asks for
 * the domain's fields, posts the same message first with an unknown recipient and then with a
 * known one, checks the stored notification and its event through Hibernate, and finally posts a
 * one-time schedule. Later steps use ids and rows made by earlier ones, so the steps must keep
 * their order.
 */
package com.mitebex.apex.web.subscriptions;

import static com.mitebex.apex.web.subscriptions.EventDomainsTest.createDomain;
import static org.junit.Assert.assertTrue;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.web.WebAppServer;

/**
 * Sending a message to a person (MessagingData) with the fields of its event domain: it becomes an event with its
 * notifications and shows among the sent messages; a message without a recipient is refused; a message scheduled once
 * becomes a Quartz schedule.
 */
public class SendMessageTest {

    private static final String SEND = "/telviro/Messaging/SendMessage/SendMessage.do";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void sendAMessageToAPersonAndSeeItAmongTheSentMessages() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domainId = createDomain(browser, "Send ED");
        // The panel form is submitted with id 0 and the name "Send panel"; the send page later
        // offers the panel as an option under that label.
        browser.submit(browser.get("/telviro/Admin/EventDomains/CustomMessagingPanelDetails.do?eventDomainId=" + domainId),
                "customMessagingPanelId", "0", "name", "Send panel");
        // the fields of the event domain chosen: its predicates, its custom messaging panels with their text
        String page = browser.post(SEND, "eventDomain", "Send ED", "choose", "Show its fields");
        assertTrue(page, page.contains("<select name=\"PREDICATE_Severity\">") && page.contains("name=\"PREDICATE_Host\" value=\"\""));
        // Field names alternate with values. The panel id is read from the option labelled "Send
        // panel", and join adds the recipients pair for each post.
        String[] message = {"eventDomain", "Send ED", "incidentId", "INC-9", "customMessagingPanelId",
                EventDomainsTest.id(page, "<option value=\"(\\d+)\">Send panel<"), "APPEND_MESSAGE_addendum", "Call the desk",
                "APPEND_SUBJECT_main", "Outage", "messageText", "The mail server is down", "PREDICATE_Severity", "High", "send", "Send"};
        page = browser.post(SEND, SubscriptionDomainsTest.join(message, "recipients", "nobody-here"));
        // The refused form must keep what was entered: the severity, the incident, the panel and
        // the addendum are shown again.
        assertTrue(page, page.contains("Name at least one recipient") && page.contains("<option value=\"High\" selected>")
                && page.contains("value=\"INC-9\"") && page.contains("selected>Send panel<") && page.contains("value=\"Call the desk\""));

        page = browser.post(SEND, SubscriptionDomainsTest.join(message, "recipients", "admin"));
        // In the sent-messages row the addendum follows the message text after a newline, and the
        // message is ACTIVE.
        assertTrue(page, page.contains("<td>INC-9</td><td>Send ED</td><td>Outage</td><td>The mail server is down\nCall the desk</td>")
                && page.contains("<td>ACTIVE</td>"));
        HibernateTemplate store = new HibernateTemplate((SessionFactory) WebAppServer.getApplicationContext().getBean("sessionFactory"));
        // The subject "Outage" is stored as browserMessage, so the one accepted send must give
        // exactly one person notification.
        assertTrue(store.find("from RuntimePersonNotificationImpl n where n.browserMessage = 'Outage'").size() == 1);
        Event sent = (Event) store.find("select n.event from RuntimePersonNotificationImpl n where n.browserMessage = 'Outage'").get(0);
        assertTrue("High".equals(sent.getVariable("severity")) && "Send ED".equals(sent.getDomainName()) && "INC-9".equals(sent.getIncidentId()));

        page = browser.post(SEND, "schedule", "Schedule", "eventDomain", "Send ED",
                "messageText", "Quarterly test", "ScheduledMessaging.name", "Quarterly", "ScheduledMessaging.scheduledMessagingType",
                "ONETIME", "ScheduledMessaging.OT.startDate", "2030/01/02", "ScheduledMessaging.OT.startTime", "09:30");
        // The Quartz cron fields are seconds, minutes, hour, day of month, month, "?" for any
        // weekday, then year. The posted time 09:30 therefore appears as "0 30 09", followed by
        // the posted day, month and year.
        assertTrue(page, page.contains("<td>Quarterly</td><td>0 30 09 02 01 ? 2030</td>"));
    }
}
