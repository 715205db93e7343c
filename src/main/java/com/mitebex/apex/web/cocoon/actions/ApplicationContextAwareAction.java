/*
 * Base class for Cocoon actions built as Spring beans. Spring hands in the application context,
 * and every helper here delegates to a WebUIUtility bean fetched from that context on first use.
 * Subclasses implement act and use the helpers to read the request, session and logged-in user, to
 * tell which form button was submitted, and to reach the application services. The class is marked
 * ThreadSafe, so Cocoon shares one instance across requests, and per-request data must come from
 * the object model rather than from fields.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.ClusterService;
import com.mitebex.apex.services.view.CustomService;
import com.mitebex.apex.services.view.NodeService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.TeamTemplateService;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.services.NodeServiceView;
import com.mitebex.foundation.utility.StringUtility;

import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.avalon.framework.thread.ThreadSafe;
import org.apache.cocoon.acting.ServiceableAction;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.environment.SourceResolver;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A superclass for Actions that
 * 1. have been configured as Spring beans
 * 2. obtain a reference to the Spring ApplicationContext container by implementing ApplicationContextAware
 * 
 */
public abstract class ApplicationContextAwareAction extends ServiceableAction implements ThreadSafe, ApplicationContextAware {

    /**
     * Set by Spring through setApplicationContext; getBean, and so the lookup in getWebuiUtil,
     * need it.
     */
    private ApplicationContext applicationContext;
    
    /**
     * Keys that subclasses put in the map returned from act, such as the destination page and the
     * servlet path.
     */
    protected static final String DESTINATION = "DEST";
    protected static final String WEB_APP_SERVLET_CONTEXT = "CONTEXT";
    
    /**
     * Either set through setWebuiUtil or looked up as the "webUIUtility" bean when first needed.
     */
    private WebUIUtility webuiUtil;
  
	@Override
    public abstract Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source,
                            Parameters parameters) throws Exception;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    protected ApplicationContext getApplicationContext(){
    	return applicationContext;
    }
    
    /**
     * Requires the context to have been set by Spring first.
     */
    protected Object getBean(String beanName){
    	return getApplicationContext().getBean(beanName);
    }
    
    protected Person getLoggedInUser(Request request){    	 
    	return getWebuiUtil().getLoggedInUser(request);
    }
    
    protected Person getLoggedInUser(@SuppressWarnings("rawtypes") Map objectModel){    	 
    	return getLoggedInUser(getRequest(objectModel));
    }
    
    protected Session getSession(@SuppressWarnings("rawtypes") Map objectModel){
    	return getWebuiUtil().getSession(objectModel);
    }
    
    protected Request getRequest(@SuppressWarnings("rawtypes") Map objectModel){
    	return getWebuiUtil().getRequest(objectModel);
    }
    
    /**
     * Returns the raw "requestedAction" parameter, or null when it is absent.
     */
    protected String getRequestedAction(@SuppressWarnings("rawtypes") Map objectModel){
    	return getRequest(objectModel).getParameter("requestedAction");
    }
    	
    /**
     * Tries the plain button name first, then the name with ":input" appended; for example,
     * "removeButton" and then "removeButton:input".
     */
    protected boolean isActionSubmitted(@SuppressWarnings("rawtypes") Map objectModel, String actionToCheckFor) {
    	if (isActionSubmitted(objectModel, actionToCheckFor, ""))
    		return true;
    	return isActionSubmitted(objectModel, actionToCheckFor, ":input");
    }
    
    
    /**
     * True when a parameter named after the button plus the suffix is non-empty, or when
     * "requestedAction" plus the same suffix equals that name. For example,
     * requestedAction:input=removeButton:input matches removeButton, while
     * requestedAction=removeButton:input matches neither form.
     */
    private boolean isActionSubmitted(@SuppressWarnings("rawtypes") Map objectModel, String actionToCheckFor, String prefix) {
      	Request request = getRequest(objectModel);
    	
    	if (!StringUtility.isEmptyString(request.getParameter(actionToCheckFor + prefix)))
    		return true;
    	String requestedAction = request.getParameter("requestedAction" + prefix);
    	if (!StringUtility.isEmptyString(requestedAction) && requestedAction.compareTo(actionToCheckFor + prefix) == 0)
    		return true;
    	return false;
    }
    
    protected OrganizationService getOrgService(){
    	return getWebuiUtil().getOrgService();
    }
    
    protected PersonService getPersonService(){
    	return getWebuiUtil().getPersonService();
    }
    
    protected CustomService getCustomService(){
    	return getWebuiUtil().getCustomService();
    }
    
    protected ErrorMessageService getErrorMessageService(){
    	return getWebuiUtil().getErrorMessageService();
    }
    
    protected NotificationService getNotificationService(){
    	return getWebuiUtil().getNotificationService();
    }
    
    protected Organization getRequstedOrganization(@SuppressWarnings("rawtypes") Map objectModel){
    	return getWebuiUtil().getRequestedOrganization(objectModel);
    }
    
	protected Organization getRequestedOrganization(Request request){    	 
    	return getWebuiUtil().getRequestedOrganization(request);
    }
	
	protected NodeService getNodeService(){
		return getWebuiUtil().getNodeService();
	}
	
	protected NodeServiceView getNodeServiceView(){
		return getWebuiUtil().getNodeServiceView();
	}
	
	protected ClusterService getClusterService(){
		return getWebuiUtil().getClusterService();
	}
	
	protected TeamTemplateService getTeamTemplateService() {
	    return getWebuiUtil().getTeamTemplateService();
	}
	
	protected WebUIUtility getWebuiUtil(){
		// The bean lookup runs only while no utility is held; once one is set, here or through
		// setWebuiUtil, the context is not consulted again.
		if (webuiUtil == null) this.setWebuiUtil((WebUIUtility)getBean("webUIUtility"));
		return webuiUtil;
	}
	
	/**
	 * Both overloads read the selected ids from the request through WebUIUtility; this form first
	 * takes the request out of the object model.
	 */
	protected List<String> getActionIds(@SuppressWarnings("rawtypes") Map objectModel) {
		return getWebuiUtil().getActionIds(getRequest(objectModel));
	}
	
	protected List<String> getActionIds(Request request) {
		return getWebuiUtil().getActionIds(request);
	}

	public void setWebuiUtil(WebUIUtility webuiUtil) {
		this.webuiUtil = webuiUtil;
	}
}
