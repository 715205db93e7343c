/*
 * Gives Cocoon form validation rules access to the current request, its session and the
 * Spring-managed services. The constructor first resolves the root Spring web application context
 * from the Avalon object model, then the session and request from the same context, and last the
 * "webUIUtility" bean. Every service getter delegates to that cached bean. The session helpers
 * read an attribute and convert it to Long or String, returning null when it is absent. Each
 * validation rule in this package builds a new instance per validate call, so these values always
 * belong to the request being validated.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.IntegrationManagementService;
import com.mitebex.apex.services.messaging.MessageDomainService;
import com.mitebex.apex.services.messaging.ScenarioService;
import com.mitebex.apex.services.node.SimpleResponseService;
import com.mitebex.apex.services.scheduling.ScheduledMessagingService;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.services.view.ClusterService;
import com.mitebex.apex.services.view.CompanyConstantService;
import com.mitebex.apex.services.view.CustomService;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.EventDomainConstantService;
import com.mitebex.apex.services.view.GlobalConstantsService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.HolidayService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.NodeService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.ServiceProviderService;
import com.mitebex.apex.services.view.SiteService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.apex.services.view.TeamService;
import com.mitebex.apex.services.view.TeamTemplateService;
import com.mitebex.apex.web.cocoon.actions.WebUIUtility;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.TimeZone;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.components.ContextHelper;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * The WebFormValidatorUtility class is an utility class created specifically to support validation of
 * form fields.  In some validation, it may be necessary to have access to services and these services
 * should already be provided in the WebUIUtility.  This class initializes the WebUIUtility and
 * the application context that  WebUIUtility depends on before delegating calls to the WebUIUtility.  Methods in
 * this class will be similar in name and signature to the WebUIUtility (or it's services).
 */
public class WebFormValidatorUtility {

    private Context context;
    /**
     * Root Spring context; it must be set before any bean lookup, because getBean reads this field
     * directly.
     */
    private ApplicationContext applicationContext;    
    /**
     * Filled lazily from the "webUIUtility" bean by getWebuiUtil and then reused by every service
     * getter.
     */
    private WebUIUtility webuiUtil;
    private Session session;
    private Request request;


    /**
     * Resolves everything once per instance. The order matters: getWebuiUtil needs the application
     * context already set, or getBean fails with a NullPointerException.
     */
    public WebFormValidatorUtility(Context context) {
        super();

        this.context = context;
        setApplicationContext();
        setSession();
        setRequest();
        // Called only for its side effect of fetching and caching the WebUIUtility bean; the
        // return value is discarded.
        getWebuiUtil();

    }

    /**
     * Returns null when the session has no "companyId". Otherwise the value goes through its
     * string form, so Integer 42 and String "42" both become 42L, while non-numeric text throws
     * NumberFormatException.
     */
    public Organization getCompany() {
        OrganizationService organizationService = getOrganizationService() ;
        Object companyId = session.getAttribute("companyId");
        if (companyId == null) {
            return null;
        }
        String companyIdString = String.valueOf(companyId);
        return organizationService.getOrganization(Long.valueOf(companyIdString));
    }

    /**
     * Retrieves the AccessService implementation.
     *
     * @return AccessService
     */
    public AccessService getAccessService() {
        return getWebuiUtil().getAccessService();
    }

    public PersonService getPersonService() {
        return getWebuiUtil().getPersonService();
    }

    public ErrorMessageService getErrorMessageService() {
        return getWebuiUtil().getErrorMessageService();
    }

    public OrganizationService getOrganizationService() {
        // WebUIUtility names this getter getOrgService.
        return getWebuiUtil().getOrgService();
    }

    public DeviceService getDeviceService() {
        return getWebuiUtil().getDeviceService();
    }

    public GroupService getGroupService() {
        return getWebuiUtil().getGroupService();
    }

    public NodeService getNodeService() {
        return getWebuiUtil().getNodeService();
    }

    public HolidayService getHolidayService(){
        return getWebuiUtil().getHolidayService();
    }

    public CustomService getCustomService() {
        return getWebuiUtil().getCustomService();
    }
    
    public SiteService getSiteService() {
        return getWebuiUtil().getSiteService();
    }

    public ServiceProviderService getServiceProviderService() {
        return getWebuiUtil().getServiceProviderService();
    }

    public ClusterService getClusterService() {
        return getWebuiUtil().getClusterService();
    }

    public ScenarioService getScenarioService() {
        return getWebuiUtil().getScenarioService();
    }
    
    public SubscriptionService getSubscriptionService() {
        return getWebuiUtil().getSubscriptionService();
    }

    
    public ScheduledMessagingService getScheduledMessagingService() {
        return getWebuiUtil().getScheduledMessagingService();
    }
    
    public MessageDomainService getMessageDomainService() {
        return getWebuiUtil().getMessageDomainService();
    }

    public IntegrationManagementService getIntegrationManagementService() {
        return getWebuiUtil().getIntegrationManagementService();
    }

    public TeamService getTeamService() {
        return getWebuiUtil().getTeamService();
    }

    public TeamTemplateService getTeamTemplateService() {
        return getWebuiUtil().getTeamTemplateService();
    }

    public LicenseService getLicenseService() {
        return getWebuiUtil().getLicenseService();
    }

    public SimpleResponseService getSimpleResponseService() {
        return getWebuiUtil().getSimpleResponseService();
    }

    /**
     * The session is fixed at construction and is not refreshed for later requests.
     */
    public Session getSession() {
        return session;
    }

    public Request getRequest() {
        return request;
    }

 
    /**
     * Uses the same conversion as getCompany for any attribute name: a stored "15" or 15 yields
     * 15L, an absent attribute yields null, and unparseable text throws NumberFormatException.
     */
    public Long getLongFromSessionAttribute(String attributeName){
 	  Object idObj = session.getAttribute(attributeName);
        if (idObj == null) {
            return null;
        }
        String idStr = String.valueOf(idObj);
        return Long.valueOf(idStr);
    }
    
    /**
     * Returns whatever time zone WebUIUtility derives from this session, null included.
     */
    public TimeZone getLoggedInUserTimezoneFromSession() {
        TimeZone tz = getWebuiUtil().getLoggedInUserTimeZone(session);
        if (tz == null)
            return null;
        else
            return tz;
    }
    
    /**
     * An absent attribute gives null rather than the text "null" that String.valueOf would produce
     * for a null object.
     */
    public String getStringFromSessionAttribute(String attributeName){
    	Object idObj = session.getAttribute(attributeName);
    	if (idObj == null) {
    		return null;
    	}
    	return String.valueOf(idObj);
    }
    
    /**
     * Spring's getBean throws rather than returning null when no bean has that name.
     */
    protected Object getBean(String beanName) {
        return getApplicationContext().getBean(beanName);
    }

    /**
     * Only the first call performs the lookup; later calls return the cached bean.
     */
    protected WebUIUtility getWebuiUtil() {
        if (webuiUtil == null) {
            setWebuiUtil((WebUIUtility)getBean("webUIUtility"));
        }
        return webuiUtil;
    }
    
    /**
     * Takes the session from the request held in the Avalon context's object model, the same
     * request that setRequest stores.
     */
    private void setSession(){
        Request objectModelRequest = ContextHelper.getRequest(context);
        session = objectModelRequest.getSession();
    }

    private void setWebuiUtil(WebUIUtility webuiUtil) {
        this.webuiUtil = webuiUtil;
    }

    private void setRequest(){
        request = ContextHelper.getRequest(context);
    }


    /**
     * The null check makes this a one-time lookup. The context comes from the servlet context
     * attribute that Spring uses for the root web application context; if that attribute is
     * missing, the field stays null.
     */
    private void setApplicationContext(){

		if(applicationContext == null){

			applicationContext = (ApplicationContext) ObjectModelHelper.getContext(
					ContextHelper.getObjectModel(context))
					.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		}
	}

    /**
     * Retrieves the application context. Some of the logic depend on the
     * ApplicationContext and it is a singleton loaded by Spring.
     *
     * @return ApplicationContext
     */
    private ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * This method's name is singular, while the WebUIUtility getter it calls is
     * getGlobalConstantsService.
     */
    public GlobalConstantsService getGlobalConstantService() {
        return getWebuiUtil().getGlobalConstantsService();
    }

    public CompanyConstantService getCompanyConstantService() {
    	return getWebuiUtil().getCompanyConstantService();
    }

    public EventDomainConstantService getEventDomainConstantService() {
    	return getWebuiUtil().getEventDomainConstantService();
    }
}
