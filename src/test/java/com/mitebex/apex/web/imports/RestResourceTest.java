package com.mitebex.apex.web.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.web.WebAppServer;

/**
 * The REST resources under /rest through RESTEasy's dispatcher, its interceptors and exception mappers.
 */
public class RestResourceTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void signedInUserFindsPersonsAndTenantUsers() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String json = browser.get("/rest/person/search?term=adm&limit=5");
        assertEquals(json, 200, browser.status);
        assertTrue(json, json.contains("\"actualSize\":2") && json.contains("\"label\""));
        json = browser.get("/rest/person/search/tenantUsers?targetName=admin&term=super&limit=5");
        assertEquals(json, 200, browser.status);
        assertTrue(json, json.contains("\"items\""));
    }

    @Test
    public void badParameterAndNoSignInAnswerJsonErrors() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        String json = browser.get("/rest/person/search/tenantUsers?targetName=admin&term=a&limit=5");
        assertEquals(json, 500, browser.status);
        assertTrue(json, json.contains("\"type\":\"INTERNAL_SERVER_ERROR\""));
        browser.signOn("admin", "admin", "Default");
        json = browser.get("/rest/person/search?term=a&limit=many");
        assertEquals(json, 400, browser.status);
        assertTrue(json, json.contains("\"type\":\"DATA_FORMAT_ERROR\""));
    }
}
