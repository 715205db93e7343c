/*
 * Drives the sites list and the site form as the company administrator. It creates a site with a
 * country and refuses a name that differs only in case. It refuses removal of the default site, of
 * every site at once, and of a site with a user or a group on it, before a plain removal succeeds.
 * Each blocking row is written with a direct update and undone right after its refused post.
 */
package com.mitebex.apex.web.companies;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * Sites page (SitesAction) and the site form (SITE rule), as a company administrator.
 */
public class SitesTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    /** Posts the values to the form of the page (its continuation). */


    @Test
    public void createRenameRefuseAndDeleteSites() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // Country 4 is checked below to come back as the selected France option.
        String page = browser.submit(browser.get("/telviro/Admin/Sites/SiteDetails.do"), "name", "North site",
                "countryId", "4");
        assertTrue(page, page.contains("North site"));
        String id = WebAppServer.rowId(page, "North site");
        page = browser.get("/telviro/Admin/Sites/SiteDetails.do?siteId=" + id);
        assertTrue(page, page.contains("<option value=\"4\" selected>France</option>"));

        // north SITE clashes with North site, so the name check ignores case.
        page = browser.submit(browser.get("/telviro/Admin/Sites/SiteDetails.do"), "name", "north SITE");
        assertTrue(page, page.contains("A site with this name already exists"));
        // An empty name leaves the form on screen.
        page = browser.submit(page, "name", "");
        assertTrue(page, page.contains("name=\"name\""));

        // action1 is the default site, which cannot be removed.
        page = browser.post("/telviro/Admin/Sites/Sites.do", "action1", "on", "removeButton", "Remove");
        assertTrue(page, page.contains("because it is the default site"));
        List<String> all = new ArrayList<String>(Arrays.asList("removeButton", "Remove"));
        // Ticks the action box of every site listed, so the post asks to remove them all.
        for (Matcher site = Pattern.compile("name=\"(action\\d+)\"").matcher(page); site.find();) {
            all.addAll(Arrays.asList(site.group(1), "on"));
        }
        page = browser.post("/telviro/Admin/Sites/Sites.do", all.toArray(new String[0]));
        assertTrue(page, page.contains("A company must have at least one site.")
                && browser.get("/telviro/Admin/Sites/SiteDetails.do?siteId=" + id).contains("North site"));
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // Person 2 on the new site blocks its removal, and is put back on site 1 right after the
        // post.
        jdbc.update("UPDATE PERSONS SET SITE_ID = ? WHERE ID = 2", Long.valueOf(id));
        page = browser.post("/telviro/Admin/Sites/Sites.do", "action" + id, "on", "removeButton", "Remove");
        jdbc.update("UPDATE PERSONS SET SITE_ID = 1 WHERE ID = 2");
        assertTrue(page, page.contains("because users are assigned to it"));
        // A GROUP coverage on the site blocks removal with the groups message until it is deleted.
        jdbc.update("INSERT INTO COVERAGES (TARGET_NAME, CATEGORY, ORG_ID, SITE_ID) VALUES ('north', 'GROUP', 1, ?)",
                Long.valueOf(id));
        page = browser.post("/telviro/Admin/Sites/Sites.do", "action" + id, "on", "removeButton", "Remove");
        jdbc.update("DELETE FROM COVERAGES WHERE SITE_ID = ?", Long.valueOf(id));
        assertTrue(page, page.contains("because groups are assigned to it"));
        // With nothing attached the removal succeeds, and no row with that id is left.
        page = browser.post("/telviro/Admin/Sites/Sites.do", "action" + id, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Sites of") && jdbc.queryForObject("SELECT COUNT(*) FROM SITES WHERE ID = ?",
                Integer.class, Long.valueOf(id)) == 0);
    }
}
