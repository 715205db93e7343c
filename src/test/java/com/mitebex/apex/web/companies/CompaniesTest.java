/*
 * Tests company management as the super administrator. superadmin installs a single
 * standard-version license only for the duration of the sign-on and then restores the registry's
 * previous licenses in a finally block, so later tests see the licenses unchanged. The tests seed
 * rows through JdbcTemplate on the telviRoDataSource bean, which lets them set up an in-use
 * company and a quota row that the web forms themselves can't create.
 */
package com.mitebex.apex.web.companies;

import static com.mitebex.apex.web.WebAppServer.rowId;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicenseImpl;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.web.WebAppServer;

/**
 * Companies (CompaniesAction, COMPANY), as a super administrator of the licensed version.
 */
public class CompaniesTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /** Signs the super administrator on while the standard version is licensed. */
    static WebAppServer.Browser superadmin() throws Exception {
        LicenseComponentRegistry registry = (LicenseComponentRegistry) WebAppServer.getApplicationContext()
                .getBean("licenseComponentRegistry");
        // Kept so the finally block can put back exactly the licenses that were registered before.
        Collection<License> licenses = registry.getLicenses();
        LicenseImpl version = new LicenseImpl();
        version.setLicensedComponent(LicensedComponent.STANDARD_VERSION);
        version.setValue(-1);
        registry.setLicenses(Collections.<License>singleton(version));
        try {
            WebAppServer.Browser browser = new WebAppServer.Browser();
            browser.signOn("superadmin", "superadmin", "Default");
            return browser;
        } finally {
            // Runs on both return and exception, so the one-license setup lasts only as long as
            // the sign-on.
            registry.setLicenses(licenses);
        }
    }

    @Test
    public void companiesAreCreatedRefusedAndDeleted() throws Exception {
        WebAppServer.Browser browser = superadmin();
        String page = browser.submit(browser.get("/telviro/Admin/Companies/CompanyDetails.do"), "name", "Acme");
        String acme = rowId(page, "Acme");
        page = browser.submit(browser.get("/telviro/Admin/Companies/CompanyDetails.do"), "name", "Busy");
        String busy = rowId(page, "Busy");
        page = browser.submit(browser.get("/telviro/Admin/Companies/CompanyDetails.do"), "name", "Default");
        assertTrue(page, page.contains("A company with this name already exists."));

        // A PERSON recipient whose ORG_ID is Busy's id makes that company in use, so its removal
        // is refused.
        new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"))
                .update("INSERT INTO RECIPIENTS (TARGET_NAME, CATEGORY, ORG_ID) VALUES ('busy', 'PERSON', ?)",
                        Long.valueOf(busy));
        // Ticks three rows for removal: id 1, Busy and the first company created above. The
        // assertions expect id 1 to be refused as the Default Company, Busy to be refused as in
        // use, and only the first company to disappear from the listing.
        page = browser.post("/telviro/Admin/Companies/Companies.do", "action1", "on", "action" + busy, "on",
                "action" + acme, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("Deleting the Default Company is not permitted."));
        assertTrue(page, page.contains("Deleting 'Busy' is not permitted because it is currently in use."));
        assertTrue(page, page.contains("<h1>Companies") && !page.contains("Acme"));
    }

    @Test
    public void companyQuotasShowLimitsUseAndUnlimitedTotals() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        jdbc.update("INSERT INTO ORGANIZATIONS (NAME, STATUS) VALUES ('Quota Co', 'ACTIVE')");
        // The SELECT takes the new company's generated id, giving it 5 groups, -1 users, 2 mobile
        // users and 1 inbound and 1 outbound voice line.
        jdbc.update("INSERT INTO ORG_QUOTAS (ORG_ID, MAX_GROUPS, MAX_USERS, MAX_MOBILE_USERS, MIN_VOICE_LINES_INBOUND,"
                + " MIN_VOICE_LINES_OUTBOUND) SELECT ID, 5, -1, 2, 1, 1 FROM ORGANIZATIONS WHERE NAME = 'Quota Co'");
        String page = superadmin().get("/telviro/Admin/Companies/CompanyQuotas.do");
        // Removing all whitespace lets the checks ignore the page layout, but "Quota Co" then
        // reads QuotaCo and <tr id= reads <trid=.
        page = page.replaceAll("\\s+", "");
        // The expected cells follow the company name in this order: users -1, then 0; mobile users
        // 2, then 0; groups 5, then 0. The Total row's first figure must also be -1.
        assertTrue(page, page.contains("<td>QuotaCo</td><td>-1</td><td>0</td><td>2</td><td>0</td><td>5</td><td>0</td>")
                && page.contains("<trid=\"totals\"><td>Total</td><td>-1</td>"));
    }
}
