/*
 * Checks the webapp's cross-cutting behaviour over HTTP against the single shared server. The
 * areas covered are company-scoped link tokens, session recording, template protection, error-page
 * logging, breadcrumbs, bundle messages, session ids for cookieless browsers and form date rules.
 * One test runs the patch engine on its own in-memory database. Apart from that test, the tests
 * read beans and tables through WebAppServer's application context.
 */
package com.mitebex.apex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.installer.database.PatchDatabaseUpdateHandler;
import com.telviro.session.listener.CurrentLoggedInUserListener;

/**
 * The plumbing around the pages: URL tokens, signed-on users, guarded paths, the error page,
 * message bundles and the database patch engine.
 */
public class PlatformTest {

    /**
     * start returns at once when the server is already up, so this class shares the running webapp
     * with the other test classes.
     */
    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void urlTokenOfAnotherCompanyIsRefused() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // The administrator's own company (cid=1) gets the details form; a foreign cid gets a 403
        // with the refusal message in the errorMessage paragraph.
        assertTrue(browser.get("/telviro/MyDetails.do?cid=1").contains("id=\"fullName\""));
        String page = browser.get("/telviro/MyDetails.do?cid=999");
        assertEquals(403, browser.status);
        assertTrue(page, page.contains("<p id=\"errorMessage\">The link belongs to another company.</p>"));
    }

    @Test
    public void signedOnUserIsRecordedWithItsBrowser() throws Exception {
        new WebAppServer.Browser().signOn("admin", "admin", "Default");
        // Reads the session table directly through the webapp's own data source bean, so it sees
        // the rows the sign-on just wrote.
        JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) WebAppServer.getApplicationContext().getBean("telviRoDataSource"));
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM USER_SESSIONS WHERE WEB_LOGIN = 'admin' AND USER_AGENT IS NOT NULL",
                Integer.class) > 0);
        // The listener's private static logger is read by reflection. The assertion then requires
        // info logging to be enabled and the root logger to have at least one appender, so the
        // listener's info messages have somewhere to go.
        Field field = CurrentLoggedInUserListener.class.getDeclaredField("logger");
        field.setAccessible(true);
        Logger logger = (Logger) field.get(null);
        assertTrue(logger.isInfoEnabled() && logger.getLoggerRepository().getRootLogger().getAllAppenders().hasMoreElements());
    }

    @Test
    public void templatesAreNotServedButLeadToSignOn() throws Exception {
        // A template path requested without a session yields the sign-on form, identified by its
        // username field, instead of the template.
        String page = new WebAppServer.Browser().get("/pages/MyDetails.jx");
        assertTrue(page, page.contains("name=\"username\""));
    }

    @Test
    public void errorPageShowsTheFailureAndTheLogItsStack() throws Exception {
        StringWriter log = new StringWriter();
        // The layout prints only the message and a newline; the stack lines the regex below needs
        // are written by the appender itself.
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
        webappRootLogger().addAppender(appender);
        try {
            WebAppServer.Browser browser = new WebAppServer.Browser();
            browser.signOn("admin", "admin", "Default");
            String page = browser.get("/telviro/NoSuchPage.do");
            assertEquals(500, browser.status);
            assertTrue(page, page.contains("Resource not found"));
            // The exception's class name must appear and be followed later by a tab-indented "at"
            // line, which only a logged stack frame produces.
            assertTrue(log.toString(), log.toString().matches("(?s).*ResourceNotFoundException.*\tat .*"));
        } finally {
            // Removed in finally so later tests do not keep writing into this writer, even when an
            // assertion fails.
            webappRootLogger().removeAppender(appender);
        }
    }

    /** The root logger of the log4j repository that the webapp's class loader selects. */
    private static Logger webappRootLogger() {
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // The context class loader is switched to the webapp's loader only for the LogManager
        // call. That makes the root logger come from the repository the webapp logs to, not the
        // test's.
        thread.setContextClassLoader(WebAppServer.getApplicationContext().getClassLoader());
        try {
            return LogManager.getRootLogger();
        } finally {
            // Restored even if the lookup throws, so the test thread keeps its own loader.
            thread.setContextClassLoader(loader);
        }
    }

    @Test
    public void pagesShowTheBreadcrumbTrailOfTheirMenuWithABackLink() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        // The Sites list is visited first, so the details page's breadcrumb and Back link point
        // back at it.
        browser.get("/telviro/Admin/Sites/Sites.do");
        // Whitespace is collapsed to single spaces so the expected markup matches however the
        // template indents it.
        String page = browser.get("/telviro/Admin/Sites/SiteDetails.do").replaceAll("\\s+", " ");
        assertTrue(page, page.contains("<div id=\"breadcrumbs\"> <a href=\"/telviro/Admin/Sites/Sites.do\">Sites</a> &gt; Site"
                + " | <a id=\"back\" href=\"/telviro/Admin/Sites/Sites.do\">Back</a>"));
        page = browser.get("/telviro/Admin/Persons/SearchPersons.do").replaceAll("\\s+", " ");
        // A page at the top of its menu shows its title as plain text, with no link and no Back
        // link.
        assertTrue(page, page.contains("<div id=\"breadcrumbs\"> Persons </div>"));
    }

    @Test
    public void errorMessagesComeFromTheBundleWithTheirArguments() {
        ErrorMessageService messages = (ErrorMessageService) WebAppServer.getApplicationContext().getBean("errorMessageService");
        // "North" fills the message's single placeholder.
        assertEquals("The site North cannot be deleted because it is the default site.",
                messages.getMessage(Locale.ENGLISH, ErrorMessageType.REMOVE_DEFAULT_SITE, "North"));
    }

    @Test
    public void patchEngineBuildsANewDatabaseAndRefusesANewerOne() throws Exception {
        // A separate in-memory database keeps the shared one untouched. DB_CLOSE_DELAY=-1 keeps it
        // alive between connections, because DriverManagerDataSource opens a new connection for
        // each use.
        DriverManagerDataSource fresh = new DriverManagerDataSource("jdbc:h2:mem:patchtest;DB_CLOSE_DELAY=-1", "sa", "");
        PatchDatabaseUpdateHandler handler = new PatchDatabaseUpdateHandler(fresh);
        // A fresh database reports 0, which is never above the shipped version.
        assertTrue(handler.shouldPatch());
        handler.updateDatabase();
        assertEquals(handler.getDbPatchVersion(), handler.findLastAppliedPatchId());
        // A recorded patch one beyond the shipped scripts makes a new handler's MAX exceed its
        // version, so shouldPatch turns false.
        new JdbcTemplate(fresh).update("INSERT INTO DB_PATCH (PATCH_ID) VALUES (?)", handler.getDbPatchVersion() + 1);
        assertFalse(new PatchDatabaseUpdateHandler(fresh).shouldPatch());
    }

    @Test
    public void signOnPageGivesTheSessionIdToABrowserWithoutCookies() throws Exception {
        String page = new WebAppServer.Browser().get("/telviro/signOn.do");
        // A browser with no cookie yet must get the session id rewritten into the form's action
        // URL.
        assertTrue(page, page.matches("(?s).*<form[^>]* action=\"[^\"]*;jsessionid=.*"));
    }

    @Test
    public void formExpressionsRefuseAReportWindowEndingBeforeItStarts() throws Exception {
        WebAppServer.Browser browser = new WebAppServer.Browser();
        browser.signOn("admin", "admin", "Default");
        String form = "/telviro/Reports/NodeNetworkStatistics/NodeNetworkStatistics.do";
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Start and end fall on the same day, with the end (00:05) five minutes before the start
        // (00:10), so the ordering rule fires.
        String page = browser.submit(browser.get(form), "startDate", today, "startTime", "00:10",
                "endDate", today, "endTime", "00:05");
        assertTrue(page, page.contains("The end must be after the start."));
        // Submits through the form on the refused page. A start date that is not in yyyy-MM-dd
        // form must raise neither the ordering message nor an expression evaluation error.
        page = browser.submit(page, "startDate", "yesterday", "startTime", "00:10", "endDate", today,
                "endTime", "00:05");
        assertFalse(page, page.contains("The end must be after the start.") || page.contains("Error evaluating"));
    }
}
