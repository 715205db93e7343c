package com.mitebex.apex.web.cocoon.filter.listener;

import com.mitebex.apex.web.cocoon.filter.query.HttpQueryCryptor;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Used to listen for sessions being destroyed.  This allows us to clean up the
 * data associated with the session.
 */
public class QueryParameterSessionListener implements HttpSessionListener
{
    protected final Log logger = LogFactory.getLog(getClass());
    
    private String m_httpQueryCryptorBeanName;
    private HttpQueryCryptor m_delegate;
    
    /**
     * Default constructor.
     */
    public QueryParameterSessionListener()
    {
        setHttpQueryCryptorBeanName("httpQueryCryptor");
    }
    
    
    /**
     * Gets the bean name that is used to get the {@link HttpQueryCryptor}
     * if the property {@link #m_delegate} is <code>null</code>.
     * @return the bean name that is used to find the {@link HttpQueryCryptor}.
     */
    public String getHttpQueryCryptorBeanName()
    {
        return m_httpQueryCryptorBeanName;
    }


    /**
     * Sets the bean name that is used to get the {@link HttpQueryCryptor}.
     * @param httpQueryCryptorBeanName the bean name that is used to find the {@link HttpQueryCryptor}.
     */
    public void setHttpQueryCryptorBeanName(String httpQueryCryptorBeanName)
    {
        m_httpQueryCryptorBeanName = httpQueryCryptorBeanName;
    }



    /**
     * Clears the data associated with the current session.
     */
    public void sessionDestroyed(HttpSessionEvent sessionEvt)
    {
        String sessionID =
            sessionEvt.getSession().getId();
        
        HttpQueryCryptor cryptor = 
            getHttpQueryCryptorBean(sessionEvt.getSession().getServletContext());
        
        logger.debug("Clearing info for session: " + sessionID);
        cryptor.clearSessionInfo(sessionID);
    }
    

    /**
     * Does nothing.
     */
    public void sessionCreated(HttpSessionEvent sessionEvt)
    {
    }
    
    /*
     * Gets the HttpQueryCryptor bean from the web application context.
     * This is cached in {@link #m_delegate}.
     * @return the delegate {@link HttpQueryCryptor}.
     */
    private HttpQueryCryptor getHttpQueryCryptorBean(ServletContext context)
    {
        if (m_delegate == null)
        {
            logger.debug("Getting HttpQueryCryptor for QueryParameterSessionListener");
            WebApplicationContext wac = 
                WebApplicationContextUtils.getRequiredWebApplicationContext(context);
            
            m_delegate = (HttpQueryCryptor) wac.getBean(getHttpQueryCryptorBeanName(),
                                                        HttpQueryCryptor.class);
        }    
        
        return m_delegate;
    }
}
