/*
 * At startup, takes the data source bean from the root Spring context, checks the database's patch
 * level against the level the running code supports, and applies any pending patches. If the
 * database is already patched beyond what the code supports, or patching raises
 * TelviRoDatabaseException, it logs the error and terminates the JVM. It must be registered after
 * the listener that stores the root context.
 */
package com.mitebex.apex.web.servlet.listener;

import com.mitebex.apex.dao.TelviRoDataSource;
import com.mitebex.apex.exceptions.TelviRoDatabaseException;
import com.mitebex.installer.database.PatchDatabaseUpdateHandler;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * This class runs the patch engine to ensure the database is 'up to date'
 */
public class PatchDatabaseUpdateContextListener implements ServletContextListener {
	
	private static final String DATA_SOURCE_BEAN = "telviRoDataSource";

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	public void contextDestroyed(ServletContextEvent event) { }

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent event) {
		// This attribute is null unless the root context was already stored, and in that case
		// getBean below throws NullPointerException.
		ApplicationContext appCtx = (ApplicationContext) event.getServletContext().getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		TelviRoDataSource dataSource = (TelviRoDataSource) appCtx.getBean(DATA_SOURCE_BEAN);
		
		try {
			PatchDatabaseUpdateHandler updateHandler = new PatchDatabaseUpdateHandler(dataSource);
			
			// shouldPatch returning false means the database is ahead of this code, and the
			// message records both versions.
			if (updateHandler.shouldPatch() == false) {
				throw new TelviRoDatabaseException("Database is patched beyond the capabilities of the version executing. " +
						"The database reports version = " + updateHandler.findLastAppliedPatchId() + 
						" and the executing code reports version = " + updateHandler.getDbPatchVersion());
			}
			
			updateHandler.updateDatabase();
		} catch (TelviRoDatabaseException ex) {
			// System.exit stops the whole JVM, not just this web application. Exception types
			// other than TelviRoDatabaseException are not caught here.
			event.getServletContext().log("Database patch update failed: " + ex.getMessage(), ex);
			// Shutdown application server
			System.exit(-1);
		}
	}

}
