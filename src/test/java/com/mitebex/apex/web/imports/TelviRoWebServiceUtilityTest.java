/*
 * Checks that TelviRoWebServiceUtility, built with its plain constructor while the thread's
 * context class loader is the webapp's, hands out the very service beans held by the Spring
 * context. It also checks that its audit service writes rows to WEB_SERVICE_AUDITS.
 */
package com.mitebex.apex.web.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.mitebex.apex.model.WebServiceAuditImpl;
import com.mitebex.apex.web.WebAppServer;
import com.mitebex.apex.web.services.TelviRoWebServiceUtility;

/**
 * The holder of the web-service endpoints' services, made with new as Axis2 makes it, inside the webapp.
 */
public class TelviRoWebServiceUtilityTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void holderMadeWithNewGetsTheServicesAndAuditsCalls() throws Exception {
        ApplicationContext context = WebAppServer.getApplicationContext();
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // Swaps in the application context's class loader only for the construction; the finally
        // block restores the caller's loader even if the constructor throws.
        thread.setContextClassLoader(context.getClassLoader());
        TelviRoWebServiceUtility holder;
        try {
            holder = new TelviRoWebServiceUtility();
        } finally {
            thread.setContextClassLoader(loader);
        }
        // assertSame requires the same instances the context holds; an equal copy would fail.
        assertSame(context.getBean("personService"), holder.getPersonService());
        assertSame(context.getBean("authenticationService"), holder.getAuthenticationService());
        assertSame(context.getBean("orgService"), holder.getBean("orgService"));
        // The count below selects by the user name "wsholder", set here, and expects exactly one
        // row.
        holder.getWebServiceAuditService().saveOrUpdateWebServiceAudit(
                new WebServiceAuditImpl(new Date(), "wsholder", "GET /reapi/test", "200 OK", null, null, null, 1L));
        assertEquals(1, new JdbcTemplate((DataSource) context.getBean("telviRoDataSource"))
                .queryForInt("SELECT COUNT(*) FROM WEB_SERVICE_AUDITS WHERE USER_NAME = ?", "wsholder"));
    }
}
