/*
 * Creates a person with a web login through PersonService. As admin it then uses the web service
 * users page to add the person, search for them, refuse an unknown id and remove them. After the
 * add and after the removal, authenticateWebServiceLogin is called directly to show that the page
 * decides who can sign on as a web service user.
 */
package com.mitebex.apex.web.imports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.WebAppServer;

/**
 * The web service users page: add a person as web service user (who can then sign on as one), search, refuse an
 * unknown user id, remove.
 */
public class WebServiceUsersTest {

    private static final String PAGE = "/telviro/Admin/WebServiceUsers/WebServiceUsers.do";

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void administratorAddsSearchesAndRemovesWebServiceUser() throws Exception {
        PersonService persons = (PersonService) WebAppServer.getApplicationContext().getBean("personService");
        Person admin = persons.getPersonByTargetNameInOrg("admin", 1L);
        // createPerson is given the admin person; authenticateWebServiceLogin later checks the
        // login and password set here.
        PersonImpl person = (PersonImpl) persons.createPerson(admin);
        person.setTargetName("wsuser1");
        person.setFirstName("Web");
        person.setLastName("Caller");
        person.setWebLogin("wsuser1");
        person.setWebPassword("ws-secret");
        persons.saveOrUpdatePerson(person);
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String page = browser.post(PAGE, "newUserId", "wsuser1", "addButton", "Add");
        assertTrue(page, page.contains("<td>wsuser1</td>"));
        AuthenticationService authentication = (AuthenticationService) WebAppServer.getApplicationContext().getBean("authenticationService");
        // A non-null authenticated user shows that the add made the person a web service user of
        // the Default company.
        assertNotNull(authentication.authenticateWebServiceLogin("wsuser1", "ws-secret", "Default").getAuthenticatedWebServiceUser());
        // An id that no person has is refused, and the page shows its errors block.
        page = browser.post(PAGE, "newUserId", "nobody-here", "addButton", "Add");
        assertTrue(page, page.contains("id=\"errors\""));
        // "WSUSER" finds "wsuser1", so the search ignores case and matches part of the id, while
        // "zzz" matches nothing.
        assertTrue(browser.get(PAGE + "?userId=WSUSER").contains("<td>wsuser1</td>"));
        assertFalse(browser.get(PAGE + "?userId=zzz").contains("<td>wsuser1</td>"));
        // A row is selected by a checkbox named "action" followed by the person's id, posted
        // together with the remove button.
        page = browser.post(PAGE, "action" + person.getId(), "on", "removeButton", "Remove");
        assertFalse(page, page.contains("<td>wsuser1</td>"));
        // After removal, the same credentials no longer give an authenticated web service user.
        assertNull(authentication.authenticateWebServiceLogin("wsuser1", "ws-secret", "Default").getAuthenticatedWebServiceUser());
    }
}
