/*
 * Uploads SpreadsheetML workbooks built in code to the import page as a signed-on administrator.
 * It then checks the table of added and rejected counts, the Problems workbook returned as a
 * base64 link, and the persons, devices and groups that end up in the application. Service
 * providers named by the rows are saved through application beans first, and a site with a country
 * is inserted by SQL. sheet builds each worksheet from comma-separated rows, and upload posts the
 * result with the import page's default fields.
 */
package com.mitebex.apex.web.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProviderImpl;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.ServiceProviderService;
import com.mitebex.apex.web.WebAppServer;

/**
 * The import page: a company administrator uploads a workbook of persons, groups and members; the counts are
 * shown and the rejected rows come back with their Problems column.
 */
public class ImportDataTest {

    /**
     * Of the five Persons rows, imp1 and imp2 are valid, while imp3 names an unknown site, imp4
     * has a bad email address and the second imp1 repeats a user ID. That gives 2 added and 3
     * rejected; NoSuchGroup likewise makes 1 of the 3 member rows fail. Empty fields become empty
     * cells.
     */
    private static final String WORKBOOK = "<?xml version=\"1.0\"?>"
            + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">"
            + sheet("Persons", "UserID,FirstName,LastName,DeviceName1,ServiceProvider1,DeviceAddress1,Site",
                    "imp1,Ima,One,Work Email,ImpMail,ima.one@example.com,", "imp2,Ian,Two,,,,", "imp3,Ada,Three,,,,Atlantis",
                    "imp4,Bo,Four,Work Email,ImpMail,not-an-address,", "imp1,Ima,Again,,,,")
            + sheet("Groups", "GroupName,Description", "ImpGroup,Imported group")
            + sheet("GroupMembers", "GroupName,UserID", "ImpGroup,imp1", "ImpGroup,imp2", "NoSuchGroup,imp1")
            + "</Workbook>";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /** The imported persons leave the company administrators, so that admin is again the last active one. */
    @AfterClass
    public static void dropImportedAdministrators() {
        // Keeps only person 2 in administrator group 2.
        new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"))
                .update("DELETE FROM PERSON_ADMIN_GROUPS WHERE ADMIN_GROUP_ID = 2 AND PERSON_ID <> 2");
    }

    @Test
    public void administratorImportsWorkbookAndGetsRejectedRowsWithProblems() throws Exception {
        // The provider is saved under the name "ImpMail" before the upload, so that the
        // ServiceProvider1 column of the workbook can refer to it.
        OrgUserServiceProviderImpl provider = new OrgUserServiceProviderImpl();
        provider.setName("ImpMail");
        provider.setDeviceType(DeviceType.EMAIL);
        provider.setOrganization(((OrganizationService) WebAppServer.getApplicationContext().getBean("orgService")).getOrganization(1L));
        ((ServiceProviderService) WebAppServer.getApplicationContext().getBean("serviceProviderService"))
                .saveOrUpdateOrgUserServiceProvider(provider);
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = upload(browser, WORKBOOK);
        // The columns are the label, the count added and the count rejected.
        assertTrue(page, page.contains("<td>Persons added</td><td>2</td><td>3</td>"));
        assertTrue(page, page.contains("<td>Groups added</td><td>1</td><td>0</td>"));
        assertTrue(page, page.contains("<td>Members added</td><td>2</td><td>1</td>"));
        // The rejected rows come back as a base64 data link; the group takes everything up to the
        // closing quote.
        Matcher link = Pattern.compile("base64,([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        String problems = new String(Base64.getDecoder().decode(link.group(1)), "UTF-8");
        // Ian's row, imp2, was accepted, so it must not come back among the problems.
        assertTrue(problems, problems.contains("Problems") && problems.contains("The site Atlantis was not found.")
                && problems.contains("The email address not-an-address for device Work Email is not valid.")
                && problems.contains("The user ID imp1 already exists.") && problems.contains("The group NoSuchGroup was not found.")
                && !problems.contains("Ian"));
        assertTrue(browser.get("/telviro/Admin/Persons/SearchPersons.do?term=imp").contains("imp2"));
        // no password in the row: the login made from the name is not also the password
        assertTrue(new WebAppServer.Browser().signOn("ian.two", "ian.two", "Default").contains("Invalid Username/Password"));
        assertTrue(browser.get("/telviro/Coverages/Coverages.do").contains("ImpGroup"));
        // An unclosed root element cannot be parsed, so the page shows the format error instead of
        // counts.
        page = upload(browser, "<Workbook>");
        assertTrue(page, page.contains("<span class=\"error\">The uploaded file is not in a valid format.</span>"));
    }

    @Test
    public void importedTextPhoneTakesTheCountryCodeOfThePersonsSite() throws Exception {
        OrgUserServiceProviderImpl provider = new OrgUserServiceProviderImpl();
        provider.setName("ImpSms");
        provider.setDeviceType(DeviceType.TEXT_PHONE);
        provider.setOrganization(((OrganizationService) WebAppServer.getApplicationContext().getBean("orgService")).getOrganization(1L));
        ((ServiceProviderService) WebAppServer.getApplicationContext().getBean("serviceProviderService"))
                .saveOrUpdateOrgUserServiceProvider(provider);
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
        // Adds a site with a country; imp6 names this site, while imp7 leaves Site empty.
        jdbc.update("INSERT INTO SITES (NAME, ORG_ID, TIMEZONE_ID, COUNTRY_ID) VALUES ('Imp Leeds', 1, 1, 3)");
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = upload(browser, "<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">" + sheet("Persons",
                "UserID,FirstName,LastName,DeviceName1,ServiceProvider1,DeviceAddress1,Site",
                "imp6,Tex,Six,Mobile Phone,ImpSms,7700900123,Imp Leeds", "imp7,Tex,Seven,Mobile Phone,ImpSms,5550100,") + sheet("Groups", "GroupName,Description")
                + sheet("GroupMembers", "GroupName,UserID") + "</Workbook>");
        assertTrue(page, page.contains("<td>Persons added</td><td>2</td><td>0</td>"));
        // Ordered by target name, so imp6's code, taken from its site, comes first as 44 and
        // imp7's comes second as 1.
        assertEquals("[44, 1]", jdbc.queryForList("SELECT T.COUNTRY FROM TEXT_PHONE_DEVICES T JOIN DEVICES D ON D.ID = T.ID"
                + " JOIN RECIPIENTS P ON P.ID = D.OWNER_ID WHERE P.TARGET_NAME IN ('imp6', 'imp7') ORDER BY P.TARGET_NAME", String.class)
                .toString());
    }

    @Test
    public void aWorkbookWhoseTablesGiveNoColumnCountIsImported() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // Strips every ss:ExpandedColumnCount attribute, so the import must find the table width
        // from the cells themselves.
        String page = upload(browser, ("<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">" + sheet("Persons", "UserID,FirstName,LastName",
                "imp8,Nora,Count") + sheet("Groups", "GroupName,Description") + sheet("GroupMembers", "GroupName,UserID")
                + "</Workbook>").replaceAll(" ss:ExpandedColumnCount=\"\\d+\"", ""));
        assertTrue(page, page.contains("<td>Persons added</td><td>1</td><td>0</td>"));
        assertTrue(browser.get("/telviro/Admin/Persons/SearchPersons.do?term=imp").contains("imp8"));
    }

    private static String sheet(String name, String... rows) {
        // The column count comes from the header row, the first of the rows given; at least one
        // row is required, or rows[0] fails.
        StringBuilder xml = new StringBuilder("<Worksheet ss:Name=\"" + name + "\"><Table ss:ExpandedColumnCount=\""
                + rows[0].split(",").length + "\">");
        for (String row : rows) {
            xml.append("<Row>");
            // The limit -1 keeps trailing empty fields, so a row ending in a comma still yields
            // its last empty cell; for example "imp2,Ian,Two,,,," gives seven cells. Cell text is
            // inserted unescaped, so a value must not contain "<" or "&".
            for (String cell : row.split(",", -1)) {
                xml.append(cell.isEmpty() ? "<Cell/>" : "<Cell><Data ss:Type=\"String\">" + cell + "</Data></Cell>");
            }
            xml.append("</Row>");
        }
        return xml.append("</Table></Worksheet>").toString();
    }

    /** Opens the import page and posts the workbook to its form as a multipart upload, in the browser's session. */
    private static String upload(WebAppServer.Browser browser, String workbook) throws Exception {
        // Sends the workbook as import.xml with type text/xml, followed by the form's default
        // observer role, time zone, site and role as name and value pairs.
        return browser.upload(browser.get("/telviro/Admin/ImportData/ImportData.do"), "import.xml", "text/xml",
                workbook.getBytes("UTF-8"), "ObserverRole", "Observed by all", "DefaultTimeZone", "UTC", "DefaultSite", "Default",
                "DefaultRole", "Company Administrators");
    }
}
