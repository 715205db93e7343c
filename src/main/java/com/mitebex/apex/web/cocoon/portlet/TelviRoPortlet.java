package com.mitebex.apex.web.cocoon.portlet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.avalon.framework.logger.CommonsLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.cocoon.portlet.ManagedCocoonPortlet;
import org.apache.cocoon.util.NetUtils;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * The base Portlet.  This has a Hibernate session wrapper so each Control or UI class doesn't
 * have to have Hibernate boilerplate.
 * if it helps if you think of this as ManagedCocoonPortlet by TelviRo.
 * 
 */
public class TelviRoPortlet extends ManagedCocoonPortlet {
	private static final Logger logger = new CommonsLogger(LogFactory.getLog(TelviRoPortlet.class), TelviRoPortlet.class.getName());
	
	public static final String REQUEST_TYPE = "telviro-request-type";
	public static final String ACTION_REQUEST = "action";
	public static final String RENDER_REQUEST = "render";
	
	private OpenSessionInViewWrapper hibernateWrapper;
	ApplicationContext applicationContext;
	
	public TelviRoPortlet() {
		super();
	}
	
	/**
	 * Initializes the portlet. Nothing overly needed here.
	 */
	public void init(PortletConfig conf) throws PortletException {
		super.init(conf);
		hibernateWrapper = new OpenSessionInViewWrapper();
		applicationContext = (ApplicationContext)portletContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
	}
	
	/**
	 * Process the action of the request.  This includes putting
	 * the Portlet in an ACTION state and wrapping the request in
	 * a Hibernate session. 
	 * @param req the request
	 * @param res the response
	 */
	public void processAction(ActionRequest req, ActionResponse res) throws PortletException, IOException {
		req.setAttribute(REQUEST_TYPE, ACTION_REQUEST);
		hibernateWrapper.before(applicationContext);
		try {
			super.processAction(req, res);
		} finally {
			hibernateWrapper.after(applicationContext);
		}
	}
	
	/**
	 * Render the current request.  This includes putting
	 * the Portlet in an rendering state and wrapping the request in
	 * a Hibernate session. 
	 * @param req the request
	 * @param res the response
	 */
	public void render(RenderRequest req, RenderResponse res) throws PortletException, IOException {
		req.setAttribute(REQUEST_TYPE, RENDER_REQUEST);
		hibernateWrapper.before(applicationContext);
		try {
			super.render(req, res);
		} finally {
			hibernateWrapper.after(applicationContext);
		}
	}

	/**
	 * Get the render URL for this portlet.
	 * @param renderResponse the render response this portlet is currently processing
	 * @param cocoonPath the path of the request for the portlet.
	 * @return a PortletURL that will send the portlet to this portlet at the specified modes
	 * as a render request.
	 */
	public static PortletURL getRenderURL(RenderResponse renderResponse, String cocoonPath) {
        PortletURL url = renderResponse.createRenderURL();
        addPathToURL(url, cocoonPath);
        return url;
	}
	
	/**
	 * Get the action URL for this portlet.
	 * @param renderResponse the render response this portlet is currently processing
	 * @param cocoonPath the path of the request for the portlet.
	 * @return a PortletURL that will send the portlet to this portlet at the specified modes
	 * as an action request.
	 */
	public static PortletURL getActionURL(RenderResponse renderResponse, String cocoonPath) {
        PortletURL url = renderResponse.createActionURL();
        addPathToURL(url, cocoonPath);
        return url;
	}
    
    /**
     * Utility function to parse and add the Cocoon request URI into the PortletURL
     * @param url The PortletURL to be modified by adding the <code>cocoonPath</code> and relative parameters
     * @param cocoonPath The Cocoon pipeline URI (attached to the portlet), could be parametrized with extra "/variable=value" path components.
     * @see <code>org.apache.cocoon.portal.event.impl.URIAction</code>
     */
    private static void addPathToURL(PortletURL url, String cocoonPath) {
        if (cocoonPath.length() > 0 && cocoonPath.charAt(0) == '/') {
            cocoonPath = cocoonPath.substring(1);
        }
	    Map<String,String> parameters = new HashMap<String,String>(7);
	    cocoonPath = NetUtils.deparameterize(cocoonPath, parameters);
	    if (cocoonPath.length() > 0) {
	        parameters.put("cocoon-portlet-path", cocoonPath);
	    }
        for (Map.Entry<String,String> me : parameters.entrySet()) {
            String param = me.getKey();
            Object values = me.getValue();
            if (values instanceof String)
                url.setParameter(param, (String) values);
            else
                url.setParameter(param, (String[]) values);
        }
    }    
    /**
     * Overriden so the logger doesn't initialize
     * (we need to minimize configuration and LogKit
     * requires a configuration).
     * We use a CommonsLogger anyways.
     */
	protected void initLogger() {
	}
	
	/**
	 * @return the company specific CommonsLogger.
	 */
	protected Logger getLogger() {
		return logger;
	}
	
	public OpenSessionInViewWrapper getHibernateWrapper() {
		return hibernateWrapper;
	}
	
	public void setHibernateWrapper(OpenSessionInViewWrapper hibernateWrapper) {
		this.hibernateWrapper = hibernateWrapper;
	}
	
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
	
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
}
