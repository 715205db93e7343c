/*
 * Exercises the device pages of the web application end to end. Each test signs on and creates
 * what it needs through the admin forms or by writing rows straight into the database, then checks
 * both the returned HTML and the stored rows. The helpers divide the work: jdbc opens a template
 * on the application's data source, rowId and optionId pull ids out of listing rows and select
 * options by their visible text, addName and addDevice fill the device-name and device forms, and
 * person, wav and upload build people and audio. Ids read from one page feed later URLs and
 * fields, so steps within a test must run in order.
 */
package com.mitebex.apex.web.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * My devices (add, test, validate, reset, remove), company device names, service providers and the
 * device-name REST call, through the pages as a company administrator.
 */
public class DevicesTest {

    /**
     * Pages used by several steps: the user's device list, the device action form for test,
     * validate and reset, and the company's device-name list.
     */
    private static final String MY_DEVICES = "/telviro/MyProfile/MyDevices/MyDevices.do";
    private static final String DEVICE = "/telviro/MyProfile/MyDevices/Device.do";
    private static final String NAMES = "/telviro/Admin/OrgDeviceNames.do";

    /**
     * Runs once before the first test, so all tests share one server and the database rows each
     * test leaves behind.
     */
    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /**
     * Each call builds a new JdbcTemplate on the application context's data source bean, so tests
     * read and write the rows the web pages use.
     */
    static JdbcTemplate jdbc() {
        return new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
    }

    /**
     * Finds the digits of a checkbox named action plus an id, in a row whose next cell holds
     * exactly the name. The pattern accepts a self-closing input or a separate closing input tag.
     * The name is quoted so characters such as dots match literally, and the trailing < makes
     * Pager H5 not match a cell holding Pager H5b. When no row matches, the test fails and prints
     * the page.
     */
    static String rowId(String page, String name) {
        Matcher row = Pattern.compile("name=\"action(\\d+)\"[^<]*/?>\\s*(</input>)?\\s*</td>\\s*<td>"
                + Pattern.quote(name) + "<").matcher(page);
        assertTrue(page, row.find());
        return row.group(1);
    }

    /**
     * Returns the value of the first option whose text is the name followed by a space; the space
     * keeps Mail T5 from matching an option for Mail T5b. When none matches, the test fails.
     */
    static String optionId(String page, String name) {
        Matcher option = Pattern.compile("<option value=\"(\\d+)\"[^>]*>" + Pattern.quote(name) + " ").matcher(page);
        assertTrue(page, option.find());
        return option.group(1);
    }

    /** Posts the values to the form of the page (its continuation). */

    static String addName(WebAppServer.Browser browser, String name, String domains) throws Exception {
        // The form is opened for orgId 1 and device type EMAIL, so every name made here is an
        // email device name; the domains go in as one semicolon-separated string, and an empty
        // string leaves the field blank.
        return browser.submit(browser.get("/telviro/Admin/OrgDeviceNameDetails.do?orgId=1&deviceType=EMAIL"),
                "name", name, "domains", domains);
    }

    /** Adds a device of the device name chosen on the user's devices page, with its emergency flag and type's fields. */
    static String addDevice(WebAppServer.Browser browser, String name, String emergency, String... fields) throws Exception {
        // The device name's id comes from the options on the user's devices page, so the name must
        // already exist there.
        String id = optionId(browser.get(MY_DEVICES), name);
        // copyOf pads the array with six nulls, which arraycopy then fills with the common pairs,
        // so the type's fields come first and pairs stay in name, value order. For example, two
        // field pairs (four strings) give ten strings.
        String[] values = java.util.Arrays.copyOf(fields, fields.length + 6);
        System.arraycopy(new String[] {"deviceNameId", id, "emergency", emergency, "active", "true"}, 0, values, fields.length, 6);
        // The returned page goes back to the caller, which reads either the validation errors or
        // the new device's row from it.
        return browser.submit(browser.get("/telviro/MyProfile/MyDevices/DeviceDetails.do?deviceNameId=" + id), values);
    }

    /**
     * Covers device names: a bad domain is refused, corrected names save, show back and can be
     * renamed, a name differing only in case is refused, and removal keeps a name that a device
     * uses.
     */
    @Test
    public void deviceNamesAreAddedRefusedInUseAndRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // bad_domain is expected to fail validation; the error page is then reused as the form for
        // the corrected values.
        String page = addName(browser, "Pager H5", "example.com; bad_domain");
        assertTrue(page, Pattern.compile("class=\"error\">[^<]+<").matcher(page).find());
        page = browser.submit(page, "name", "Pager H5", "domains", "example.com; example.org");
        String unused = rowId(page, "Pager H5");
        page = browser.get("/telviro/Admin/OrgDeviceNameDetails.do?orgId=1&deviceType=EMAIL&deviceNameId=" + unused);
        // Domains entered as semicolon-and-space pairs are shown back joined by commas with no
        // spaces.
        assertTrue(page, page.contains("value=\"Pager H5\"") && page.contains("value=\"example.com,example.org\""));
        // Cutting the list down to one domain on edit is expected to come back with an error.
        page = browser.submit(page, "name", "Pager H5", "domains", "example.com");
        assertTrue(page, Pattern.compile("class=\"error\">[^<]+<").matcher(page).find());
        // A rename updates the same record, so the row found under the new name must carry the id
        // read before.
        assertEquals(unused, rowId(browser.submit(page, "name", "Pager H5b", "domains", "example.com; example.org"), "Pager H5b"));
        // Names compare without regard to case: pager h5b is refused because Pager H5b already
        // exists.
        page = addName(browser, "pager h5b", "");
        assertTrue(page, Pattern.compile("class=\"error\">[^<]+<").matcher(page).find());
        // The refused page is reused to save a different name with no domains; a device added
        // under it then puts that name in use.
        page = browser.submit(page, "name", "Used H5");
        String used = rowId(page, "Used H5");
        addDevice(browser, "Used H5", "true", "address", "u@example.com");

        // The REST call returns the name's domains as a JSON array, in the order they were
        // entered.
        assertEquals("[\"example.com\",\"example.org\"]",
                browser.get("/rest/device/deviceNameFilters?deviceNameId=" + unused).trim());
        // Both names are ticked at once: the one in use stays and is named under errors, while the
        // unused one is removed.
        page = browser.post(NAMES, "orgId", "1", "action" + used, "on", "action" + unused, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Used H5"));
        assertFalse(page, page.contains("Pager H5"));
        // The device-type names page is expected to refuse the same in-use name.
        page = browser.post("/telviro/Admin/NamesForDeviceTypes.do", "orgId", "1", "action" + used, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Used H5"));
    }

    @Test
    public void devicesAreTestedValidatedResetAndRemoved() throws Exception {
        JdbcTemplate jdbc = jdbc();
        // A person needs a RECIPIENTS row first; its generated id becomes the PERSONS id, and the
        // login and password are both devh5.
        jdbc.update("INSERT INTO RECIPIENTS (TARGET_NAME, CATEGORY, ORG_ID) VALUES ('devh5', 'PERSON', 1)");
        long person = jdbc.queryForObject("SELECT ID FROM RECIPIENTS WHERE TARGET_NAME = 'devh5'", Long.class);
        jdbc.update("INSERT INTO PERSONS (ID, FIRST_NAME, LAST_NAME, STATUS, SITE_ID, LANGUAGE_ID, TIMEZONE_ID, WEB_LOGIN,"
                + " WEB_PASSWORD, WEB_CREDENTIAL_TYPE) VALUES (?, 'Dev', 'H5', 'ACTIVE', 1, 1, 1, 'devh5', 'devh5', 'NATIVE')", person);
        // The person joins admin group 2 before signing on; only this link is deleted at the end,
        // and the person and recipient rows stay in the database.
        jdbc.update("INSERT INTO PERSON_ADMIN_GROUPS (PERSON_ID, ADMIN_GROUP_ID) VALUES (?, 2)", person);
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("devh5", "devh5", "Default");
        addName(browser, "Mail T5", "");
        // Adding the device with emergency false is expected to return an error; the same page
        // then takes the values again with emergency true.
        String page = addDevice(browser, "Mail T5", "false", "address", "t5@example.com");
        assertTrue(page, Pattern.compile("class=\"error\">[^<]+<").matcher(page).find());
        page = browser.submit(page, "deviceNameId", optionId(page, "Mail T5"), "address", "t5@example.com",
                "emergency", "true", "active", "true");
        String id = rowId(page, "Mail T5");

        // Testing a ticked device is expected to store a validation code on it and queue exactly
        // one DEVICE notification whose body contains that code. The code is read from the
        // database for the steps below.
        browser.post(DEVICE, "action" + id, "on", "testSelectedDevices", "Test");
        Integer code = jdbc.queryForObject("SELECT VALIDATION_CODE FROM DEVICES WHERE ID = ?", Integer.class, Long.valueOf(id));
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM RUNTIME_NOTIFICATIONS WHERE RECIPIENT_ID = ? AND CATEGORY = 'DEVICE'"
                + " AND GENERIC_BODY LIKE ?", Integer.class, Long.valueOf(id), "%" + code + "%") == 1);

        // Validation is tried three ways: a blank code names the device under errors, a wrong code
        // (the stored one plus one) leaves it UNTESTED, and the stored code marks it TESTED.
        page = browser.post(DEVICE, "action" + id, "on", "validationcode" + id, "", "validateDevices", "Validate");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Mail T5"));
        page = browser.post(DEVICE, "validationcode" + id, String.valueOf(code + 1), "validateDevices", "Validate");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("UNTESTED"));
        page = browser.post(DEVICE, "validationcode" + id, String.valueOf(code), "validateDevices", "Validate");
        assertFalse(page, page.contains("id=\"errors\""));
        assertTrue(page, page.contains(">TESTED<"));
        // Changing the address of the tested device is expected to put it back to UNTESTED.
        page = browser.get("/telviro/MyProfile/MyDevices/DeviceDetails.do?deviceId=" + id);
        page = browser.submit(page, "deviceNameId", optionId(page, "Mail T5"), "address", "t5b@example.com",
                "emergency", "true", "active", "true");
        assertTrue(page, page.contains("UNTESTED"));
        browser.post(DEVICE, "deviceId", id);
        // Reset is expected to clear the stored validation code; the count of rows with a non-null
        // code for this id must be 0.
        browser.post(DEVICE, "action" + id, "on", "resetSelectedDevices", "Reset");
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM DEVICES WHERE VALIDATION_CODE IS NOT NULL AND ID = ?",
                Integer.class, Long.valueOf(id)).intValue());

        // The device is still flagged as an emergency device, so its removal is expected to come
        // back marked undeletable. The flag is cleared in the database before the same removal is
        // tried again.
        page = browser.post(MY_DEVICES, "action" + id, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"undeletable\""));
        jdbc.update("UPDATE DEVICES SET EMERGENCY_DEVICE = FALSE WHERE ID = ?", Long.valueOf(id));
        page = browser.post(MY_DEVICES, "action" + id, "on", "removeButton", "Remove");
        assertFalse(page, page.contains("Mail T5</td>"));
        jdbc.update("DELETE FROM PERSON_ADMIN_GROUPS WHERE PERSON_ID = ?", person);
    }

    /**
     * GEN protocol providers and the user-level providers built on them: names unique without
     * regard to case, removal refused while in use, and the company's GENERIC device type gone
     * after the GEN provider is removed.
     */
    @Test
    public void providersInUseAreKeptAndTheLastGenProviderTakesGenericAway() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), "name", "Gen H5", "protocol", "GEN");
        String gen = rowId(page, "Gen H5");
        // A second GEN provider whose name differs only in case is expected to be refused.
        page = browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), "name", "gen h5", "protocol", "GEN");
        assertTrue(page, Pattern.compile("class=\"error\">[^<]+<").matcher(page).find());
        // Three user-level providers on the GEN provider are submitted in turn. Only the page from
        // the last is checked for an error; its name repeats the first in lower case.
        for (String name : new String[] {"Carrier H5", "Spare H5", "carrier h5"}) {
            page = browser.submit(browser.get("/telviro/Admin/UserLevelProviderDetails.do?orgId=1"), "name", name,
                    "deviceType", "TEXT_PHONE", "protocolProviderIds", gen);
        }
        assertTrue(page, Pattern.compile("class=\"error\">[^<]+<").matcher(page).find());
        String carrier = rowId(browser.get("/telviro/Admin/UserLevelProviders.do?orgId=1"), "Carrier H5");
        JdbcTemplate jdbc = jdbc();
        page = addDevice(browser, "Mobile Phone", "true", "phoneNumber", "+15550100");
        // The device's provider is set directly in the database, which ties Carrier H5 to a
        // device.
        jdbc.update("UPDATE DEVICES SET PROVIDER_ID = ? WHERE ID = ?", carrier, Long.valueOf(rowId(page, "Mobile Phone")));

        // Both user-level providers are ticked together: the used one is reported and kept, the
        // spare one is removed, and the GEN provider behind the kept one is then refused as in
        // use.
        page = browser.post("/telviro/Admin/UserLevelProviders.do", "orgId", "1", "action" + carrier, "on",
                "action" + rowId(browser.get("/telviro/Admin/UserLevelProviders.do?orgId=1"), "Spare H5"), "on", "removeButton", "Remove");
        assertTrue(page, page.contains("Carrier H5 is used by devices"));
        assertFalse(page, page.contains("Spare H5"));
        page = browser.post("/telviro/Admin/ProtocolLevelProviders.do", "orgId", "1", "action" + gen, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("Gen H5 is in use"));

        // With the device detached from the carrier, both removals go through. The company is then
        // expected to have no GENERIC device type row.
        jdbc.update("UPDATE DEVICES SET PROVIDER_ID = NULL WHERE PROVIDER_ID = ?", carrier);
        browser.post("/telviro/Admin/UserLevelProviders.do", "orgId", "1", "action" + carrier, "on", "removeButton", "Remove");
        page = browser.post("/telviro/Admin/ProtocolLevelProviders.do", "orgId", "1", "action" + gen, "on", "removeButton", "Remove");
        assertFalse(page, page.contains("Gen H5"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM ORG_DEVICE_TYPES WHERE ORG_ID = 1 AND DEVICE_TYPE = 'GENERIC'",
                Integer.class).intValue());
    }

    @Test
    public void pagerWithoutPinAndTheFieldsOfEveryDeviceComeBackAsSaved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // A numeric pager name, a GEN protocol provider and a numeric-pager provider on it are
        // made first, so the pager form has a provider to pick.
        browser.submit(browser.get("/telviro/Admin/OrgDeviceNameDetails.do?orgId=1&deviceType=NUMERIC_PAGER"), "name", "Beeper P17");
        String gen = rowId(browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), "name", "Gen P17",
                "protocol", "GEN"), "Gen P17");
        String provider = rowId(browser.submit(browser.get("/telviro/Admin/UserLevelProviderDetails.do?orgId=1"), "name",
                "Pagers P17", "deviceType", "NUMERIC_PAGER", "protocolProviderIds", gen), "Pagers P17");
        // Pairs for the pager fields; index 11 holds the delay value, first a non-number that is
        // refused and then 5.
        String[] fields = {"country", "1", "areaCode", "555", "pagerNumber", "0100", "providerId", provider,
            "priorityThreshhold", "HIGH", "delay", "soon", "description", "Desk P17"};
        String page = addDevice(browser, "Beeper P17", "true", fields);
        assertTrue(page, Pattern.compile("id=\"delayError\">[^<]+<").matcher(page).find());
        fields[11] = "5";
        String id = rowId(addDevice(browser, "Beeper P17", "true", fields), "Beeper P17");
        page = browser.get("/telviro/MyProfile/MyDevices/DeviceDetails.do?deviceId=" + id);
        // No usePIN value is ever submitted, so the edit page must not show the PIN box checked.
        assertFalse(page, page.contains("name=\"usePIN\" value=\"true\" checked"));
        assertTrue(page, page.contains("value=\"" + provider + "\" selected") && page.contains("selected>HIGH<")
                && page.contains("value=\"5\"") && page.contains("value=\"Desk P17\""));
        // The same values are saved again from the edit page, and the joined database columns must
        // read back as submitted, with the provider id in the middle.
        browser.submit(page, "deviceNameId", optionId(page, "Beeper P17"), "country", "1", "areaCode", "555", "pagerNumber", "0100",
                "providerId", provider, "priorityThreshhold", "HIGH", "delay", "5", "description", "Desk P17", "emergency", "true",
                "active", "true");
        assertEquals("1 555 0100 " + provider + " HIGH 5 Desk P17", jdbc().queryForObject("SELECT p.COUNTRY || ' ' || p.AREA_CODE"
                + " || ' ' || p.PAGER_NUMBER || ' ' || d.PROVIDER_ID || ' ' || d.PRIORITY_THRESHOLD || ' ' || d.DELAY_MINUTES || ' '"
                + " || d.DESCRIPTION FROM NUMERIC_PAGER_DEVICES p JOIN DEVICES d ON d.ID = p.ID WHERE p.ID = ?", String.class, Long.valueOf(id)));
    }

    /**
     * An admin adds, tests and removes a device for another person through that person's pages,
     * while a user holding only a custom role is refused the other person's list.
     */
    @Test
    public void administratorKeepsTheDevicesOfAnotherPersonFromThePersonPage() throws Exception {
        JdbcTemplate jdbc = jdbc();
        long other = person(jdbc, "other17");
        long limited = person(jdbc, "limited17");
        // A role and an admin group share the name Devices P17: the role gets permission 301, the
        // group gets the role, and the limited person joins the group.
        jdbc.update("INSERT INTO ORG_ROLES (ORG_ID, NAME) VALUES (1, 'Devices P17')");
        jdbc.update("INSERT INTO ADMIN_GROUPS (ORG_ID, NAME) VALUES (1, 'Devices P17')");
        jdbc.update("INSERT INTO ROLE_PERMISSIONS (ROLE_ID, PERMISSION_ID) SELECT ID, 301 FROM ORG_ROLES WHERE NAME = 'Devices P17'");
        jdbc.update("INSERT INTO ADMIN_GROUP_ROLES SELECT g.ID, r.ID FROM ADMIN_GROUPS g, ORG_ROLES r WHERE g.NAME = 'Devices P17'"
                + " AND r.NAME = 'Devices P17'");
        jdbc.update("INSERT INTO PERSON_ADMIN_GROUPS SELECT ?, ID FROM ADMIN_GROUPS WHERE NAME = 'Devices P17'", limited);
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String devices = "/telviro/MyProfile/MyDevices/MyDevices.do?personId=" + other;
        // The admin's view of the other person is expected to link to the devices page for that
        // person's id.
        assertTrue(browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=" + other).contains("href=\"" + devices + "\""));
        String add = "/telviro/MyProfile/MyDevices/DeviceDetails.do?deviceNameId=1&personId=" + other;
        // The first add omits emergency and is expected to be refused; resubmitting with emergency
        // true saves a device whose OWNER_ID is the other person.
        String page = browser.submit(browser.get(add), "deviceNameId", "1", "address", "o17@example.com", "active", "true");
        assertTrue(page, Pattern.compile("class=\"error\">[^<]+<").matcher(page).find());
        page = browser.submit(page, "deviceNameId", "1", "address", "o17@example.com", "emergency", "true", "active", "true");
        String id = rowId(page, "Work Email");
        assertTrue(page, page.contains("Devices of Other P17"));
        assertEquals(other, jdbc.queryForObject("SELECT OWNER_ID FROM DEVICES WHERE ID = ?", Long.class, Long.valueOf(id)).longValue());
        // Each action posts personId, and every page returned is checked to still show the other
        // person's devices.
        page = browser.post(DEVICE, "personId", String.valueOf(other), "action" + id, "on", "testSelectedDevices", "Test");
        assertTrue(page, page.contains("Devices of Other P17") && jdbc.queryForObject(
                "SELECT VALIDATION_CODE FROM DEVICES WHERE ID = ?", Integer.class, Long.valueOf(id)) != null);
        jdbc.update("UPDATE DEVICES SET EMERGENCY_DEVICE = FALSE WHERE ID = ?", Long.valueOf(id));
        page = browser.post(MY_DEVICES, "personId", String.valueOf(other), "action" + id, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("Devices of Other P17") && !page.contains("Work Email</td>"));

        // A new session for the limited user: their own devices page opens, but the other person's
        // page shows a permission error.
        browser = new WebAppServer.Browser();
        browser.signOn("limited17", "limited17", "Default");
        assertFalse(browser.get(MY_DEVICES).contains("id=\"permissionError\""));
        assertTrue(browser.get(devices).contains("id=\"permissionError\""));
    }

    /** A person of company Default, first name Other and last name P17, signing on with the login as password. */
    private static long person(JdbcTemplate jdbc, String login) {
        // The recipient id is looked up by TARGET_NAME, so the login must not already be a
        // recipient name; queryForObject fails when two rows match.
        jdbc.update("INSERT INTO RECIPIENTS (TARGET_NAME, CATEGORY, ORG_ID) VALUES (?, 'PERSON', 1)", login);
        long person = jdbc.queryForObject("SELECT ID FROM RECIPIENTS WHERE TARGET_NAME = ?", Long.class, login);
        jdbc.update("INSERT INTO PERSONS (ID, FIRST_NAME, LAST_NAME, STATUS, SITE_ID, LANGUAGE_ID, TIMEZONE_ID, WEB_LOGIN,"
                + " WEB_PASSWORD, WEB_CREDENTIAL_TYPE) VALUES (?, 'Other', 'P17', 'ACTIVE', 1, 1, 1, ?, ?, 'NATIVE')", person, login, login);
        return person;
    }

    @Test
    public void protocolProviderIsEditedWithItsSplitSizeWithinItsMessageLength() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // Pairs for an SMPP provider; index 5 is messageLength and index 7 is splitSize. A split
        // of 200 over a length of 160 is refused, and 150 is taken. After the length drops to 100,
        // the split of 150 is refused again until it becomes 90.
        String[] values = {"name", "Smpp P17", "protocol", "SMPP", "messageLength", "160", "splitSize", "200", "sourceAddress", "ACME",
            "routeOverrides", "44,4477"};
        String page = browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), values);
        assertTrue(page, Pattern.compile("id=\"splitSizeError\">[^<]+<").matcher(page).find());
        values[7] = "150";
        String id = rowId(browser.submit(page, values), "Smpp P17");
        page = browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do?providerDetailsId=" + id);
        // The route overrides are shown back with NONE appended to the entry.
        assertTrue(page, page.contains("value=\"160\"") && page.contains("value=\"ACME\"") && page.contains("44,4477,NONE"));
        values[5] = "100";
        page = browser.submit(page, values);
        assertTrue(page, Pattern.compile("id=\"splitSizeError\">[^<]+<").matcher(page).find());
        values[7] = "90";
        // The rename at index 1 keeps the provider id, and the joined database columns confirm the
        // new length, split and source address.
        values[1] = "Smpp P17b";
        assertEquals(id, rowId(browser.submit(page, values), "Smpp P17b"));
        assertEquals("100 90 ACME", jdbc().queryForObject("SELECT p.MESSAGE_LENGTH || ' ' || p.SPLIT_SIZE || ' ' || s.SOURCE_ADDRESS"
                + " FROM PROTOCOL_PROVIDERS p JOIN SMPP_PROVIDERS s ON s.ID = p.ID WHERE p.ID = ?", String.class, Long.valueOf(id)));
    }

    @Test
    public void voiceDeviceIsAddedAndEditedThroughItsView() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        browser.submit(browser.get("/telviro/Admin/OrgDeviceNameDetails.do?orgId=1&deviceType=VOICE"), "name", "Desk V5");
        String id = rowId(addDevice(browser, "Desk V5", "true", "areaCode", "555", "number", "0100", "extension", "12"), "Desk V5");
        // The device is marked TESTED in the database, so the edit below can show that changing
        // the number puts it back to UNTESTED.
        jdbc().update("UPDATE DEVICES SET TEST_STATUS = 'TESTED' WHERE ID = ?", Long.valueOf(id));
        String page = browser.get("/telviro/MyProfile/MyDevices/DeviceDetails.do?deviceId=" + id);
        assertTrue(page, page.contains("value=\"0100\"") && page.contains("value=\"12\""));
        browser.submit(page, "deviceNameId", optionId(page, "Desk V5"), "country", "44", "areaCode", "555", "number", "0199",
                "emergency", "true", "active", "true");
        assertEquals("44 555 0199 UNTESTED", jdbc().queryForObject("SELECT v.COUNTRY_CODE || ' ' || v.AREA_CODE || ' ' || v.NUMBER"
                + " || ' ' || d.TEST_STATUS FROM VOICE_DEVICES v JOIN DEVICES d ON d.ID = v.ID WHERE v.ID = ?", String.class, Long.valueOf(id)));
    }

    @Test
    public void providerOfRemovedDevicesIsRemovedAndOneInUseRefused() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String gen = rowId(browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), "name", "Gen Q26",
                "protocol", "GEN"), "Gen Q26");
        String page = null;
        // Each name gets both a user-level provider and a text-phone device name, so a device can
        // be added under the name and tied to the provider of the same name.
        for (String name : new String[] {"Carrier Q26", "Kept Q26"}) {
            page = browser.submit(browser.get("/telviro/Admin/UserLevelProviderDetails.do?orgId=1"), "name", name,
                    "deviceType", "TEXT_PHONE", "protocolProviderIds", gen);
            browser.submit(browser.get("/telviro/Admin/OrgDeviceNameDetails.do?orgId=1&deviceType=TEXT_PHONE"), "name", name);
        }
        // Both ids are read from the page that the last provider submit returned.
        String carrier = rowId(page, "Carrier Q26");
        String kept = rowId(page, "Kept Q26");
        String removed = rowId(addDevice(browser, "Carrier Q26", "true", "phoneNumber", "+15550126", "providerId", carrier),
                "Carrier Q26");
        addDevice(browser, "Kept Q26", "true", "phoneNumber", "+15550127", "providerId", kept);
        // Removing the Carrier device leaves its provider unused, so when both providers are
        // removed together only Kept Q26 is reported.
        assertFalse(browser.post(MY_DEVICES, "action" + removed, "on", "removeButton", "Remove").contains("Carrier Q26</td>"));

        page = browser.post("/telviro/Admin/UserLevelProviders.do", "orgId", "1", "action" + carrier, "on", "action" + kept, "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("Kept Q26 is used by devices"));
        assertFalse(page, page.contains("Carrier Q26"));
    }

    @Test
    public void faxDeviceIsAddedEditedShownBackAndRemovedThroughItsView() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        for (String name : new String[] {"Fax F26", "Spare F26"}) {
            browser.submit(browser.get("/telviro/Admin/OrgDeviceNameDetails.do?orgId=1&deviceType=FAX"), "name", name);
        }
        // Index 7 holds the delay, which is refused as a non-number and then set to 5.
        String[] fields = {"countryCode", "1", "areaCode", "555", "number", "0100", "delay", "soon"};
        String page = addDevice(browser, "Fax F26", "true", fields);
        assertTrue(page, Pattern.compile("id=\"delayError\">[^<]+<").matcher(page).find());
        fields[7] = "5";
        String id = rowId(addDevice(browser, "Fax F26", "true", fields), "Fax F26");
        // A fax device without the emergency flag; it is removed at the end, showing that a
        // non-emergency fax leaves the list.
        String spare = rowId(addDevice(browser, "Spare F26", "false", "number", "0200"), "Spare F26");
        jdbc().update("UPDATE DEVICES SET TEST_STATUS = 'TESTED' WHERE ID = ?", Long.valueOf(id));
        String status = "SELECT f.COUNTRY_CODE || ' ' || f.AREA_CODE || ' ' || f.NUMBER || ' ' || d.TEST_STATUS"
                + " FROM FAX_DEVICES f JOIN DEVICES d ON d.ID = f.ID WHERE f.ID = ?";
        // Each round saves a number and checks the stored row: the unchanged number keeps the
        // TESTED status set just above, and a new number turns it UNTESTED. split(" ")[0] takes
        // the number part of each expected string.
        for (String saved : new String[] {"0100 TESTED", "0199 UNTESTED"}) {
            page = browser.get("/telviro/MyProfile/MyDevices/DeviceDetails.do?deviceId=" + id);
            assertTrue(page, page.contains("value=\"555\"") && page.contains("value=\"5\""));
            browser.submit(page, "deviceNameId", optionId(page, "Fax F26"), "countryCode", "1", "areaCode", "555", "number",
                    saved.split(" ")[0], "delay", "5", "emergency", "true", "active", "true");
            assertEquals("1 555 " + saved, jdbc().queryForObject(status, String.class, Long.valueOf(id)));
        }
        assertTrue(browser.get("/telviro/MyProfile/MyDevices/DeviceDetails.do?deviceId=" + id).contains("value=\"0199\""));
        assertFalse(browser.post(MY_DEVICES, "action" + spare, "on", "removeButton", "Remove").contains("Spare F26</td>"));
    }

    @Test
    public void deviceTimeframesAreAddedRefusedTooLongOrEndingBeforeTheirStartAndRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        addName(browser, "Mail TF5", "");
        String device = rowId(addDevice(browser, "Mail TF5", "false", "address", "tf5@example.com"), "Mail TF5");
        String page = browser.get("/telviro/MyProfile/MyDevices/DeviceTimeframe.do?deviceId=" + device);
        // Pairs for a timeframe rule; index 7 is durationHours and index 15 is untilDate. 30 hours
        // is refused as too long. With 8 hours, an until date the day before the start is refused
        // while the name is kept, and a later until date saves.
        String[] values = {"name", "Nights TF5", "startDate", "2030/01/07", "startTime", "22:00", "durationHours", "30",
            "durationMinutes", "0", "monday", "true", "tuesday", "true", "untilDate", "2030/01/06"};
        page = browser.submit(page, values);
        assertTrue(page, Pattern.compile("id=\"durationHoursError\">[^<]+<").matcher(page).find());
        values[7] = "8";
        page = browser.submit(page, values);
        assertTrue(page, page.contains("id=\"untilDateError\">The end date is before the start date.<")
                && page.contains("value=\"Nights TF5\""));
        values[15] = "2030/06/30";
        page = browser.submit(page, values);
        // The saved rule is expected to be listed with its start time, an 8h 0m duration, the
        // ticked weekdays and its until date.
        assertTrue(page, page.contains("22:00") && page.contains("8h 0m") && page.contains("Mon Tue")
                && page.contains("2030/06/30"));
        String rule = rowId(page, "Nights TF5");
        browser.post("/telviro/MyProfile/MyDevices/DeviceTimeframeRule.do", "deviceId", device, "action" + rule, "on",
                "removeButton", "Remove");
        // Removal is checked in DATE_RULES by the rule's id.
        assertEquals(0, jdbc().queryForObject("SELECT COUNT(*) FROM DATE_RULES WHERE ID = ?", Integer.class,
                Long.valueOf(rule)).intValue());
    }

    @Test
    public void smsSettingsAndProvidersRefuseMixedProtocolsAndTemplatesBeyondTheGroups() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String gen = rowId(browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), "name", "Gen S5",
                "protocol", "GEN"), "Gen S5");
        String smpp = rowId(browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), "name", "Smpp S5",
                "protocol", "SMPP"), "Smpp S5");
        // protocolProviderIds is repeated so that both the GEN and the SMPP provider ids are sent
        // for one user-level provider.
        String[] mixed = {"name", "Mixed S5", "deviceType", "TEXT_PHONE", "protocolProviderIds", gen, "protocolProviderIds", smpp};
        String page = browser.submit(browser.get("/telviro/Admin/UserLevelProviderDetails.do?orgId=1"), mixed);
        // Settings pairs; index 3 is the pattern and index 5 the template. With the mixed provider
        // present, simple responses are refused and the provider is named. $2 is refused because
        // the pattern has only one group.
        String[] settings = {"simpleResponse", "true", "pattern", "code (\\d+)", "template", "$2"};
        page = browser.submit(browser.get("/telviro/Admin/SmsSettings.do"), settings);
        assertTrue(page, Pattern.compile("id=\"simpleResponseError\">[^<]*Mixed S5").matcher(page).find());
        assertTrue(page, Pattern.compile("id=\"templateError\">[^<]+<").matcher(page).find());

        // The mixed provider is removed, with its id read from the providers list, before the next
        // settings are tried.
        browser.post("/telviro/Admin/UserLevelProviders.do", "orgId", "1", "action" + rowId(page = browser.get(
                "/telviro/Admin/UserLevelProviders.do?orgId=1"), "Mixed S5"), "on", "removeButton", "Remove");
        // Dropping the closing parenthesis leaves the pattern unbalanced, which is expected to
        // fail on the pattern field.
        settings[3] = "code (\\d+";
        page = browser.submit(browser.get("/telviro/Admin/SmsSettings.do"), settings);
        assertTrue(page, Pattern.compile("id=\"patternError\">[^<]+<").matcher(page).find());
        // With two groups, $2 falls within the groups and the template error is gone.
        settings[3] = "code ((\\d+) ok)";
        page = browser.submit(browser.get("/telviro/Admin/SmsSettings.do"), settings);
        assertFalse(page, Pattern.compile("id=\"templateError\">[^<]+<").matcher(page).find());
        // One group with $1 saves the settings; after that, making the mixed provider again is
        // refused on protocolProviderIds.
        settings[3] = "code (\\d+)";
        settings[5] = "$1";
        browser.submit(browser.get("/telviro/Admin/SmsSettings.do"), settings);
        page = browser.submit(browser.get("/telviro/Admin/UserLevelProviderDetails.do?orgId=1"), mixed);
        assertTrue(page, Pattern.compile("id=\"protocolProviderIdsError\">[^<]+<").matcher(page).find());
        // Submitting without simpleResponse is expected to turn the feature off, as the service
        // bean then reports.
        browser.submit(browser.get("/telviro/Admin/SmsSettings.do"), "pattern", "code (\\d+)", "template", "$1");
        assertFalse(((com.mitebex.apex.services.node.SimpleResponseService) WebAppServer.getApplicationContext()
                .getBean("simpleResponseService")).isSimpleResponseEnabled());
        browser.post("/telviro/Admin/ProtocolLevelProviders.do", "orgId", "1", "action" + gen, "on", "action" + smpp, "on",
                "removeButton", "Remove");
    }

    @Test
    public void userLevelProvidersPageMapsTheSmsSourceAddressesByCountry() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // routeOverrides has two lines: one overrides the address for country 44, and one gives
        // country 1 an empty address and STRICT.
        String smpp = rowId(browser.submit(browser.get("/telviro/Admin/ProtocolLevelProviderDetails.do"), "name", "Smpp M5",
                "protocol", "SMPP", "sourceAddress", "ACME", "routeOverrides", "44,4477\n1,,STRICT"), "Smpp M5");
        browser.submit(browser.get("/telviro/Admin/UserLevelProviderDetails.do?orgId=1"), "name", "Carrier M5",
                "deviceType", "TEXT_PHONE", "protocolProviderIds", smpp);
        String page = browser.get("/telviro/Admin/UserLevelProviders.do?orgId=1");
        // The page holds a brace-wrapped map after each provider id; the group captures the
        // entries between the braces, which cannot include a closing brace.
        Matcher map = Pattern.compile(rowId(page, "Carrier M5") + ": \\{([^}]*)\\}").matcher(page);
        assertTrue(page, map.find());
        // The map is expected to hold the source address under EMPTY_COUNTRY_CODE, the override
        // address for 44, SHORT_CODE_COMP as FALSE, and TRUE for country 1, the line marked
        // STRICT.
        for (String entry : new String[] {"EMPTY_COUNTRY_CODE: \"ACME\"", "OVERRIDE_ADDRESS_44: \"4477\"",
                "SHORT_CODE_COMP: \"FALSE\"", "OVERRIDE_SHORT_CODE_COMP_1: \"TRUE\""}) {
            assertTrue(map.group(1), map.group(1).contains(entry));
        }
    }

    @Test
    public void healthCheckAndDeviceSearchShowTheirPersons() throws Exception {
        JdbcTemplate jdbc = jdbc();
        // An INACTIVE person with supervisor id 2 and, at first, no devices.
        jdbc.update("INSERT INTO RECIPIENTS (TARGET_NAME, CATEGORY, ORG_ID) VALUES ('hc5', 'PERSON', 1)");
        long person = jdbc.queryForObject("SELECT ID FROM RECIPIENTS WHERE TARGET_NAME = 'hc5'", Long.class);
        jdbc.update("INSERT INTO PERSONS (ID, FIRST_NAME, LAST_NAME, STATUS, SITE_ID, LANGUAGE_ID, TIMEZONE_ID, WEB_LOGIN,"
                + " WEB_PASSWORD, WEB_CREDENTIAL_TYPE) VALUES (?, 'Check', 'H5', 'INACTIVE', 1, 1, 1, 'hc5', 'hc5', 'NATIVE')", person);
        jdbc.update("INSERT INTO PERSON_SUPERVISORS (PERSON_ID, SUPERVISOR_ID) VALUES (?, 2)", person);
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.get("/telviro/MyProfile/SupervisedPersonsHealthCheck.do");
        // The person is expected under inactive and zero devices, and not under on vacation.
        assertTrue(page, Pattern.compile("id=\"inactive\">[^<]*Check H5").matcher(page).find()
                && Pattern.compile("id=\"zeroDevice\">[^<]*Check H5").matcher(page).find()
                && !Pattern.compile("id=\"onVacation\">[^<]*Check H5").matcher(page).find());

        // A device needs a RECIPIENTS row of category DEVICE whose id is reused for both DEVICES
        // and EMAIL_DEVICES; its UNTESTED status is expected to put the person in the untested
        // list.
        jdbc.update("INSERT INTO RECIPIENTS (TARGET_NAME, CATEGORY, ORG_ID) VALUES ('hc5 fax', 'DEVICE', 1)");
        long device = jdbc.queryForObject("SELECT ID FROM RECIPIENTS WHERE TARGET_NAME = 'hc5 fax'", Long.class);
        jdbc.update("INSERT INTO DEVICES (ID, OWNER_ID, DEVICE_NAME_ID, DEVICE_TYPE, STATUS, TEST_STATUS) VALUES"
                + " (?, ?, 1, 'EMAIL', 'ACTIVE', 'UNTESTED')", device, person);
        jdbc.update("INSERT INTO EMAIL_DEVICES (ID, ADDRESS) VALUES (?, 'hc5@example.com')", device);
        page = browser.get("/telviro/MyProfile/SupervisedPersonsHealthCheck.do");
        assertTrue(page, Pattern.compile("id=\"untestedDevice\">[^<]*Check H5").matcher(page).find());
        page = browser.get("/telviro/Admin/SearchDevices.do?deviceType=EMAIL&deviceName=1");
        assertTrue(page, page.contains("Check H5") && page.contains("DeviceDetails.do?deviceId=" + device + "\""));
        assertFalse(browser.get("/telviro/Admin/SearchDevices.do?deviceType=VOICE&deviceName=0").contains("Check H5"));
        // Advanced search on last name H5 with device type VOICE: ANY finds the person and ALL
        // does not, because the person's only device is an email device.
        String search = "/telviro/Admin/SearchDevices.do?advanced=on&deviceType=VOICE&fieldName=LAST_NAME&operator=EQUALS&value=H5";
        assertTrue(browser.get(search + "&searchLogic=ANY").contains("Check H5"));
        assertFalse(browser.get(search + "&searchLogic=ALL").contains("Check H5"));
        // A second site lets the search be checked by site: site 1 finds the person and the new
        // site does not. The lower-case h in BEGINS_WITH still matches H5.
        jdbc.update("INSERT INTO SITES (NAME, ORG_ID, TIMEZONE_ID) VALUES ('Far H5', 1, 1)");
        String far = "&siteId=" + jdbc.queryForObject("SELECT ID FROM SITES WHERE NAME = 'Far H5'", Long.class);
        search = "/telviro/Admin/SearchDevices.do?advanced=on&searchLogic=ALL&deviceType=EMAIL&fieldName=LAST_NAME&operator=BEGINS_WITH&value=h";
        assertTrue(browser.get(search + "&siteId=1").contains("Check H5"));
        assertFalse(browser.get(search + far).contains("Check H5"));
        jdbc.update("INSERT INTO CUSTOM_FIELDS (ORG_ID, NAME, TYPE) VALUES (1, 'Badge H5', 'STRING')");
        long field = jdbc.queryForObject("SELECT ID FROM CUSTOM_FIELDS WHERE NAME = 'Badge H5'", Long.class);
        jdbc.update("INSERT INTO PERSON_CUSTOM_VALUES VALUES (?, ?, ?, 'B-77')", person, field, field);
        search = "/telviro/Admin/SearchDevices.do?advanced=on&searchLogic=ALL&operator=CONTAINS&fieldName=custom_" + field;
        // CONTAINS b-7 is expected to match the value B-77 despite the case, and x to match
        // nothing.
        page = browser.get(search + "&value=b-7");
        assertTrue(page, page.contains("Check H5"));
        assertFalse(browser.get(search + "&value=x").contains("Check H5"));
        jdbc.update("INSERT INTO ATTRIBUTE_CATEGORIES (KIND, ORG_ID, NAME) VALUES ('CUSTOM', 1, 'Skills H5')");
        long category = jdbc.queryForObject("SELECT ID FROM ATTRIBUTE_CATEGORIES WHERE NAME = 'Skills H5'", Long.class);
        // Two attributes sit in one category, and only Welding is linked to the person, so
        // searching by Welding's id finds them and searching by Diving's does not.
        jdbc.update("INSERT INTO ATTRIBUTES (CATEGORY_ID, NAME) VALUES (?, 'Welding H5'), (?, 'Diving H5')", category, category);
        search = "/telviro/Admin/SearchDevices.do?advanced=on&searchLogic=ALL&customAttributeId=";
        String welding = "SELECT ID FROM ATTRIBUTES WHERE NAME = 'Welding H5'";
        jdbc.update("INSERT INTO PERSON_ATTRIBUTES (PERSON_ID, ATTRIBUTE_ID) VALUES (?, (" + welding + "))", person);
        assertTrue(browser.get(search + jdbc.queryForObject(welding, Long.class)).contains("Check H5"));
        assertFalse(browser.get(search + jdbc.queryForObject(welding.replace("Welding", "Diving"), Long.class)).contains("Check H5"));
    }

    @Test
    public void voicePromptWavIsConvertedAndOtherAudioRejected() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // The 44100 Hz file is refused with the format message. The 8000 Hz file is accepted: its
        // 8000 one-byte samples are reported as 4000 voxBytes, half as many.
        String page = upload(browser, wav(44100f));
        assertTrue(page, page.contains("The audio must be 8 kHz, 8-bit, mono PCM."));
        page = upload(browser, wav(8000f));
        assertTrue(page, page.contains("<span id=\"voxBytes\">4000</span>"));
        // The converted audio comes back as a base64 data URI; decoding it and reading its WAV
        // header must give 8000 Hz, 8 bits and 1 channel.
        Matcher wav = Pattern.compile("data:audio/wav;base64,([^\"]+)").matcher(page);
        assertTrue(page, wav.find());
        AudioFormat back = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(
                java.util.Base64.getDecoder().decode(wav.group(1)))).getFormat();
        assertEquals("8000.0 8 1", back.getSampleRate() + " " + back.getSampleSizeInBits() + " " + back.getChannels());
    }

    /** One second of a 8-bit mono PCM tone at the rate given, as a WAV file. */
    private static byte[] wav(float rate) throws Exception {
        // One sample per unit of rate gives one second. Each value swings 60 either side of the
        // midpoint 128, so it stays within 68 to 188; the unsigned format reads it back correctly
        // after the signed byte cast.
        byte[] samples = new byte[(int) rate];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 60 * Math.sin(i / 3.0));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The format is unsigned, little-endian and mono, so one frame is one byte and the frame
        // count equals the sample count.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), new AudioFormat(rate, 8, 1, false, false),
                samples.length), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** Opens the voice prompt page and posts the file to its form as a multipart upload, in the browser's session. */
    private static String upload(WebAppServer.Browser browser, byte[] file) throws Exception {
        return browser.upload(browser.get("/telviro/VoicePrompt.do"), "prompt.wav", "audio/wav", file);
    }
}
