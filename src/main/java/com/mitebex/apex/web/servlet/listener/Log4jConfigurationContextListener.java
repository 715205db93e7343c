package com.mitebex.apex.web.servlet.listener;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.spi.RepositorySelector;
import org.springframework.web.util.Log4jWebConfigurer;

/**
 * This listener sets up Log4J usage. It attempts to set a selector for the use with multiple
 * loggers within the same hierarchy.
 */
public class Log4jConfigurationContextListener implements ServletContextListener {

	/** 
	 * Parameter of the repository selector property.
	 * @see org.apache.log4j.spi.RepositorySelector
	 */
	private final static String REPOSITORY_SELECTOR_PROPERTY = "telviro.log4j.repository.selector";

	/**
	 * Parameter for the Log4J repository selector.
	 */
	private final static String PARAM_LOG4J_PREF_SELECTOR = "log4jSelector";
	
	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent sce) {
		this.initializeLogging(sce.getServletContext());
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		this.shutdownLogging(sce.getServletContext());
	}
	
	/**
	 * Cleanup Log4j so it free's up loggers for garbage collection
	 * @param sc application's ServletContext
	 */
	public void shutdownLogging(ServletContext sc) {
		sc.log("Cleaning up Log4j resources for context: " + sc.getServletContextName() + "...");
		Log4jWebConfigurer.shutdownLogging(sc);
		sc.log("Log4j cleaned up.");
	}
	
	/**
	 * Initializes the logging system. This adds in the use of the repository selector
	 * if one has been configured. This will attempt to load the class named by a servlet
	 * context init parameter for instantiation in addition to the Log4J-specific
	 * configuration.
	 * @param sc application's ServletContext
	 * @see org.springframework.web.util.Log4jWebConfigurer#initLogging(ServletContext)
	 */
	private void initializeLogging(ServletContext sc) {
		ClassLoader cl = null;
		try {
			cl = Thread.currentThread().getContextClassLoader();
			// use this class's loader while logging is set up
			Thread.currentThread().setContextClassLoader(Log4jConfigurationContextListener.class.getClassLoader());
		} catch (SecurityException ex) {
		}
		try {
			// set our repository selector
			this.setSelector(sc);
			Log4jWebConfigurer.initLogging(sc);
		} catch (Throwable t) {
			// failed to initialize Log4j
			sc.log("Logging initialization failed.", t);
		} finally {
			if (cl != null) {
				Thread.currentThread().setContextClassLoader(cl);
			}
		}
	}
	
	/** 
	 * Sets the logging repository selector.
	 * @param sc application's ServletContext
	 * @see org.apache.log4j.LogManager#setRepositorySelector(RepositorySelector, Object)
	 */ 
	private void setSelector(ServletContext sc) {
		// a selector was already supplied through the system property
		if (System.getProperty(REPOSITORY_SELECTOR_PROPERTY) != null) {
			sc.log("Preferred selector already supplied.");
			return;
		}
		// attempt to install a preferred selector
		final String selectorClassName = sc.getInitParameter(PARAM_LOG4J_PREF_SELECTOR);
		// if one is not supplied, go with Log4J's default
		if (selectorClassName == null) {
			sc.log("No preferred selector supplied. Using default repository selector...");
			return;
		}
		// attempt to instantiate and install the preferred selector
		try {
			final Object guard = new Object();
			final Class selectorClass = Class.forName(selectorClassName, true, Thread.currentThread().getContextClassLoader());
			LogManager.setRepositorySelector((RepositorySelector) selectorClass.newInstance(), guard);
		}
		// cannot find the selector
		catch (ClassNotFoundException cnfe) {
			sc.log("Preferred selector not found. Using default repository selector...");
			return;
		}
		// problems instantiating the selector
		catch (InstantiationException ie) {
			sc.log("Error in instantiation of preferred selector. Using default repository selector...");
			return;			
		}
		// permission denied
		catch (IllegalAccessException iae) {
			sc.log("Unable to access preferred selector. Using default repository selector...");
			return;						
		}
		// a repository selector was already installed
		catch (IllegalArgumentException iae) {
			sc.log("Preferred repository selector not installed because one has already exists.  No problem, using existing selector...");
			return;									
		}
	}
}
