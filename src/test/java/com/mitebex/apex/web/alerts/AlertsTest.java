/*
 * Exercises the alert pages of the shared running webapp. Alerts are created through the
 * notification service, the Hibernate session factory or direct SQL, then checked as HTML through
 * a signed-on Browser. raise injects a message for the administrator and recovers its alert id
 * from the My alerts page. reply answers it through the page form, and most tests start from that
 * pair. Names built from System.nanoTime keep each run's rows distinct, because the in-memory
 * database persists across tests in the same JVM.
 */
package com.mitebex.apex.web.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.mitebex.apex.component.scheduling.quartz.PersistentSchedulerManager;
import com.mitebex.apex.component.scheduling.quartz.ScheduledMessageJob;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.WebAppServer;

/**
 * Live alerts and replies to them, past alerts, alert details with their audit trail, events by recipient and by
 * incident, live notifications, throughput, recipient performance and scheduled messages' events, from the running
 * webapp.
 */
public class AlertsTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /**
     * Beans come from the webapp's own Spring context, so they act on the same database the pages
     * read.
     */
    static Object bean(String name) {
        return WebAppServer.getApplicationContext().getBean(name);
    }

    static Person admin() {
        // Authenticates through the service rather than over HTTP, giving a Person object to pass
        // to service calls.
        return ((AuthenticationService) bean("authenticationService"))
                .authenticateWebLogin("admin", "admin", "Default").getAuthenticatedPerson();
    }

    /** Raises an event for the company administrator; returns the id of the alert shown on his page. */
    static String raise(WebAppServer.Browser browser, String payload) throws Exception {
        ((NotificationService) bean("notificationService")).injectTemporaryReplacementMessage(admin(),
                Arrays.asList("admin"), "Subject " + payload, payload);
        String page = browser.get("/telviro/Alerts.do");
        // Captures the id of the alert row that contains the payload. ((?!</tr>).)* keeps the
        // match from crossing a row end, so the id belongs to the payload's own row. DOTALL lets
        // it span lines. The payload is used as regex text; the ones passed here hold only
        // letters, digits and spaces.
        Matcher alert = Pattern.compile("id=\"alert-(\\d+)\"((?!</tr>).)*" + payload, Pattern.DOTALL).matcher(page);
        assertTrue(page, alert.find());
        return alert.group(1);
    }

    /** Replies to the alert from the My alerts page. */
    static String reply(WebAppServer.Browser browser, String id, String choice) throws Exception {
        // Ticks the alert's checkbox, sets its choice in notificationAction_<id> and presses the
        // Reply button, all in one post.
        return browser.post("/telviro/Alerts.do", "action" + id, "on", "notificationAction_" + id, choice,
                "performSelectedActions", "Reply");
    }

    @Test
    public void replyFromThePageClosesTheAlertAndShowsInHistoryAuditAndThroughput() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = raise(browser, "Pump1 down");
        String page = reply(browser, id, "Accept");
        // The confirmation names the alert with the chosen reply in brackets, and the live row is
        // gone.
        assertTrue(page, page.contains(id + " (Accept)"));
        assertFalse(page, page.contains("id=\"alert-" + id + "\""));

        page = browser.get("/telviro/PastAlerts.do");
        assertTrue(page, page.contains("id=\"past-" + id + "\""));
        assertTrue(page, page.contains("RECEIVED_RESPONSE"));
        // The event id is taken from the past-alerts link, whose ampersand is HTML-escaped in the
        // page.
        Matcher event = Pattern.compile("eventId=(\\d+)&amp;notificationId=" + id).matcher(page);
        assertTrue(page, event.find());

        page = browser.get("/telviro/AlertDetails.do?eventId=" + event.group(1) + "&notificationId=" + id);
        assertEquals(page, 200, browser.status);
        assertTrue(page, page.contains("Subject Pump1 down"));
        assertTrue(page, page.contains("Accept"));

        assertTrue(browser.get("/telviro/EventActivity.do").contains("id=\"event-" + event.group(1) + "\""));
        // The reply was sent from the page, so throughput counts it under the BROWSER channel.
        assertTrue(browser.get("/telviro/CompanyThroughput.do").contains("BROWSER"));
        page = browser.get("/telviro/CompanyThroughput.do?days=abc");
        // A non-numeric day count gives the message and echoes the bad input back into the field.
        assertTrue(page, page.contains("Enter the number of days as a whole number") && page.contains("value=\"abc\""));
    }

    @Test
    public void replyToADelinkedAlertIsRefusedAndAnEmptyWindowFindsNothing() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = raise(browser, "Pump2 down");
        reply(browser, id, "Accept");
        // The first reply closed the alert, so a second reply to the same id is refused.
        String page = reply(browser, id, "Decline");
        assertTrue(page, page.contains("no longer linked to you"));

        // A window whose start equals its end matches nothing and shows the none element.
        page = browser.get("/telviro/PastAlerts.do?startDate=2020/01/01&startTime=00:00&endDate=2020/01/01&endTime=00:00");
        assertTrue(page, page.contains("id=\"none\""));
    }

    @Test
    public void subscribedAlertAndDomainSummaryShowTheEventsDomainAndSubscription() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        final String alertId = raise(browser, "Tank5 low");
        final String domain = "Tanks" + System.nanoTime();
        // Changes are made inside a session of the webapp's session factory and flushed, so the
        // next page request reads them.
        new HibernateTemplate((SessionFactory) bean("sessionFactory")).execute(session -> {
            EventDomain tanks = new EventDomain();
            tanks.setName(domain);
            session.save(tanks);
            Subscription levels = new Subscription();
            levels.setName("Levels of " + domain);
            session.save(levels);
            // "RuntimeNotificationBase" is the entity name for the alert row; the id from the page
            // serves as its key.
            RecipientNotification alert = (RecipientNotification) session.get("RuntimeNotificationBase", Long.valueOf(alertId));
            alert.getEvent().setDomain(tanks);
            alert.setRelatedSubscription(levels);
            session.flush();
            return null;
        });
        // The alert row shows the subscription cell immediately before the domain cell.
        assertTrue(browser.get("/telviro/Alerts.do").contains("<td>Levels of " + domain + "</td><td>" + domain + "</td>"));
        String page = browser.get("/telviro/CompanyThroughput.do");
        // The new domain holds exactly one event, the one just moved into it.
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
            // The coverage is created for the alert's recipient and gets a unique target name so
            // the assertion can find it.
            Group night = ((GroupService) bean("groupService")).createCoverage((Person) alert.getRecipient());
            night.setTargetName(coverage);
            session.save(night);
            GroupNotification sent = new GroupNotification();
            sent.setEvent(alert.getEvent());
            sent.setParent(alert.getSourceNotification());
            sent.setSourceNotification(alert.getSourceNotification());
            sent.setRecipient(night);
            sent.setCreationDate(new Date());
            // Saved as completed, so the group alert counts as past rather than live.
            sent.setCompleted(true);
            session.save("RuntimeGroupNotificationImpl", sent);
            session.flush();
            return null;
        });
        assertTrue(browser.get("/telviro/PastGroupAlerts.do").contains(coverage));
    }

    static JdbcTemplate jdbc() {
        return new JdbcTemplate((DataSource) bean("telviRoDataSource"));
    }

    /** The link of the audit trail's column that sorts by the field. */
    private static String sortLink(String page, String field) {
        // Takes the first link carrying sort=<field> and turns &amp; back into & so the URL can be
        // requested.
        Matcher link = Pattern.compile("href=\"([^\"]*sort=" + field + "[^\"]*)\"").matcher(page);
        assertTrue(page, link.find());
        return "/telviro/AlertDetails.do" + link.group(1).replace("&amp;", "&");
    }

    private static String audit(String page) {
        // Cuts the page at the audit table, so assertions ignore the alert summary above it; a
        // page without the table makes substring throw.
        return page.substring(page.indexOf("id=\"audit\""));
    }

    @Test
    public void auditTrailSortsAndFiltersFromItsLinksAndTheAlertExpandsToItsDeliveries() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = raise(browser, "Mixer8 jam");
        // The CallbackTest step runs before the reply, so the details page has a deliveries
        // section to check.
        CallbackTest.deliver(id);
        reply(browser, id, "Accept");
        String page = browser.get("/telviro/AlertDetails.do?notificationId=" + id);
        assertTrue(page, page.matches("(?s).*id=\"expanded\">.*Mixer8 jam.*<td>- Company Administrator[^<]*</td><td>CREATED</td>"
                + ".*id=\"deliveries\".*"));
        // In ascending message order, "Administrator, Company responded" comes before "Event N was
        // created", because A sorts before E.
        String ascending = "(?s).*Administrator, Company responded.*Event \\d+ was created.*";
        page = browser.get(sortLink(page, "message"));
        assertTrue(page, audit(page).matches(ascending));
        // Following the same sort link again reverses the order; the created row must still be
        // present.
        page = browser.get(sortLink(page, "message"));
        assertTrue(page, !audit(page).matches(ascending) && audit(page).contains("was created"));

        page = browser.get("/telviro/AlertDetails.do?notificationId=" + id + "&filterField=message&filter=RESPONDED");
        assertTrue(page, audit(page).contains("responded") && !audit(page).contains("was created"));
        // Sorting from a filtered page keeps the filter, because the sort link carries it.
        page = browser.get(sortLink(page, "type"));
        assertTrue(page, audit(page).contains("responded") && !audit(page).contains("was created"));
        page = browser.get("/telviro/AlertDetails.do?notificationId=" + id + "&filterField=type&filter=Coverage");
        // A filter with no match gives a message naming both the value and the field.
        assertTrue(page, page.contains("No audit record holds \"Coverage\" in its type."));
    }

    @Test
    public void recipientPerformanceTrendsTheTargetsRepliesPerDayAndDrillsDownAndBack() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String own = raise(browser, "Crane1 wind");
        reply(browser, own, "Accept");
        final String name = "perf" + System.nanoTime();
        Person admin = admin();
        // The worker is created through the person service for the administrator, named uniquely,
        // then saved through Hibernate.
        final PersonImpl worker = (PersonImpl) ((PersonService) bean("personService")).createPerson(admin);
        worker.setTargetName(name);
        worker.setFirstName("Perf");
        worker.setLastName(name);
        new HibernateTemplate((SessionFactory) bean("sessionFactory")).save(worker);
        // The supervisor row links the worker to the administrator, whose performance page is then
        // expected to list the worker.
        jdbc().update("INSERT INTO PERSON_SUPERVISORS (PERSON_ID, SUPERVISOR_ID) VALUES (?, ?)", worker.getId(), admin.getId());
        NotificationService notifications = (NotificationService) bean("notificationService");
        notifications.injectTemporaryReplacementMessage(admin, Arrays.asList(name), "Crane2 wind", "Crane2 wind");
        // The worker's person-category notification is the alert that the injected message just
        // created.
        long alert = jdbc().queryForLong("SELECT ID FROM RUNTIME_NOTIFICATIONS WHERE RECIPIENT_ID = ? AND CATEGORY = 'PERSON'",
                worker.getId());
        // One reply from the worker, so the worker's row and trend must each show 1.
        notifications.injectResponseMessage(alert, NotificationEventStatus.RECEIVED_RESPONSE, "OK", worker, "BROWSER");

        String page = browser.get("/telviro/RecipientPerformance.do");
        assertTrue(page, page.matches("(?s).*id=\"stat-" + worker.getId() + "\">\\s*<td>" + name
                + ", Perf</td><td>Default</td>\\s*<td>1</td>.*"));
        page = browser.get("/telviro/RecipientPerformance.do?trendId=" + worker.getId());
        // The default trend has seven daily points, and today's reply falls in the last one.
        assertTrue(page, page.contains("{data: [0.00,0.00,0.00,0.00,0.00,0.00,1.00]}"));
        String ticks = page.replaceAll("(?s).*id=\"ticks\">([^<]*)<.*", "$1");
        // The tick labels are split on commas and must be seven distinct values, one per day.
        assertEquals(ticks, 7, new HashSet<String>(Arrays.asList(ticks.split(","))).size());

        page = browser.get("/telviro/RecipientPerformance.do?drill=" + worker.getId());
        // Drilling into the worker shows a Back link and leaves the administrator's row out.
        assertTrue(page, page.contains("back=true\">Back</a>") && !page.contains("id=\"stat-" + admin.getId() + "\""));
        page = browser.get("/telviro/RecipientPerformance.do?drill=" + admin.getId());
        // The administrator is not among the people currently shown, so drilling to him is
        // refused.
        assertTrue(page, page.contains("Choose one of the people shown."));
        page = browser.get("/telviro/RecipientPerformance.do?back=true");
        assertTrue(page, !page.contains("back=true\">Back</a>") && page.contains("id=\"stat-" + admin.getId() + "\""));

        page = browser.get("/telviro/RecipientPerformance.do?startDate=2020/01/01&endDate=2020/01/04");
        // Four dates, 2020/01/01 to 2020/01/04, give three points, and the end date is echoed back
        // in its field.
        assertTrue(page, page.contains("{data: [0.00,0.00,0.00]}") && page.contains("value=\"2020/01/04\""));
        page = browser.get("/telviro/RecipientPerformance.do?startDate=2020/13/01&endDate=2020/01/04");
        // Month 13 is rejected with the format message.
        assertTrue(page, page.contains("Enter the window as yyyy/MM/dd dates") && page.contains("value=\"2020/01/01\""));
    }

    @Test
    public void liveNotificationsShowTheirEventRecipientDeviceAndStateInEveryList() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String alertId = raise(browser, "Silo2 full");
        // The value returned here is used below as the id of a live notification row.
        long live = CallbackTest.deliver(alertId);
        String event = String.valueOf(jdbc().queryForLong("SELECT EVENT_ID FROM RUNTIME_NOTIFICATIONS WHERE ID = ?", live));
        // The event link's ? is escaped because the row is used as a regex.
        String row = "<td><a href=\"/telviro/AlertDetails.do\\?eventId=" + event + "\">" + event + "</a></td>\\s*<td>";
        String page = browser.get("/telviro/LiveNotifications.do");
        // The default list shows the recipient, the Pending state and zero retries.
        assertTrue(page, page.matches("(?s).*" + row + "Company Administrator</td><td>[^<]*</td><td>Pending</td><td>0</td>.*"));
        page = browser.get("/telviro/LiveNotifications.do?device=5550100");
        // Filtering by part of the number shows the device labelled with the alert id and the full
        // stored number.
        assertTrue(page, page.matches("(?s).*" + row + "\\(Mobile " + alertId
                + "\\)[^<]*</td><td>\\+15550100</td><td>Pending</td><td>0</td>.*"));
        page = browser.get("/telviro/LiveNotifications.do?list=total");
        assertTrue(page, page.matches("(?s).*id=\"total\".*<td>" + live + "</td>.*"));
        page = browser.get("/telviro/LiveNotifications.do?device=nowhere-" + live);
        // A device filter that matches nothing gives a message instead of an empty table.
        assertTrue(page, page.contains("No live notification went to a device holding"));
    }

    @Test
    public void anEventSentOnlyToACoverageNumberedLikeThePersonIsFoundByIncidentButIsNotThePersons() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        Long admin = admin().getId();
        String incident = "INC-" + System.nanoTime();
        jdbc().update("INSERT INTO RUNTIME_EVENTS (COMPANY_ID, INCIDENT_ID, CREATION_DATE, STATUS, SENDER)"
                + " VALUES (1, ?, CURRENT_TIMESTAMP, 'ACTIVE', 'node')", incident);
        long event = jdbc().queryForLong("SELECT ID FROM RUNTIME_EVENTS WHERE INCIDENT_ID = ?", incident);
        // The group notification's RECIPIENT_ID equals the administrator's person id, but
        // RECIPIENT_TYPE names the group class, so the two ids must not be confused.
        jdbc().update("INSERT INTO RUNTIME_NOTIFICATIONS (CATEGORY, CREATION_DATE, COMPLETED, EVENT_ID, RECIPIENT_TYPE,"
                + " RECIPIENT_ID, RECIPIENT_NAME) VALUES ('GROUP', CURRENT_TIMESTAMP, FALSE, ?, ?, ?, ?)", event,
                GroupImpl.class.getName(), admin, incident);
        // The live row is inserted by INSERT ... SELECT, taking the group notification's id as its
        // parent and its recipient name as the device pin.
        jdbc().update("INSERT INTO RUNTIME_NOTIFICATIONS (CATEGORY, CREATION_DATE, COMPLETED, EVENT_ID, PARENT_ID,"
                + " DEVICE_PIN, LIVE_STATE, RETRY_ATTEMPTS) SELECT 'LIVE', CURRENT_TIMESTAMP, FALSE, ?, ID, RECIPIENT_NAME, 'PENDING', 0"
                + " FROM RUNTIME_NOTIFICATIONS WHERE RECIPIENT_NAME = ?", event, incident);
        assertFalse(browser.get("/telviro/EventActivity.do").contains("id=\"event-" + event + "\""));
        String page = browser.get("/telviro/NotificationsReport.do");
        // The deliveries report still renders but does not contain the incident.
        assertTrue(page, page.contains("<h1>Deliveries of my alerts") && !page.contains(incident));

        page = browser.get("/telviro/EventActivity.do?incidentId=" + incident);
        // Searching by incident finds the event even though it is not the administrator's.
        assertTrue(page, page.contains("Events of incident " + incident) && page.contains("id=\"event-" + event + "\""));
        page = browser.get("/telviro/EventActivity.do?incidentId=none-" + incident);
        assertTrue(page, page.contains("No event of this company has the incident id"));
    }

    @Test
    public void aScheduledMessageKeepsItsDomainAndRaisesItsEventInItWhoseDetailsShowNoAlertYet() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String domain = "Rounds" + System.nanoTime();
        // Creates the event domain through its details form, posting eventDomainId 0 together with
        // the new name.
        browser.submit(browser.get("/telviro/Admin/EventDomains/EventDomainDetails.do"), "eventDomainId", "0", "name", domain);
        // Schedules a one-time message in that domain; the date is far enough ahead that the
        // trigger does not fire during the test.
        String page = browser.post("/telviro/Messaging/SendMessage/SendMessage.do", "schedule", "Schedule", "eventDomain", domain,
                "messageText", "Walk the plant", "ScheduledMessaging.name", domain, "ScheduledMessaging.scheduledMessagingType",
                "ONETIME", "ScheduledMessaging.OT.startDate", "2030/01/03", "ScheduledMessaging.OT.startTime", "06:00");
        // The schedule list row shows the schedule's name, two further cells, then the domain.
        assertTrue(page, page.matches("(?s).*<td>" + domain + "</td><td>[^<]*</td><td>[^<]*</td>\\s*<td>" + domain + "</td>.*"));

        String template = String.valueOf(jdbc().queryForLong("SELECT ID FROM EVENT_TEMPLATES WHERE NAME = ?", domain));
        page = browser.get("/telviro/Messaging/SendMessage/SendMessage.do?templateId=" + template);
        // Opening the scheduled template preselects its domain in the form.
        assertTrue(page, page.contains("<option value=\"" + domain + "\" selected>"));
        Scheduler scheduler = ((PersistentSchedulerManager) bean("persistentSchedulerManager")).getScheduler();
        // The job and its trigger are both keyed by the template id in group
        // "ScheduledMessages.1".
        JobDetail job = scheduler.getJobDetail(template, "ScheduledMessages.1");
        // Runs the job directly with a context built from the stored job and trigger, instead of
        // waiting for the trigger time.
        new ScheduledMessageJob().execute(new JobExecutionContext(scheduler, new TriggerFiredBundle(job,
                scheduler.getTrigger(template, "ScheduledMessages.1"), null, false, null, null, null, null), null));
        // The newest event must belong to the scheduled domain.
        assertEquals(domain, jdbc().queryForObject("SELECT D.NAME FROM RUNTIME_EVENTS E JOIN EVENT_DOMAINS D ON D.ID = E.DOMAIN_ID"
                + " WHERE E.ID = (SELECT MAX(ID) FROM RUNTIME_EVENTS)", String.class));
        long event = jdbc().queryForLong("SELECT MAX(ID) FROM RUNTIME_EVENTS");
        page = browser.get("/telviro/AlertDetails.do?eventId=" + event);
        // The event's details show its domain and text, and None where alerts would be listed.
        assertTrue(page, page.contains("<h1>Event " + event + "</h1>") && page.contains("<td>" + domain + "</td>")
                && page.contains("<td>Walk the plant</td>") && page.contains("<td>None</td>"));
    }
}
