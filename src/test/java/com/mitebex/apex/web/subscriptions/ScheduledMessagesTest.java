/*
 * Checks message templates on the scheduled-messages pages. Free text is refused as a schedule,
 * while a Quartz cron expression is accepted and gets a trigger in the scheduler. A second
 * template whose name differs only in case is refused, and deleting the template takes it off the
 * list. A second test shows that numbered days in the day-of-week field reopen on the send page as
 * ticked weekday boxes.
 */
package com.mitebex.apex.web.subscriptions;

import static com.mitebex.apex.web.subscriptions.EventDomainsTest.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * Scheduled messages stored as Quartz schedules (SCHEDULED_MESSAGE_NAME rule, bad cron input), as a company
 * administrator.
 */
public class ScheduledMessagesTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void scheduleAMessageRefuseABadScheduleAndItsNameTwiceThenDeleteIt() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String form = "/telviro/Messaging/ScheduledMessages/ScheduledMessageDetails.do";
        // every night is not a cron expression, so the form comes back with an error.
        String page = browser.submit(browser.get(form), "ownerId", "1", "templateId", "0", "name", "Nightly check",
                "cron", "every night", "message", "Check the backups");
        assertTrue(page, page.contains("This is not a valid schedule."));
        // Resubmits the returned page with 0 0 2 * * ?, Quartz fields for seconds, minutes, hours,
        // day of month, month and day of week, which fires at 02:00 every day.
        page = browser.submit(page, "ownerId", "1", "templateId", "0", "name", "Nightly check",
                "cron", "0 0 2 * * ?", "message", "Check the backups");
        assertTrue(page, page.contains("<td>Nightly check</td><td>0 0 2 * * ?</td>"));
        // Takes the delete id from the row just before </table>, so it relies on the new template
        // being listed last.
        String templateId = id(page, "deleteId=(\\d+)\">Delete</a></td>\\s*</tr>\\s*</table>");
        // A trigger named by the template id must exist in group ScheduledMessages.1 of the
        // scheduler held by the persistentSchedulerManager bean.
        assertTrue(((com.mitebex.apex.component.scheduling.quartz.PersistentSchedulerManager) WebAppServer
                .getApplicationContext().getBean("persistentSchedulerManager")).getScheduler()
                .getTrigger(templateId, "ScheduledMessages.1") != null);

        page = browser.submit(browser.get(form), "ownerId", "1", "templateId", "0", "name", "NIGHTLY CHECK",
                "cron", "0 0 3 * * ?", "message", "Again");
        // NIGHTLY CHECK differs only in case from the saved name and is refused.
        assertTrue(page, page.contains("This name is already in use."));

        page = browser.get("/telviro/Messaging/ScheduledMessages/ScheduledMessages.do?deleteId=" + templateId);
        assertFalse(page, page.contains("Nightly check"));
    }

    @Test
    public void aScheduleOnNumberedWeekdaysOpensWithThoseDaysTicked() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // Quartz counts day-of-week from 1 for Sunday, so 2,6 means Monday and Friday at 12:00.
        String page = browser.submit(browser.get("/telviro/Messaging/ScheduledMessages/ScheduledMessageDetails.do"), "ownerId", "1",
                "templateId", "0", "name", "Mon and Fri check", "cron", "0 0 12 ? * 2,6", "message", "Check the disks");
        // (?s) lets .*? cross lines from the name cell to the first delete link after it.
        String templateId = id(page, "(?s)<td>Mon and Fri check</td>.*?deleteId=(\\d+)\">Delete<");
        page = browser.get("/telviro/Messaging/SendMessage/SendMessage.do?templateId=" + templateId);
        // The two numbered days reopen ticked, while Tuesday and Saturday stay unticked.
        assertTrue(page, page.contains("Weekly.monday\" value=\"true\" checked>") && page.contains("Weekly.friday\" value=\"true\" checked>")
                && page.contains("Weekly.tuesday\" value=\"true\">") && page.contains("Weekly.saturday\" value=\"true\">"));
    }
}
