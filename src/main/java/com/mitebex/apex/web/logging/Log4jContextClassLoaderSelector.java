/*
 * Gives Log4j a separate logger hierarchy for each thread context classloader, creating one with a
 * DEBUG root logger on first use and keeping it in a shared map.
 */
package com.mitebex.apex.web.logging;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.cocoon.components.flow.javascript.fom.CompilingClassLoader;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootLogger;

/**
 * Resolves the Log4j Hierarchy based on the thread's context classloader.
 */
public class Log4jContextClassLoaderSelector implements RepositorySelector {
	private static final String REPOSITORY_SELECTOR_PROPERTY = "telviro.log4j.repository.selector";

	/**
	 * Weak keys let an entry be dropped once its classloader is no longer reachable. The
	 * check-then-put in getLoggerRepository is made atomic by that method being synchronized.
	 */
	private final Map<ClassLoader, Hierarchy> hierMap = Collections.synchronizedMap(new WeakHashMap<ClassLoader, Hierarchy>());

	public Log4jContextClassLoaderSelector() {
		System.setProperty(REPOSITORY_SELECTOR_PROPERTY, "Log4jContextClassLoaderSelector");
	}

	public synchronized LoggerRepository getLoggerRepository() {
		Hierarchy hierarchy;

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		hierarchy = hierMap.get(cl);
		if (hierarchy == null && cl instanceof CompilingClassLoader) {
			// A CompilingClassLoader falls back to the Hierarchy of its parent loader
			hierarchy = hierMap.get(cl.getParent());
		}
		// A hierarchy found through the parent loader is not cached under the child loader, so the
		// fallback lookup repeats on each call.
		if (hierarchy == null) {
			hierarchy = new Hierarchy(new RootLogger(Level.DEBUG));
			hierMap.put(cl, hierarchy);
		}
		return hierarchy;
	}

}
