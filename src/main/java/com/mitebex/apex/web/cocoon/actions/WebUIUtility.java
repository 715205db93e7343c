package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.access.Permission;
import com.mitebex.apex.component.scheduling.quartz.PersistentSchedulerManager;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.model.ExampleRegularExpressions;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.engines.settings.SipEngineSettingService;
import com.mitebex.apex.model.location.OrgLanguage;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.registry.LoggedInUserRegistry;
import com.mitebex.apex.services.IntegrationManagementService;
import com.mitebex.apex.services.ResponseConfigurationService;
import com.mitebex.apex.services.messaging.EnhancedMessageService;
import com.mitebex.apex.services.messaging.MessageDomainService;
import com.mitebex.apex.services.messaging.ScenarioService;
import com.mitebex.apex.services.messaging.VoiceMessageService;
import com.mitebex.apex.services.model.ExternalDataLockService;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.node.SimpleResponseService;
import com.mitebex.apex.services.scheduling.ScheduledMessagingService;
import com.mitebex.apex.services.statistics.CommunicationStatisticsService;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.services.view.BusinessScriptService;
import com.mitebex.apex.services.view.ClusterService;
import com.mitebex.apex.services.view.CompanyConstantService;
import com.mitebex.apex.services.view.CustomService;
import com.mitebex.apex.services.view.DatabaseManagementService;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.DynamicTeamService;
import com.mitebex.apex.services.view.EventDomainConstantService;
import com.mitebex.apex.services.view.EventDomainService;
import com.mitebex.apex.services.view.GlobalConstantsService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.HolidayService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.LocaleService;
import com.mitebex.apex.services.view.LowUseUserService;
import com.mitebex.apex.services.view.NodeService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.ProcessService;
import com.mitebex.apex.services.view.RecipientResponseStatisticService;
import com.mitebex.apex.services.view.ReplacementService;
import com.mitebex.apex.services.view.SecurityAuditService;
import com.mitebex.apex.services.view.ServiceProviderService;
import com.mitebex.apex.services.view.SiteService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.apex.services.view.SystemQuotaService;
import com.mitebex.apex.services.view.TeamService;
import com.mitebex.apex.services.view.TeamTemplateService;
import com.mitebex.apex.services.view.WebServiceAuditService;
import com.mitebex.apex.services.view.XMSmsMessagingService;
import com.mitebex.apex.web.cocoon.filter.query.UrlAccessGuard;
import com.mitebex.apex.web.services.ArchiveNotificationService;
import com.mitebex.apex.web.services.ArchiveService;
import com.mitebex.apex.web.services.ConfigurationService;
import com.mitebex.apex.web.services.CustomPanelAPIService;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.services.NodeComponentServiceView;
import com.mitebex.apex.web.services.NodeServiceView;
import com.mitebex.apex.web.services.ReportingService;
import com.mitebex.apex.web.services.UserMessageService;
import com.mitebex.apex.web.services.WebServiceUserService;
import com.mitebex.apex.web.services.XMLDataService;
import com.mitebex.foundation.utility.audio.AudioConverterUtility;
import com.inzoom.comjni.Dll;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WebUIUtility implements ApplicationContextAware {

    /**
     * Prefix for the set of action- request parameters that define what
     * actions can be performed
     * @see #getActionIds(Request, String)
     */
    public static final String ACTION_PARAM_PREFIX = "action";

    private final static Logger logger = Logger.getLogger(WebUIUtility.class);

    private ApplicationContext applicationContext;

    private AccessService accessService;
    private ArchiveService archiveService;
    private ArchiveNotificationService archiveNotificationService;
    private AuditService auditService;
    private AuthenticationService authenticationService;
    private BusinessScriptService businessScriptService;
    private ClusterService clusterService;
    private ConfigurationService configurationService;
    private GroupService groupService;
    private CustomService customService;
    private DatabaseManagementService databaseManagementService;
    private DeviceService deviceService;
    private DynamicTeamService dynamicTeamService;
    private EnhancedMessageService enhancedMessageService;
    private ErrorMessageService errorMessageService;
    private EventService eventService;
    private ExternalDataLockService externalDataLockService;
    private TeamService teamService;
    private HolidayService holidayService;
    private LicenseService licenseService;
    private LocaleService localeService;
    private MessageDomainService messageDomainService;
    private NodeComponentServiceView nodeComponentServiceView;
    private NodeService nodeService;
    private NodeServiceView nodeServiceView;
    private NotificationService notificationService;
    private OrganizationService orgService;
    private PersistentSchedulerManager persistentSchedulerManager;
    private PersonService personService;
    private ProcessService processService;
    private ReplacementService replacementService;
    private ReportingService reportingService;
    private ResourceService resourceService;
    private ScenarioService scenarioService;
    private SecurityAuditService securityAuditService;
    private ScheduledMessagingService scheduledMessagingService;
    private ServiceProviderService serviceProviderService;
    private SiteService siteService;
    private SubscriptionService subscriptionService;
    private TeamTemplateService teamTemplateService;
    private UserMessageService userMessageService;
    private XMLDataService xmlDataService;
    private WebServiceUserService webServiceUserService;
    private WebServiceAuditService webServiceAuditService;
    private IntegrationManagementService integrationManagementService;
    private VoiceMessageService   voiceMessageService;
    private CustomPanelAPIService customPanelAPIService;
    private ResponseConfigurationService responseConfigurationService;
    private EventDomainService eventDomainService;
    private RecipientResponseStatisticService recipientResponseStatisticService;
    private ExampleRegularExpressions exampleValidationRegularExpressions;
    private GlobalConstantsService globalConstantsService;
    private CompanyConstantService companyConstantService;
    private EventDomainConstantService eventDomainConstantService;
    private LowUseUserService lowUseUserService;
    private SipEngineSettingService sipEngineSettingService;
    private SimpleResponseService simpleResponseService;
    private CommunicationStatisticsService communicationStatisticsService;
    private XMSmsMessagingService xmsmsMessagingService;
   private SystemQuotaService systemQuotaService;
    private UrlAccessGuard urlAccessGuard;

    /**
     * Method to get the logged-in user from the session.
     *
     * This method can be used where the servlet environment needed by the
     * method with the same name that takes a
     * {@link javax.servlet.http.HttpServletRequest} parameter is not available.
     * @param request the valid HTTP request object
     * @return A logged-in user if yes, null otherwise.
     */
    public Person getLoggedInUser(Request request) {
        if (request == null)
            return null;
        Session session = request.getSession(false);
        if (session == null)
        {
            return null;
        }
        PersonService personService = getPersonService();
        final Object sessionLoggedInUserId = session.getAttribute("loggedInUserId");
        if(sessionLoggedInUserId==null)
        {
            return null;
        }
        final Person result = personService.getPerson(Long.parseLong((String)sessionLoggedInUserId));
        if(result != null)
        {
            final OrgLanguage preferredLanguage = result.getPreferredLanguage();
            if(preferredLanguage != null)
            {
                final String locale = preferredLanguage.getCode();
                if(locale != null)
                {
                  session.setAttribute("locale", locale);
                  logger.debug("locale="+locale);
                }
            }
        }
        return result;
    }

    /**
     * Method to get the logged-in user from the session
     * @param request the valid HTTP request object.
     * @return A logged in user if yes, null otherwise.
     */
    public Person getLoggedInUser(
            HttpServletRequest request)
    {
        if  (request == null) {
            return null;
        }
        HttpSession session = request.getSession(false);
        if (session == null)
        {
            return null;
        }
        PersonService personService = getPersonService();


        final Object sessionLoggedInUserId = session.getAttribute("loggedInUserId");
        if(sessionLoggedInUserId == null)
        {
            return null;
        }
        final Person result = personService.getPerson(Long.parseLong((String)sessionLoggedInUserId));
        if(result != null)
        {
            final OrgLanguage preferredLanguage = result.getPreferredLanguage();
            if(preferredLanguage != null)
            {
                final String locale = preferredLanguage.getCode();
                if(locale != null)
                {
                  session.setAttribute("locale", locale);
                  logger.debug("locale="+ locale);
                }
            }
        }

        return result;
    }

    /**
     * Method to get the time zone of the logged-in user from the session
     * @param session the session.
     * @return The time zone of the logged-in user.
     */
    public TimeZone getLoggedInUserTimeZone(Session session)
    {
        return (com.mitebex.apex.model.location.TimeZone) session.getAttribute("timeZone");
    }

    /**
     * Method to get the HTTP request object from the object model map.
     * @param objectModel The map representation of the object model.
     * @return the HTTP request object.
     */
     public Request getRequest(Map objectModel)
     {
         return ObjectModelHelper.getRequest(objectModel);
     }

     /**
      * Method to get the session for the current request from the
      * object model map.
      * @param objectModel The map representation of the object model.
      * @return the session object for the current request.
      */
     public Session getSession(Map objectModel)
     {
         return getRequest(objectModel).getSession(false);
     }


    /**
     * @return the authenticationService
     */
    public AuthenticationService getAuthenticationService() {
        return authenticationService;
    }

    public LicenseService getLicenseService() {
        return licenseService;
    }

    public OrganizationService getOrgService() {
        return orgService;
    }

    public PersonService getPersonService() {
        return personService;
    }

    public ProcessService getProcessService() {
        return processService;
    }

    public ServiceProviderService getServiceProviderService() {
        return serviceProviderService;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public TeamService getTeamService() {
        return teamService;
    }

    public DynamicTeamService getDynamicTeamService() {
        return dynamicTeamService;
    }

    public HolidayService getHolidayService() {
        return holidayService;
    }

    public DeviceService getDeviceService() {
        return deviceService;
    }

    public ErrorMessageService getErrorMessageService() {
        return errorMessageService;
    }

    public EventService getEventService() {
        return eventService;
    }

    public EnhancedMessageService getEnhancedMessageService() {
        return enhancedMessageService;
    }

    public ArchiveService getArchiveService() {
        return archiveService;
    }

    public SecurityAuditService getSecurityAuditService() {
        return securityAuditService;
    }

    /**
     * Method to get the reporting service.
     * @return the reportingService
     */
    public ReportingService getComponentStatusService() {
        return reportingService;
    }

    /**
     * Method to get the reporting service.
     * @return the reportingService
     */
    public ReportingService getReportingService() {
        return reportingService;
    }

    /**
     * Method to get the audit service.
     * @return the auditService
     */
    public AuditService getAuditService() {
        return auditService;
    }

    /**
     * Method to get the access service.
     * @return the accessService
     */
    public AccessService getAccessService() {
        return accessService;
    }

    public SiteService getSiteService() {
        return siteService;
    }

    public SubscriptionService getSubscriptionService() {
        return subscriptionService;
    }

    public NodeService getNodeService() {
        return nodeService;
    }

    public NodeServiceView getNodeServiceView() {
        return nodeServiceView;
    }

    public NodeComponentServiceView getNodeComponentServiceView() {
        return nodeComponentServiceView;
    }

    public ClusterService getClusterService() {
        return clusterService;
    }

    /**
     * @return the groupService
     */
    public GroupService getGroupService() {
        return groupService;
    }

    /**
     * @return the teamTemplateService
     */
    public TeamTemplateService getTeamTemplateService() {
        return teamTemplateService;
    }

    /**
     * @return the businessScriptService
     */
    public BusinessScriptService getBusinessScriptService() {
        return businessScriptService;
    }

    public UserMessageService getUserMessageService() {
        return userMessageService;
    }

    public XMLDataService getXmlDataService() {
        return xmlDataService;
    }

    public CustomService getCustomService()
    {
        return customService;
    }

    public MessageDomainService getMessageDomainService() {
        return messageDomainService;
    }

    public ScenarioService getScenarioService() {
        return scenarioService;
    }

    /**
     * @return the databaseManagementService
     */
    public DatabaseManagementService getDatabaseManagementService() {
        return databaseManagementService;
    }

    /**
     * @return the resourceService
     */
    public ResourceService getResourceService() {
        return resourceService;
    }

    /**
     * @return the configurationService
     */
    public ConfigurationService getConfigurationService() {
        return configurationService;
    }

    public LocaleService getLocaleService() {
        return localeService;
    }

    /**
     * @return the persistentSchedulerManager
     */
    public PersistentSchedulerManager getPersistentSchedulerManager() {
        return persistentSchedulerManager;
    }

    /**
     * Method to get the replacement service
     * @return the replacementService
     */
    public ReplacementService getReplacementService() {
        return replacementService;
    }


     /**
      * Method to get the web service user service.
      * @return the webServiceUserService
      */
     public WebServiceUserService getWebServiceUserService() {
         return webServiceUserService;
     }

     /**
      * Method to get the selected organization.
      * @param objectModel the map used to represent the object model.
      * @return the requested organization.
      */
     public Organization getRequestedOrganization(Map objectModel)
     {
         return getRequestedOrganization(getRequest(objectModel));
     }

    /**
     * Method to get the selected organization.
     * @param request the valid HTTP request object.
     * @return the requested organization.
     */
    public Organization getRequestedOrganization(Request request)
    {
        String companyId;

        //try to get the org id from the request parameter
        companyId = request.getParameter("companyId");
        if (companyId == null) {

            companyId = request.getParameter("orgId");
            if ( companyId == null ) {
                Object att = request.getAttribute("companyId");
                if ( att != null )
                    companyId = (String)att;
            }
        }

        OrganizationService orgService = getOrgService();

        //otherwise try to get the org id from the session
        if (companyId == null) {
            Session session = request.getSession(false);
            if (session != null) {

                companyId = (String)session.getAttribute("companyId");
                if ( companyId == null )
                    companyId = (String)session.getAttribute("orgId");

            }
        }

        Person loggedInUser = getLoggedInUser(request);
        Organization org = null;
        if (companyId == null && loggedInUser != null) {
            org = getLoggedInUser(request).getOrganization();
        } else if (companyId != null) {
            long companyIdLong = Long.parseLong(companyId);
            org = orgService.getOrganization(companyIdLong);

        } else {
            // Get the "Default" organization
            org = orgService.getOrganization(1L);
        }

        return org;
    }

   public Organization getRequestedOrganization(
            HttpServletRequest request)
    {
        String companyId;

        //try to get the org id from the request parameter
        companyId = request.getParameter("companyId");
        if (companyId == null) {

            companyId = request.getParameter("orgId");

        }

        OrganizationService orgService = getOrgService();

        //otherwise try to get the org id from the session
        if (companyId == null) {
            HttpSession session = request.getSession(false);
            if (session != null) {

                companyId = (String)session.getAttribute("companyId");
                if ( companyId == null )
                    companyId = (String)session.getAttribute("orgId");

            }
        }

        Person loggedInUser = getLoggedInUser(request);
        Organization org = null;
        if (companyId == null && loggedInUser != null) {

            org = getLoggedInUser(request).getOrganization();
        } else if (companyId != null) {
            long companyIdLong = Long.parseLong(companyId);

            org = orgService.getOrganization(companyIdLong);

        } else {
            // Get the "Default" organization
            org = orgService.getOrganization(1L);
        }

        return org;
    }


    public List<String> getActionIds(Request request) {
        return getActionIds(request,"");
    }

    /**
     * Method to get a list of the ids for action buttons for a particular node.
     *
     * The request used to send this request is expected to send a specially
     * formated request.  The request parameters should be in the format
     * <code>[prefix]&lt;nodeId></code>, e.g., if the prefix was 'action' (in
     * which case the prefix should be defined by the
     * {@link #ACTION_PARAM_PREFIX} constant) and the node id is &lt;1,1>, the
     * valid request parameter is <code>action&lt;1,1></code>.
     *
     *
     * @param request the valid HTTP request object.
     * @param suffix command type suffix (Eg: Phone, Email, Page, etc...)
     * @return the list of ids for action buttons for the current request.
     */
    @SuppressWarnings("unchecked") // Required for use of Enumeration class.
    public List<String> getActionIds(Request request, String suffix) {
        List<String> result = new ArrayList<String>();

        if (request != null) {
            String paramName = ACTION_PARAM_PREFIX + suffix;

            for (Enumeration<String> e = request.getParameterNames();
                e.hasMoreElements(); ) {
                String name = e.nextElement();
                if (name.startsWith(paramName) && !name.equals(paramName))
                    result.add(name.substring(paramName.length()));
            }
        }

        return result;
    }
/**
     * <p>
     * Method to determine if the logged in user has permission to make a
     * particular request
     * </p><p>
     * The <code>Permission</code> objects are stored in the session and
     * contain the list of permitted pages.
     * </p><p>
     * This function is aimed to ensure that the user has the permission to view
     * the page for which the request was made. If in case the user tries to enter
     * an URL from the browser, this prevent unauthorized access.
     * </p>
     *
     * @param request the valid HTTP request object.
     * @return true if user has permission.
     */

    public boolean hasPermissionForRequest(Request request) {

        if (request == null)
            return false;

        // The pattern of the request;
        String requestPattern = request.getPathInfo();

        if (!requestPattern.contains(".do"))
        {
            // The request does not point to any page view.
            return true;
        }

        // The exact page to be navigated to.
        requestPattern = requestPattern.substring(requestPattern.lastIndexOf('/')+1, requestPattern.lastIndexOf(".do"));

        // The session from which the list of permitted pages is to be retrieved.
        Session httpSession = request.getSession(false);
        if (httpSession == null)
        {
            return false;
        }

        @SuppressWarnings("unchecked")
        Collection<Permission> permissions = (Collection<Permission>) httpSession.getAttribute("currentPermissions");

        // permissions will be null if none are stored in the session.
        if(permissions != null)
        {
            for (Permission permission : permissions)
            {
                if(permission.hasViewPermission(requestPattern))
                return true;
            }
        }
        return false;
    }

    /**
     * Method to get the date/time formatted according to the pattern passed.
     * @param pattern the date pattern.
     * @param dateval the date; the current date if null.
     * @return the required date string.
     */
     public String getFormattedDate(String pattern, Date dateval){
        SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern);
        if(dateval == null)
        {
            return simpledateformat.format(new Date());
        }
        else
        {
            String formatedDate = simpledateformat.format(dateval);
            return formatedDate;
        }
    }

     /**
      * Method to get the date/time formatted accroding to the pattern
      * @param dateval required date parameter
      * @return the formated date parameter
      */
     public String getHourMinute(Date dateval){
        return getFormattedDate("H:mm", dateval);
    }

     public String getYearMonthDay(Date dateval){
         return getFormattedDate("yyyy/MM/dd", dateval);
     }


    /**
     * @return the applicationContext
     */
    private ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * @param xmlDataService the xmlDataService to set
     */
    public void setXmlDataService(XMLDataService xmlDataService) {
        this.xmlDataService = xmlDataService;
    }


    /**
     * Sets the access service.
     * @param accessService     the service.
     */
    public void setAccessService(AccessService accessService) {
        this.accessService = accessService;
    }

    /**
     * Sets the archive service.
     * @param archiveService     the service.
     */
    public void setArchiveService(ArchiveService archiveService) {
        this.archiveService = archiveService;
    }

    /**
     * Sets the audit service.
     * @param auditService     the service.
     */
    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    /**
     * Sets the authentication service.
     * @param authenticationService     the service.
     */
    public void setAuthenticationService(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    /**
     * Sets the businessScriptService.
     * @param businessScriptService     the service.
     */
    public void setBusinessScriptService(
            BusinessScriptService businessScriptService) {
        this.businessScriptService = businessScriptService;
    }

    /**
     * Sets the clusterService.
     * @param clusterService     the service.
     */
    public void setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    /**
     * Sets the group service.
     * @param groupService     the service.
     */
    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    /**
     * Sets the custom service.
     * @param customService     the service.
     */
    public void setCustomService(CustomService customService) {
        this.customService = customService;
    }

    /**
     * Sets the databaseManagementService.
     * @param databaseManagementService     the service.
     */
    public void setDatabaseManagementService(
            DatabaseManagementService databaseManagementService) {
        this.databaseManagementService = databaseManagementService;
    }

    /**
     * Sets the device service.
     * @param deviceService     the service.
     */
    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    /**
     * @param dynamicTeamService the dynamicTeamService to set
     */
    public void setDynamicTeamService(DynamicTeamService dynamicTeamService) {
        this.dynamicTeamService = dynamicTeamService;
    }

    public void setEnhancedMessageService(
            EnhancedMessageService enhancedMessageService) {
        this.enhancedMessageService = enhancedMessageService;
    }

    public void setErrorMessageService(ErrorMessageService errorMessageService) {
        this.errorMessageService = errorMessageService;
    }

    /**
     * Sets the event service.
     * @param eventService     the service.
     */
    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    public void setTeamService(TeamService groupService) {
        this.teamService = groupService;
    }


    /**
     * Sets the holiday service.
     * @param holidayService     the service.
     */
    public void setHolidayService(HolidayService holidayService) {
        this.holidayService = holidayService;
    }


    /**
     * Sets the license service.
     * @param licenseService     the service.
     */
    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     * Sets the message domain service.
     * @param messageDomainService     the service.
     */
    public void setMessageDomainService(
            MessageDomainService messageDomainService) {
        this.messageDomainService = messageDomainService;
    }


    /**
     * Sets the nodeComponentServiceView.
     * @param nodeComponentServiceView     the service.
     */
    public void setNodeComponentServiceView(
            NodeComponentServiceView nodeComponentServiceView) {
        this.nodeComponentServiceView = nodeComponentServiceView;
    }

    /**
     * Sets the nodeService.
     * @param nodeService     the service.
     */
    public void setNodeService(NodeService nodeService) {
        this.nodeService = nodeService;
    }

    /**
     * Sets the nodeServiceView.
     * @param nodeServiceView     the service.
     */
    public void setNodeServiceView(NodeServiceView nodeServiceView) {
        this.nodeServiceView = nodeServiceView;
    }

    /**
     * Sets the notification service.
     * @param notificationService     the service.
     */
    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    /**
     * Sets the personService (User Service).
     * @param personService     the service.
     */
    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }

    /**
     * Sets the processService.
     * @param processService     the service.
     */
    public void setProcessService(ProcessService processService) {
        this.processService = processService;
    }

    /**
     * Sets the reportingService.
     * @param reportingService     the service.
     */
    public void setReportingService(ReportingService reportingService) {
        this.reportingService = reportingService;
    }

    /**
     * Sets the resourceService.
     * @param resourceService     the service.
     */
    public void setResourceService(ResourceService resourceService) {
        this.resourceService = resourceService;
    }

    /**
     * Sets the scenarioService.
     * @param scenarioService     the service.
     */
    public void setScenarioService(ScenarioService scenarioService) {
        this.scenarioService = scenarioService;
    }

    /**
     * Sets the security audit service.
     * @param securityAuditService the service.
     */
    public void setSecurityAuditService(
            SecurityAuditService securityAuditService) {
        this.securityAuditService = securityAuditService;
    }

    /**
     * Sets the serviceProviderService.
     * @param serviceProviderService     the service.
     */
    public void setServiceProviderService(
            ServiceProviderService serviceProviderService) {
        this.serviceProviderService = serviceProviderService;
    }

    /**
     * Sets the siteService.
     * @param siteService     the service.
     */
    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }

    /**
     * Sets the subscriptionService.
     * @param subscriptionService     the service.
     */
    public void setSubscriptionService(SubscriptionService subscriptionService) {
        this.subscriptionService = subscriptionService;
    }

    /**
     * Sets the teamTemplateService.
     * @param teamTemplateService     the service.
     */
    public void setTeamTemplateService(TeamTemplateService teamTemplateService) {
        this.teamTemplateService = teamTemplateService;
    }

    /**
     * Sets the user message service.
     * @param userMessageService     the service.
     */
    public void setUserMessageService(UserMessageService userMessageService) {
        this.userMessageService = userMessageService;
    }

    /**
     * Sets the configuration service.
     * @param configurationService     the service.
     */
    public void setConfigurationService(
            ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }


    /**
     * Sets the locale service.
     * @param localeService     the service.
     */
    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    /**
     * Sets the organisation service.
     * @param orgService     the service.
     */
    public void setOrgService(OrganizationService orgService) {
        this.orgService = orgService;
    }

    /**
     * Sets the persistent scheduler manager.
     * @param persistentSchedulerManager    the service.
     */
    public void setPersistentSchedulerManager(
            PersistentSchedulerManager persistentSchedulerManager) {
        this.persistentSchedulerManager = persistentSchedulerManager;
    }

    /**
     * Sets the replacement service.
     * @param replacementService    the service.
     */
    public void setReplacementService(ReplacementService replacementService) {
        this.replacementService = replacementService;
    }

    /**
     * Sets the web service user service.
     * @param webServiceUserService     the service.
     */
    public void setWebServiceUserService(
            WebServiceUserService webServiceUserService) {
        this.webServiceUserService = webServiceUserService;
    }

    /*
     * (non-Javadoc)
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.applicationContext = context;
    }
    
    
	/**
	 * Return a formatted date string in the given time zone.
	 * 
	 * @param date the date to format
	 * @param timezone the time zone to use, or null for the default
	 * @return returns formatted date
	 */
	public static String formatDate(Date date, com.mitebex.apex.model.location.TimeZone timezone) {
		SimpleDateFormat format = new SimpleDateFormat();
		if(timezone != null)
		format.setTimeZone(timezone);
		return format.format(date);
	}	


    public void registerLoggedInUserId(Long userId)
    {
        LoggedInUserRegistry loggedInUserRegistry =
            (LoggedInUserRegistry) getBean("loggedInUserRegistry");
        loggedInUserRegistry.setLoggedInUserId(userId);
    }

    /**
     * Gets the license component registry.
     * @return  the component registry.
     */
    public LicenseComponentRegistry getLicenseComponentRegistry()
    {
        return (LicenseComponentRegistry) getBean("licenseComponentRegistry");
    }

    private Object getBean(String beanName)
    {
        return getApplicationContext().getBean(beanName);
    }

    /**
     * Gets the web service audit service.
     * @return  the service.
     */
    public WebServiceAuditService getWebServiceAuditService()
    {
        return webServiceAuditService;
    }

    /**
     * Sets the web service audit service
     * @param webServiceAuditService  the web service audit service to set
     */
    public void setWebServiceAuditService(WebServiceAuditService webServiceAuditService)
    {
        this.webServiceAuditService = webServiceAuditService;
    }

    /**
     * Gets the external data lock service.
     * @return  the service.
     */
    public ExternalDataLockService getExternalDataLockService()
    {
        return externalDataLockService;
    }

    /**
     * Sets the external data lock service.
     * @param externalDataLockService the external data lock service to set
     */
    public void setExternalDataLockService(ExternalDataLockService externalDataLockService)
    {
        this.externalDataLockService = externalDataLockService;
    }

    /**
     * Gets the archive notification service.
     * @return  the service.
     */
    public ArchiveNotificationService getArchiveNotificationService() {
        return archiveNotificationService;
    }

    /**
     * Sets the archive notification service.
     * @param archiveNotificationService the service
     */
    public void setArchiveNotificationService(ArchiveNotificationService archiveNotificationService) {
        this.archiveNotificationService = archiveNotificationService;
    }


    /**
     * @return scheduledMessagingService
     */
    public ScheduledMessagingService getScheduledMessagingService() {
        return scheduledMessagingService;
    }

    /**
     * @param scheduledMessagingService scheduledMessagingService to set.
     */
    public void setScheduledMessagingService(ScheduledMessagingService scheduledMessagingService) {
        this.scheduledMessagingService = scheduledMessagingService;
    }

    /**
     * @return the integrationManagementService
     */
    public IntegrationManagementService getIntegrationManagementService() {
        return integrationManagementService;
    }

    /**
     * @param integrationManagementService integrationManagementService to set.
     */
    public void setIntegrationManagementService(
            IntegrationManagementService integrationManagementService) {
        this.integrationManagementService = integrationManagementService;
    }

    private static long INFOZOOM_LICENSE_KEY = 0L;

    public static void initializeJacozoomIfNecessary()
    {
        try
        {

            if(!Dll.isLoaded())
            {

                Dll.runRoyaltyFree(INFOZOOM_LICENSE_KEY);
            }
        }
        // Any failure while loading the library is only logged.
        catch (Throwable error)
        {
            logger.error(error);
        }
    }

    /**
     * Sets the response configuration service.
     * @param responseConfigurationService the service.
     */
    public void setResponseConfigurationService(
            ResponseConfigurationService responseConfigurationService)
    {
        this.responseConfigurationService = responseConfigurationService;
    }

    /**
     * Gets the response configuration service.
     * @return  the service.
     */
    public ResponseConfigurationService getResponseConfigurationService()
    {
        return responseConfigurationService;
    }

    /**
     * Converts the wav file to vox format.
     * @param inputStream input stream of .wav file
     * @return converted .vox data
     */
    public byte[] convertWavToVox(InputStream inputStream) throws IOException,
                    UnsupportedAudioFileException
        {

        final AudioConverterUtility converterUtility = new AudioConverterUtility();
        return converterUtility.convertWavToVox(inputStream);
    }

    /**
     * Writes the vox file as wav to the output stream.
     * @param voxData the vox file
     * @param out output stream where the wav file is to be written
     */
    public void writeVoxAsWavToStream(byte[] voxData, OutputStream out)
                                    throws Exception
    {

        final AudioConverterUtility converterUtility = new AudioConverterUtility();
        converterUtility.writeVoxAsWavToStream(voxData, out);
    }

    /**
     * @return voiceMessageService
     */
    public VoiceMessageService getVoiceMessageService() {
        return voiceMessageService;
    }

    /**
     * @param voiceMessageService the voiceMessageService to set.
     */
    public void setVoiceMessageService(VoiceMessageService voiceMessageService) {
        this.voiceMessageService = voiceMessageService;
    }

    /**
     * @return the globalConstantsService
     */
    public GlobalConstantsService getGlobalConstantsService() {
        return globalConstantsService;
    }

    /**
     * @param globalConstantsService the globalConstantsService to set
     */
    public void setGlobalConstantsService(
            GlobalConstantsService globalConstantsService) {
        this.globalConstantsService = globalConstantsService;
    }

    /**
     * Gets the custom panel API service.
     * @return  the custom panel API service.
     */
    public CustomPanelAPIService getCustomPanelAPIService()
    {
        return customPanelAPIService;
    }

    /**
     * Sets the custom panel API service.
     * @param customPanelAPIService custom panel API service to set
     */
    public void setCustomPanelAPIService(CustomPanelAPIService customPanelAPIService)
    {
        this.customPanelAPIService = customPanelAPIService;
    }

    /**
     * Gets the recipient response statistic service.
     * @return  the service.
     */
    public RecipientResponseStatisticService getRecipientResponseStatisticService() {
        return recipientResponseStatisticService;
    }

    /**
     * Sets the recipient response statistic service.
     * @param recipientResponseStatisticService the recipient response
     *          statistic service to set
     */
    public void setRecipientResponseStatisticService(
                RecipientResponseStatisticService recipientResponseStatisticService)
    {
        this.recipientResponseStatisticService = recipientResponseStatisticService;
    }

    /**
     * Gets the low use user service.
     * @return  the service.
     */
    public LowUseUserService getLowUseUserService() {
        return lowUseUserService;
    }

    /**
     * Sets the service.
     * @param lowUseUserService the service to set.
     */
    public void setLowUseUserService(LowUseUserService lowUseUserService) {
        this.lowUseUserService = lowUseUserService;
    }

    public SipEngineSettingService getSipEngineSettingService()
    {
        return sipEngineSettingService;
    }

    public void setSipEngineSettingService(SipEngineSettingService sipEngineSettingService) {
        this.sipEngineSettingService = sipEngineSettingService;
    }

    /**
	 * @return the exampleValidationRegularExpressions
	 */
	public ExampleRegularExpressions getExampleValidationRegularExpressions() {
		return exampleValidationRegularExpressions;
	}

	/**
	 * @param exampleValidationRegularExpressions the exampleValidationRegularExpressions to set
	 */
	public void setExampleValidationRegularExpressions(
	        ExampleRegularExpressions exampleValidationRegularExpressions)
    {
        this.exampleValidationRegularExpressions = exampleValidationRegularExpressions;
    }

    public CompanyConstantService getCompanyConstantService() {
        return companyConstantService;
    }

    public void setCompanyConstantService(
            CompanyConstantService companyConstantService) {
        this.companyConstantService = companyConstantService;
    }

    /**
     * @return eventDomainService
     */
    public EventDomainService getEventDomainService() {
        return eventDomainService;
    }

    /**
     * @param eventDomainService eventDomainService to set.
     */
    public void setEventDomainService(EventDomainService eventDomainService) {
        this.eventDomainService = eventDomainService;
    }

    /**
     * @return the eventDomainConstantService
     */
    public EventDomainConstantService getEventDomainConstantService() {
        return eventDomainConstantService;
    }

    /**
     * @param eventDomainConstantService the eventDomainConstantService to set
     */
    public void setEventDomainConstantService(
            EventDomainConstantService eventDomainConstantService) {
        this.eventDomainConstantService = eventDomainConstantService;
    }

    /**
     * @return the simpleResponseService
     */
    public SimpleResponseService getSimpleResponseService() {
        return simpleResponseService;
    }

    /**
     * @param simpleResponseService the simpleResponseService to set
     */
    public void setSimpleResponseService(
            SimpleResponseService simpleResponseService) {
        this.simpleResponseService = simpleResponseService;
    }

    /**
     * @return the communicationStatisticsService
     */
    public CommunicationStatisticsService getCommunicationStatisticsService() {
        return communicationStatisticsService;
    }

    /**
     * @param communicationStatisticsService the communicationStatisticsService to set
     */
    public void setCommunicationStatisticsService(
            CommunicationStatisticsService communicationStatisticsService) {
        this.communicationStatisticsService = communicationStatisticsService;
    }

    /**
     * @return xmsmsMessagingService
     */
    public XMSmsMessagingService getXmsmsMessagingService() {
        return xmsmsMessagingService;
    }

    /**
     * @param xmsmsMessagingService the xmsmsMessagingService to set.
     */
    public void setXmsmsMessagingService(XMSmsMessagingService xmsmsMessagingService) {
        this.xmsmsMessagingService = xmsmsMessagingService;
    }
  /**
     * @return the systemQuotaService
     */
    public SystemQuotaService getSystemQuotaService() {

        return this.systemQuotaService;
    }

    /**
     * @param systemQuotaService
     *            the systemQuotaService to set
     */
    public void setSystemQuotaService(SystemQuotaService systemQuotaService) {

        this.systemQuotaService = systemQuotaService;
    }

    /**
     * Get the url access guard
     * @return the urlAccessGuard
     */
    public UrlAccessGuard getUrlAccessGuard() {
        return urlAccessGuard;
    }

    /**
     * Set the url access guard
     * @param urlAccessGuard the urlAccessGuard to set
     */
    public void setUrlAccessGuard(UrlAccessGuard urlAccessGuard) {
        this.urlAccessGuard = urlAccessGuard;
    }

}
