/*
 * Tests creating, refusing, editing and deleting custom fields, attribute categories, company
 * constants and global constants through their detail and listing pages. In the field and category
 * tests, a search criterion is saved straight through Hibernate so that one item is in use, and a
 * bulk remove then keeps that item while deleting the other. load and save each open and close
 * their own session, separate from the web application's requests. The global-constant test
 * borrows CompaniesTest.superadmin, while the other tests sign on as the company administrator.
 */
package com.mitebex.apex.web.companies;

import static com.mitebex.apex.web.WebAppServer.rowId;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mitebex.apex.attributes.AttributeCategory;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.search.CustomAttributeSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.web.WebAppServer;

/**
 * Custom fields (CustomFieldsAction, CUSTOM_FIELD) and attribute categories (CustomAttributesAction,
 * CUSTOM_ATTRIBUTE), as a company administrator; one in use by a search criterion is kept.
 */
public class CustomTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void customFieldsAreCreatedRefusedAndDeleted() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String path = "/telviro/Admin/Custom/CustomFieldDetails.do";
        browser.submit(browser.get(path), "name", "Badge", "type", "STRING");
        String page = browser.submit(browser.get(path), "name", "Payroll", "type", "STRING");
        String badge = rowId(page, "Badge");
        String payroll = rowId(page, "Payroll");
        // The name differs from an existing one only in letter case and is still refused, so field
        // names are compared without regard to case.
        page = browser.submit(browser.get(path), "name", "badge", "type", "STRING");
        assertTrue(page, page.contains("is already in use"));

        CustomFieldSearchCriterionImpl criterion = new CustomFieldSearchCriterionImpl();
        criterion.setCustomField(load(CustomField.class, badge));
        save(criterion);
        // The Badge field is now referenced by a criterion, so removing both fields must report an
        // error, keep Badge and delete Payroll.
        page = browser.post("/telviro/Admin/Custom/CustomFields.do", "orgId", "1", "action" + badge, "on",
                "action" + payroll, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains(">Badge<") && !page.contains("Payroll"));
    }

    @Test
    public void attributeCategoriesAreCreatedRefusedAndDeleted() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String path = "/telviro/Admin/Custom/CustomAttributeDetails.do";
        // Attributes are entered one per line, and the listing shows them joined by spaces, as the
        // check for "Welding First aid" expects.
        browser.submit(browser.get(path), "name", "Skills", "attributes", "Welding\nFirst aid");
        String page = browser.submit(browser.get(path), "name", "Shifts", "attributes", "Night");
        assertTrue(page, page.contains("Welding First aid"));
        String skills = rowId(page, "Skills");
        String shifts = rowId(page, "Shifts");
        page = browser.submit(browser.get(path), "name", "skills");
        assertTrue(page, page.contains("is already in use in this category"));
        // Editing through categoryId renames Shifts to Hours and replaces its attributes. The
        // shifts variable still holds that category's id for the removal below.
        page = browser.submit(browser.get(path + "?categoryId=" + shifts), "name", "Hours", "attributes", "Night\nLate");
        assertTrue(page, page.contains("Night Late") && !page.contains("Shifts"));

        CustomAttributeSearchCriterionImpl criterion = new CustomAttributeSearchCriterionImpl();
        // The criterion references the first attribute of Skills. That is enough to keep the whole
        // category when Skills is removed, while Hours is deleted.
        criterion.setValue(load(AttributeCategory.class, skills).getAttributes().iterator().next());
        save(criterion);
        page = browser.post("/telviro/Admin/Custom/CustomAttributes.do", "orgId", "1", "action" + skills, "on",
                "action" + shifts, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("Skills") && !page.contains("Hours"));
    }

    @Test
    public void companyConstantsAreCreatedRefusedAndDeleted() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String path = "/telviro/Admin/Constants/CompanyConstantDetails.do";
        String page = browser.get(path);
        assertFalse(page, page.contains("This field is required."));
        page = browser.submit(page, "name", "Hotline", "value", "555-0100");
        // The listing shows the name in upper case, so the pattern looks for HOTLINE and captures
        // the constant's id from its link.
        Matcher row = Pattern.compile("constantId=(\\d+)\">HOTLINE<").matcher(page);
        assertTrue(page, row.find());
        // A single submit breaks two rules, a case-insensitive duplicate name and a value that is
        // not printable ASCII, and both errors must appear together.
        page = browser.submit(browser.get(path), "name", "hotline", "value", "caf\u00e9");
        assertTrue(page, page.contains("A company constant with this name already exists.") && page.contains("printable ASCII characters only"));
        // Resubmitting the returned error page with an empty name produces the required-field
        // message, which a fresh form does not show.
        page = browser.submit(page, "name", "", "value", "1");
        assertTrue(page, page.contains("This field is required."));
        page = browser.submit(browser.get(path + "?constantId=" + row.group(1)), "name", "hotline", "value", "1",
                "delete", "true");
        assertTrue(page, page.contains("<h1>Constants of") && !page.contains("HOTLINE"));
    }

    @Test
    public void globalConstantsAreCreatedRefusedKeptAndDeleted() throws Exception {
        WebAppServer.Browser browser = CompaniesTest.superadmin();
        String path = "/telviro/Admin/Constants/GlobalConstantDetails.do";
        String page = browser.submit(browser.get(path), "name", "Escalation", "value", "3");
        Matcher row = Pattern.compile("constantId=(\\d+)\">ESCALATION<").matcher(page);
        assertTrue(page, row.find());
        page = browser.submit(browser.get(path), "name", "escalation", "value", "4");
        assertTrue(page, page.contains("A global constant with this name already exists."));
        // Saving a constant under its own name, in a different case, is not treated as a
        // duplicate, and the value changes to 5.
        page = browser.submit(browser.get(path + "?constantId=" + row.group(1)), "name", "escalation", "value", "5");
        assertTrue(page, page.contains("<td>5</td>"));
        // A delete request removes the constant even though the name submitted with it is x.
        page = browser.submit(browser.get(path + "?constantId=" + row.group(1)), "name", "x", "value", "1", "delete", "true");
        assertTrue(page, page.contains("<h1>Global constants") && !page.contains("ESCALATION"));
    }

    private static SessionFactory sessions() {
        return (SessionFactory) WebAppServer.getApplicationContext().getBean("sessionFactory");
    }

    /**
     * Fetches by numeric id and initializes the entity, and for an AttributeCategory its
     * attributes as well, before the session closes. Touching an uninitialized proxy or lazy
     * collection after close would throw a LazyInitializationException.
     */
    private static <T> T load(Class<T> type, String id) {
        Session session = sessions().openSession();
        try {
            T loaded = type.cast(session.get(type, Long.valueOf(id)));
            org.hibernate.Hibernate.initialize(loaded);
            if (loaded instanceof AttributeCategory) {
                org.hibernate.Hibernate.initialize(((AttributeCategory) loaded).getAttributes());
            }
            return loaded;
        } finally {
            session.close();
        }
    }

    /**
     * Flushes before closing so that the insert is issued within this short-lived session.
     */
    private static void save(SearchCriterion criterion) {
        Session session = sessions().openSession();
        try {
            session.save(criterion);
            session.flush();
        } finally {
            session.close();
        }
    }
}
