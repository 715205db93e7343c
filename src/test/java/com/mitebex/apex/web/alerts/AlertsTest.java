package com.mitebex.apex.web.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.web.WebAppServer;

/**
 * Live alerts and replies to them, past alerts, alert details and throughput, from the running webapp.
 */
public class AlertsTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    static Object bean(String name) {
        return WebAppServer.getApplicationContext().getBean(name);
    }

    /** Raises an event for the company administrator; returns the id of the alert shown on his page. */
    static String raise(WebAppServer.Browser browser, String payload) throws Exception {
        Person admin = ((AuthenticationService) bean("authenticationService"))
                .authenticateWebLogin("admin", "admin", "Default").getAuthenticatedPerson();
        ((NotificationService) bean("notificationService")).injectTemporaryReplacementMessage(admin,
                Arrays.asList("admin"), "Subject " + payload, payload);
        String page = browser.get("/telviro/Alerts.do");
        Matcher alert = Pattern.compile("id=\"alert-(\\d+)\"((?!</tr>).)*" + payload, Pattern.DOTALL).matcher(page);
        assertTrue(page, alert.find());
        return alert.group(1);
    }

    @Test
    public void replyFromThePageClosesTheAlertAndShowsInHistoryAuditAndThroughput() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = raise(browser, "Pump1 down");
        String page = browser.post("/telviro/Alerts.do", "action" + id, "on", "notificationAction_" + id, "Accept",
                "performSelectedActions", "Reply");
        assertTrue(page, page.contains(id + " (Accept)"));
        assertFalse(page, page.contains("id=\"alert-" + id + "\""));

        page = browser.get("/telviro/PastAlerts.do");
        assertTrue(page, page.contains("id=\"past-" + id + "\""));
        assertTrue(page, page.contains("RECEIVED_RESPONSE"));
        Matcher event = Pattern.compile("eventId=(\\d+)&amp;notificationId=" + id).matcher(page);
        assertTrue(page, event.find());

        page = browser.get("/telviro/AlertDetails.do?eventId=" + event.group(1) + "&notificationId=" + id);
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("Subject Pump1 down"));
        assertTrue(page, page.contains("Accept"));

        assertTrue(browser.get("/telviro/EventActivity.do").contains("id=\"event-" + event.group(1) + "\""));
        assertTrue(browser.get("/telviro/CompanyThroughput.do").contains("BROWSER"));
    }

    @Test
    public void replyToADelinkedAlertIsRefusedAndAnEmptyWindowFindsNothing() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = raise(browser, "Pump2 down");
        browser.post("/telviro/Alerts.do", "action" + id, "on", "notificationAction_" + id, "Accept",
                "performSelectedActions", "Reply");
        String page = browser.post("/telviro/Alerts.do", "action" + id, "on", "notificationAction_" + id, "Decline",
                "performSelectedActions", "Reply");
        assertTrue(page, page.contains("no longer linked to you"));

        page = browser.get("/telviro/PastAlerts.do?startDate=2020/01/01&startTime=00:00&endDate=2020/01/01&endTime=00:00");
        assertTrue(page, page.contains("id=\"none\""));
    }

    @Test
    public void subscribedAlertAndDomainSummaryShowTheEventsDomainAndSubscription() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        final String alertId = raise(browser, "Tank5 low");
        final String domain = "Tanks" + System.nanoTime();
        new HibernateTemplate((SessionFactory) bean("sessionFactory")).execute(session -> {
            EventDomain tanks = new EventDomain();
            tanks.setName(domain);
            session.save(tanks);
            Subscription levels = new Subscription();
            levels.setName("Levels of " + domain);
            session.save(levels);
            RecipientNotification alert = (RecipientNotification) session.get("RuntimeNotificationBase", Long.valueOf(alertId));
            alert.getEvent().setDomain(tanks);
            alert.setRelatedSubscription(levels);
            session.flush();
            return null;
        });
        assertTrue(browser.get("/telviro/Alerts.do").contains("<td>Levels of " + domain + "</td><td>" + domain + "</td>"));
        String page = browser.get("/telviro/CompanyThroughput.do");
        assertTrue(page, page.contains("<td>" + domain + "</td><td>1</td>"));
    }

    @Test
    public void pastGroupAlertsShowTheClosedAlertsOfTheCompanysCoverages() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        final String alertId = raise(browser, "Fan6 off");
        final String coverage = "Night" + System.nanoTime();
        new HibernateTemplate((SessionFactory) bean("sessionFactory")).execute(session -> {
            PersonNotification alert = (PersonNotification) session.get("RuntimeNotificationBase", Long.valueOf(alertId));
            Group night = ((GroupService) bean("groupService")).createCoverage((Person) alert.getRecipient());
            night.setTargetName(coverage);
            session.save(night);
            GroupNotification sent = new GroupNotification();
            sent.setEvent(alert.getEvent());
            sent.setParent(alert.getSourceNotification());
            sent.setSourceNotification(alert.getSourceNotification());
            sent.setRecipient(night);
            sent.setCreationDate(new Date());
            sent.setCompleted(true);
            session.save("RuntimeGroupNotificationImpl", sent);
            session.flush();
            return null;
        });
        assertTrue(browser.get("/telviro/PastGroupAlerts.do").contains(coverage));
    }
}
