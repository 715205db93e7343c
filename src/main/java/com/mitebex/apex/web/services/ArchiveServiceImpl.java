/*
 * Answers lookup and report requests for events and notifications that may live in either runtime
 * tables or archive tables. Two lazily built static maps turn a logical key such as "EventImpl" or
 * "NotificationBase" into a runtime or an archive entity name. Single-item lookups query the
 * runtime entity first and fall back to the archive entity when nothing is found. Paged reports
 * pick one map from the caller's selectFrom string, fetch a page through a DAO, and turn each
 * event or live notification into a report row whose time stamps are personalized to the caller's
 * time zone. Notification trees are walked depth first, children in time order, to collect live
 * notifications or to fill expanded rows. The DAOs, the report factory and the access service are
 * injected through setters and must be set before the methods that use them are called.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.LiveNotificationsSearch;
import com.mitebex.apex.dao.NotificationDAO;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.dao.RecipientNotificationDAO;
import com.mitebex.apex.dao.SourceNotificationDAO;
import com.mitebex.apex.dao.hibernate.util.LiveNotificationsSearchImpl;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.reports.ActivityReportRow;
import com.mitebex.apex.model.reports.ActivityReportRowImpl;
import com.mitebex.apex.model.reports.EventActivityPage;
import com.mitebex.apex.model.reports.EventActivityPageImpl;
import com.mitebex.apex.model.reports.EventAuditReportRow;
import com.mitebex.apex.model.reports.EventAuditReportRowComparator;
import com.mitebex.apex.model.reports.EventAuditReportRowFieldType;
import com.mitebex.apex.model.reports.EventDataBag;
import com.mitebex.apex.model.reports.EventDataPage;
import com.mitebex.apex.model.reports.EventDataPageImpl;
import com.mitebex.apex.model.reports.NotificationDetailsReportRow;
import com.mitebex.apex.model.reports.NotificationDetailsReportRowImpl;
import com.mitebex.apex.model.reports.ReportFilterer;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.services.MSPUtility;
import com.mitebex.apex.services.ReportServiceImpl;
import com.mitebex.apex.services.model.DynamicTeamDomainService;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.web.dao.ApplicationAuditReportDAO;
import com.mitebex.apex.web.reports.ApplicationAuditReport;
import com.mitebex.apex.web.reports.ApplicationAuditReportFactory;
import com.mitebex.apex.web.reports.EventAuditReport;
import com.mitebex.apex.web.reports.EventAuditReportImpl;
import com.mitebex.apex.web.reports.NotificationTimeComparator;
import com.mitebex.apex.web.view.alerts.EventViewImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.springframework.orm.hibernate3.HibernateSystemException;

/**
 * Members used here but not declared here, such as DELETED, fillNotificationsRecursive and
 * addNotificationToReportRowList, come from ReportServiceImpl or ArchiveService.
 */
public class ArchiveServiceImpl extends ReportServiceImpl implements ArchiveService {

	// Member variables
	private static String UNKNOWN = "UNKNOWN";
	private DynamicTeamDomainService dynamicTeamService;
	private AccessService accessService;
	private EventDAO eventDAO;
	private LiveNotificationDAO liveNotificationDAO;
	private SourceNotificationDAO sourceNotificationDAO;
	private NotificationDAO notificationDAO;
	private AuditDAO auditDAO;
	private ApplicationAuditReportDAO applicationAuditReportDAO;
	private OrganizationDAO organizationDAO;
	private RecipientDAO recipientDAO;
	private RecipientNotificationDAO recipientNotificationDAO;

	/**
	 * Supplies report templates and reportable table names, so the application audit report
	 * methods need it injected first.
	 */
	private ApplicationAuditReportFactory applicationAuditReportFactory;
	/**
	 * Not set by any setter here; filterEventAuditReport creates it on first use and then keeps
	 * reusing the same instance.
	 */
	private ReportFilterer reportFilterer;
	/**
	 * Static, so every instance shares it; built on first call to getArchiveOnlyEntityNames and
	 * never rebuilt after that.
	 */
	private static Map<String, String> archiveOnlyEntityNames;
	/**
	 * Holds the same keys as the archive map, so any logical key resolves in either map.
	 */
	private static Map<String, String> runtimeOnlyEntityNames;

	/**
	 * @return the eventDAO
	 */
	public EventDAO getEventDAO() {
		return eventDAO;
	}

	/**
	 * @param eventDAO the eventDAO to set
	 */
	public void setEventDAO(EventDAO eventDAO) {
		this.eventDAO = eventDAO;
	}

	/**
	 * @return the liveNotificationDAO
	 */
	public LiveNotificationDAO getLiveNotificationDAO() {
		return liveNotificationDAO;
	}

	/**
	 * @param liveNotificationDAO the liveNotificationDAO to set
	 */
	public void setLiveNotificationDAO(LiveNotificationDAO liveNotificationDAO) {
		this.liveNotificationDAO = liveNotificationDAO;
	}

	/**
	 * @return the notificationDAO
	 */
	public NotificationDAO getNotificationDAO() {
		return notificationDAO;
	}

	/**
	 * @param notificationDAO the notificationDAO to set
	 */
	public void setNotificationDAO(NotificationDAO notificationDAO) {
		this.notificationDAO = notificationDAO;
	}

	/**
	 * @return the sourceNotificationDAO
	 */
	public SourceNotificationDAO getSourceNotificationDAO() {
		return sourceNotificationDAO;
	}

	/**
	 * @param sourceNotificationDAO the sourceNotificationDAO to set
	 */
	public void setSourceNotificationDAO(SourceNotificationDAO sourceNotificationDAO) {
		this.sourceNotificationDAO = sourceNotificationDAO;
	}

	/**
	 * @return the recipientDAO
	 */
	public RecipientDAO getRecipientDAO() {
		return recipientDAO;
	}

	/**
	 * @param recipientDAO the recipientDAO to set
	 */
	public void setRecipientDAO(RecipientDAO recipientDAO) {
		this.recipientDAO = recipientDAO;
	}

	/**
	 * @return auditDAO
	 */
	public AuditDAO getAuditDAO() {
		return auditDAO;
	}

	/**
	 * @param auditDAO the auditDAO to set
	 */
	public void setAuditDAO(AuditDAO auditDAO) {
		this.auditDAO = auditDAO;
	}

	/**
	 * Looks the event up in the runtime tables first, then in the archive.
	 *
	 * @return the event
	 */
	@Override
	public Event getEvent(long eventID) {
		String eventKey = "EventImpl";

		String archiveOnlyEntityName = getArchiveOnlyEntityNames().get(eventKey);
		String runtimeOnlyEntityName = getRuntimeOnlyEntityNames().get(eventKey);

		Event event = eventDAO.getEventFromEntity(runtimeOnlyEntityName, eventID);
		// The archive is queried only when the runtime lookup returns null, so an event stored in
		// both places comes from the runtime table; if neither has it, null is returned.
		if (event == null) {
			event = eventDAO.getEventFromEntity(archiveOnlyEntityName, eventID);
		}

		return event;
	}

	@Override
	public List<Event> getEventsByIncidentId(String incidentId) {
		String eventKey = "EventImpl";

		String archiveOnlyEntityName = getArchiveOnlyEntityNames().get(eventKey);
		String runtimeOnlyEntityName = getRuntimeOnlyEntityNames().get(eventKey);

		List<Event> events = eventDAO.getEventsByIncidentId(runtimeOnlyEntityName, incidentId);
		// An empty runtime list triggers the archive query as well as a null one; whatever the
		// archive returns, empty or null included, is passed back unchanged.
		if (events == null || events.isEmpty()) {
			events = eventDAO.getEventsByIncidentId(archiveOnlyEntityName, incidentId);
		}

		return events;
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public EventViewImpl getEventView(long eventId, long notificationId, ArchiveNotificationService archivenotificationService, long loggedInUserOrgId) {
		// The event goes through the runtime-then-archive fallback, but the recipient notification
		// comes from the service passed in, not from this class's DAOs.
		Event event = getEvent(eventId);
		RecipientNotification recipientNtfn = archivenotificationService.getRecipientNotification(notificationId);
		return new EventViewImpl(event, recipientNtfn, loggedInUserOrgId);
	}

	public Collection<Predicate> getRankedPredicates(Event event) {
		// The event is reloaded by id so its domain is read from a freshly fetched instance; an id
		// missing from both tables makes getEvent return null and the next line throw
		// NullPointerException.
		Event attachedEvent = getEvent(event.getId());
		return attachedEvent.getDomain().getRankedPredicates();
	}

	/**
	 * @return the notification
	 */
	public Notification getNotification(long notificationId) {
		String key = "NotificationBase";

		String archiveOnlyEntityName = getArchiveOnlyEntityNames().get(key);
		String runtimeOnlyEntityName = getRuntimeOnlyEntityNames().get(key);

		// Same runtime-first fallback as getEvent, keyed by "NotificationBase".
		Notification notification = notificationDAO.getNotificationFromEntity(runtimeOnlyEntityName, notificationId);
		if (notification == null) {
			notification = notificationDAO.getNotificationFromEntity(archiveOnlyEntityName, notificationId);
		}

		return notification;
	}

	protected boolean isRecipientRelated(SourceNotification sn, String targetName) {
		// The organization is found from the event's company id, and the recipient is matched by
		// target name inside that organization only.
		Organization org = getOrganizationDAO().getOrganizationById(sn.getEvent().getCompanyId());
		Recipient recipient = getRecipientDAO().findRecipientInOrg(org, targetName);
		// Only the archive recipient-notification entity is checked; the runtime entity is never
		// consulted here.
		String entity = "ArchiveRecipientNotificationImpl";

		return getRecipientNotificationDAO().isRecipientRelated(entity, sn.getId(), recipient);
	}

	/**
	 * @return the dynamicTeamService
	 */
	public DynamicTeamDomainService getDynamicTeamService() {
		return dynamicTeamService;
	}

	/**
	 * @param dynamicTeamService the dynamicTeamService to set
	 */
	public void setDynamicTeamService(DynamicTeamDomainService dynamicTeamService) {
		this.dynamicTeamService = dynamicTeamService;
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public Event getInSynch(Event e) {
		// Saves or updates the caller's instance and hands the same reference back rather than a
		// reloaded copy.
		getEventDAO().saveOrUpdateEvent(e);

		return e;
	}

	@Override
	public List<ActivityReportRow> getAllEventActivity(TimeZone zone) {
		// Builds one row for every event the DAO returns, with no paging, so the result size grows
		// with the whole event table.
		List<Event> events = getEventDAO().getAllEvents();
		return getEventActivitiesFromEvents(events, zone);
	}

	@Override
	public EventActivityPage getPageOfEventActivity(long recipientId, List<SearchCriterion> criteria, String sort, boolean isAscending, TimeZone zone, int pageNumber, int pageSize, List<Object> detailsList, long orgId, String selectFrom) {
        // A selectFrom of "Archive", in any letter case, queries the archive entities; any other
        // value queries the runtime entities, and a null value throws NullPointerException.
        Map<String, String> entityNames = getEntityNames(selectFrom);

		EventDAO.EventsPage eventPage = getEventDAO().getPageOfEventsByRecipientAndCriteria(recipientId, criteria, sort, isAscending, pageNumber, pageSize, detailsList, orgId, entityNames);
		List<ActivityReportRow> reportRows =  getEventActivitiesFromEvents(eventPage.getEvents(), zone);
		EventActivityPage reportPage = new EventActivityPageImpl();
		reportPage.setActivityReportRows(reportRows);
		reportPage.setNumberOfPages(eventPage.getNumberOfPages());
		// Only a non-negative id triggers the recipient lookup; a negative id leaves the recipient
		// name unset, and a recipient that cannot be found also leaves it unset.
		if (recipientId >=0)
		{
			Recipient recip = recipientDAO.getRecipient(recipientId);
			if (recip != null)
			{
				reportPage.setRecipientName(recip.getDisplayName());
			}
		}
		return reportPage;
	}

	private List<ActivityReportRow> getEventActivitiesFromEvents(List<Event> events, TimeZone zone) {
		List<ActivityReportRow> resultList = new ArrayList<ActivityReportRow>();
		// A null event list yields an empty row list instead of failing.
		if (events == null) return resultList;
		for (Event e : events) {
			resultList.add(buildActivityReportRowFromEvent(e, zone));
		}	
		return resultList;
	}

	@Override
	public ActivityReportRowImpl buildActivityReportRowFromEvent(long eventId, TimeZone zone) {
		Event e = getEvent(eventId);
		return buildActivityReportRowFromEvent(e,zone);
	}

	@Override
	public ActivityReportRowImpl buildActivityReportRowFromEvent(Event e, TimeZone zone) {
		ActivityReportRowImpl eventActivity = new ActivityReportRowImpl();

		// The creation date is formatted in the caller's zone by
		// ActivityReportRowImpl.getPersonalizedDate.
		String creationDate = ActivityReportRowImpl.getPersonalizedDate(zone, e.getCreationDate());
		eventActivity.setTimeStamp(creationDate);
		eventActivity.setIncidentId(String.valueOf(e.getIncidentId()));
		eventActivity.setEventId(String.valueOf(e.getId()));

		EventDomain domain = e.getDomain();
		// An event without a domain gets the UNKNOWN name and no detail columns.
		if (domain == null) {
			eventActivity.setDomainName(UNKNOWN);
		} else {
			eventActivity.setDomainName(domain.getName());
			List<Predicate> predCollection = domain.getOrderedImportantPredicates();
			if (predCollection != null) {
				for (Predicate pred : predCollection) {
					String predKey = pred.getName();
					// One detail is added per important predicate, in the domain's order, and only
					// for events carrying a commodity; otherwise the row has no details.
					if (e.hasEventCommodity()) {
						// The first and last characters of the value's string form are cut off, so
						// a value printed as "[a, b]" becomes "a, b" and "[]" becomes an empty
						// string.
						String values = e.getEventCommodity().getStringListValue(predKey).toString();
						eventActivity.addDetail(values.substring(1, values.length() - 1));
					}
				}
			}
		}

		eventActivity.setSender(e.getSender());
		eventActivity.setStatus(e.getStatus().name());

		return eventActivity;
	}

	@Override
	public EventActivityPage getPageOfActiveLiveNotifications(TimeZone zone, int pageNumber, int pageSize, long orgId, boolean isForMSPSupport) {
        // Active live notifications are read from the runtime entity only; archived ones never
        // appear in this page.
        String entityName = getRuntimeOnlyEntityNames().get("com.mitebex.apex.model.notifications.live.LiveNotification"); 

        LiveNotificationDAO.LiveNotificationPage activePage = getLiveNotificationDAO().getPageOfActiveLiveNotifications(pageNumber, pageSize, entityName, orgId, isForMSPSupport);
		List<LiveNotification> activeNotifs = activePage.getLiveNotifications();
		
		EventActivityPage reportPage = new EventActivityPageImpl();

		// An empty or null result returns a fresh page with no rows and no page count set.
		if (activeNotifs == null || activeNotifs.size() == 0) {
			return reportPage;
		}

		// Rows are built by fillLiveReport, which applies the organization-based naming when
		// isForMSPSupport is true.
		List<ActivityReportRow> resultList = fillLiveReport(activeNotifs, zone, orgId, isForMSPSupport);
		
		reportPage.setActivityReportRows(resultList);
		reportPage.setNumberOfPages(activePage.getNumberOfPages());

		return reportPage;
	}
	
	@Override
	public LiveNotificationDAO.LiveNotificationPage getPageOfTotalLiveNotifications(int pageNumber, int pageSize) {
    	// Also limited to the runtime entity, whatever the caller is viewing.
    	String entityName = getRuntimeOnlyEntityNames().get("com.mitebex.apex.model.notifications.live.LiveNotification"); 

		LiveNotificationDAO.LiveNotificationPage activePage = getLiveNotificationDAO().getPageOfTotalLiveNotification(pageNumber, pageSize, entityName);
		return activePage;
	}

	@Override
	public List<NotificationDetailsReportRow> getNotificationDetails(String notificationIdAsString, TimeZone zone) {
		// A non-numeric id string makes Long.parseLong throw NumberFormatException before any
		// lookup.
		return getNotificationDetails(Long.parseLong(notificationIdAsString), zone);
	}

	public List<NotificationDetailsReportRow> getNotificationDetails(long notificationId, TimeZone zone) {
		List<NotificationDetailsReportRow> resultList = new ArrayList<NotificationDetailsReportRow>();
		// Uses the runtime-then-archive fallback; an id found in neither table yields an empty
		// list.
		Notification rootNotif = getNotification(notificationId);

		if (rootNotif == null) {
			return resultList;
		}
		List<LiveNotification> lnList = new ArrayList<LiveNotification>();

		// Fills lnList with every live notification below the root, depth first with siblings in
		// time order, so rows appear in that order.
		getAllLiveFromNotificationRecursive(rootNotif, lnList, zone);

		for (LiveNotification ln : lnList) {
			NotificationDetailsReportRow reportRow = new NotificationDetailsReportRowImpl();
			reportRow.setEventId(String.valueOf(ln.getEvent().getId()));
			// The recipient column shows the device PIN, or the DELETED marker when the
			// notification has no PIN.
			if (ln.getDevicePIN() != null) {
				reportRow.setRecipient(ln.getDevicePIN().toString());
			} else {
				reportRow.setRecipient(DELETED);
			}

			// "NONE" stands in for a missing date so the column is never empty.
			String creation = "NONE";
			Date creationDate = ln.getCreationDate();
			if (creationDate != null) {
				creation = ActivityReportRowImpl.getPersonalizedDate(zone, creationDate);
			}
			reportRow.setCreatedTime(creation);

			String lastUpdate = "NONE";
			// The completed column shows the last attempted date, not a separate completion date.
			Date lastUpdateDate = ln.getLastAttemptedDate();
			if (lastUpdateDate != null) {
				lastUpdate = ActivityReportRowImpl.getPersonalizedDate(zone, lastUpdateDate);
			}
			reportRow.setCompletedTime(lastUpdate);
			reportRow.setStatus(ln.getState().getFormattedName());
			resultList.add(reportRow);
		}

		return resultList;
	}

	@Override
	public EventActivityPage getSubmittedNotificationPage(LiveNotificationsSearch liveSearch, TimeZone zone, String selectFrom, boolean isForMSPSupport) {
        Map<String, String> entityNames = getEntityNames(selectFrom);
		// The live notification entity is chosen from the map that getEntityNames picks for
		// selectFrom.
		String entityName = entityNames.get("com.mitebex.apex.model.notifications.live.LiveNotification");

		LiveNotificationDAO.LiveNotificationPage page = getLiveNotificationDAO().getPageOfLiveNotifications(liveSearch, entityName);
		return buildReportPageFromNotificationPage(page, zone, isForMSPSupport);
	}

    private Map<String, String> getEntityNames(String selectFrom) {
        boolean archiveOnly = selectFrom.equalsIgnoreCase("Archive");
        Map<String, String> entityNames =
                archiveOnly ? getArchiveOnlyEntityNames() : getRuntimeOnlyEntityNames();
        return entityNames;
    }

	private EventActivityPage buildReportPageFromNotificationPage(LiveNotificationDAO.LiveNotificationPage page, TimeZone zone, boolean isForMSPSupport) {
		EventActivityPage resultPage = new EventActivityPageImpl();
		List<ActivityReportRow> resultList = new ArrayList<ActivityReportRow>();
		
		List<LiveNotification> notificationList = page.getLiveNotifications();
		// One row is built per live notification, except those skipped by the trimming rule below.
		for (LiveNotification notif : notificationList) {
			ActivityReportRowImpl reportRow = new ActivityReportRowImpl();
			Event event = notif.getEvent();

			String creationDate = ActivityReportRowImpl.getPersonalizedDate(zone, notif.getCreationDate());
			reportRow.setTimeStamp(creationDate);
			reportRow.setIncidentId(String.valueOf(event.getIncidentId()));
			reportRow.setEventId(String.valueOf(event.getId()));

			EventDomain domain = event.getDomain();
			// An empty domain name is treated like a missing domain and shown as UNKNOWN.
			if (domain != null && domain.getName().length() > 0) {
				reportRow.setDomainName(domain.getName());
			} else {
				reportRow.setDomainName(UNKNOWN);
			}

			String recipientName = null;
			if (notif.getParent().isRecipientNotification()) {
				// The parent is reloaded by id through the runtime-then-archive fallback before
				// being cast to RecipientNotification.
				Notification loadedNotif = getNotification(notif.getParent().getId());
				Recipient recipient = ((RecipientNotification) loadedNotif).getRecipient();
				// Outside MSP support, rows the MSPUtility check marks for trimming are dropped
				// with continue; the page count from the DAO is kept, so a page can hold fewer
				// rows than the page size.
				if(!isForMSPSupport && MSPUtility.shouldTrimRecipientFromReport(event.getCompanyId(), loadedNotif))
				   continue;           
				
				reportRow.setOwningOrganizationId(event.getCompanyId());
				if (recipient != null) {
					// Target name and display name are joined, so target "ops" with display name
					// "Operations" gives "(ops) Operations".
					recipientName = "(" + recipient.getTargetName() + ") " + recipient.getDisplayName();
					reportRow.setOrganizationName(recipient.getOrganization().getName());
					reportRow.setOrganizationId(recipient.getOrganization().getId());
				}
			}
			// Falls back to DELETED when the parent is not a recipient notification or has no
			// recipient.
			if (recipientName == null) {
				recipientName = DELETED;
			}
			reportRow.setRecipient(recipientName);

			// The message comes from the root notification's generic content, not from the live
			// notification itself.
			reportRow.setMessage(notif.getRoot().getGenericContent().getBody());
			reportRow.setDeviceInfo(notif.getDevicePIN());
			reportRow.setStatus(notif.getState().getFormattedName());
			reportRow.setRetries(String.valueOf(notif.getRetryAttempts()));

			resultList.add(reportRow);
		}
		
		resultPage.setActivityReportRows(resultList);
		resultPage.setNumberOfPages(page.getNumberOfPages());

		return resultPage;
	}

	@Override
	public List<ActivityReportRow> getNotificationExpanded(String notificationIdAsString, Person user, boolean isForMSPSupport) {
		return getNotificationExpanded(Long.parseLong(notificationIdAsString), user, isForMSPSupport);
	}

	@Override
	public List<ActivityReportRow> getNotificationExpanded(long notificationId, Person user, boolean isForMSPSupport) {
		List<ActivityReportRow> resultList = new ArrayList<ActivityReportRow>();
		Notification rootNotif = getNotification(notificationId);

		if (rootNotif == null) {
			return resultList;
		}

		// Only a root that is a recipient notification gets its own depth-0 row, formatted in the
		// user's preferred time zone; its descendants are filled in every case.
		if (rootNotif instanceof RecipientNotification) {
			Notification loadedRootNotif = getNotification(rootNotif.getId()); 
			addNotificationToReportRowList((RecipientNotification) loadedRootNotif, resultList, 0, user.getPreferredTimezone().getTimeZone());
		}
		// Descendants are filled with the user's organization id and no recipient filter.
		fillNotificationsRecursive(user.getOrganization().getId(), rootNotif, resultList, 0, user, null, isForMSPSupport);

		return resultList;
	}

	@Override
	public List<ActivityReportRow> getNotificationSummary(String eventIdAsString, Person user, Recipient recipientFilter, boolean isForMSPSupport) {
		return getNotificationSummary(Long.parseLong(eventIdAsString), user, recipientFilter, isForMSPSupport);
	}

	@Override
	public List<ActivityReportRow> getNotificationSummary(long eventId, Person user, Recipient recipientFilter, boolean isForMSPSupport) {
		 
		List<ActivityReportRow> resultList = new ArrayList<ActivityReportRow>();
		// An event id found in neither table makes getEvent return null, and the next line throws
		// NullPointerException.
		Event event = getEvent(eventId);
		Set<SourceNotification> sourceNotifs = event.getCopySourceNotifications();

		// A null set of source notifications yields an empty list.
		if (sourceNotifs == null) {
			return resultList;
		}
		try {
			// Roots are processed in the order the NotificationTimeComparator gives, and each
			// root's subtree is filled before the next root starts.
			for (SourceNotification rootNotif : sortSourceByTime(sourceNotifs, new NotificationTimeComparator())) {
	
				if (rootNotif instanceof RecipientNotification) {
					Notification loadedRootNotif = getNotification(rootNotif.getId()); 
					addNotificationToReportRowList((RecipientNotification) loadedRootNotif, resultList, 0, user.getPreferredTimezone().getTimeZone());
				}
	
				// Subtrees here use the event's company id and the caller's recipient filter,
				// unlike getNotificationExpanded.
				fillNotificationsRecursive(event.getCompanyId(), rootNotif, resultList, 0, user, recipientFilter, isForMSPSupport);
			}
		}catch(HibernateSystemException hse){
			return null;
		}catch(org.hibernate.InstantiationException ie){
			return null;
		}
		return resultList;
	}

	
	/**
	 * Collects, in time order, every live notification below the given notification.
	 */
	public void getAllLiveFromNotificationRecursive(Notification rootNotif, List<LiveNotification> listToFill, TimeZone zone) {		
		// Live children are added without descending into them; every other category is recursed
		// into, so a child's live descendants come before those of its later siblings.
		Set<Notification> notifications = rootNotif.getChildren();
		if (notifications != null ) {
			// Children are copied into a list and sorted, leaving the notification's own set
			// untouched.
			List<Notification> sortedNotifications =
					sortByTime(notifications, new NotificationTimeComparator());
			for (Notification n : sortedNotifications) {
				NotificationCategory cat = n.getCategory();
				switch (cat) {
				case LIVE:
					listToFill.add((LiveNotification)n);
					break;
				default:
					getAllLiveFromNotificationRecursive(n, listToFill, zone);
				}
			}
		}
	}

	public List<ActivityReportRow> fillLiveReport(List<LiveNotification> notificationList, TimeZone zone, long orgId, boolean forMSPSupport) {
		List<ActivityReportRow> resultList = new ArrayList<ActivityReportRow>();

		for (LiveNotification ln : notificationList) {
			ActivityReportRowImpl reportRow = new ActivityReportRowImpl();
			String creationDate = ActivityReportRowImpl.getPersonalizedDate(zone, ln.getCreationDate());
			reportRow.setTimeStamp(creationDate);

			// Device columns are filled only when the parent is a device notification; other
			// parents leave device, person and recipient unset.
			if (ln.getParent().isDeviceNotification()) {
				Notification loadedNotif = getNotification(ln.getParent().getId());
				DeviceNotification dn = (DeviceNotification) loadedNotif;
				Device device = dn.getDevice();
				if (device != null) {
					String deviceDisplayName = device.getDisplayName();
					String ownerFullName = device.getOwnerFullName(); 
					// In MSP support, a device owned by an organization other than orgId has its
					// name and owner name passed through MSPUtility.generateMSPName with that
					// organization's name.
					if(forMSPSupport && orgId != device.getOrganization().getId())
					{
						deviceDisplayName = MSPUtility.generateMSPName(deviceDisplayName, device.getOrganization().getName());
						ownerFullName = MSPUtility.generateMSPName(ownerFullName, device.getOrganization().getName());
					}	
					reportRow.setDeviceInfo(deviceDisplayName);
					reportRow.setPersonInfo(ownerFullName);
					// The recipient column repeats the owner name, after any MSP renaming.
					reportRow.setRecipient(ownerFullName);
				} else {
					reportRow.setDeviceInfo(DELETED);
					reportRow.setPersonInfo("");
				}
			}

			reportRow.setNotificationId(String.valueOf(ln.getId()));
			reportRow.setEventId(String.valueOf(ln.getEvent().getId()));
			// A failed notification shows its error message in the status column instead of the
			// state name.
			if (ln.getState() == LiveNotificationState.FAILURE) {
				reportRow.setStatus(ln.getErrorMessage());
			} else {
				reportRow.setStatus(ln.getState().getFormattedName());
			}
			reportRow.setRetries(String.valueOf(ln.getRetryAttempts()));

			resultList.add(reportRow);
		}

		return resultList;
	}

	@Override
	public List<EventAuditReportRow> getHierarchicalEventAuditReportRows(long eventId, TimeZone zone, UserMessageService messageService, Locale locale, boolean isForMSPSupport) {
		// The report is built before the try block, so only report generation is guarded by the
		// Hibernate catches.
		EventAuditReport eaReport = createEventAuditReport(messageService, eventId);
		List<EventAuditReportRow> eventAuditReportRows = null;
		try{
			eventAuditReportRows = eaReport.getHierarchicalEventAuditReportRows(locale, zone, isForMSPSupport);
		}catch(HibernateSystemException hse){
			return null;
		}catch(org.hibernate.InstantiationException ie){
			return null;
		}
		return eventAuditReportRows;
	}

	@Override
	public List<EventAuditReportRow> getChronologicalEventAuditReportRows(long eventId, TimeZone zone, UserMessageService messageService, Locale locale, boolean isForMSPSupport) {
		EventAuditReport eaReport = createEventAuditReport(messageService, eventId);
		List<EventAuditReportRow> eventAuditReportRows = null;
		try{
			eventAuditReportRows = eaReport.getChronologicalEventAuditReportRows(locale, zone, isForMSPSupport);
		}catch(HibernateSystemException hse){
			return null;
		}catch(org.hibernate.InstantiationException ie){
			return null;
		}
		return eventAuditReportRows;
	}

	public EventAuditReport createEventAuditReport(UserMessageService messageService, long eventId) {
		String eventKey = "EventImpl";

		String archiveOnlyEntityName = getArchiveOnlyEntityNames().get(eventKey);
		String runtimeOnlyEntityName = getRuntimeOnlyEntityNames().get(eventKey);

		// Same runtime-then-archive fallback as getEvent; an event found in neither table is
		// passed to the report as null.
		Event event = eventDAO.getEventFromEntity(runtimeOnlyEntityName, eventId);
		if (event == null) {
			event = eventDAO.getEventFromEntity(archiveOnlyEntityName, eventId);
		}
		// The report receives both entity name maps so it can resolve runtime and archive entities
		// itself, and it takes its recipient DAO from the access service rather than from the
		// recipientDAO field.
		return new EventAuditReportImpl(auditDAO,
				accessService.getRecipientDAO(),
				messageService,
				event, getRuntimeOnlyEntityNames(),
				getArchiveOnlyEntityNames());
	}

	public void sortEventAuditReport(ArrayList<EventAuditReportRow> rowList, String sortField, boolean isAscending) {
		// Time is the default key; only the exact, case-sensitive values "type" and "message"
		// change it, so "Type" or any unknown field sorts by time.
		EventAuditReportRowFieldType type = EventAuditReportRowFieldType.TIME;
		if (sortField.equals("type")) {
			type = EventAuditReportRowFieldType.TYPE;
		} else if (sortField.equals("message")) {
			type = EventAuditReportRowFieldType.MESSAGE;
		}
		EventAuditReportRowComparator comp = new EventAuditReportRowComparator(type, isAscending);
		// Sorts the caller's list in place; nothing is returned.
		Collections.sort(rowList, comp);

	}

	public ArrayList<EventAuditReportRow> filterEventAuditReport(ArrayList<EventAuditReportRow> rowList, List<SearchCriterion> criteria) {
		// Created on first use when none was set, then reused by later calls.
		if (reportFilterer == null)
			reportFilterer = new ReportFilterer();
		return reportFilterer.filterEventAuditReport(rowList, criteria);
	}

	@Override
	public LiveNotificationsSearch getLiveNotificationsSearchInstance() {
		return new LiveNotificationsSearchImpl();
	}

	@Override
	public EventDataPage getEventDataPage(long eventId, TimeZone zone) {
		EventDataPage page = new EventDataPageImpl();
		// The event id shown comes from the argument; an id found in neither table makes getEvent
		// return null and event.getIncidentId() throw NullPointerException.
		Event event = getEvent(eventId);
		page.setEventId(String.valueOf(eventId));
		page.setIncidentId(event.getIncidentId());
		String creationDate = ActivityReportRowImpl.getPersonalizedDate(zone, event.getCreationDate());
		page.setTimeStamp(creationDate);

		// One data bag is added per commodity field, keyed by the raw field name.
		if (event.hasEventCommodity()) {
			EventCommodity commod = event.getEventCommodity();
			Iterator<CommodityField> fieldIter = commod.getFieldIterator();
			while (fieldIter.hasNext()) {
				CommodityField field = fieldIter.next();
				String name = field.getName();
				EventDataBag bag = new EventDataBag();
				bag.setKey(name);
				bag.setValues(field.getValues());
				page.addEventDataBag(bag);
			}
		}

		page.sortEventData(true);
		return page;
	}

	@Override
	public EventDataPage getEventTemplateDataPage(EventTemplate evTemp, TimeZone zone) {
		EventDataPage page = new EventDataPageImpl();
		page.setEventId(String.valueOf(evTemp.getId()));
		String creationDate = ActivityReportRowImpl.getPersonalizedDate(zone, evTemp.getCreationDate());
		page.setTimeStamp(creationDate);

		// Each field becomes a bag whose key is a display label for known field names; unknown
		// names keep their raw name.
		if (evTemp.hasEventCommodity()) {
			EventCommodity commod = evTemp.getEventCommodity();
			Iterator<CommodityField> fieldIter = commod.getFieldIterator();
			while (fieldIter.hasNext()) {
				CommodityField field = fieldIter.next();
				String name = field.getName();
				EventDataBag bag = new EventDataBag();
				// Values are set before the rename so the bag holds the field's values even when
				// the device filter later replaces them with a label.
				bag.setValues(field.getValues());


				if (name.equals("devicefilter")) {
					name = "Device Filter";
					// "All Devices" is used only when every viewable device type name appears in
					// the values; extra values do not matter, so with viewable types X and Y,
					// values [X, Y, Z] show "All Devices" while [X] keeps its own values.
					boolean allDevices = true;
					for (String deviceType : DeviceType.getViewableDeviceTypeNames()) {
						if (!field.getValues().contains(deviceType))
							allDevices = false;
					}
					if (allDevices) {
						bag.setValue("All Devices");
					}
				} else if (name.equals("firstname")) {
					name = "Sender First Name";
				} else if (name.equals("lastname")) {
					name = "Sender Last Name";
				} else if (name.equals("organization")) {
					name = "Company";
				} else if (name.equals("payload")) {			
					name = "Message";
				} else if (name.equals("recipients")) {
					name = "Recipients";
				} else if(name.equals("sender")) {
					name = "Sender User ID";
				} 
				// The key is set after the switch on name, so the bag carries the display label
				// rather than the raw field name.
				bag.setKey(name);

				page.addEventDataBag(bag);
			}
		}

		page.sortEventData(true);
		return page;
	}

	@Override
	public ApplicationAuditReport getApplicationAuditReport(String reportType, List<SearchCriterion> criteria, Organization org, TimeZone userTimeZone) {
		ApplicationAuditReport auditReport = getApplicationAuditReportTemplate(reportType);
		// A report type the factory cannot resolve returns null without touching the DAO.
		if (auditReport != null) {
			getApplicationAuditReportDAO().populateReport(auditReport, criteria, org, userTimeZone);
		}
		return auditReport;
	}

	@Override
	public ApplicationAuditReport getApplicationAuditReportTemplate(String reportType) {
		ApplicationAuditReportFactory reportFactory = getApplicationAuditReportFactory();
		ApplicationAuditReport auditReport = reportFactory.getReportTemplate(reportType);
		return auditReport;
	}

	@Override
	public Collection<String> getReportableTableNames() {
		// Display names come straight from the factory, so the factory must be injected before
		// this call.
		return getApplicationAuditReportFactory().getReportableTableDisplayNames();
	}

	public ApplicationAuditReportDAO getApplicationAuditReportDAO() {
		return applicationAuditReportDAO;
	}

	public void setApplicationAuditReportDAO(ApplicationAuditReportDAO applicationAuditReportDAO) {
		this.applicationAuditReportDAO = applicationAuditReportDAO;
	}

	/**
	 * @return the applicationAuditReportFactory
	 */
	public ApplicationAuditReportFactory getApplicationAuditReportFactory() {
		return applicationAuditReportFactory;
	}

	/**
	 * @param applicationAuditReportFactory
	 *            the applicationAuditReportFactory to set
	 */
	public void setApplicationAuditReportFactory(ApplicationAuditReportFactory applicationAuditReportFactory) {
		this.applicationAuditReportFactory = applicationAuditReportFactory;
	}

	/**
	 * @return the accessService
	 */
	public AccessService getAccessService() {
		return accessService;
	}

	/**
	 * @param accessService
	 *            the accessService to set
	 */
	public void setAccessService(AccessService accessService) {
		this.accessService = accessService;
	}

	public static List<SourceNotification> sortSourceByTime(Set<SourceNotification> sourceSet,
			NotificationTimeComparator compare) {

		// A null set returns null rather than an empty list.
		if (sourceSet == null) {
			return null;
		}
		
		// The set is copied into a new list before sorting, so the caller's set is never
		// reordered.
		List<SourceNotification> sortedList = new ArrayList<SourceNotification>();
		sortedList.addAll(sourceSet);
		Collections.sort(sortedList, compare);
		return sortedList;
	}

	public static List<Notification> sortByTime(Set<Notification> sourceSet, NotificationTimeComparator compare) {

		// Same null rule and copy-then-sort behavior as sortSourceByTime, for general
		// notifications.
		if (sourceSet == null) {
			return null;
		}

		List<Notification> sortedList = new ArrayList<Notification>();
		sortedList.addAll(sourceSet);
		Collections.sort(sortedList, compare);
		return sortedList;
	}

	/**
	 * Synchronized so concurrent first calls build the map only once; later calls return the same
	 * shared HashMap, and any change a caller makes to it affects every lookup.
	 */
	static public synchronized Map<String,String> getArchiveOnlyEntityNames() {
		if (archiveOnlyEntityNames == null) {
			// Holds five keys, the same set as the runtime map, each mapped to its archive entity
			// name.
			archiveOnlyEntityNames = new HashMap<String,String>();
			archiveOnlyEntityNames.put(
					"EventImpl",
					"ArchiveEventImpl"
					);
			archiveOnlyEntityNames.put(
					"com.mitebex.apex.model.notifications.RecipientNotification",
					"ArchiveRecipientNotificationImpl"
					);
			archiveOnlyEntityNames.put(
					"ProcessAuditEvent",
					"ArchiveProcessAuditEvent"
					);
			archiveOnlyEntityNames.put(
					"NotificationBase",
					"ArchiveNotificationBase"
					);
			archiveOnlyEntityNames.put(
					"com.mitebex.apex.model.notifications.live.LiveNotification",
					"ArchiveLiveNotificationImpl"
					);
		}
		return archiveOnlyEntityNames;
	}

	static public synchronized Map<String,String> getRuntimeOnlyEntityNames() {
		if (runtimeOnlyEntityNames == null) {
			// Each key maps to the runtime entity name used as the first choice in lookups that
			// fall back to the archive.
			runtimeOnlyEntityNames = new HashMap<String,String>();
			runtimeOnlyEntityNames.put(
					"EventImpl",
					"RuntimeEventImpl"
					);
			runtimeOnlyEntityNames.put(
					"com.mitebex.apex.model.notifications.RecipientNotification",
					"RuntimeRecipientNotificationImpl"
					);
			runtimeOnlyEntityNames.put(
					"ProcessAuditEvent",
					"RuntimeProcessAuditEvent"
					);
			runtimeOnlyEntityNames.put(
					"NotificationBase",
					"RuntimeNotificationBase"
					);
			runtimeOnlyEntityNames.put(
					"com.mitebex.apex.model.notifications.live.LiveNotification",
					"RuntimeLiveNotificationImpl"
					);
		}
		return runtimeOnlyEntityNames;
	}

	public RecipientNotificationDAO getRecipientNotificationDAO() {
		return recipientNotificationDAO;
	}

	public void setRecipientNotificationDAO(RecipientNotificationDAO recipientNotificationDAO) {
		this.recipientNotificationDAO = recipientNotificationDAO;
	}

	public OrganizationDAO getOrganizationDAO() {
		return organizationDAO;
	}

	public void setOrganizationDAO(OrganizationDAO organizationDAO) {
		this.organizationDAO = organizationDAO;
	}
}
