/*
 * Logs a user in from a Cocoon request. It reads username, password and company name, rejects
 * empty or overlong input without calling the service, then delegates to the authentication
 * service and checks that the returned person is authenticated, active and not deleted. On success
 * it discards any old session, opens a new one and fills it with the user's id, licensed version,
 * permissions, name, time zone, locale, company details, last login, helpers and data locks. It
 * also switches "functionName" to "MyDetails". On failure the message goes to the "errorMessages"
 * request attribute and "functionName" stays "signOn". Services come from the Spring root context
 * in the Cocoon environment context, so contextualize must run before act.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.access.Permission;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.AuthenticationImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataLock;
import com.mitebex.apex.model.location.OrganizationStatus;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.web.view.BreadCrumbHelper;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.context.ContextException;
import org.apache.avalon.framework.context.Contextualizable;
import org.apache.avalon.framework.parameters.Parameters;
import org.apache.avalon.framework.thread.ThreadSafe;
import org.apache.cocoon.acting.ServiceableAction;
import org.apache.cocoon.environment.Context;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.environment.SourceResolver;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/*******************************************************************************
 * The PortletAuthenticationAction is responsible for validating the users
 * credentials and, if successful, setting up contextual information for the
 * user. On successful login, this will forward to the "myDetails" page (the
 * first page of content for the main menu). If the login fails, then the user
 * is returned to the "signon" page to try again.
 *
 ******************************************************************************/
public class PortletAuthenticationAction extends
        ServiceableAction implements ThreadSafe, Contextualizable {


   /*
    * Parameter key constants
    */
   private static final String PARA_USER_NAME = "username";


    private static final String PARA_PASSWORD = "password";

    /**
     * An empty or missing company name makes getCompanyName return null and fails the login.
     */
    private static final String PARA_COMPANY_NAME = "companyName";

    /*
     * Permissions.
     */
    private static final String PERM_LICENSES = "Licenses";

    /**
     * Exact permission name kept for a super admin when no licensed version exists.
     */
    private static final String PERM_VIEW_MENU_ADMIN = "view.menu.Admin";

    /*
     * Redirection function names
     */
    private static final String REDIRECT_FUNCTION = "functionName";


    /**
     * Used both as the next sitemap function and as the selected left menu id.
     */
    private static final String LM_MY_DETAILS = "MyDetails";

    /**
     * Set once by contextualize; getApplicationContext reads it on every service lookup.
     */
    protected Context envContext;

    /**
     * Cocoon calls this at setup, and getWebUtil fails with a NullPointerException if it has not
     * run.
     */
    public void contextualize(org.apache.avalon.framework.context.Context context) throws ContextException {
        envContext = (Context) context.get("environment-context");
    }


    /**
     * Evaluates the credentials provided by the user and determines what actions
     * should be performed.
     *
     * @param redirector
     *            Used to redirect after authentication succeeds or fails.
     * @param sourceResolver
     *            Used to obtain sources from Strings and URIs.
     * @param objectModel
     *            Used to gain access to HttpRequest and HttpResponse.
     * @param source
     *            Identifies the action.
     * @param parameters
     *            Used to parameterize the action
     * @return A Map of values to use in the sitemap.
     */
    @SuppressWarnings(value="unchecked")
    public Map act(Redirector redirector, SourceResolver sourceResolver, Map objectModel,
               String source, Parameters parameters) throws Exception {

        // The default "signOn" is overwritten only by handleAuthentication, so every failure path
        // keeps it.
        Map returnValues = new HashMap();

        // Functions are defined in the sitemap. Authentication determines what
        // function is the "next" function, and the redirector function will call that next one.
        returnValues.put(REDIRECT_FUNCTION, "signOn");

        Request request = ObjectModelHelper.getRequest(objectModel);

        // Never returns null on the shown paths: local failures build an AuthenticationImpl that
        // carries only a message.
        Authentication authentication = authenticateRequest(request);

        // A null message means success; any other value is the text shown to the user.
        String errMsg = validateAuthentication(authentication);
        if(errMsg == null){
            // Passing false avoids creating a session just to invalidate it, so attributes from a
            // pre-login session do not carry into the logged-in one.
            Session oldSession = request.getSession(false);
            if (oldSession != null) {
                oldSession.invalidate();
            }
            Session session = request.getSession(true);
            handleAuthentication(authentication, session ,returnValues);
        } else {
            request.setAttribute("errorMessages", errMsg);
        }
        return returnValues;
    }

    /**
     * Runs only after validateAuthentication returned null, so the authenticated person is
     * non-null here.
     */
    private void handleAuthentication(Authentication authentication, Session session, Map returnValues){

        Person loggedInUser = authentication.getAuthenticatedPerson();
        // The id is stored as a string.
        session.setAttribute(ATTR_LOGGED_IN_USER_ID, Long.toString(loggedInUser.getId()));
        // An empty or missing version name is stored as "UNKNOWN", so the attribute is always set
        // after a login.
        LicensedComponent versionComponent = getWebUtil().getLicenseComponentRegistry().getLicensedVersionComponent();
        if (versionComponent != null && !StringUtility.isEmptyString(versionComponent.getName())){
                session.setAttribute(ATTR_LICENSED_VERSION, versionComponent.getName());
        }else{
                session.setAttribute(ATTR_LICENSED_VERSION, "UNKNOWN");
        }
        associateUserWithSession(loggedInUser, session);
        session.setAttribute(ATTR_SELECTED_LEFT_MENU_ID, LM_MY_DETAILS);
        returnValues.put(REDIRECT_FUNCTION, LM_MY_DETAILS);

    }
    /**
     * Checks run in order: empty fields, username length, company name; only input that passes all
     * three reaches the service.
     */
    private Authentication authenticateRequest(Request httpRequest){

        String user = httpRequest.getParameter(PARA_USER_NAME);

        String pwd =  httpRequest.getParameter(PARA_PASSWORD);

        // Testing emptiness first also guarantees user is non-null for the length check below.
        if (StringUtility.isEmptyString(user) || StringUtility.isEmptyString(pwd))
            return new AuthenticationImpl("Invalid Username/Password. Please try again.");
        // With the limit of 100, a 101-character username is rejected without calling the service.
        if(user.length() > MAX_USERNAME_LENGTH)
        	return new AuthenticationImpl("The Login ID cannot exceed "+MAX_USERNAME_LENGTH+" characters");

        String companyName = getCompanyName(httpRequest);
        if(companyName == null)
        	return new AuthenticationImpl("Company does not exist. Please contact your Helixon Administrator. ");

        // The service's result may still hold no authenticated person; validateAuthentication
        // checks for that.
        return getWebUtil().getAuthenticationService().authenticateWebLogin(user, pwd, companyName);
    }

    /**
     * Returns null on success or the message to show; a failed service result uses its own
     * message.
     */
    private String validateAuthentication(Authentication authentication){

        Person loggedInUser = authentication.getAuthenticatedPerson();

        //check if authentication was successful
        if(loggedInUser == null || !loggedInUser.isAuthenticated()){
            return authentication.getAuthenticationMessage();
        }

        // An authenticated but inactive or deleted person still fails, with a fixed message.
        if (!loggedInUser.isActive() || loggedInUser.getIsDeleted()){
            return "Your Account is not active. For details, contact your Helixon Administrator. ";
        }

        return null;
    }

    /**
     * Session attribute keys; other actions read the same keys, such as "locale" in the delete
     * actions.
     */
    private static final String ATTR_LOGGED_IN_USER_ID = "loggedInUserId";
    private static final String ATTR_SELECTED_LEFT_MENU_ID = "selectedLeftMenuId";
    private static final String ATTR_CURRENT_PERMISSIONS = "currentPermissions";
    private static final String ATTR_LOGGED_IN_FULL_NAME ="loggedInFullName";
    private static final String ATTR_TIME_ZONE = "timeZone";
    private static final String ATTR_LOCALE = "locale";
    private static final String ATTR_CURRENT_COMPANY_NAME = "currentCompanyName";
    private static final String ATTR_COMPANY_ID = "companyId";
    private static final String ATTR_COMPANY_STATE = "companyState";
    private static final String ATTR_BREADCRUMB_HELPER = "BreadCrumbHelper";
    private static final String ATTR_ALTERNATE_HELP_PAGE = "alternateHelpPage";
    private static final String ATTR_ALL_PERMISSIONS = "allPermissions";
    private static final String ATTR_LAST_LOGIN = "lastLogin";
    private static final String ATTR_LICENSED_VERSION = "LICENSED_VERSION";

    /**
     * Fills the new session with the user's details and permissions, saves the updated last-login
     * time, and finally registers data locks.
     */
    private void associateUserWithSession(Person loggedInUser, Session session)
    {
        // If there is no licensed version, a super admin's permissions are filtered below.
        LicensedComponent version =   getWebUtil().getLicenseService().getLicenseComponentRegistry().getLicensedVersionComponent();

        Collection<Integer> licenseIds = getWebUtil().getLicenseService().getLicenseComponentRegistry().getAllLicenseIds();

        // The authorized permissions are copied into a new list, so removing entries below leaves
        // the person's own collection untouched.
        ArrayList<Permission> permissions = new ArrayList<Permission>(loggedInUser.getAuthorizedPermissions(licenseIds));

        // Without a licensed version, a super admin keeps only the
        // license and admin menu permissions

        if (version == null && loggedInUser.isSuperAdmin()) {
           Iterator<Permission> iter = permissions.iterator();

           while (iter.hasNext()) {
                Permission permission = iter.next();

                // A permission is kept if its name ends with "Licenses" or is exactly
                // "view.menu.Admin". For example, "manage.Licenses" stays and "view.menu.Reports"
                // is removed.
                if (!permission.getName().endsWith(PERM_LICENSES) &&
                        !permission.getName().equals(PERM_VIEW_MENU_ADMIN)) {
                    iter.remove();
                }
           }
           session.setAttribute(ATTR_CURRENT_PERMISSIONS, permissions);
        }
        else {
           session.setAttribute(ATTR_CURRENT_PERMISSIONS, permissions);
        }
        session.setAttribute(ATTR_LOGGED_IN_FULL_NAME, loggedInUser.getFullName());

        // Without a preferred time zone the alternate one is used.
        if (loggedInUser.hasPreferredTimezone()) {
            session.setAttribute(ATTR_TIME_ZONE, loggedInUser.getPreferredTimezone().getTimeZone());
        } else {
            session.setAttribute(ATTR_TIME_ZONE, loggedInUser.getAlternateTimezone().getTimeZone());
        }

        session.setAttribute(ATTR_LOCALE, loggedInUser.getPreferredLanguage().getCode());


        // A user without an organization gets no company name, id or state attributes.
        if (loggedInUser.getOrganization() != null) {
            session.setAttribute(ATTR_CURRENT_COMPANY_NAME, loggedInUser.getOrganization().getName());
            String companyIdStr = Long.toString(loggedInUser.getOrganization().getId());
            session.setAttribute(ATTR_COMPANY_ID, companyIdStr);

            // The company state is stored only for non-active organizations.
            if (loggedInUser.getOrganization().getStatus() != OrganizationStatus.ACTIVE) {
                session.setAttribute(ATTR_COMPANY_STATE, loggedInUser.getOrganization().getStatus().getFormattedName());
            }
        }

        // The previous login time is stored before updateLastLogin, so the session shows the
        // earlier visit, not this one.
        if (loggedInUser.getLastLogin() != null) {
            session.setAttribute(ATTR_LAST_LOGIN, loggedInUser.getLastLogin());
        }

        loggedInUser.updateLastLogin();

        // The person is saved here so the new last-login time is written.
        getWebUtil().getPersonService().saveOrUpdatePerson(loggedInUser);

        session.setAttribute(ATTR_BREADCRUMB_HELPER, new BreadCrumbHelper());
        session.setAttribute(ATTR_ALTERNATE_HELP_PAGE, "");
        // All permission names are loaded only if the session does not already hold them.
        Object allPermissions = session.getAttribute(ATTR_ALL_PERMISSIONS);
        if (allPermissions == null) {
            AccessService accessService = getWebUtil().getAccessService();
            session.setAttribute(ATTR_ALL_PERMISSIONS, accessService.getAllPermissionNames());
        }
        registerAffectingDataLocks(loggedInUser, session);
    }

    /**
     * Each affecting lock is stored in the session keyed by its own name; locks sharing a name
     * leave only the last one stored.
     */
    private void registerAffectingDataLocks(Person user, Session session) {
        if (user != null) {
            List<ExternalDataLock> affectingLocks = getWebUtil().getExternalDataLockService().getAffectingLocks(user);
            Iterator<ExternalDataLock> iter = affectingLocks.iterator();
            while (iter.hasNext()) {
                ExternalDataLock lock = iter.next();
                session.setAttribute(lock.getName(), lock);
            }
        }
    }

    /**
     * The Spring root web application context is read from the Cocoon environment context set by
     * contextualize.
     */
    private ApplicationContext getApplicationContext() {
        return (ApplicationContext)envContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    }


    /**
     * The "webUIUtility" bean is looked up on every call rather than cached.
     */
    private WebUIUtility getWebUtil() {
        ApplicationContext appContext = getApplicationContext();
        return (WebUIUtility) appContext.getBean("webUIUtility");
    }

    /**
     * Upper bound on username length; the same number appears in the rejection message.
     */
    private final int MAX_USERNAME_LENGTH = 100;
    /**
     * Returns the parameter as given, or null when it is missing or empty.
     */
    private String getCompanyName(Request httpRequest){

        String companyName = httpRequest.getParameter(PARA_COMPANY_NAME);
        if (!StringUtility.isEmptyString(companyName)) {
            return companyName;
        }

        return null;

    }
}
