/*
 * Adds a voice phrase in the Global domain as the admin user. It then checks that the same phrase
 * in other letter case is refused in that domain, and deletes the phrase by the id read from the
 * list.
 */
package com.mitebex.apex.web.subscriptions;

import static com.mitebex.apex.web.subscriptions.EventDomainsTest.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * Voice phrases (RESOURCE_PHRASE rule: a phrase once per domain), as a company administrator.
 */
public class VoiceResourcesTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void addAPhraseRefuseItTwiceInItsDomainThenDeleteIt() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String form = "/telviro/Messaging/VoiceResources/VoiceResourceDetails.do";
        // An empty id makes the submit add a new phrase.
        String page = browser.submit(browser.get(form), "id", "", "domain", "Global", "phrase", "Press one to accept");
        assertTrue(page, page.contains("<td>Global</td><td>Press one to accept</td>"));
        // Takes the delete id from the last row before the table closes.
        String resourceId = id(page, "deleteId=(\\d+)\">Delete</a></td>\\s*</tr>\\s*</table>");

        // The phrase differs from the stored one only in case, yet it counts as already in use.
        page = browser.submit(browser.get(form), "id", "", "domain", "Global", "phrase", "PRESS ONE TO ACCEPT");
        assertTrue(page, page.contains("This phrase is already in use."));

        // Deleting is a plain GET carrying deleteId.
        page = browser.get("/telviro/Messaging/VoiceResources/VoiceResources.do?deleteId=" + resourceId);
        assertFalse(page, page.contains("Press one to accept"));
    }
}
