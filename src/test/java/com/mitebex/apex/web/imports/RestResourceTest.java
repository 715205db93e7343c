/*
 * Exercises the REST endpoints of the running webapp over HTTP with the WebAppServer browser. Two
 * tests read person searches and the JSON error bodies for a missing sign-in and for a malformed
 * number. The third test first registers ReapiResource with the RESTEasy registry held in the
 * servlet context. It then creates a person, makes that person a web service user through the
 * admin page, calls the resource with the person's credentials and counts the audit row written
 * for the call.
 */
package com.mitebex.apex.web.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.spi.Registry;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.WebAppServer;
import com.quabelor.rest.BaseResource;

/**
 * The REST resources under /rest through RESTEasy's dispatcher, its interceptors and exception mappers.
 */
public class RestResourceTest {

    /**
     * Runs once before the tests of the class, because every test makes HTTP calls that need the
     * server up.
     */
    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void signedInUserFindsPersonsAndTenantUsers() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // The term "adm" with limit 5 is expected to match two persons, reported as actualSize in
        // the JSON, and the answer must carry a label field.
        String json = browser.get("/rest/person/search?term=adm&limit=5");
        assertEquals(json, 200, browser.status);
        assertTrue(json, json.contains("\"actualSize\":2") && json.contains("\"label\""));
        // The tenantUsers search takes a target name as well as a term; only the presence of an
        // items array is checked.
        json = browser.get("/rest/person/search/tenantUsers?targetName=admin&term=super&limit=5");
        assertEquals(json, 200, browser.status);
        assertTrue(json, json.contains("\"items\""));
    }

    @Test
    public void badParameterAndNoSignInAnswerJsonErrors() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        // No sign-on has happened yet, so the call fails with 500 and a JSON body whose type is
        // INTERNAL_SERVER_ERROR, not an HTML error page.
        String json = browser.get("/rest/person/search/tenantUsers?targetName=admin&term=a&limit=5");
        assertEquals(json, 500, browser.status);
        assertTrue(json, json.contains("\"type\":\"INTERNAL_SERVER_ERROR\""));
        browser.signOn("admin", "admin", "Default");
        // "many" cannot be read as the numeric limit, so the answer is 400 with type
        // DATA_FORMAT_ERROR; both failures therefore come back as JSON.
        json = browser.get("/rest/person/search?term=a&limit=many");
        assertEquals(json, 400, browser.status);
        assertTrue(json, json.contains("\"type\":\"DATA_FORMAT_ERROR\""));
    }

    /** Plays the part of the /reapi resources this product lacks: signs in by username, password and company. */
    @Path("/rest/reapi/2012-03-01/company")
    public static class ReapiResource extends BaseResource {
        @GET
        @Produces(MediaType.APPLICATION_JSON)
        public String company() {
            // Called for its effect of signing in the caller from the username, password and
            // companyName query parameters; the test below expects a wrong password to end the
            // request with status 500.
            getWebServiceUser();
            return "{\"name\":\"" + getOrganization().getName() + "\"}";
        }
    }

    @Test
    public void webServiceCallIsAuditedForItsUser() throws Exception {
        WebApplicationContext context = (WebApplicationContext) WebAppServer.getApplicationContext();
        ((Registry) context.getServletContext().getAttribute(Registry.class.getName())).addPerRequestResource(ReapiResource.class);
        PersonService persons = (PersonService) context.getBean("personService");
        Person admin = persons.getPersonByTargetNameInOrg("admin", 1L);
        // createPerson is given the admin person, and the web login and password set below are the
        // credentials the resource call later sends.
        PersonImpl person = (PersonImpl) persons.createPerson(admin);
        person.setTargetName("wsrest1");
        person.setFirstName("Rest");
        person.setLastName("Caller");
        person.setWebLogin("wsrest1");
        person.setWebPassword("rest-secret");
        persons.saveOrUpdatePerson(person);
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // Adding the person on the web service users page is the step that lets the sign-in at the
        // resource succeed.
        browser.post("/telviro/Admin/WebServiceUsers/WebServiceUsers.do", "newUserId", "wsrest1", "addButton", "Add");
        // A new Browser carries no admin session, so the calls below are authenticated only by
        // their query parameters.
        browser = new WebAppServer.Browser();
        String path = "/rest/reapi/2012-03-01/company?username=wsrest1&companyName=Default&password=";
        String json = browser.get(path + "rest-secret");
        assertEquals(json, 200, browser.status);
        assertEquals("{\"name\":\"Default\"}", json);
        // The count below filters on status "200 OK", so it matches the successful call exactly
        // once whatever the failed call records.
        browser.get(path + "wrong");
        assertEquals(500, browser.status);
        assertEquals(1, new JdbcTemplate((DataSource) context.getBean("telviRoDataSource")).queryForInt(
                "SELECT COUNT(*) FROM WEB_SERVICE_AUDITS WHERE USER_NAME = ? AND METHOD = ? AND STATUS = ?",
                "wsrest1", "GET /rest/reapi/2012-03-01/company", "200 OK"));
    }
}
