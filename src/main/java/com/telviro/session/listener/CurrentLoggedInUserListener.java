package com.telviro.session.listener;

import com.mitebex.apex.model.UserSessionImpl;
import com.mitebex.apex.services.view.UserSessionService;
import com.mitebex.foundation.network.InetSupport;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 *
 * This listener creates a model entry for each user's session. Each entry
 * contains data regarding the user's login session and the server instance
 * that handled the login. Login sessions are persisted to the database.
 * If a login session is terminated then it is deleted from the database.
 *
 */

public class CurrentLoggedInUserListener implements ServletContextListener, HttpSessionListener,
        HttpSessionAttributeListener
{
    private static final long serialVersionUID = -2365855621761115438L;
    private static Logger logger = Logger.getLogger(CurrentLoggedInUserListener.class);

    private static final String ATTR_LOGGED_IN_USER_ID = "loggedInUserId";
    private static final String ATTR_LOGGED_IN_FULL_NAME = "loggedInFullName";
    private static final String ATTR_WEBLOGIN = "webLoginId";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final List<String> REQUIRED_VALUES = Arrays.asList(ATTR_LOGGED_IN_USER_ID,
            ATTR_WEBLOGIN, ATTR_LOGGED_IN_FULL_NAME, HEADER_USER_AGENT);
    private AtomicBoolean isListenerEnabled = new AtomicBoolean(false);
    private String ipAddress;
    private UserSessionService userSessionService;

    public CurrentLoggedInUserListener()
    {
        if (logger.isTraceEnabled()) {
            logger.trace("Listener constructed.");
        }
    }

    /**
     *
     * Looks up the user session service from the web application's Spring context,
     * clears the sessions recorded for this server's IP address and enables the listener.
     */
    public void contextInitialized(ServletContextEvent se)
    {
        if (logger.isTraceEnabled()) {
            logger.trace("Consuming contextInitialized event.");
        }

        ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(se.getServletContext());

        userSessionService = (UserSessionService)context.getBean("transactionalUserSessionService");
        userSessionService.deleteAllByIpAddress(findLocalIPAddress());
        setIsListenerEnabled(true);

        logger.info("CurrentLoggedInUserListener initialized.");
    }

    /**
     *
     * Fired when the web application's context is destroyed.
     */
    public void contextDestroyed(ServletContextEvent se)
    {
        if (logger.isTraceEnabled()) {
            logger.trace("Consuming contextDestroyed event.");
        }
    }

    /**
     *
     * Fired when a new User session is established.
     */
    public void sessionCreated(HttpSessionEvent se)
    {
        if (logger.isTraceEnabled()) {
            String id = se.getSession().getId();
            String message = new StringBuffer("New Session created on ").append(new Date().toString())
                    .append("\nID: ").append(id).toString();
            logger.trace(message);
        }
    }

    /**
     *
     * Fired when a User session is terminated. Not every session ends gracefully.
     * Proactive measures to delete all user sessions on this IP address prior to
     * starting up the Listener should prevent orphaned user sessions from remaining in the
     * database if this Apex Portal Server instance was to ungracefully crash or terminate.
     *
     */
    public void sessionDestroyed(HttpSessionEvent se)
    {
        String id = se.getSession().getId();

        if (logger.isTraceEnabled()) {
            String message = new StringBuilder("Session destroyed")
                    .append("\nValue of destroyed session ID is ")
                    .append(id).toString();
            logger.trace(message);
        }

        if(isListenerEnabled()){
            try{
                userSessionService.deleteBySessionId(id);
            }
            catch (NoSuchMethodError e){
                logger.warn("Encountered an known exception during attempt to delete UserSession. This does not indicate a failure", e);
            }
        }
        else{
            logger.error("Failed to delete user session " + id + " data. Listener not enabled.");
        }
    }

    /**
     *
     * This fires upon any attribute being added to a user session. Since we only care
     * about information related to the actual user's login then we ignore all other attributes.
     */
    public void attributeAdded(HttpSessionBindingEvent se)
    {
        HttpSession session = se.getSession();

        if (se.getName().equals(HEADER_USER_AGENT) && isListenerEnabled()) {

            if(!allAttributesPresent(session)){
                throw new IllegalStateException("Expected to find all required attributes in the session but failed." +
                        " Required = " + REQUIRED_VALUES + ". Present = " + Collections.list(session.getAttributeNames()));
            }

            String sessionId = session.getId();
            long userId = Long.parseLong((String) session.getAttribute(ATTR_LOGGED_IN_USER_ID));
            String userFullname = (String) session.getAttribute(ATTR_LOGGED_IN_FULL_NAME);
            String ipAddress = findLocalIPAddress();
            Date localDate = new Date(session.getCreationTime());
            String webLogin = (String) session.getAttribute(ATTR_WEBLOGIN);
            String userAgent = (String) session.getAttribute(HEADER_USER_AGENT);
            if (userAgent != null && userAgent.length() > 1200) {
                userAgent = userAgent.substring(0, 1200);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("User logged in. Session ID: " + sessionId + ". User ID: " + userId
                        + ". User full name: " + userFullname
                        + ". Login Time: " + localDate + ". WebLogin: " + webLogin
                        + ". User-Agent: " + userAgent);
            }

            userSessionService.save(new UserSessionImpl(sessionId, userFullname, localDate, ipAddress, webLogin,
                    userAgent, userId));
        }
    }

    private boolean allAttributesPresent(HttpSession session) {
        return Collections.list(session.getAttributeNames()).containsAll(REQUIRED_VALUES);
    }

    public void attributeRemoved(HttpSessionBindingEvent se)
    {
    }

    public void attributeReplaced(HttpSessionBindingEvent se)
    {
    }

    private String findLocalIPAddress() {
        if (ipAddress == null) {
            try {
                ipAddress = InetSupport.getLocalHostIP(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException ex) {
                throw new RuntimeException("Failed to resolve local IP Address. " + ex.toString());
            }
        }
        return ipAddress;
    }

    private void setIsListenerEnabled(boolean active) {
        isListenerEnabled.set(active);
    }

    private boolean isListenerEnabled() {
        return isListenerEnabled.get();
    }
}
