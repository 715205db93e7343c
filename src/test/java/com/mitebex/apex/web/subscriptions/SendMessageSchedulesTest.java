/*
 * Schedules messages through the send-message page and checks the cron text shown, the Quartz
 * trigger, and how each kind of schedule reopens in the form, including for a viewer in another
 * time zone. schedule puts fixed pairs, event domain R3 ED and text Rotate the logs among them, in
 * front of the caller's pairs. templateId reads a saved template's id from the listing that comes
 * back. Other tests check a template's stored data, its predicate values on reopening, and that a
 * message limited to one device name stores only that name on its Event, read through Hibernate.
 */
package com.mitebex.apex.web.subscriptions;

import static com.mitebex.apex.web.subscriptions.EventDomainsTest.createDomain;
import static com.mitebex.apex.web.subscriptions.EventDomainsTest.id;
import static org.junit.Assert.assertTrue;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Trigger;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.mitebex.apex.component.scheduling.quartz.PersistentSchedulerManager;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.web.WebAppServer;
import com.mitebex.apex.web.imports.ApplicationAuditReportTest;

/**
 * Send-message page: recurring schedules (CronScheduleViewImpl) stored as Quartz triggers and shown back, bad schedules
 * refused; a scheduled message's event data; a message limited to chosen company device names (those a filter takes).
 */
public class SendMessageSchedulesTest {

    private static final String SEND = "/telviro/Messaging/SendMessage/SendMessage.do";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /**
     * Builds one flat name/value array: the first ten entries are five fixed pairs (button, event
     * domain, text, schedule name, type), and the caller's fields follow from index 10, so fields
     * must hold whole pairs to keep names and values aligned.
     */
    private static String schedule(WebAppServer.Browser browser, String name, String type, String... fields) throws Exception {
        String[] values = new String[fields.length + 10];
        System.arraycopy(new String[] {"schedule", "Schedule", "eventDomain", "R3 ED", "messageText", "Rotate the logs",
                "ScheduledMessaging.name", name, "ScheduledMessaging.scheduledMessagingType", type}, 0, values, 0, 10);
        System.arraycopy(fields, 0, values, 10, fields.length);
        return browser.post(SEND, values);
    }

    private static String templateId(String page, String name) {
        // (?s) lets .*? span lines, taking the first templateId link before Data after the name
        // cell, which is that template's row.
        return id(page, "(?s)<td>" + name + "</td>.*?templateId=(\\d+)\">Data");
    }

    @Test
    public void scheduleWeeklyAndHourlyShowThemBackAndRefuseBadSchedules() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        createDomain(browser, "R3 ED");
        String page = schedule(browser, "R3 weekly", "WEEKLY", "recipients", "admin", "ScheduledMessaging.Weekly.startDate", "2030/01/01",
                "ScheduledMessaging.Weekly.startTime", "08:15", "ScheduledMessaging.Weekly.monday", "true",
                "ScheduledMessaging.Weekly.friday", "true", "ScheduledMessaging.Weekly.recurrenceEndType", "1",
                "ScheduledMessaging.Weekly.endDate", "2030/06/30");
        // 08:15 with Monday and Friday becomes 0 15 08 ? * MON,FRI: seconds 0, minute and hour as
        // typed, ? for day of month, and named days.
        assertTrue(page, page.contains("<td>R3 weekly</td><td>0 15 08 ? * MON,FRI</td>"));
        String templateId = templateId(page, "R3 weekly");
        // The trigger is found by the template id in group ScheduledMessages.1; the end date must
        // give it an end time after its start.
        Trigger trigger = ((PersistentSchedulerManager) WebAppServer.getApplicationContext().getBean("persistentSchedulerManager"))
                .getScheduler().getTrigger(templateId, "ScheduledMessages.1");
        assertTrue(trigger.getEndTime() != null && trigger.getStartTime().before(trigger.getEndTime()));
        // Reopening by templateId fills the form back with type, end date, ticked days, text and
        // recipients.
        page = browser.get(SEND + "?templateId=" + templateId);
        assertTrue(page, page.contains("<option selected>WEEKLY</option>") && page.contains("value=\"2030/06/30\"")
                && page.contains("Weekly.monday\" value=\"true\" checked>") && page.contains("Weekly.tuesday\" value=\"true\">")
                && page.contains("Rotate the logs") && page.contains("name=\"recipients\" value=\"admin\""));

        page = schedule(browser, "R3 hourly", "HOURLY", "ScheduledMessaging.Hourly.startDate", "2030/01/01",
                "ScheduledMessaging.Hourly.startTime", "09:00", "ScheduledMessaging.Hourly.every", "2",
                "ScheduledMessaging.Hourly.endTime", "17", "ScheduledMessaging.Hourly.sunday", "true",
                "ScheduledMessaging.Hourly.recurrenceEndType", "2", "ScheduledMessaging.Hourly.scheduleOccurrences", "5");
        // Every 2 hours from 09:00 up to 17 on Sunday yields 09-17/2, which fires at 9, 11, 13, 15
        // and 17.
        assertTrue(page, page.contains("<td>R3 hourly</td><td>0 00 09-17/2 ? * SUN</td>"));
        String hourly = templateId(page, "R3 hourly");
        page = browser.get(SEND + "?templateId=" + hourly);
        // Ending after 5 occurrences is shown back as end type 2 with a count of 5.
        assertTrue(page, page.contains("<option selected>HOURLY</option>")
                && page.contains("Hourly.recurrenceEndType\" value=\"2\"") && page.contains("Hourly.scheduleOccurrences\" value=\"5\""));
        // Sending the existing templateId rewrites that template: the id stays the same, the cron
        // becomes 10-16/3, and with no day ticked the day-of-week field is *.
        page = schedule(browser, "R3 hourly", "HOURLY", "templateId", hourly, "ScheduledMessaging.Hourly.startDate", "2030/01/01",
                "ScheduledMessaging.Hourly.startTime", "10:30", "ScheduledMessaging.Hourly.every", "3", "ScheduledMessaging.Hourly.endTime", "16");
        assertTrue(page, page.contains("<td>R3 hourly</td><td>0 30 10-16/3 ? * *</td>") && hourly.equals(templateId(page, "R3 hourly")));

        // An end date before the start date is refused.
        page = schedule(browser, "R3 bad", "DAILY", "ScheduledMessaging.Daily.startDate", "2030/06/01",
                "ScheduledMessaging.Daily.startTime", "07:00", "ScheduledMessaging.Daily.recurrenceEndType", "1",
                "ScheduledMessaging.Daily.endDate", "2030/05/01");
        assertTrue(page, page.contains("This is not a valid schedule."));
        // Dates must use slashes, so 2030-01-02 is refused.
        page = schedule(browser, "R3 bad", "ONETIME", "ScheduledMessaging.OT.startDate", "2030-01-02", "ScheduledMessaging.OT.startTime", "09:30");
        assertTrue(page, page.contains("This is not a valid schedule."));
        // A one-time date in 2001, already past, is refused.
        page = schedule(browser, "R3 bad", "ONETIME", "ScheduledMessaging.OT.startDate", "2001/01/02", "ScheduledMessaging.OT.startTime", "09:30");
        assertTrue(page, page.contains("This is not a valid schedule."));
        // Daily with no end given fires at 07:00 every day.
        page = schedule(browser, "R3 daily", "DAILY", "ScheduledMessaging.Daily.startDate", "2030/06/01",
                "ScheduledMessaging.Daily.startTime", "07:00");
        assertTrue(page, page.contains("<td>R3 daily</td><td>0 00 07 ? * *</td>"));
    }

    @Test
    public void aScheduledMessageKeepsItsEventData() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // APPEND_SUBJECT_main sets the subject, which the template data shows as subject: Logs.
        String page = schedule(browser, "R3 data", "ONETIME", "recipients", "admin", "APPEND_SUBJECT_main", "Logs",
                "ScheduledMessaging.OT.startDate", "2031/02/03", "ScheduledMessaging.OT.startTime", "10:00");
        page = browser.get("/telviro/Messaging/ScheduledMessages/ScheduledMessages.do?templateId="
                + templateId(page, "R3 data"));
        assertTrue(page, page.contains("<th>Message</th><td>Rotate the logs</td>")
                && page.contains("<th>Recipients</th><td>admin</td>") && page.contains("<th>subject</th><td>Logs</td>"));
    }

    @Test
    public void aMessageLimitedToChosenDeviceNames() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        createDomain(browser, "R3 filter ED");
        // a Virtual device name, of a type no device filter takes (DeviceFilterType), is left out here and on the subscription
        browser.submit(browser.get("/telviro/Admin/OrgDeviceNameDetails.do?orgId=1&deviceType=VIRTUAL"), "name", "R3 virtual");
        String page = browser.get(SEND);
        // The send page offers device filter value 2 and leaves out the virtual name just added.
        assertTrue(page, page.contains("Mobile Text: ") && page.contains("name=\"filteredDevices\" value=\"2\">") && !page.contains("R3 virtual"));
        page = browser.get("/telviro/Admin/SubscriptionDomains/SubscriptionDetails.do?subscriptionDomainId="
                + SubscriptionsTest.subscriptionDomain(browser, "R3 SD"));
        assertTrue(page, page.contains("name=\"useDeviceFilterAll\""));
        // Turns on the text device filter with only filter 2 chosen, for two recipients.
        browser.post(SEND, "send", "Send", "eventDomain", "R3 filter ED", "recipients", "superadmin, admin", "APPEND_SUBJECT_main", "R3 filtered",
                "messageText", "Only by phone", "useDeviceFilterText", "true", "filteredDevices", "2");
        // Finds the Event behind the notification whose browserMessage is the subject text R3
        // filtered; get(0) throws if none was stored.
        Event sent = (Event) new HibernateTemplate((SessionFactory) WebAppServer.getApplicationContext().getBean("sessionFactory"))
                .find("select n.event from RuntimePersonNotificationImpl n where n.browserMessage = 'R3 filtered'").get(0);
        // The stored event names only Mobile Phone, has no EMAIL device filter, and keeps both
        // recipients.
        assertTrue(sent.getListVariable("deviceNamefilter").toString(), "[Mobile Phone]".equals(sent.getListVariable("deviceNamefilter").toString())
                && !sent.getListVariable("devicefilter").contains("EMAIL") && sent.getListVariable("recipients").size() == 2);
    }

    @Test
    public void aScheduledMessageOpensForEditWithItsPredicateValues() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        createDomain(browser, "R3 edit ED");
        // PREDICATE_ fields give values for the domain's predicates: Low for the Severity list and
        // web1 for the Host text.
        String page = browser.post(SEND, "schedule", "Schedule", "eventDomain", "R3 edit ED", "messageText", "Patch the hosts",
                "PREDICATE_Severity", "Low", "PREDICATE_Host", "web1", "ScheduledMessaging.name", "R3 edit",
                "ScheduledMessaging.scheduledMessagingType", "ONETIME", "ScheduledMessaging.OT.startDate", "2031/02/03",
                "ScheduledMessaging.OT.startTime", "10:00");
        page = browser.get(SEND + "?templateId=" + templateId(page, "R3 edit"));
        // On reopening only Low is selected, and Host keeps web1.
        assertTrue(page, page.contains("<option value=\"Low\" selected") && !page.contains("<option value=\"High\" selected")
                && page.contains("name=\"PREDICATE_Host\" value=\"web1\""));
    }

    @Test
    public void aMonthlyScheduleOpensOnItsDayInTheViewersZone() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        createDomain(browser, "R3 zone ED");
        String page = null;
        // Two monthly schedules share every field: scheduleType 0 uses startDay 15, and type 1
        // uses DOW 2 with interval 2, which Quartz writes as 2#2, the second Monday. page keeps
        // the last response, which lists both.
        for (String[] monthly : new String[][] {{"R3 mid-month", "0"}, {"R3 second Monday", "1"}}) {
            page = browser.post(SEND, "schedule", "Schedule", "eventDomain", "R3 zone ED", "messageText", "Send the report",
                    "ScheduledMessaging.name", monthly[0], "ScheduledMessaging.scheduledMessagingType", "MONTHLY",
                    "ScheduledMessaging.Monthly.startDate", "2030/01/01", "ScheduledMessaging.Monthly.startTime", "01:00",
                    "ScheduledMessaging.Monthly.scheduleType", monthly[1], "ScheduledMessaging.Monthly.startDay", "15",
                    "ScheduledMessaging.Monthly.interval", "2", "ScheduledMessaging.Monthly.DOW", "2",
                    "ScheduledMessaging.Monthly.startTimeDOW", "01:00");
        }
        assertTrue(page, page.contains("<td>R3 mid-month</td><td>0 00 01 15 * ?</td>") && page.contains("<td>R3 second Monday</td><td>0 00 01 ? * 2#2</td>"));
        // seen five hours west of UTC, 01:00 on the 15th is 20:00 on the 14th, and 01:00 on a Monday 20:00 on the Sunday
        WebAppServer.Browser west = ApplicationAuditReportTest.adminInZone("Etc/GMT+5");
        String shown = west.get(SEND + "?templateId=" + templateId(page, "R3 mid-month"));
        // Day and time shift back together: 01:00 on the 15th shows as 20:00 on the 14th.
        assertTrue(shown, shown.contains("Monthly.startTime\" value=\"20:00\"") && shown.contains("Monthly.startDay\" value=\"14\""));
        shown = west.get(SEND + "?templateId=" + templateId(page, "R3 second Monday"));
        // The weekday shifts with the time, so DOW 2 shows as 1, the day before.
        assertTrue(shown, shown.contains("Monthly.startTimeDOW\" value=\"20:00\"") && shown.contains("Monthly.DOW\" value=\"1\""));
    }
}
