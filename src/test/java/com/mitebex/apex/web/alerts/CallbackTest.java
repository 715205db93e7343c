/*
 * Drives the alert pipeline's SMS callback page and the custom panel service against a running web
 * application, and checks what the reports and alert pages show afterwards. Each test raises an
 * alert through AlertsTest.raise. deliver then writes a device notification and a live
 * notification beneath that alert, and its returned id is what the callback requests name.
 * replyKey stores the reply-key parameters that let an inbound text be matched to that live
 * notification. The custom panel test calls the service bean directly rather than going through
 * HTTP.
 */
package com.mitebex.apex.web.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;
import com.mitebex.apex.exceptions.TelviRoInvalidStateException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.web.WebAppServer;
import com.mitebex.apex.web.services.CustomPanelAPIService;

/**
 * The SMS gateway's callbacks and the custom panel's replies, on the deliveries of a raised alert.
 */
public class CallbackTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /** A delivery of the alert to a phone, as a notification node records it. */
    static long deliver(final String alertId) {
        HibernateTemplate rows = new HibernateTemplate((SessionFactory) AlertsTest.bean("sessionFactory"));
        // Runs in one Hibernate session: a text-phone device for the alert's recipient, a device
        // notification under the alert, and a live notification under that. The raised alert must
        // be a RecipientNotification whose recipient is a Person, or the casts throw
        // ClassCastException.
        return (Long) rows.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                Notification alert = (Notification) session.get("RuntimeNotificationBase", Long.valueOf(alertId));
                Device mobile = ((DeviceService) AlertsTest.bean("deviceService")).createDevice(
                        (Person) ((RecipientNotification) alert).getRecipient(), DeviceType.TEXT_PHONE);
                mobile.setTargetName("Mobile " + alertId);
                session.save(mobile);
                DeviceNotification phone = new DeviceNotification();
                phone.setParent(alert);
                phone.setEvent(alert.getEvent());
                phone.setDevice(mobile);
                phone.setRecipient(mobile);
                phone.setCreationDate(new Date());
                session.save("RuntimeDeviceNotificationImpl", phone);
                LiveNotification live = new LiveNotification();
                live.setParent(phone);
                live.setEvent(alert.getEvent());
                live.setCreationDate(new Date());
                // The reports and the alert details later look up this device PIN, so those
                // assertions depend on it.
                live.setDevicePIN("+15550100");
                session.save("RuntimeLiveNotificationImpl", live);
                // Flushing writes the three inserts before the live notification's id is read and
                // handed to the callback requests.
                session.flush();
                return Long.valueOf(live.getId());
            }
        });
    }

    /** A reply key of the HTTP client device engine of a node, as the node configuration holds it. */
    static void replyKey(ConfigurationParameterKey name, String value) {
        // Writes one parameter for node id 7015 and the HTTP client device engine, with the given
        // value as its only entry; saveOrUpdate lets a second call with the same key replace the
        // earlier value.
        QualifiedConfigurationParameter key = new QualifiedConfigurationParameter();
        key.setKey(new QualifiedConfigurationParameterKey());
        key.getKey().setNodeId(Long.valueOf(7015));
        key.getKey().setComponentType(ComponentType.HTTP_CLIENT_DEVICE_ENGINE);
        key.getKey().setParameterKey(name);
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList.
        key.setValues(new ArrayList<String>(Arrays.asList(value)));
        ((ConfigurationDAO) AlertsTest.bean("configurationDAO")).saveOrUpdate(key);
    }

    @Test
    public void gatewayStatusReceiptAndTwoWayReplyChangeTheDeliveryAndTheAlert() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String alertId = AlertsTest.raise(browser, "Boiler3 hot");
        long live = deliver(alertId);

        // The first callback reports the gateway's own message id for this notification. The id it
        // carries, a1b2, is the apiMsgId that the status receipt below uses to name the same
        // delivery.
        browser.get("/XMSmsCallback.jsp?ntfn_id=" + live + "&node_id=1&response_body=ID:%20a1b2");
        assertEquals(200, browser.status);
        String page = browser.get("/telviro/NotificationsReport.do");
        // (?s) lets . cross line breaks, and ((?!</tr>).)* stops the match at the end of the row,
        // so "Sent" must appear in the row whose id is live-<id>.
        assertTrue(page, page.matches("(?s).*id=\"live-" + live + "\">((?!</tr>).)*Sent.*"));
        assertTrue(browser.get("/telviro/LiveNotifications.do?device=5550100").contains("Sent"));

        // The status receipt names the delivery by both ids: apiMsgId from the first callback and
        // cliMsgId as the live notification id. The assertions below expect it to turn the
        // delivery to Success, both in the report and on the alert's delivery list.
        browser.get("/XMSmsCallback.jsp?apiMsgId=a1b2&cliMsgId=" + live + "&status=004&timestamp=1766000000");
        page = browser.get("/telviro/NotificationsReport.do");
        assertTrue(page, page.matches("(?s).*id=\"live-" + live + "\">((?!</tr>).)*Success.*"));
        page = browser.get("/telviro/AlertDetails.do?notificationId=" + alertId);
        assertTrue(page, page.matches("(?s).*id=\"deliveries\">.*\\+15550100((?!</tr>).)*Success.*"));
        assertTrue(page, page.contains("The message was delivered to device"));

        // With these keys set, the inbound text decodes from %23 and %20 to "ALERT#<live id>
        // REPLY:Accept". The notification key precedes the live notification id, and the response
        // key precedes the reply.
        replyKey(ConfigurationParameterKey.HTTPC_NOTIFICATION_KEY, "ALERT#");
        replyKey(ConfigurationParameterKey.HTTPC_RESPONSE_KEY, "REPLY:");
        browser.get("/XMSmsCallback.jsp?api_id=api1&moMsgId=m2&from=15550100&to=15550199&text=ALERT%23" + live
                + "%20REPLY:Accept");
        assertEquals(200, browser.status);
        page = browser.get("/telviro/Alerts.do");
        // After the accepted reply, the alert is no longer listed among the open alerts.
        assertFalse(page, page.contains("id=\"alert-" + alertId + "\""));
        page = browser.get("/telviro/CompanyThroughput.do");
        // The throughput page must list TEXT_PHONE under sends and again under replies, where the
        // replies row also carries the label Text Phone.
        assertTrue(page, page.matches("(?s).*Sends by protocol.*TEXT_PHONE.*Replies by protocol.*TEXT_PHONE</td><td>Text Phone.*"));
    }

    @Test
    public void callbackForAnUnknownNotificationOrAnUnmatchedReplyFails() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        // No notification has id 987654321, so the callback answers 500. This test signs no one on
        // before calling the callback page.
        browser.get("/XMSmsCallback.jsp?ntfn_id=987654321&node_id=1&response_body=ID:%20x");
        assertEquals(500, browser.status);
        // This text carries no notification reference, so it is refused with a 500 and the page's
        // "answers no notification" message.
        String page = browser.get("/XMSmsCallback.jsp?api_id=1&moMsgId=m1&from=15550100&to=15550199&text=Accept");
        assertEquals(500, browser.status);
        assertTrue(page, page.contains("answers no notification"));
    }

    @Test
    public void customPanelRepliesOnceAndRefusesUnknownOrCompletedNotifications() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        long alertId = Long.parseLong(AlertsTest.raise(browser, "Valve4 stuck"));
        CustomPanelAPIService panel = (CustomPanelAPIService) AlertsTest.bean("customPanelAPIService");
        // The first reply to a freshly raised alert succeeds. A second identical reply must throw
        // the invalid-state exception, and an id with no notification must throw the
        // invalid-argument exception.
        assertTrue(panel.processNotificationResponse(alertId, "Accept", Long.valueOf(2), "BROWSER"));
        try {
            panel.processNotificationResponse(alertId, "Accept", Long.valueOf(2), "BROWSER");
            fail("completed");
        } catch (TelviRoInvalidStateException expected) {
        }
        try {
            panel.processNotificationResponse(987654321L, "Accept", Long.valueOf(2), "BROWSER");
            fail("unknown");
        } catch (TelviRoInvalidArgumentException expected) {
        }
    }
}
