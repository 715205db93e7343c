/*
 * Drives the person administration pages of the running web application through a browser signed
 * on as the company administrator. It checks creating persons and the messages for taken or
 * invalid values, searching and paging, removal refusals, custom fields, target names shared with
 * coverages and teams, and the supervisor picker. Tests make their own persons through create and
 * person, and read ids back out of the returned HTML with regular expressions. Cases the pages
 * cannot set up are written straight to the database with a JdbcTemplate on the telviRoDataSource
 * bean, and some tests delete those rows again. formValues rebuilds what a browser would post from
 * a page, so paging and removal carry on the search shown.
 */
package com.mitebex.apex.web.companies;

import static com.mitebex.apex.web.WebAppServer.rowId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.web.WebAppServer;

/**
 * Persons (SearchPersonsAction; TARGET_NAME, WEB_LOGIN, PHONE_LOGIN, ACTIVE_COMPANY_ADMIN, SINGLE_SELECT_MULTIVALUE), as a
 * company administrator; TARGET_NAME also on the coverage and team add forms.
 */
public class PersonsTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        // All tests run against this one application, and each names its persons distinctly, for
        // example with the x or kp prefixes the searches below filter on.
        WebAppServer.start();
    }

    /**
     * Builds the name/value pairs for a new person's form. targetName is also the last name, the
     * first name is always Pat, the password pw and active true, and then more is appended. For
     * example, person("pvance", "pvance", "phoneLogin", "4711") gives the 12 fixed entries plus
     * phoneLogin and 4711, 14 in all. Later searches on FIRST_NAME Pat and sign-ons with pw depend
     * on these fixed values.
     */
    private static String[] person(String targetName, String webLogin, String... more) {
        String[] values = {"targetName", targetName, "firstName", "Pat", "lastName", targetName, "webLogin", webLogin,
                "webPassword", "pw", "active", "true"};
        String[] all = new String[values.length + more.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }

    @Test
    public void personsAreCreatedCheckedAndDeletedUnlessLastSupervisor() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // personId=0 opens an empty new-person form, and this same page is submitted again below
        // for a second new person.
        String form = browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0");
        // One submission trips three checks at once: mobile access is refused by the license, and
        // both the target name and the web login clash with the existing admin.
        String page = browser.submit(form, person("admin", "ADMIN", "hasMobileAccess", "true"));
        assertTrue(page, page.contains("Your license does not allow mobile gateway users."));
        assertTrue(page, page.contains("This name is already in use"));
        assertTrue(page, page.contains("This Web login is already in use in this company."));
        // Submits the error page itself, so the corrected values go to the same form, and success
        // returns the persons list.
        page = browser.submit(page, person("pvance", "pvance", "phoneLogin", "4711"));
        // Finds the list row whose link text ends in (pvance) and captures the number in its
        // action checkbox name, which the later removal posts use as the person's id. The optional
        // </input> accepts either way of closing the checkbox.
        Matcher row = Pattern.compile("name=\"action(\\d+)\"[^<]*/?>\\s*(</input>)?\\s*</td>\\s*<td><a[^>]*>[^<]*\\(pvance\\)<")
                .matcher(page);
        assertTrue(page, row.find());
        String id = row.group(1);
        // A second browser signs on as the new person with the pw password that person set,
        // showing the account can reach its alerts page.
        WebAppServer.Browser created = new WebAppServer.Browser();
        created.signOn("pvance", "pw", "Default");
        String alerts = created.get("/telviro/Alerts.do");
        assertTrue(alerts, created.status == 200 && alerts.contains("<h1>"));
        // The same phone login 4711 under a new name must be refused.
        page = browser.submit(form, person("pvance2", "pvance2", "phoneLogin", "4711"));
        assertTrue(page, page.contains("This phone login is already in use."));

        // Edits person 2 with the admin's names and phone login 0, and leaves active out of the
        // post. This both rejects 0 and refuses to deactivate the last active company
        // administrator.
        page = browser.submit(browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=2"),
                "targetName", "admin", "firstName", "Company", "lastName", "Administrator", "webLogin", "admin",
                "phoneLogin", "0");
        assertTrue(page, page.contains("The phone login cannot be 0."));
        assertTrue(page, page.contains("they are the last active company administrator"));

        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // Makes the new person the only supervisor of person 2, so removing the new person is
        // refused.
        jdbc.update("INSERT INTO PERSON_SUPERVISORS (PERSON_ID, SUPERVISOR_ID) VALUES (2, ?)", Long.valueOf(id));
        // The list page removes the persons whose action box is posted as on, together with
        // removeButton.
        page = browser.post("/telviro/Admin/Persons/SearchPersons.do", "action" + id, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("they are the last supervisor"));
        // Deleting the supervisor row lifts the block, so the same post then removes the person
        // and the row is gone.
        jdbc.update("DELETE FROM PERSON_SUPERVISORS WHERE SUPERVISOR_ID = ?", Long.valueOf(id));
        page = browser.post("/telviro/Admin/Persons/SearchPersons.do", "action" + id, "on", "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Persons of") && !page.contains("(pvance)"));
    }

    @Test
    public void personsAreSearchedByLetterFieldsLogicSiteAndAttribute() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // Creates a custom attribute category and one attribute in org 1 directly in the database,
        // then reads the attribute id back as a string for the form fields.
        jdbc.update("INSERT INTO ATTRIBUTE_CATEGORIES (KIND, ORG_ID, NAME) VALUES ('CUSTOM', 1, 'Xskills')");
        jdbc.update("INSERT INTO ATTRIBUTES (CATEGORY_ID, NAME) SELECT ID, 'Xray' FROM ATTRIBUTE_CATEGORIES WHERE NAME = 'Xskills'");
        String attribute = jdbc.queryForObject("SELECT ID FROM ATTRIBUTES WHERE NAME = 'Xray'", Long.class).toString();
        // Only xavlo gets the attribute, so the attribute search further down can tell the two
        // persons apart.
        String avlo = create(browser, "xavlo", "attributes", attribute);
        String bert = create(browser, "xbert");
        String form = browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=" + avlo);
        // The edit form must show the attribute box ticked under its category label, and active
        // ticked.
        assertTrue(form, form.contains("Xskills: <input type=\"checkbox\" name=\"attributes\" value=\"" + attribute + "\" checked>")
                && form.contains("name=\"active\" value=\"true\" checked"));
        jdbc.update("INSERT INTO SITES (NAME, ORG_ID) VALUES ('Xsite', 1)");
        // Only xbert is put on the new site, so the site search can tell them apart.
        jdbc.update("UPDATE PERSONS SET SITE_ID = (SELECT ID FROM SITES WHERE NAME = 'Xsite') WHERE ID = ?", Long.valueOf(bert));
        String path = "/telviro/Admin/Persons/SearchPersons.do";
        // formAction=X lists by that letter: the checks require both x persons and no admin.
        String page = browser.get(path + "?formAction=X");
        assertTrue(page, page.contains("(xavlo)") && page.contains("(xbert)") && !page.contains("(admin)"));
        // With one per page, page 2 holds only the second row, xbert. This shows the letter filter
        // is kept in the post.
        page = browser.post(path, "formAction", "X", "pageSize", "1", "pageNumber", "2");
        assertTrue(page, !page.contains("(xavlo)") && page.contains("(xbert)") && page.contains("Page 2 of 2"));
        // A non-numeric page size gives its message but still lists results. The page also offers
        // the advanced rows field1, operator1 and value1.
        page = browser.post(path, "formAction", "X", "pageSize", "one");
        assertTrue(page, page.contains("Enter the number per page as a whole number (0: all).") && page.contains("(xbert)"));
        assertTrue(page, page.contains("name=\"field1\"") && page.contains("name=\"operator1\"") && page.contains("name=\"value1\""));
        // Basic search on LAST_NAME EQUALS XAVLO finds xavlo, so per the check the comparison
        // ignores case.
        page = browser.post(path, "basicField", "LAST_NAME", "basicOperator", "EQUALS", "basicValue", "XAVLO");
        assertTrue(page, page.contains("(xavlo)") && !page.contains("(xbert)"));
        // rows ends with the key searchLogic, and concat supplies its value, so the same two
        // conditions are tried under ANY and under ALL. The conditions are last name begins with
        // xb and last name contains avl. Under ANY, xbert meets the first and xavlo the second;
        // under ALL, neither name meets both.
        String[] rows = {"advanced", "true", "field0", "LAST_NAME", "operator0", "BEGINS_WITH", "value0", "xb",
                "field1", "LAST_NAME", "operator1", "CONTAINS", "value1", "avl", "searchLogic"};
        page = browser.post(path, concat(rows, "ANY"));
        assertTrue(page, page.contains("(xavlo)") && page.contains("(xbert)") && !page.contains("(admin)"));
        page = browser.post(path, concat(rows, "ALL"));
        assertTrue(page, !page.contains("(xavlo)") && !page.contains("(xbert)"));
        String site = jdbc.queryForObject("SELECT ID FROM SITES WHERE NAME = 'Xsite'", Long.class).toString();
        // siteId alone narrows the list to xbert, and the site's option is then shown selected.
        page = browser.post(path, "advanced", "true", "siteId", site);
        assertTrue(page, !page.contains("(xavlo)") && page.contains("(xbert)") && page.contains("value=\"" + site + "\" selected"));
        // attributeId alone narrows the list to xavlo, with the attribute box shown ticked.
        page = browser.post(path, "advanced", "true", "attributeId", attribute);
        assertTrue(page, page.contains("(xavlo)") && !page.contains("(xbert)") && page.contains("value=\"" + attribute + "\" checked"));
    }

    @Test
    public void previousNextAndRemoveGoOnWithTheSearchShown() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // Three persons whose last names start with kp; with a page size of 2 they split into
        // pages of two and one.
        create(browser, "kpalma");
        String brant = create(browser, "kpbrant");
        String cole = create(browser, "kpcole");
        String path = "/telviro/Admin/Persons/SearchPersons.do";
        // ALL of last name begins with kp and first name equals Pat matches the three kp persons,
        // since person fixes the first name to Pat.
        String page = browser.post(path, "advanced", "true", "searchLogic", "ALL", "field0", "LAST_NAME", "operator0", "BEGINS_WITH",
                "value0", "kp", "field1", "FIRST_NAME", "operator1", "EQUALS", "value1", "Pat", "pageSize", "2", "searchButton", "Search");
        // formValues posts back the search fields of the page with only pageNumber changed, so
        // page 2 holds kpcole alone.
        page = browser.post(path, formValues(page, "pageNumber", "2"));
        assertTrue(page, page.contains("(kpcole)") && !page.contains("(kpalma)") && page.contains("Page 2 of 2"));
        page = browser.post(path, formValues(page, "pageNumber", "1"));
        assertTrue(page, page.contains("(kpalma)") && page.contains("(kpbrant)") && page.contains("Page 1 of 2"));

        // The letter K search, paged by the following post, shows kpcole on page 2 of 2.
        page = browser.get(path + "?formAction=K");
        page = browser.post(path, formValues(page, "pageSize", "2", "pageNumber", "2"));
        assertTrue(page, page.contains("(kpcole)") && page.contains("Page 2 of 2"));
        // Removing kpcole from the page shown keeps the K search. With two rows left the list
        // falls back to page 1 of 1, still without admin.
        page = browser.post(path, formValues(page, "action" + cole, "on", "removeButton", "Remove"));
        assertTrue(page, page.contains("(kpalma)") && page.contains("(kpbrant)") && !page.contains("(kpcole)")
                && !page.contains("(admin)") && page.contains("Page 1 of 1"));
        // Changing basicValue and pressing Search starts a new search, narrowing the list to
        // kpbrant.
        page = browser.post(path, formValues(page, "basicValue", "kpb", "searchButton", "Search"));
        assertTrue(page, page.contains("(kpbrant)") && !page.contains("(kpalma)"));
        // a box ticked, but Search pressed and not Remove: nobody is removed
        page = browser.post(path, formValues(page, "action" + brant, "on", "searchButton", "Search"));
        assertTrue(page, page.contains("(kpbrant)"));
    }

    /**
     * The values a browser posts from the page's form (text and hidden inputs, ticked boxes, chosen options), those
     * named in changes replaced by them, and the changes (the button pressed).
     */
    private static String[] formValues(String page, String... changes) {
        // Holds name, value pairs in page order, with the names in changes left out.
        java.util.List<String> values = new java.util.ArrayList<String>();
        // Only the names, at the even positions of changes, are kept here, to skip those fields
        // when reading the page.
        java.util.List<String> changed = new java.util.ArrayList<String>();
        for (int i = 0; i < changes.length; i += 2) {
            changed.add(changes[i]);
        }
        // (?s) lets a select's options span lines. Group 1 and group 2 hold a select's name and
        // body, and group 3 holds the attributes of an input. A select is matched only when its
        // tag is exactly <select name="...">, so a select with other attributes adds nothing.
        Matcher field = Pattern.compile("(?s)<select name=\"([^\"]+)\">(.*?)</select>|<input ([^>]*)>").matcher(page);
        while (field.find()) {
            String name = field.group(1);
            String value = null;
            if (name != null) {
                // Keeps the first option's value unless an option is marked selected, in which
                // case the last selected option wins. For options a, b selected, c: a sets a, b
                // replaces it, and c keeps b. A select with no options leaves null, which is still
                // added.
                Matcher option = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(field.group(2));
                while (option.find()) {
                    value = value == null || option.group(2) != null ? option.group(1) : value;
                }
            } else {
                // Needs name directly followed by value with one space between them; an input
                // written in another order is skipped.
                Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(field.group(3));
                // Submit buttons are dropped, so only the button named in changes is posted.
                // Unticked checkboxes are dropped too, as a browser does.
                if (!input.find() || field.group(3).contains("type=\"submit\"")
                        || field.group(3).contains("type=\"checkbox\"") && !field.group(3).contains(" checked")) {
                    continue;
                }
                name = input.group(1);
                value = input.group(2);
            }
            // A field named in changes is skipped wherever it appears, so its value comes only
            // from changes.
            if (!changed.contains(name)) {
                values.add(name);
                values.add(value);
            }
        }
        // The changes come last, button included, so each changed name is posted once with its new
        // value.
        values.addAll(java.util.Arrays.asList(changes));
        return values.toArray(new String[0]);
    }

    @Test
    public void personFormSetsRoleAndCustomValuesWithPasswordsHidden() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String id = create(browser, "pcustom");
        // Adds a PASSWORD custom field Pin and a STRING field Desk. The list returned after the
        // second save holds both rows for rowId.
        browser.submit(browser.get("/telviro/Admin/Custom/CustomFieldDetails.do"), "name", "Pin", "type", "PASSWORD");
        String fields = browser.submit(browser.get("/telviro/Admin/Custom/CustomFieldDetails.do"), "name", "Desk", "type", "STRING");
        // The person form names each custom input custom followed by that field's row id.
        String pin = "custom" + rowId(fields, "Pin");
        String desk = "custom" + rowId(fields, "Desk");
        String path = "/telviro/Admin/Persons/PersonDetails.do?personId=" + id;
        // Two roles where the form accepts one fail with Select only one value, and the typed Desk
        // value is kept on the error page.
        String page = browser.submit(browser.get(path), person("pcustom", "pcustom", pin, "secret42", desk, "B-12", "roles", "1", "roles", "2"));
        assertTrue(page, page.contains("Select only one value.") && page.contains("value=\"B-12\""));
        // Submits the error page again with role 2 alone.
        browser.submit(page, person("pcustom", "pcustom", pin, "secret42", desk, "B-12", "roles", "2"));
        page = browser.get(path);
        // The password value comes back masked as eight stars and never in clear, while the string
        // value and the role are shown.
        assertTrue(page, page.contains("name=\"" + pin + "\" value=\"********\"") && page.contains("value=\"B-12\"")
                && !page.contains("secret42") && page.contains("name=\"roles\" value=\"2\" checked"));
        // Posting the mask back leaves Pin as it was, which the search below confirms, and an
        // empty Desk clears B-12.
        browser.submit(page, person("pcustom", "pcustom", pin, "********", desk, "", "roles", "2"));
        page = browser.get(path);
        assertTrue(page, !page.contains("B-12"));
        // The search key is the field id after custom_, followed by :::PASSWORD. Matching secret42
        // still finds pcustom after the masked resubmit.
        page = browser.post("/telviro/Admin/Persons/SearchPersons.do", "basicField", pin.replace("custom", "custom_") + ":::PASSWORD",
                "basicOperator", "EQUALS", "basicValue", "secret42");
        assertTrue(page, page.contains("(pcustom)"));
        // pcustom, now holding role 2, can itself open the persons list.
        WebAppServer.Browser administrator = new WebAppServer.Browser();
        administrator.signOn("pcustom", "pw", "Default");
        assertTrue(administrator.get("/telviro/Admin/Persons/SearchPersons.do").contains("<h1>Persons of"));

        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // As super admin the form shows no custom values, yet a save without them still changes
        // the first name to Supra.
        jdbc.update("UPDATE PERSONS SET SUPER_ADMIN = TRUE WHERE ID = ?", Long.valueOf(id));
        page = browser.get(path);
        assertTrue(page, !page.contains("customValues"));
        browser.submit(page, "targetName", "pcustom", "firstName", "Supra", "lastName", "pcustom", "webLogin", "pcustom",
                "active", "true");
        assertTrue(jdbc.queryForList("SELECT ID FROM PERSONS WHERE FIRST_NAME = 'Supra' AND ID = ?", Long.valueOf(id)).size() == 1);
    }

    @Test
    public void targetNamesAreRefusedAcrossPersonsCoveragesAndTeams() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // A coverage named admin clashes with the person of that name. The error page keeps both
        // typed values and lists no coverage named admin.
        String page = browser.post("/telviro/Coverages/Coverages.do", "targetName", "admin", "description", "Tdesc",
                "addButton", "Add");
        assertTrue(page, page.contains("This name is already in use.") && !page.contains(">admin<")
                && page.contains("value=\"admin\"") && page.contains("value=\"Tdesc\""));
        page = browser.post("/telviro/Coverages/Coverages.do", "targetName", "Tcov", "addButton", "Add");
        // Takes the new coverage's id from the link of its Tcov row.
        Matcher coverage = Pattern.compile("coverageId=(\\d+)\">Tcov<").matcher(page);
        assertTrue(page, coverage.find());
        // A person cannot take a coverage's name either.
        page = browser.submit(browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0"), person("Tcov", "tcov"));
        assertTrue(page, page.contains("This name is already in use."));
        String teams = "/telviro/Coverages/CoverageTeams.do?coverageId=" + coverage.group(1);
        // The first Day team is added. The second, posted with member2 ticked, is refused.
        browser.post(teams, "teamName", "Day", "addTeamButton", "Add");
        page = browser.post(teams, "teamName", "Day", "member2", "on", "addTeamButton", "Add");
        // Splitting on the cell gives 2 pieces when exactly one Day row is listed, and the refused
        // form keeps its name and ticked member.
        assertTrue(page, page.contains("This name is already in use.") && page.split("<td>Day</td>").length == 2
                && page.contains("value=\"Day\"") && page.contains("name=\"member2\" checked"));
    }

    @Test
    public void supervisorsArePickedInADoubleList() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String worker = create(browser, "pworker");
        String boss = create(browser, "pboss");
        String other = create(browser, "pboss2");
        // first is kept so the stale page can be submitted again later.
        String first = browser.get("/telviro/Admin/Persons/PersonSupervisors.do?personId=" + worker);
        assertTrue(first, first.contains("<h1>Supervisors of"));
        // Moves both candidates from the unselected list, then removes other, which leaves boss as
        // the only chosen supervisor.
        String page = browser.submit(first, "addButton", "Add", "supervisors.unselected", boss, "supervisors.unselected", other,
                "cocoon-ajax", "true");
        page = browser.submit(page, "removeButton", "Remove", "supervisors", other, "cocoon-ajax", "true");
        // Matches a chosen cell holding a single input for boss. Whitespace is collapsed to single
        // spaces before matching, so layout spacing does not matter.
        String chosen = "(?s).*id=\"supervisors\"> ?<input[^>]*name=\"supervisors\" value=\"" + boss + "\"[^<]*<br/?> ?</td>.*";
        assertTrue(page, page.replaceAll("\\s+", " ").matches(chosen));
        // the page shown first still offers the boss, whom the widget holds already
        page = browser.submit(first, "addButton", "Add", "supervisors.unselected", boss, "cocoon-ajax", "true");
        assertTrue(page, page.contains("One of the values added is chosen already.") && page.replaceAll("\\s+", " ").matches(chosen));
        // each side shows a page of at most 10 persons; a page past the last shows the last
        page = browser.submit(page, "showButton", "Show", "leftPage", "99", "rightPage", "1");
        // Captures the page number shown and the page count. Equal numbers mean the request for
        // page 99 was brought back to the last page.
        Matcher left = Pattern.compile("name=\"leftPage\" value=\"(\\d+)\"/?> of (\\d+)").matcher(page);
        assertTrue(page, left.find() && left.group(1).equals(left.group(2)) && page.replaceAll("\\s+", " ").matches(chosen));
        // Splitting on the input name yields one piece more than the inputs, so 11 or fewer pieces
        // means at most 10 unselected persons.
        assertTrue(page, page.split("name=\"supervisors.unselected\"").length <= 11);
        // Only the save writes PERSON_SUPERVISORS, which must then hold boss alone for the worker.
        browser.submit(page, "save", "Save", "cocoon-ajax", "true");
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        assertEquals(java.util.Collections.singletonList(Long.valueOf(boss)), jdbc.queryForList(
                "SELECT SUPERVISOR_ID FROM PERSON_SUPERVISORS WHERE PERSON_ID = ?", Long.class, Long.valueOf(worker)));
    }

    private static String[] concat(String[] values, String... more) {
        // copyOf pads the copy with nulls up to the full length, and arraycopy then fills them
        // from more. For example, the 15 entries of rows plus "ANY" give 16 entries, ANY pairing
        // with searchLogic.
        String[] all = java.util.Arrays.copyOf(values, values.length + more.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }

    /**
     * Submits a new-person form using targetName as both name and web login. It returns the id in
     * the action checkbox of the row whose link text ends in (targetName). targetName goes into
     * the pattern unquoted, so it must hold no regex metacharacters.
     */
    private static String create(WebAppServer.Browser browser, String targetName, String... more) throws Exception {
        String page = browser.submit(browser.get("/telviro/Admin/Persons/PersonDetails.do?personId=0"),
                person(targetName, targetName, more));
        Matcher row = Pattern.compile("action(\\d+)\"[^<]*/?>\\s*(</input>)?\\s*</td>\\s*<td><a[^>]*>[^<]*\\("
                + targetName + "\\)<").matcher(page);
        assertTrue(page, row.find());
        return row.group(1);
    }

    @Test
    public void assignedPersonsAndCompanyAdministratorsAreDeletedButNotTheLastAdministrator() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String assigned = create(browser, "passigned");
        String admin = create(browser, "padmin");
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // Person 2 as supervisor puts passigned on the Persons assigned to me page of the
        // signed-on admin.
        jdbc.update("INSERT INTO PERSON_SUPERVISORS (PERSON_ID, SUPERVISOR_ID) VALUES (?, 2)", Long.valueOf(assigned));
        // Admin group 2 makes padmin a company administrator.
        jdbc.update("INSERT INTO PERSON_ADMIN_GROUPS (PERSON_ID, ADMIN_GROUP_ID) VALUES (?, 2)", Long.valueOf(admin));

        String page = browser.get("/telviro/Admin/Persons/PersonsAssignedToMe.do");
        assertTrue(page, page.contains("(passigned)"));
        // This page removes on the ticked box alone, with no button in the post.
        page = browser.post("/telviro/Admin/Persons/PersonsAssignedToMe.do", "action" + assigned, "on");
        assertTrue(page, page.contains("<h1>Persons assigned") && !page.contains("(passigned)"));

        page = browser.get("/telviro/Admin/CompanyAdministrators/CompanyAdministrators.do");
        assertTrue(page, page.contains("(padmin)") && page.contains("(admin)"));
        page = browser.post("/telviro/Admin/CompanyAdministrators/CompanyAdministrators.do", "action" + admin, "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("<h1>Company administrators") && !page.contains("(padmin)"));
        // Removing action2, the last administrator, is refused with errors, and admin stays
        // listed.
        page = browser.post("/telviro/Admin/CompanyAdministrators/CompanyAdministrators.do", "action2", "on",
                "removeButton", "Remove");
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("(admin)"));
    }

    @Test
    public void administratorsAreRemovedNoneWhenOneOfThoseSelectedIsRefused() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String busy = create(browser, "pabusy");
        String free = create(browser, "pafree");
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext()
                .getBean("telviRoDataSource"));
        // Both new persons become company administrators through group 2.
        jdbc.update("INSERT INTO PERSON_ADMIN_GROUPS (PERSON_ID, ADMIN_GROUP_ID) VALUES (?, 2), (?, 2)", Long.valueOf(busy),
                Long.valueOf(free));
        // pabusy has a live notification, so cannot be removed
        jdbc.update("INSERT INTO RUNTIME_NOTIFICATIONS (CATEGORY, CREATION_DATE, COMPLETED, RECIPIENT_TYPE, RECIPIENT_ID,"
                + " RECIPIENT_NAME) VALUES ('PERSON', CURRENT_TIMESTAMP, FALSE, ?, ?, 'pabusy')", PersonImpl.class.getName(),
                Long.valueOf(busy));
        // Adds a LIVE, PENDING child notification under the PERSON notification just inserted.
        jdbc.update("INSERT INTO RUNTIME_NOTIFICATIONS (CATEGORY, CREATION_DATE, COMPLETED, PARENT_ID, LIVE_STATE, RETRY_ATTEMPTS)"
                + " SELECT 'LIVE', CURRENT_TIMESTAMP, FALSE, ID, 'PENDING', 0 FROM RUNTIME_NOTIFICATIONS WHERE RECIPIENT_NAME = 'pabusy'");
        // Both are ticked. The refusal for pabusy means neither is removed, so both rows stay
        // listed.
        String page = browser.post("/telviro/Admin/CompanyAdministrators/CompanyAdministrators.do", "action" + busy, "on",
                "action" + free, "on", "removeButton", "Remove");
        // Children go first because their delete finds the parent by name, which needs the parent
        // row still present.
        jdbc.update("DELETE FROM RUNTIME_NOTIFICATIONS WHERE PARENT_ID = (SELECT ID FROM RUNTIME_NOTIFICATIONS"
                + " WHERE RECIPIENT_NAME = 'pabusy')");
        jdbc.update("DELETE FROM RUNTIME_NOTIFICATIONS WHERE RECIPIENT_NAME = 'pabusy'");
        jdbc.update("DELETE FROM PERSON_ADMIN_GROUPS WHERE PERSON_ID IN (?, ?)", Long.valueOf(busy), Long.valueOf(free));
        // The cleanup runs before this check, so the inserted rows are gone even when it fails.
        assertTrue(page, page.contains("id=\"errors\"") && page.contains("(pabusy)") && page.contains("(pafree)"));
    }
}
