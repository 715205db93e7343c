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
 * Sending a message to a person (MessagingData): it becomes an event with its notifications and shows among the
 * sent messages; a message without a recipient is refused; a message scheduled once becomes a Quartz schedule.
 */
public class SendMessageTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void sendAMessageToAPersonAndSeeItAmongTheSentMessages() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        createDomain(browser, "Send ED");
        String page = browser.post("/telviro/Messaging/SendMessage/SendMessage.do", "send", "Send", "eventDomain", "Send ED",
                "recipients", "nobody-here", "APPEND_SUBJECT_main", "Outage", "messageText", "The mail server is down");
        assertTrue(page, page.contains("Name at least one recipient"));

        page = browser.post("/telviro/Messaging/SendMessage/SendMessage.do", "send", "Send", "eventDomain", "Send ED",
                "recipients", "admin", "APPEND_SUBJECT_main", "Outage", "messageText", "The mail server is down",
                "PREDICATE_Severity", "High");
        assertTrue(page, page.contains("<td>Send ED</td><td>Outage</td><td>The mail server is down</td>")
                && page.contains("<td>ACTIVE</td>"));
        HibernateTemplate store = new HibernateTemplate((SessionFactory) WebAppServer.getApplicationContext().getBean("sessionFactory"));
        assertTrue(store.find("from RuntimePersonNotificationImpl n where n.browserMessage = 'Outage'").size() == 1);
        Event sent = (Event) store.find("select n.event from RuntimePersonNotificationImpl n where n.browserMessage = 'Outage'").get(0);
        assertTrue("High".equals(sent.getVariable("severity")) && "Send ED".equals(sent.getDomainName()));

        page = browser.post("/telviro/Messaging/SendMessage/SendMessage.do", "schedule", "Schedule", "eventDomain", "Send ED",
                "messageText", "Quarterly test", "ScheduledMessaging.name", "Quarterly", "ScheduledMessaging.scheduledMessagingType",
                "ONETIME", "ScheduledMessaging.OT.startDate", "2030/01/02", "ScheduledMessaging.OT.startTime", "09:30");
        assertTrue(page, page.contains("<td>Quarterly</td><td>0 30 09 02 01 ? 2030</td>"));
    }
}
