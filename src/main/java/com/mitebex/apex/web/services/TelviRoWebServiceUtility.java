/*
 * Holds the service and DAO references that web service code uses, plus the Spring
 * ApplicationContext for looking beans up by name. The no-argument constructor takes the context
 * from the Axis2 ApplicationContextHolder, then passes the new object to
 * ConfigurableAnnotationSupport.configure. The class carries the @Configurable name for that
 * setup. The other constructor sets nine references directly and leaves the context unset, and the
 * rest of the class is getters and setters.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuthenticationService;
import com.mitebex.apex.services.view.CustomService;
import com.mitebex.apex.services.view.DynamicTeamService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.ScriptPackageService;
import com.mitebex.apex.services.view.WebServiceAuditService;
import com.mitebex.foundation.ConfigurableAnnotationSupport;

import org.apache.axis2.extensions.spring.receivers.ApplicationContextHolder;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.context.ApplicationContext;

@Configurable("TelviRoWebServiceUtility")
public class TelviRoWebServiceUtility {


    /**
     * The context is read before configure runs, so it is already in place during that call.
     */
    public TelviRoWebServiceUtility() {
        applicationContext = ApplicationContextHolder.getContext();
        ConfigurableAnnotationSupport.configure(this);
    }


    /**
     * Set only by the no-argument constructor; after the nine-argument constructor it stays null,
     * and getBean then throws NullPointerException.
     */
    private ApplicationContext applicationContext;
    private PersonService personService;
    private EventService eventService;
    private NotificationService notificationService;
    private AuthenticationService authenticationService;
    private CustomService customService;
    private GroupService groupService;
    private WebServiceAuditService webServiceAuditService;
    private AuditDAO auditDAO;
    private DynamicTeamService dynamicTeamService;
    /**
     * Not covered by the nine-argument constructor; only setScriptPackageService assigns it.
     */
    private ScriptPackageService scriptPackageService;


    /**
     * Takes every reference except the script package service and the application context.
     */
    public TelviRoWebServiceUtility(PersonService personService, EventService eventService, NotificationService notificationService, AuthenticationService authenticationService, CustomService customService, GroupService groupService, WebServiceAuditService webServiceAuditService, AuditDAO auditDAO, DynamicTeamService dynamicTeamService) {
        this.personService = personService;
        this.eventService = eventService;
        this.notificationService = notificationService;
        this.authenticationService = authenticationService;
        this.customService = customService;
        this.groupService = groupService;
        this.webServiceAuditService = webServiceAuditService;
        this.auditDAO = auditDAO;
        this.dynamicTeamService = dynamicTeamService;
    }


    /**
     * Each getter returns whatever the constructor or its setter last stored, and null if neither
     * did.
     */
    public AuditDAO getAuditDAO() {
        return auditDAO;
    }


    public void setAuditDAO(AuditDAO auditDAO) {
        this.auditDAO = auditDAO;
    }


    public AuthenticationService getAuthenticationService() {
        return authenticationService;
    }


    public void setAuthenticationService(AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }


    public CustomService getCustomService() {
        return customService;
    }


    public void setCustomService(CustomService customService) {
        this.customService = customService;
    }


    public EventService getEventService() {
        return eventService;
    }


    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }


    public GroupService getGroupService() {
        return groupService;
    }


    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }


    public NotificationService getNotificationService() {
        return notificationService;
    }


    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }


    public PersonService getPersonService() {
        return personService;
    }


    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }


    public WebServiceAuditService getWebServiceAuditService() {
        return webServiceAuditService;
    }


    public void setWebServiceAuditService(WebServiceAuditService webServiceAuditService) {
        this.webServiceAuditService = webServiceAuditService;
    }
    
    /**
     * Delegates to ApplicationContext.getBean, which throws a Spring BeansException subtype when
     * no bean has that name; the result is a plain Object that the caller must cast.
     */
    public Object getBean(String beanName) {
        return applicationContext.getBean(beanName);
    }


    public DynamicTeamService getDynamicTeamService() {
        return dynamicTeamService;
    }


    public void setDynamicTeamService(DynamicTeamService dynamicTeamService) {
        this.dynamicTeamService = dynamicTeamService;
    }


    public ScriptPackageService getScriptPackageService() {
        return scriptPackageService;
    }


    public void setScriptPackageService(
            ScriptPackageService scriptPackageService) {
        this.scriptPackageService = scriptPackageService;
    }

}
