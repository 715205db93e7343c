/*
 * Maps an organization's event-domain screen buttons to four operations: removing event domains,
 * removing predicates from one event domain, exporting an integration as XML, and removing
 * integration services. Results return through request attributes: "errorMessages" for domain
 * removal and export failures, "errorMessageList" for predicate removal, and the export bytes with
 * a file name for download. Only the first matching button is handled, and act returns null.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.services.IntegrationManagementService;
import com.mitebex.apex.services.messaging.MessageDomainService;
import com.mitebex.apex.services.view.EventDomainService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EventDomainsAction extends ApplicationContextAwareAction
{

  private final Log logger = LogFactory.getLog(EventDomainsAction.class);
  
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception
  {

    Request request = ObjectModelHelper.getRequest(objectModel);
    // orgId is read on every request, though only event domain removal uses it.
    String orgId = this.getRequest(objectModel).getParameter("orgId");
    if (isActionSubmitted(objectModel, "removeButton"))
    {
      deleteEventDomain(request,orgId,getWebuiUtil().getActionIds(request));
    }
    else if (isActionSubmitted(objectModel, "removePredicateButton"))
    {
      deletePredicates(request, getWebuiUtil().getActionIds(request));
    }
    else if (isActionSubmitted(objectModel, "exportIntegration"))
    {
      exportIntegration(request);
    }
    else if (isActionSubmitted(objectModel, "removeService"))
    {
    	deleteIntegrationServices(request, getWebuiUtil().getActionIds(request));
    }

    return null;
  }

  private void deleteEventDomain(Request request, String orgId, Collection<String> eventDomainIds)
  {
    // The org service returns messages for domains it could not remove; the list is put on the
    // request only when it is non-empty.
    ArrayList<String> errorMessages = getWebuiUtil().getOrgService().removeEventDomains(orgId, eventDomainIds);

    if (!errorMessages.isEmpty())
    {
      request.setAttribute("errorMessages", errorMessages);

    }
  }
  
  private void exportIntegration(Request request)
  {
		EventDomainService eventDomainService = getWebuiUtil().getEventDomainService();

		// eventDomainId must be a numeric parameter; otherwise parseLong throws before any
		// attribute is set.
		long   eventDomainId   = Long.parseLong(request.getParameter("eventDomainId"));
		Organization organization = getRequestedOrganization(request);
		// The domain is looked up in the requested organization by its id as a string, and its
		// name starts the download file name.
		String eventDomainName = organization.getEventDomain(Long.toString(eventDomainId)).getName();

		String integrationExportXml = eventDomainService.exportIntegrationToString(eventDomainId, organization);

		// The exported XML and its download file name are handed on as request attributes.
		final String XML_CONTENTS_KEY = "IntegrationExport";
		try
		{
			// The XML is stored as UTF-8 bytes rather than as a string.
			request.setAttribute(XML_CONTENTS_KEY, integrationExportXml.getBytes("UTF-8"));

			String targetFileName = generateFilename(eventDomainName);
			request.setAttribute("targetFileName", targetFileName);
		}
		catch (Exception ex)
		{
			// Here "errorMessages" holds one string, not the list stored by event domain removal.
			request.setAttribute("errorMessages", ex.getMessage());
		}
		
  }

	private String generateFilename(String eventDomainName)
	{
		final String GMT_ID = "GMT";
		// The timestamp is formatted in GMT with an English locale so the name does not depend on
		// the server's zone; a domain named "Alerts" gives "Alerts-yyyy-MM-dd-HH-mm-ss.xml" with
		// the fields filled in.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone(GMT_ID));
   	String dateTime = sdf.format(new Date());
		String targetFileName = String.format("%s-%s.xml",
				eventDomainName, dateTime);
		return targetFileName;
	}
  
  

  /**
   * Removes all selected event domain predicates.
   */
  private void deletePredicates(Request request, Collection<String> predicateIds)
  {
    // The session must hold a "locale" string, as in the other actions.
    Locale locale = new Locale((String)request.getSession().getAttribute("locale"));
    ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();
    SubscriptionService subscriptionService = getWebuiUtil().getSubscriptionService();
    MessageDomainService messageDomainService = getWebuiUtil().getMessageDomainService();
    String eventDomainId = request.getParameter("eventDomainId");
    EventDomain eventDomain = subscriptionService.getEventDomain(eventDomainId);
    List<String> errorMessageList = new ArrayList<String>();
  	
    // Each predicate is handled on its own. A failure records a REMOVE_PREDICATE_FAILED message
    // naming the predicate, and the loop goes on to the next id.
    for(String id:predicateIds)
    {
    	boolean alreadyFailed = false;
    	// The predicate is fetched first so its name is available for either failure message.
    	Predicate predicate = eventDomain.getPredicateById(id);
    	
    	// Check whether this predicate is in use by a message domain.
    	// If it is, disallow the removal.
    	for( MessageDomain messageDomain : messageDomainService.getMessageDomainsByEventDomain(eventDomain))
    	{
    		// The first message domain that uses the predicate blocks its removal, and the break
    		// keeps one predicate from adding several messages.
    		if ( messageDomain.getPredicateById(id) != null)
    		{
    			String msg = messageService.getMessage(locale, ErrorMessageType.REMOVE_PREDICATE_FAILED, predicate.getName());
    			errorMessageList.add(msg);
    			alreadyFailed = true;
    			break;
    		}
    	}
    	
    	if ( ! alreadyFailed )
    	{
    		try
    		{
    			// Any exception from the removal is caught and reported with the same message as
    			// the in-use case.
    			subscriptionService.removeEventDomainPredicateById(eventDomain,id);
    		}
    		catch(Exception ex)
    		{
    			String msg = messageService.getMessage(locale, ErrorMessageType.REMOVE_PREDICATE_FAILED, predicate.getName());
    			errorMessageList.add(msg);
    		}
    	}
    }

    if ( ! errorMessageList.isEmpty() )
    {
    	request.setAttribute( "errorMessageList", errorMessageList);
    }
  }

/**
 * Removes all selected integration services.
 * @param request
 * @param idList
 */
private void deleteIntegrationServices(Request request, Collection<String> idList)
{
	IntegrationManagementService integrationManagementService = getWebuiUtil().getIntegrationManagementService();
	// The selected ids are passed unchanged to the integration management service.
	integrationManagementService.deleteIntegrationServices(idList);
}
}
