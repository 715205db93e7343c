/*
 * Checks, through an admin session, three things about team templates: one can be added by name, a
 * second whose name differs only in letter case is refused with an error on the name field, and
 * ticking the template's action box on the list removes it.
 */
package com.mitebex.apex.web.coverages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * Team templates: added with a name unique in the company, and removed.
 */
public class TeamTemplatesTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void templateIsAddedOnceByNameAndRemoved() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.submit(browser.get("/telviro/Coverages/TeamTemplateDetails.do"),
                "name", "Tmpl One");
        String id = CoveragesTest.idBefore(page, "Tmpl One");
        page = browser.submit(browser.get("/telviro/Coverages/TeamTemplateDetails.do"),
                "name", "TMPL ONE");
        CoveragesTest.assertError(page, "name");
        // The checkbox name is action followed by the template id that was read from the row
        // before its name.
        page = browser.post("/telviro/Coverages/TeamTemplates.do", "action" + id, "on");
        assertFalse(page, page.contains("Tmpl One"));
    }
}
