/*
 * Drives the cluster, node, device engine, licence, system settings and report pages of the
 * running webapp as a signed-in user. It checks results both in the returned HTML and in the
 * database through the shared jdbc template. addNode is the common first step: it creates a
 * cluster and an application server node through the forms and returns the node id used by later
 * requests and SQL. Tests that need a running node set ACTIVITY_STATUS and HEARTBEAT_STATUS
 * directly in NODES, and they set the status back to STOPPED before a removal is expected to
 * succeed. license fills the licence registry for a test and is called with no components in
 * finally blocks. send talks HTTP directly where a multipart upload is needed.
 */
package com.mitebex.apex.web.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicenseImpl;
import com.mitebex.apex.licensing.LicensedComponent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * Clusters, nodes and runtime purge pages (ClusterAction, NodeControlAction, ClearRuntimeHistoryAction,
 * CLUSTER and NODE rules), as a company administrator.
 */
public class NodesTest {

    /**
     * Set once in startWebapp and shared by every test and helper; it reads and writes the
     * database the webapp uses, through its telviRoDataSource bean.
     */
    static JdbcTemplate jdbc;

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
        jdbc = new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
    }

    /** Posts the values to the form of the page (its continuation). */


    /** Adds a cluster and an application server node in it through the pages; returns the node id. */
    static String addNode(WebAppServer.Browser browser, String cluster, String node) throws Exception {
        // submit posts the named values to the form of the page just fetched; the returned page
        // lists the clusters, and rowId finds the new cluster's id by its name.
        String page = browser.submit(browser.get("/telviro/Admin/Clusters/EditCluster.do"), "name", cluster);
        String clusterId = WebAppServer.rowId(page, cluster);
        page = browser.submit(browser.get("/telviro/Admin/Nodes/EditNode.do?type=APPLICATION_SERVER"),
                "name", node, "description", "", "url", "http://127.0.0.1:8500", "cluster", clusterId);
        assertTrue(page, page.contains(node));
        // The id is read from the page returned by the save, which must list the node by name.
        return WebAppServer.rowId(page, node);
    }

    @Test
    public void addClusterAndNodeRefuseDuplicatesAndRemove() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String nodeId = addNode(browser, "Cluster A", "Node A");
        // A new application server node gets eight NODE_COMPONENTS rows, written as 5 + 3, and its
        // ACTIVITY_STATUS configuration value starts as STOPPED.
        assertEquals(5 + 3, jdbc.queryForInt("select count(*) from NODE_COMPONENTS where NODE_ID = ?", Long.valueOf(nodeId)));
        assertEquals("STOPPED", jdbc.queryForObject("select v.VAL from CONFIGURATION_VALUES v join CONFIGURATION_PARAMETERS p"
                + " on p.ID = v.PARAMETER_ID where p.NODE_ID = ? and p.PARAM_KEY = 'ACTIVITY_STATUS'", String.class,
                Long.valueOf(nodeId)));

        // Cluster names are compared without regard to case: "cluster a" is refused because
        // "Cluster A" exists.
        String page = browser.submit(browser.get("/telviro/Admin/Clusters/EditCluster.do"), "name", "cluster a");
        assertTrue(page, page.contains("This name is already in use."));
        // "node a" clashes with "Node A" even though this form is for a notification server.
        page = browser.submit(browser.get("/telviro/Admin/Nodes/EditNode.do?type=NOTIFICATION_SERVER"),
                "name", "node a", "url", "http://127.0.0.1:8501", "cluster", "1");
        assertTrue(page, page.contains("A node with this name already exists."));
        // the reports read a node's URL as protocol://host:port
        for (String url : new String[] {"http://h1:8080/", "h1:8080", "http://h1"}) {
            page = browser.submit(browser.get("/telviro/Admin/Nodes/EditNode.do?type=APPLICATION_SERVER"),
                    "name", "Node B", "url", url, "cluster", "1");
            assertTrue(page, page.contains("Enter the URL as protocol://host:port") && page.contains("value=\"Node B\""));
        }
        // None of the three refused submissions stored a node.
        assertEquals(0, jdbc.queryForInt("select count(*) from NODES where NAME = 'Node B'"));

        // A cluster that still holds a node cannot be removed, and the page shows the errors
        // block.
        page = browser.post("/telviro/Admin/Clusters/Clusters.do", "action" + WebAppServer.rowId(browser.get(
                "/telviro/Admin/Clusters/Clusters.do"), "Cluster A"), "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\""));

        // Marks the node started and alive in NODES and in its configuration values, so the node
        // pages treat it as running.
        jdbc.update("update NODES set ACTIVITY_STATUS = 'STARTED', HEARTBEAT_STATUS = 'ALIVE' where ID = ?", Long.valueOf(nodeId));
        jdbc.update("update CONFIGURATION_VALUES set VAL = 'STARTED' where PARAMETER_ID in (select ID from CONFIGURATION_PARAMETERS where NODE_ID = ?)", Long.valueOf(nodeId));
        // Stopping a running node shows it as STOPPING; a remove that follows is refused and the
        // node is listed in the running block.
        page = browser.post("/telviro/Admin/Nodes/Nodes.do", "action" + nodeId, "on", "stopButton", "Stop");
        assertTrue(page, page.contains("STOPPING"));
        page = browser.post("/telviro/Admin/Nodes/Nodes.do", "action" + nodeId, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"running\"") && page.contains("Node A"));
        // The purge of all runtime data is refused while a node is still running.
        page = browser.post("/telviro/Admin/ClearRuntimeHistory/ClearRuntimeHistory.do", "purgeType",
                "DELETE_ALL_RUNTIME_DATA", "purgeButton", "Purge");
        assertTrue(page, page.contains("must be stopped"));

        // Only once NODES says STOPPED does the remove drop the node from the list.
        jdbc.update("update NODES set ACTIVITY_STATUS = 'STOPPED' where ID = ?", Long.valueOf(nodeId));
        page = browser.post("/telviro/Admin/Nodes/Nodes.do", "action" + nodeId, "on", "removeButton", "Remove");
        assertFalse(page, page.contains("Node A"));
        // a message sent leaves its notifications' recipients, which the purge removes first
        browser.submit(browser.get("/telviro/Admin/EventDomains/EventDomainDetails.do"), "eventDomainId", "0", "name", "Purge ED");
        browser.post("/telviro/Messaging/SendMessage/SendMessage.do", "send", "Send", "eventDomain", "Purge ED",
                "recipients", "admin", "APPEND_SUBJECT_main", "Purged", "messageText", "Purged soon");
        // The send must have left recipient rows, so that the purge has rows of that kind to
        // remove.
        assertTrue(jdbc.queryForInt("select count(*) from RUNTIME_SOURCE_RECIPIENTS") > 0);
        page = browser.post("/telviro/Admin/ClearRuntimeHistory/ClearRuntimeHistory.do", "purgeType",
                "DELETE_ALL_RUNTIME_DATA", "purgeButton", "Purge");
        assertTrue(page, page.contains("has been purged"));
        // The purge empties RUNTIME_NOTIFICATIONS and writes one PURGE_AUDIT_EVENTS row for
        // PERSON_ID 2.
        assertEquals(0, jdbc.queryForInt("select count(*) from RUNTIME_NOTIFICATIONS"));
        assertEquals(1, jdbc.queryForInt("select count(*) from PURGE_AUDIT_EVENTS where PERSON_ID = 2"));
    }

    /** The values with more values after them. */
    static String[] plus(String[] values, String... more) {
        // Copies values into an array long enough for both, then copies more in after them; for
        // example {"a","b"} plus "c" gives {"a","b","c"}, and with no more values the result is a
        // plain copy.
        String[] all = java.util.Arrays.copyOf(values, values.length + more.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }

    /** Puts licences of the components, each unlimited, into the registry. */
    static void license(LicensedComponent... components) {
        // Each component gets its own LicenseImpl with value -1, which the licences page shows as
        // Unlimited; with no components setLicenses gets an empty list, which is how the tests end
        // a licensed section.
        java.util.List<License> licenses = new java.util.ArrayList<License>();
        for (LicensedComponent component : components) {
            LicenseImpl license = new LicenseImpl();
            license.setLicensedComponent(component);
            license.setValue(-1);
            licenses.add(license);
        }
        ((LicenseComponentRegistry) WebAppServer.getApplicationContext().getBean("licenseComponentRegistry"))
                .setLicenses(licenses);
    }

    /** Sends a request with the session cookie and the body (multipart when a boundary is given); returns the page. */
    static String send(String path, String[] cookie, String boundary, String body) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(WebAppServer.url(path)).openConnection();
        // Redirects are not followed, so a Set-Cookie on a redirect answer is still seen and the
        // caller gets the redirect's own body.
        connection.setInstanceFollowRedirects(false);
        // cookie is a one-element array that the caller keeps across calls; element 0 holds the
        // session cookie once a response has set one, and it is null before that.
        if (cookie[0] != null) {
            connection.setRequestProperty("Cookie", cookie[0]);
        }
        if (body != null) {
            // Writing a body turns the request into a POST, form-encoded unless a multipart
            // boundary is given.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", boundary == null ? "application/x-www-form-urlencoded"
                    : "multipart/form-data; boundary=" + boundary);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        String set = connection.getHeaderField("Set-Cookie");
        if (set != null) {
            // Keeps only the name=value part before the first semicolon, dropping attributes such
            // as the path.
            cookie[0] = set.split(";")[0];
        }
        // Answers of 400 and above are read from the error stream, where getInputStream would
        // throw; the \A delimiter makes next() return the whole body, and an empty body gives "".
        java.util.Scanner in = new java.util.Scanner(connection.getResponseCode() >= 400 ? connection.getErrorStream()
                : connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    @Test
    public void uploadedLicenceIsRefused() throws Exception {
        String[] cookie = new String[1];
        // The first request only obtains a session cookie; the login then posts the superadmin's
        // credentials with that cookie.
        send("/telviro/signOn.do", cookie, null, null);
        send("/telviro/login.do", cookie, null, "username=superadmin&password=superadmin&companyName=Default");
        // The licences form posts to a .kont path, which is read from the page's form action.
        Matcher action = Pattern.compile("action=\"(/telviro/[^\"]+\\.kont)\"").matcher(
                send("/telviro/Admin/Licenses/Licenses.do", cookie, null, null));
        assertTrue(action.find());
        // A multipart body with boundary XyZ sends a file field named licenseFile, and the page
        // must answer with the refusal error.
        String page = send(action.group(1), cookie, "XyZ", "--XyZ\r\nContent-Disposition: form-data; name=\"licenseFile\";"
                + " filename=\"apex.lic\"\r\nContent-Type: application/octet-stream\r\n\r\nLICENCE-DATA\r\n--XyZ--\r\n");
        assertTrue(page, page.contains("<span class=\"error\">The licence value was refused"));
    }

    @Test
    public void nodeTypeSettingsAreKeptAndChecked() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String nodeId = addNode(browser, "Cluster N", "Node N");
        String cluster = WebAppServer.rowId(browser.get("/telviro/Admin/Clusters/Clusters.do"), "Cluster N");
        String edit = "/telviro/Admin/Nodes/EditNode.do?nodeId=" + nodeId;
        // Name and value pairs for the node form; index 13 holds the maxApiConnections value and
        // index 15 the logging.logDirectory value, both replaced by later steps.
        String[] node = {"name", "Node N", "url", "http://127.0.0.1:8500", "cluster", cluster, "nodeId", nodeId,
                "maxEngineConnections", "9", "logging.scriptLogDirectory", "scripts", "maxApiConnections", "0",
                "logging.logDirectory", "/var/log"};
        // Zero API connections is below the minimum of 1 and "/var/log" is refused as a log
        // directory; both errors show on one page.
        String page = browser.submit(browser.get(edit), node);
        assertTrue(page, page.contains("<span class=\"error\">Should be at least 1.</span>")
                && page.contains("Log directory is not a valid URI."));
        // With 7 and the relative path logs\node the save succeeds, and on reload all three
        // numbers and the path are kept.
        node[13] = "7";
        node[15] = "logs\\node";
        browser.submit(page, node);
        page = browser.get(edit);
        assertTrue(page, page.contains("value=\"7\"") && page.contains("value=\"9\"") && page.contains("value=\"logs\\node\""));
        // Settings travel as settings.size plus indexed name and value pairs; the two phoneClass
        // entries share the name local, which is refused.
        String[] settings = plus(node, "settings.size", "3", "settings.0.name", "logFileBackups", "settings.0.value", "4",
                "settings.1.name", "carrierTimeOut", "settings.1.value", "90", "settings.2.name", "phoneClasses",
                "settings.2.value", "<phoneClass><name>local</name></phoneClass>\n<phoneClass><name>local</name></phoneClass>");
        page = browser.submit(page, settings);
        assertTrue(page, page.contains("phoneClasses: a name is given twice."));
        // With distinct names the save succeeds; on reload carrierTimeOut appears at index 1 and
        // logFileBackups at index 3, so the stored order is not the submitted order.
        settings[settings.length - 1] = "<phoneClass><name>local</name></phoneClass>\n<phoneClass><name>long</name></phoneClass>";
        browser.submit(page, settings);
        page = browser.get(edit);
        assertTrue(page, page.contains("name=\"settings.1.value\" value=\"90\"") && page.contains("name=\"settings.3.value\" value=\"4\"")
                && page.contains("&lt;name&gt;long&lt;/name&gt;"));
        // the logging section folded stays folded for the form, which then keeps the stored directories
        page = browser.get(edit + "&logging:state=invisible");
        assertTrue(page, !page.contains("logging.logDirectory") && page.contains("Show the logging settings"));
        // While the section is folded the submitted directory is ignored, so the stored logs\node
        // remains.
        node[15] = "/ignored";
        browser.submit(page, node);
        assertTrue(browser.get(edit).contains("value=\"logs\\node\""));
        // A notification server node stores its primaryServer, and its form has no
        // maxApiConnections field.
        page = browser.submit(browser.get("/telviro/Admin/Nodes/EditNode.do?type=NOTIFICATION_SERVER"), "name", "Node N2",
                "url", "http://127.0.0.1:8502", "cluster", cluster, "primaryServer", "http://127.0.0.1:8500");
        page = browser.get("/telviro/Admin/Nodes/EditNode.do?nodeId=" + WebAppServer.rowId(page, "Node N2"));
        assertTrue(page, page.contains("name=\"primaryServer\" value=\"http://127.0.0.1:8500\"")
                && !page.contains("maxApiConnections"));
    }

    @Test
    public void deviceEnginesAreHeldToTheLicence() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String nodeId = addNode(browser, "Cluster E", "Node E");
        String form = "/telviro/Admin/Nodes/EditDeviceEngine.do?nodeId=" + nodeId;
        // With no text engine licence the SMPP engine is refused and the status is 500.
        String page = browser.submit(browser.get(form), "type", "SMPP_DEVICE_ENGINE", "name", "SMPP E", "threads", "2");
        assertTrue(page, browser.status == 500 && page.contains("Maximum number of TEXT Device Engines exceeded"));

        String edit = "/telviro/Admin/Nodes/EditNode.do?nodeId=" + nodeId;
        // Saves the node with serial port COM1, so a GSM engine on COM1 then clashes with the
        // node's own port.
        page = browser.submit(browser.get(edit), "name", "Node E", "url", "http://127.0.0.1:8500", "cluster",
                WebAppServer.rowId(browser.get("/telviro/Admin/Clusters/Clusters.do"), "Cluster E"), "nodeId", nodeId, "serialPort", "COM1");
        page = browser.submit(browser.get(form), "type", "GSM_DEVICE_ENGINE", "name", "GSM E", "nodeId", nodeId,
                "serialPort", "COM1");
        assertTrue(page, page.contains("The serial port COM1 is already in use on this node."));

        // From here on the three text engine licences are unlimited; the finally block clears them
        // and stops the node whatever fails.
        license(LicensedComponent.NUMBER_OF_TEXT_ENGINES, LicensedComponent.NUMBER_OF_THREADS_PER_TEXT_ENGINE,
                LicensedComponent.NUMBER_OF_TOTAL_TEXT_ENGINE_THREADS);
        try {
            WebAppServer.Browser superadmin = new WebAppServer.Browser();
            superadmin.signOn("superadmin", "superadmin", "Default");
            page = superadmin.get("/telviro/Admin/Licenses/Licenses.do");
            assertTrue(page, page.contains("Number of Text Engines") && page.contains("Unlimited"));
            // A licence value typed on the page is refused.
            page = superadmin.submit(page, "licenseValue", "ABCD-1234");
            assertTrue(page, page.contains("The licence value was refused"));
            // The status location "stat: (7)" gives a length of 7, which the five-letter "DELIV"
            // does not match and the seven-letter "DELIVRD" does.
            page = browser.submit(browser.get(form), "type", "SMPP_DEVICE_ENGINE", "name", "SMPP E", "threads", "2",
                    "statusLocation", "stat: (7)", "deliveryWord", "DELIV");
            assertTrue(page, page.contains("does not match the length given in the status location"));
            // "27,76" contains a comma and is refused as a port.
            page = browser.submit(page, "type", "SMPP_DEVICE_ENGINE", "name", "SMPP E", "threads", "2",
                    "statusLocation", "stat: (7)", "deliveryWord", "DELIVRD", "serverPort", "27,76");
            assertTrue(page, page.contains("The server port must be a whole number."));
            // With address, port and account the engine is saved; reloading it by its id shows all
            // three values.
            page = browser.submit(page, "type", "SMPP_DEVICE_ENGINE", "name", "SMPP E", "threads", "2",
                    "statusLocation", "stat: (7)", "deliveryWord", "DELIVRD", "serverAddress", "127.0.0.1",
                    "serverPort", "2776", "account", "apex");
            String engineId = WebAppServer.rowId(page, "SMPP E");
            page = browser.get(form + "&engineId=" + engineId);
            assertTrue(page, page.contains("value=\"127.0.0.1\"") && page.contains("value=\"2776\"")
                    && page.contains("value=\"apex\""));
            // A GSM engine on COM2 is accepted, and after that the node's own port cannot be set
            // to COM2.
            page = browser.submit(browser.get(form), "type", "GSM_DEVICE_ENGINE", "name", "GSM E", "nodeId", nodeId,
                    "serialPort", "COM2");
            assertTrue(page, page.contains("GSM E"));
            page = browser.submit(browser.get(edit), "name", "Node E", "url", "http://127.0.0.1:8500", "cluster",
                    "1", "nodeId", nodeId, "serialPort", "COM2");
            assertTrue(page, page.contains("The serial port COM2 is already in use on this node."));
            // Starting shows the engine as START; once the node is STARTED and ALIVE, removing the
            // engine is refused with its name listed.
            page = browser.post("/telviro/Admin/Nodes/DeviceEngines.do?nodeId=" + nodeId, "action" + engineId, "on",
                    "startButton", "Start");
            assertTrue(page, page.contains("START"));
            jdbc.update("update NODES set ACTIVITY_STATUS = 'STARTED', HEARTBEAT_STATUS = 'ALIVE' where ID = ?", Long.valueOf(nodeId));
            page = browser.post("/telviro/Admin/Nodes/DeviceEngines.do?nodeId=" + nodeId, "action" + engineId, "on",
                    "removeButton", "Remove");
            assertTrue(page, page.contains("Running, not removed: SMPP E"));
            // With the licences withdrawn, starting the engine again fails with 500 on the limit
            // of active text engines.
            license();
            page = browser.post("/telviro/Admin/Nodes/DeviceEngines.do?nodeId=" + nodeId, "action" + engineId, "on",
                    "startButton", "Start");
            assertTrue(page, browser.status == 500 && page.contains("Maximum number of active TEXT Device Engines"));
            // Once the node is STOPPED the SMPP engine can be removed, leaving the GSM engine.
            jdbc.update("update NODES set ACTIVITY_STATUS = 'STOPPED' where ID = ?", Long.valueOf(nodeId));
            page = browser.post("/telviro/Admin/Nodes/DeviceEngines.do?nodeId=" + nodeId, "action" + engineId, "on",
                    "removeButton", "Remove");
            assertTrue(page, !page.contains("SMPP E") && page.contains("GSM E"));
        } finally {
            license();
            jdbc.update("update NODES set ACTIVITY_STATUS = 'STOPPED' where ID = ?", Long.valueOf(nodeId));
        }
    }

    @Test
    public void engineFormKeepsTheSettingsOfItsType() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String nodeId = addNode(browser, "Cluster V", "Node V");
        String form = "/telviro/Admin/Nodes/EditDeviceEngine.do?nodeId=" + nodeId;
        // SIP engines need these three licences; the finally block clears them.
        license(LicensedComponent.NUMBER_OF_SIP_ENGINES, LicensedComponent.NUMBER_OF_APPEARANCES_PER_SIP_ENGINE,
                LicensedComponent.NUMBER_OF_TOTAL_SIP_APPEARANCES);
        try {
            String edit = form + "&engineId=" + WebAppServer.rowId(browser.submit(browser.get(form), "type", "SIP_DEVICE_ENGINE",
                    "name", "SIP V", "threads", "2"), "SIP V");
            String page = browser.get(edit);
            // The SIP form lists its own settings such as TTSEnginePort and logLevel, and none of
            // the SMPP fields.
            assertTrue(page, page.contains("name=\"settings.size\"") && page.contains("TTSEnginePort") && page.contains("logLevel")
                    && !page.contains("statusLocation") && !page.contains("undefined"));
            // The callback number is 101 fives, one over the 100-character limit; index 11 holds
            // that value and is then given a valid number.
            String[] settings = {"type", "SIP_DEVICE_ENGINE", "name", "SIP V", "threads", "2", "settings.size", "3",
                    "settings.0.name", "callbackNumber", "settings.0.value", new String(new char[101]).replace('\0', '5'),
                    "settings.1.name", "TTSEnginePort", "settings.1.value", "4000", "settings.2.name", "sipServers",
                    "settings.2.value", "<sip><host>127.0.0.1</host></sip>\n<sip><host>127.0.0.2</host></sip>"};
            page = browser.submit(page, settings);
            assertTrue(page, page.contains("callbackNumber: Callback Number cannot be longer than 100 characters."));
            settings[11] = "5551000";
            browser.submit(page, settings);
            page = browser.get(edit);
            // The two sip entries come back escaped in the field's value, with the newline between
            // them kept.
            assertTrue(page, page.contains("value=\"5551000\"") && page.contains("value=\"4000\"")
                    && page.contains("&lt;host&gt;127.0.0.1&lt;/host&gt;&lt;/sip&gt;\n&lt;sip&gt;&lt;host&gt;127.0.0.2"));
        } finally {
            license();
        }
    }

    @Test
    public void nodeComponentsAreListedAndKeepTheirSettings() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // The engine list of a new node already shows the HUB and PROCESS_BROKER components.
        String engines = "/telviro/Admin/Nodes/DeviceEngines.do?nodeId=" + addNode(browser, "Cluster H", "Node H");
        String page = browser.get(engines);
        // The HUB link is found by its engineId query; the &amp; in the HTML href is turned back
        // into & before it is requested.
        Matcher hub = Pattern.compile("href=\"([^\"]+engineId=\\d+)\">HUB<").matcher(page);
        assertTrue(page, hub.find() && page.contains(">PROCESS_BROKER<"));
        page = browser.get(hub.group(1).replace("&amp;", "&"));
        // A node component's form has neither a threads field nor a status location field.
        assertTrue(page, page.contains("Node component") && !page.contains("name=\"threads\"") && !page.contains("statusLocation"));
        // A polling interval of 5 is below the minimum of 10; the last index then gets 30.
        String[] settings = {"type", "HUB", "name", "HUB", "settings.size", "2", "settings.0.name", "hubPort",
                "settings.0.value", "7001", "settings.1.name", "notificationPollingInterval", "settings.1.value", "5"};
        page = browser.submit(page, settings);
        assertTrue(page, page.contains("notificationPollingInterval: Notification Polling Interval must be at least 10."));
        settings[settings.length - 1] = "30";
        browser.submit(page, settings);
        page = browser.get(engines);
        // The engine list shows each saved setting as name: value.
        assertTrue(page, page.contains("hubPort: 7001<br") && page.contains("notificationPollingInterval: 30<br"));
    }

    /** Stands in a setting of a component of the node as its row. */
    static void setting(Long nodeId, String type, String key, String value) {
        // Inserts the parameter row, then a value row at index 0 that points to it through
        // max(ID), which takes the parameter just inserted to have the largest ID.
        jdbc.update("insert into CONFIGURATION_PARAMETERS (NODE_ID, COMPONENT_TYPE, PARAM_KEY) values (?, ?, ?)", nodeId, type, key);
        jdbc.update("insert into CONFIGURATION_VALUES (PARAMETER_ID, IDX, VAL) values ((select max(ID) from CONFIGURATION_PARAMETERS), 0, ?)",
                value);
    }

    @Test
    public void savingOrStoppingANodeKeepsItsComponentsSettings() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String nodeId = addNode(browser, "Cluster K", "Node K");
        Long id = Long.valueOf(nodeId);
        // Adds a GSM engine and two component settings by SQL, not through the pages, so saving or
        // stopping the node must keep rows the node form never wrote.
        jdbc.update("insert into NODE_COMPONENTS (NAME, TYPE, NODE_ID, ACTIVITY_STATUS) values ('GSM K', 'GSM_DEVICE_ENGINE', ?, 'STOPPED')", id);
        setting(id, "GSM_DEVICE_ENGINE", "GSM_SERIAL_DEVICE_XML_DESCRIPTION", "<serialDevice><name>COM4</name></serialDevice>");
        setting(id, "PROCESS_BROKER", "LM_LOG_LEVEL", "DEBUG");
        String edit = "/telviro/Admin/Nodes/EditNode.do?nodeId=" + nodeId;
        // Index 9 holds the serialPort value.
        String[] node = {"name", "Node K", "url", "http://127.0.0.1:8500", "cluster",
                WebAppServer.rowId(browser.get("/telviro/Admin/Clusters/Clusters.do"), "Cluster K"), "nodeId", nodeId, "serialPort", "COM3"};
        browser.submit(browser.get(edit), node);
        // Saving with an empty serial port must leave no SHARED_SERIAL_DEVICE_XML_DESCRIPTION
        // parameter for the node.
        node[9] = "";
        browser.submit(browser.get(edit), node);
        assertEquals(0, jdbc.queryForInt("select count(*) from CONFIGURATION_PARAMETERS where NODE_ID = ? and PARAM_KEY"
                + " = 'SHARED_SERIAL_DEVICE_XML_DESCRIPTION'", id));
        jdbc.update("update NODES set ACTIVITY_STATUS = 'STARTED', HEARTBEAT_STATUS = 'ALIVE' where ID = ?", id);
        // The node is stopped from the running state; afterwards the GSM engine and the broker's
        // LM_LOG_LEVEL, listed as logLevel: DEBUG, must still be there.
        browser.post("/telviro/Admin/Nodes/Nodes.do", "action" + nodeId, "on", "stopButton", "Stop");
        jdbc.update("update NODES set ACTIVITY_STATUS = 'STOPPED' where ID = ?", id);
        String page = browser.get("/telviro/Admin/Nodes/DeviceEngines.do?nodeId=" + nodeId);
        assertTrue(page, page.contains("GSM K") && page.matches("(?s).*PROCESS_BROKER<.*logLevel: DEBUG<br.*"));
        // The GSM engine's serial device setting names COM4, so the node itself cannot take that
        // port.
        node[9] = "COM4";
        page = browser.submit(browser.get(edit), node);
        assertTrue(page, page.contains("The serial port COM4 is already in use on this node."));
    }

    @Test
    public void systemSettingsAndComponentStatus() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // "apex@example..org" is refused as an email address, and the form comes back with its
        // logFileMaxSize field.
        String page = browser.submit(browser.get("/telviro/Admin/SystemSettings/SystemSettings.do"), "mailHost",
                "127.0.0.1", "mailPort", "2525", "mailSender", "apex@example..org", "logLevel", "DEBUG", "logFileMaxSize", "x");
        assertTrue(page, page.contains("name=\"logFileMaxSize\"") && page.contains("Enter a valid email address."));
        // 70000 exceeds the port maximum of 65535; the last value is then set to 2525, and the
        // saved values show on the page.
        String[] settings = {"mailHost", "127.0.0.1", "mailPort", "2525", "mailSender", "apex@example.org", "logLevel", "DEBUG",
                "logFileMaxSize", "10", "settings.size", "2", "settings.0.name", "notificationProcessingTimeout",
                "settings.0.value", "120", "settings.1.name", "healthMonitorMailPort", "settings.1.value", "70000"};
        page = browser.submit(page, settings);
        assertTrue(page, page.contains("healthMonitorMailPort: Health Monitor Mail Port cannot be more than 65535."));
        settings[settings.length - 1] = "2525";
        page = browser.submit(page, settings);
        assertTrue(page, page.contains("value=\"2525\"") && page.contains("value=\"DEBUG\"") && page.contains("value=\"120\""));

        page = browser.get("/telviro/Admin/ExpiredDataRetention/ExpiredDataRetention.do");
        assertTrue(page, page.contains("name=\"statistics\" value=\"30\""));
        // Statistics are kept 2 days instead of 30, so a start three days back is later refused by
        // the statistics report.
        page = browser.submit(page, "coverages", "90", "lowUse", "6", "performance", "365", "statistics", "2", "audit", "365");
        assertTrue(page, page.contains("name=\"statistics\" value=\"2\""));

        String nodeId = addNode(browser, "Cluster S", "Node S");
        // The report must show the node's name, version, the port 8500 from its URL, its status
        // and the HUB row as Stopped.
        jdbc.update("update NODES set ACTIVITY_STATUS = 'STARTED', HEARTBEAT_STATUS = 'ALIVE', VERSION = '9.1' where ID = ?",
                Long.valueOf(nodeId));
        page = browser.get("/telviro/Reports/ComponentStatus.do");
        assertTrue(page, page.contains("Node S") && page.contains("9.1") && page.contains("8500") && page.contains("STARTED")
                && page.contains("<td>Hub</td><td colspan=\"5\">HUB</td><td>Stopped</td>"));
        // Returns the node to a stopped state once the report has been read.
        jdbc.update("update NODES set ACTIVITY_STATUS = 'STOPPED', HEARTBEAT_STATUS = 'UNREACHABLE' where ID = ?",
                Long.valueOf(nodeId));

        String otherId = addNode(browser, "Cluster T", "Node T");
        // Rounds the current time down to the whole minute, then goes back one hour; for example
        // 10:37:25 gives 09:37:00, so the samples fall on minute boundaries.
        long hourAgo = System.currentTimeMillis() / 60000L * 60000L - 3600000L;
        // Four samples a minute apart from Node S to Node T, with latencies 0, 200, 400 and 600;
        // only the last one is marked dropped.
        for (int minute = 0; minute < 4; minute++) {
            jdbc.update("insert into NODE_COMMUNICATION_STATISTICS (SOURCE_NODE_ID, TARGET_NODE_ID, SAMPLE_TIME, LATENCY, DROPPED)"
                    + " values (?, ?, ?, ?, ?)", Long.valueOf(nodeId), Long.valueOf(otherId),
                    new java.sql.Timestamp(hourAgo + minute * 60000L), 200.0 * minute, minute == 3);
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The start and the end, ten minutes later, are formatted and split into date and time for
        // the form's separate fields.
        String[] start = format.format(new java.util.Date(hourAgo)).split(" ");
        String[] end = format.format(new java.util.Date(hourAgo + 600000L)).split(" ");
        String statistics = browser.get("/telviro/Reports/NodeNetworkStatistics/NodeNetworkStatistics.do");
        page = browser.submit(statistics, "startDate", format.format(new java.util.Date(hourAgo - 3 * 86400000L)).split(" ")[0],
                "startTime", start[1], "endDate", end[0], "endTime", end[1]);
        assertTrue(page, page.contains("The start is older than the statistics kept."));
        // With a start inside the kept range, the report must show the row for the pair Node S to
        // Node T with the values given in the pattern.
        page = browser.submit(page, "startDate", start[0], "startTime", start[1], "endDate", end[0], "endTime", end[1]);
        assertTrue(page, page.matches("(?s).*Node S \\(AS\\)</td><td>Node T \\(AS\\)</td><td>http</td>\\s*<td>200</td><td>1</td>"
                + "<td>false</td><td>NORMAL</td>.*"));
    }
}
