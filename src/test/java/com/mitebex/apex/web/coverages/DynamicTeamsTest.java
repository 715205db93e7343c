/*
 * Builds custom attributes straight in the database, defines a dynamic team from them on its
 * details page, and checks which persons the page lists as members. Attribute ids and category ids
 * read back through JdbcTemplate become the form's field values: each category is a field named
 * "attribute" plus the category id, and its value is an attribute id. The team is then saved again
 * with fewer criteria, the dropped criterion is checked to be gone from SEARCH_CRITERIA, and the
 * team is removed from the list.
 */
package com.mitebex.apex.web.coverages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.web.WebAppServer;

/**
 * Dynamic teams: defined from custom attributes by category, refused without any, their members the persons
 * holding one attribute checked in each category, and removed.
 */
public class DynamicTeamsTest {

    /**
     * Set once in startWebapp from the webapp's own data source, so rows inserted here are seen by
     * the pages.
     */
    private static JdbcTemplate jdbc;

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
        // The data source is looked up by bean name in the running webapp's application context.
        jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
    }

    /** A custom attribute of a new category of the Default company, held by the persons given. */
    private static long attribute(String category, String name, long... personIds) {
        jdbc.update("INSERT INTO ATTRIBUTE_CATEGORIES (KIND, ORG_ID, NAME) VALUES ('CUSTOM', 1, ?)", category);
        // The attribute is attached to its category by category name. queryForObject then needs
        // the attribute name to match exactly one row, so both names must be new to the database.
        jdbc.update("INSERT INTO ATTRIBUTES (CATEGORY_ID, NAME) SELECT ID, ? FROM ATTRIBUTE_CATEGORIES WHERE NAME = ?",
                name, category);
        long id = jdbc.queryForObject("SELECT ID FROM ATTRIBUTES WHERE NAME = ?", Long.class, name);
        for (long person : personIds) {
            jdbc.update("INSERT INTO PERSON_ATTRIBUTES (PERSON_ID, ATTRIBUTE_ID) VALUES (?, ?)", person, id);
        }
        return id;
    }

    @Test
    public void teamIsDefinedFromAttributesListedWithItsMembersAndRemoved() throws Exception {
        // The skill field's name is built from the category id of the DtJava attribute, whose id
        // attribute returns.
        String skill = "attribute" + jdbc.queryForObject("SELECT CATEGORY_ID FROM ATTRIBUTES WHERE ID = ?",
                Long.class, attribute("DtSkill", "DtJava", 1, 2));
        long french = attribute("DtLanguage", "DtFrench", 2);
        String language = "attribute" + jdbc.queryForObject("SELECT CATEGORY_ID FROM ATTRIBUTES WHERE ID = ?",
                Long.class, french);
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.post("/telviro/Coverages/DynamicTeamDetails.do", "targetName", "Dt One", "saveButton", "Save");
        // A save without any criterion is refused with this message.
        assertTrue(page, page.contains("A dynamic team must have at least one criterion."));

        page = browser.post("/telviro/Coverages/DynamicTeamDetails.do", "targetName", "Dt One", skill,
                jdbc.queryForObject("SELECT ID FROM ATTRIBUTES WHERE NAME = 'DtJava'", String.class),
                language, String.valueOf(french), "saveButton", "Save");
        Matcher m = Pattern.compile("dynamicTeamId=(\\d+)\">Dt One<").matcher(page);
        assertTrue(page, m.find());
        String id = m.group(1);
        page = browser.get("/telviro/Coverages/DynamicTeamDetails.do?dynamicTeamId=" + id);
        // With both criteria, DtJava is held by persons 1 and 2 and DtFrench only by 2, and only
        // one of the two administrators is listed. So a member must match every category.
        assertTrue(page, page.contains("value=\"" + french + "\" checked>"));
        assertTrue(page, page.contains("<li>Administrator, Company</li>"));
        assertFalse(page, page.contains("<li>Administrator, Super</li>"));
        // Saving again with only the skill category replaces the criteria: the second
        // administrator joins, and no criteria row for DtFrench remains.
        browser.post("/telviro/Coverages/DynamicTeamDetails.do", "dynamicTeamId", id, "targetName", "Dt One", skill,
                jdbc.queryForObject("SELECT ID FROM ATTRIBUTES WHERE NAME = 'DtJava'", String.class), "saveButton", "Save");
        page = browser.get("/telviro/Coverages/DynamicTeamDetails.do?dynamicTeamId=" + id);
        assertTrue(page, page.contains("<li>Administrator, Super</li>"));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM SEARCH_CRITERIA WHERE ATTRIBUTE_ID = ?",
                Integer.class, french));

        // A remove with no action box checked is expected to keep the team.
        browser.post("/telviro/Coverages/DynamicTeams.do", "removeButton", "Remove");
        assertTrue(browser.get("/telviro/Coverages/DynamicTeams.do").contains("Dt One"));
        page = browser.post("/telviro/Coverages/DynamicTeams.do", "action" + id, "on", "removeButton", "Remove");
        assertFalse(page, page.contains("Dt One"));
    }
}
