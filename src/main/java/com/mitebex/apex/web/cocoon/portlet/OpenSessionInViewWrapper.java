package com.mitebex.apex.web.cocoon.portlet;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.HibernateInterceptor;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Class used to invoke services and other classes while inside of a Hibernate
 * environment.
 */
public class OpenSessionInViewWrapper {
	
	private final static Logger logger = Logger.getLogger(OpenSessionInViewWrapper.class);

	private class ThreadData {
		private boolean participate;
		private Session session;
		private SessionFactory sessionFactory;
	}

	/**
	 * Default name of the session factory bean in Spring.
	 */
	public static final String DEFAULT_SESSION_FACTORY_BEAN_NAME = "sessionFactory";
	
	private String sessionFactoryBeanName = DEFAULT_SESSION_FACTORY_BEAN_NAME;
	private boolean singleSession = true;
	/**
	 * Name of the filter interceptor bean in Spring
	 */
	public static final String DEFAULT_FILTER_INTERCEPTOR_BEAN_NAME = "excludeAllDeletedEntitiesInterceptor";
	// Bean in the ApplicationContext that represents the bean that applies
	// the filters to the Hibernate session. @see com.invoq.utl.hibernate.ExcludeAllDeletedEntitiesInterceptor
	// @see org.springframework.orm.hibernate3.HibernateInterceptor
	private String filterInterceptorBeanName;
	private static ThreadLocal<ThreadData> ts = new ThreadLocal<ThreadData>();

    /**
     * Will start a session for the current thread if it doesn't have one already.
     */
    public void before(ApplicationContext wac) {
    	final ThreadData td = getThreadData();
		if (td.sessionFactory == null)
			setupSession(wac, td);
    }
    
    private void setupSession(ApplicationContext wac, ThreadData td) {
		td.sessionFactory = lookupSessionFactory(wac);
    	td.session = null;
    	td.participate = false;
		if (isSingleSession()) {
			// single session mode
			if (TransactionSynchronizationManager.hasResource(td.sessionFactory)) {
				// Do not modify the Session: just set the participate flag.
				td.participate = true;
			} else {
				td.session = getSession(wac, td.sessionFactory);
				TransactionSynchronizationManager.bindResource(td.sessionFactory, new SessionHolder(td.session));
			}
		} else {
			// deferred close mode
			if (SessionFactoryUtils.isDeferredCloseActive(td.sessionFactory)) {
				// Do not modify deferred close: just set the participate flag.
				td.participate = true;
			} else {
				SessionFactoryUtils.initDeferredClose(td.sessionFactory);
			}
		}
    }

    /**
     * Will stop the session for the current thread if the current thread isn't participating in a
     * transaction.  If it is, it's the transaction's job to stop the session.
     */
    public void after(ApplicationContext wac) {
    	final ThreadData td = getThreadDataNoCreate();
    	if (td == null)
    		return;
    	cleanupSession(wac, td);
    	ts.set(null);
    }
    
    private void cleanupSession(ApplicationContext wac, ThreadData td) {
		if (!td.participate) {
			if (isSingleSession()) {
				// single session mode
				try {
					TransactionSynchronizationManager.unbindResource(td.sessionFactory);
					closeSession(wac, td.session, td.sessionFactory);
				} catch (RuntimeException ex) {
					// Since we're just cleaning up, we log the exception.
					logger.error(ex.toString(), ex);
				}
			}
			else {
				// deferred close mode
				SessionFactoryUtils.processDeferredClose(td.sessionFactory);
			}
		}
    }
    
	private ThreadData getThreadData() {
		ThreadData td = ts.get();
		if (td == null) {
			td = new ThreadData();
	    	td.session = null;
	    	td.sessionFactory = null;
			ts.set(td);
		}
		return td;
	}
	
	private ThreadData getThreadDataNoCreate() {
		return (ThreadData)ts.get();
	}
	
	/**
     * Set the bean name of the SessionFactory to fetch from Spring's
     * root application context. Default is "sessionFactory".
     * @see #DEFAULT_SESSION_FACTORY_BEAN_NAME
     */
    public void setSessionFactoryBeanName(String sessionFactoryBeanName) {
        this.sessionFactoryBeanName = sessionFactoryBeanName;
    }

    /**
     * Return the bean name of the SessionFactory to fetch from Spring's
     * root application context.
     */
    protected String getSessionFactoryBeanName() {
        return this.sessionFactoryBeanName;
    }

    /**
     * Set whether to use a single session for each request. Default is "true".
     * <p>If set to false, each data access operation or transaction will use
     * its own session (like without Open Session in View). Each of those
     * sessions will be registered for deferred close, though, actually
     * processed at request completion.
     */
    public void setSingleSession(boolean singleSession){
        this.singleSession = singleSession;
    }

    /**
     * Return whether to use a single session for each request.
     */
    protected boolean isSingleSession() {
        return this.singleSession;
    }

    /**
     * Look up the SessionFactory that this filter should use
     * from the given application context, using the configured bean name.
     * @return the SessionFactory to use
     * @see #getSessionFactoryBeanName
     */
    protected SessionFactory lookupSessionFactory(ApplicationContext wac) {
        return (SessionFactory) wac.getBean(getSessionFactoryBeanName(), SessionFactory.class);
    }

    /**
     * 
     * Get a Session for the SessionFactory that this filter uses.
     * Note that this just applies in single session mode!
     * <p>The default implementation delegates to the
     * <code>SessionFactoryUtils.getSession</code> method,
     * sets the <code>Session</code>'s flush mode to <code>MANUAL</code>
     * and enables the configured filters.
     * <p>Can be overridden in subclasses for creating a Session with a custom
     * entity interceptor or JDBC exception translator.
     * @param wac the context the application uses 
     * @param sessionFactory the SessionFactory that this filter uses
     * @return the Session to use
     * @throws DataAccessResourceFailureException if the Session could not be created
     * @see org.springframework.orm.hibernate3.SessionFactoryUtils#getSession(SessionFactory, boolean)
     * @see org.hibernate.FlushMode#MANUAL
     */
    protected Session getSession(ApplicationContext wac, SessionFactory sessionFactory) throws DataAccessResourceFailureException {
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		session.setFlushMode(FlushMode.MANUAL);
		return enableFilters(wac, session);
    }

    /**
     * 
     * Close the given Session after disabling the configured filters.
     * Note that this just applies in single session mode!
     * <p>Can be overridden in subclasses, e.g. for flushing the Session before
     * closing it.
     * Note that you should also override getSession accordingly, to set
     * the flush mode to something else than MANUAL.
     * @param wac the context the application uses 
     * @param session the Session to close
     * @param sessionFactory the SessionFactory that this filter uses
     * @see org.springframework.orm.hibernate3.SessionFactoryUtils#releaseSession(Session, SessionFactory)
     */
    protected void closeSession(
    		ApplicationContext wac,
    		Session session,
    		SessionFactory sessionFactory) {
    	disableFilters(wac, session);
    	SessionFactoryUtils.releaseSession(session, sessionFactory);
    }
    
    /**
     * Returns the filterInterceptorBeanName.
     * @return String
     */
    public String getFilterInterceptorBeanName() {
        return filterInterceptorBeanName;
    }

    /**
     * Sets the filterInterceptorBeanName.
     * @param filterInterceptorBeanName The name to set
     */
    public void setFilterInterceptorBeanName(String filterInterceptorBeanName) {
        this.filterInterceptorBeanName = filterInterceptorBeanName;
    }
    
    /**
     * Enables the filters that are associated with the 
     * bean name. 
     * @param session The current Session
     * @see com.invoq.utl.hibernate.ExcludeAllDeletedEntitiesInterceptor
     * @see org.springframework.orm.hibernate3.HibernateInterceptor
     * @see org.hibernate.Session#enableFilter(String)
     * @return Session
     */
    private Session enableFilters(
    		ApplicationContext wac,
    		Session session) {
        if (getFilterInterceptorBeanName() != null) {
            HibernateInterceptor interceptor = (HibernateInterceptor)wac.
                getBean(getFilterInterceptorBeanName());
            String[] filterNames = interceptor.getFilterNames();
            if (filterNames != null) {
                for (int i = 0; i < filterNames.length; i++) {
                    session.enableFilter(filterNames[i]);
                }
            }
        }
        return session;
    }

    /**
     * Disables the filters that are associated with the 
     * bean name. 
     * @param session The current Session
     * @see com.invoq.utl.hibernate.ExcludeAllDeletedEntitiesInterceptor
     * @see org.springframework.orm.hibernate3.HibernateInterceptor
     * @see org.hibernate.Session#disableFilter(String)
     * @return Session
     */
    private Session disableFilters(ApplicationContext wac, Session session) {
        if (getFilterInterceptorBeanName() != null) {
            HibernateInterceptor interceptor = (HibernateInterceptor)wac.
                getBean(getFilterInterceptorBeanName());
            String[] filterNames = interceptor.getFilterNames();
            if (filterNames != null) {
                for (int i = 0; i < filterNames.length; i++) {
                    session.disableFilter(filterNames[i]);
                }
            }
        }
        return session;
    }
}
