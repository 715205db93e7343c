/*
 * Static helpers for REST resources: they read the Person stored under the request attribute
 * "person", fetch the webUIUtility bean from the Spring web context, and use both to write audit
 * records, look up localized messages and check callback URLs. The locale comes from the person's
 * preferred language and falls back to English when there is no person or no language, and both
 * message lookups depend on it.
 */
package com.quabelor.rest.util;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceAudit;
import com.mitebex.apex.model.WebServiceAuditImpl;
import com.mitebex.apex.web.cocoon.actions.WebUIUtility;
import com.mitebex.apex.web.i18n.Utf8ResourceBundle;
import com.mitebex.apex.web.messages.UserMessageType;
import com.mitebex.foundation.utility.StringUtility;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpStatus;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class RestResourceUtility {
	public final static String PERSON = "person";
	private static final String WEBUI_UTILITY = "webUIUtility";
	private static final String DOTDOTDOT = "...";
	private static final String SPACE = " ";
	private static final String NULL_USER = "NULL";
	private static final String VALIDATION_RESOURCE = "resources.ui.client.translations.BaseConstants";
	private static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
	private static final String URL_REGEX = "(https?)://(\\S+:\\S+@)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
	
	/**
	 * Writes one audit record only when the request carries a Person; otherwise it does nothing.
	 */
	public static void doWebServiceAudit(ServletContext servletContext, HttpServletRequest servletRequest, int responseCode) 
	{	
		Person person = (Person) servletRequest.getAttribute(PERSON);
		if(person != null){
				
			String user = person.getTargetName();
			if(StringUtility.isEmptyString(person.getTargetName())){
				user = NULL_USER;
			}
			// Builds the status text from the code, e.g. 404 gives "404 Not Found".
			String reportStatus = responseCode + SPACE + HttpStatus.getStatusText(responseCode);
			
			// User and method text are cut to 100 characters, the null arguments leave the other
			// audit fields unset, and the organization id is read from the person, which therefore
			// needs an organization.
			WebServiceAudit wsAudit = new WebServiceAuditImpl(Calendar.getInstance().getTime(), 
					truncateString(user, 100), 
					truncateString(getMethodName(servletRequest), 100), 
					reportStatus, null, null, null, person.getOrganization().getId());
	
			getWebUIUtility(servletContext).getWebServiceAuditService().saveOrUpdateWebServiceAudit(wsAudit);
		}
	}
	
	public static WebUIUtility getWebUIUtility(ServletContext servletContext)
	{
		// Throws when no root Spring context is registered for this servlet context instead of
		// returning null; the bean is looked up again on every call.
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		return (WebUIUtility)wac.getBean(WEBUI_UTILITY);
	}
	
	public static String getMessage(ServletContext servletContext, HttpServletRequest servletRequest, UserMessageType type, Object... params){
		return getWebUIUtility(servletContext).getUserMessageService().getMessage(getLocale(servletRequest), type, params);
	}

	public static String getValidationMessage(HttpServletRequest servletRequest, String key, List<String> params){
		Locale locale = getLocale(servletRequest);
		
		// A missing key makes getString throw MissingResourceException, which is not caught here.
		String message = Utf8ResourceBundle.getBundle(VALIDATION_RESOURCE, locale).getString(key);
		
		// MessageFormat runs only when there are arguments, so with none the bundle text is
		// returned as is, quotes and braces untouched.
		if(params != null && params.size() > 0)
		{
			MessageFormat messageFormat = new MessageFormat(message, locale);
			message = messageFormat.format(params.toArray());
		}
		
		return message;
	}

	/**
	 * This method returns a description of the HTTP method and the request URI
	 * of the call made to this rest service.
	 */
	public static String getMethodName(HttpServletRequest servletRequest) {

		return servletRequest.getMethod() + SPACE + servletRequest.getRequestURI();
	}
			
	public static UserMessageType validateUri(String urlString)
	{
		// A null or empty URL counts as valid; null means no error, otherwise the returned type
		// names the message to show.
		if (!StringUtility.isEmptyString(urlString))
		{
			// matches tests the whole string rather than a part of it, and only the http and https
			// schemes can pass.
			if(!urlString.matches(URL_REGEX))
			{
				return UserMessageType.REST_ERROR_INVALID_CALLBACK_URL;
			}
		}

		return null;
	}

	private static Locale getLocale(HttpServletRequest servletRequest) {
		Person person = (Person) servletRequest.getAttribute(PERSON);
		if (person == null)
			return DEFAULT_LOCALE;
		String lang = person.getPreferredLanguage().getLanguage().getLocale();
		
		if(StringUtility.isEmptyString(lang))
			return DEFAULT_LOCALE;
		
		// Builds a language-only locale, so no country part is set.
		return new Locale(lang);
	}
	
	private static String truncateString(String str, int desiredLength) {
		
		String tmpStr = str;
		if (tmpStr != null && tmpStr.length() > desiredLength) {
			// Leaves room for the ellipsis so the result is exactly desiredLength long: a
			// 150-character name with a limit of 100 becomes its first 97 characters plus "...";
			// null and strings at or under the limit come back unchanged.
			tmpStr = tmpStr.substring(0, desiredLength - DOTDOTDOT.length());
			tmpStr += DOTDOTDOT;
		}
		
		return tmpStr;
	}
}
