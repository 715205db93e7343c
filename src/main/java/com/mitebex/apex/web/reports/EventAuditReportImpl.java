/*
 * Turns the stored audit trail of one event into display rows for a report, in one of two layouts.
 * Audit events come from AuditDAO under the runtime entity name, or under the archive name when
 * the runtime query finds none. The hierarchical layout groups notification audit events by
 * notification id in auditEventMap, then walks the source notifications and their children depth
 * first, placing each notification's own rows before, around or after its descendants' rows by
 * time. The chronological layout keeps the loaded order and links each event to its notification
 * through notificationMap. Both layouts get row text from buildMessage, which maps the audit event
 * type to a UserMessageService message filled with stored text, recipient names or formatted
 * dates; rows and maps live in fields, so results gathered by one instance accumulate across
 * calls.
 */
package com.mitebex.apex.web.reports;

import com.mitebex.apex.audit.TelviRoAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.reports.ActivityReportRowImpl;
import com.mitebex.apex.model.reports.EventAuditReportRow;
import com.mitebex.apex.model.reports.EventAuditReportRowImpl;
import com.mitebex.apex.services.MSPUtility;
import com.mitebex.apex.web.messages.UserMessageType;
import com.mitebex.apex.web.services.UserMessageService;
import com.mitebex.foundation.audit.AuditEventImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Holds the report's working state: the row list it returns, the two id-keyed lookup maps, and the
 * event whose audit trail is reported. One instance is bound to one event through the constructor
 * or setEvent.
 */
public class EventAuditReportImpl implements EventAuditReport {

	/** Regex used to determine if the stored message contains a date/time value. */
	private static final transient String IS_DATE_LONG = new String("^[-+]?\\d+$");

	/** Context data */
	private  List<EventAuditReportRow> resultRows = new ArrayList<EventAuditReportRow>();
	/**
	 * Keyed by notification id, each list holds that notification's NotificationAuditEvents. A
	 * list is created with one element, so it is never empty, and it is re-sorted with
	 * AuditEventImpl's default comparator on every later add. Element 0 is what the comparator and
	 * getFirstChildTime treat as the notification's first event. Only
	 * fillMapWithNotificationAuditEvents fills it, so only the hierarchical path uses it.
	 */
	private Map<Long, List<ProcessAuditEvent>> auditEventMap = new HashMap<Long, List<ProcessAuditEvent>>();
	/**
	 * Id to notification for the source notifications and all their descendants, filled by
	 * buildNotificationMap and read only by the chronological layout.
	 */
	private Map<Long, Notification> notificationMap = new HashMap<Long, Notification>();

	/** Set in constructor. */
	private AuditDAO auditDAO;
	/**
	 * Used by getRecipientDisplayName to resolve the recipient id stored on a notification audit
	 * event, once per call.
	 */
	private RecipientDAO recipientDAO;
	/**
	 * Supplies every localized row message, including the AUDIT_DATA_ERROR fallback used by
	 * addOneRow.
	 */
	private UserMessageService messageService;

	/**
	 * Placeholder name shown when a notification's recipient or an audit event's recipient id no
	 * longer resolves to a Recipient.
	 */
	public static String DELETED = "DELETED";

	/**
	 * Its id selects the audit events to load, and its company id drives both MSP trimming and the
	 * organisation suffix on recipient names.
	 */
	private Event event;
	
	/**
	 * Looked up only with the key "ProcessAuditEvent", to get the entity name the DAO queries when
	 * the runtime repository has nothing.
	 */
	private Map<String, String> archiveEntityNames;
	/**
	 * Looked up only with the key "ProcessAuditEvent", to get the entity name for the first DAO
	 * query.
	 */
	private Map<String, String> runtimeEntityNames;

	/**
	 * Constructs the EventAuditReportImpl Using the DAO and a
	 * message service instance.
	 * 
	 * @param auditDAO The instance of the AuditDAO used by this report.
	 * @param recipientDAO The instance of the RecipientDAO used by this report.
	 * @param messageService The instance of the UserMessageService used by this report.
	 * @param event The event for which we are building a report.
	 * @param archiveEntityNames Entity names used for the archive repository.
	 * @param runtimeEntityNames Entity names used for the runtime repository.
	 */
	public EventAuditReportImpl(AuditDAO auditDAO,
			RecipientDAO recipientDAO,
			UserMessageService messageService,
			Event event,
			Map<String, String> archiveEntityNames, 
			Map<String, String> runtimeEntityNames)
	{
		// Only stores the collaborators; nothing is loaded until a report method runs.
		this.auditDAO = auditDAO;
		this.messageService = messageService;
		this.recipientDAO = recipientDAO;

		setEvent(event);
		setArchiveEntityNames(archiveEntityNames);
		setRuntimeEntityNames(runtimeEntityNames);
	}


	/* (non-Javadoc)
	 * 
	 * @see com.mitebex.apex.web.reports.EventAuditReport#getHierarchicalEventAuditReportRows(
	 * 			java.util.Locale, java.util.TimeZone, boolean)
	 */
	@Override
	public List<EventAuditReportRow> getHierarchicalEventAuditReportRows(Locale locale,
			TimeZone zone,
			boolean isForMSPSupport)
	{
		// Row order produced: for each source notification, ordered by its first audit event, its
		// own rows at indent 0, then its descendants' rows interleaved by time; after all of
		// these, the event-level termination and invalid-event rows.
		Event event = getEvent();

		// Pull the audit data from the database.
		List<ProcessAuditEvent> auditEvents = getProcessAuditEvents();

		// Must run before the sorts below, because NotificationAuditEventComparator and
		// getFirstChildTime read auditEventMap. The returned list keeps the non-notification
		// events in loaded order for the final loop.
		List<ProcessAuditEvent> nonNotificationAuditEvents = this.fillMapWithNotificationAuditEvents(
				auditEvents);

		// Get a set of the SourceNotifications for this event and sort them by the oldest
		// audit event.
		Set<SourceNotification> sourceSet = event.getCopySourceNotifications();

		// Sources without audit events sort first. The others sort by the timestamp of their first
		// audit event, and equal timestamps go to the lower audit event id.
		List<SourceNotification> sortedNotifs = sortSourceByAuditEventTime(sourceSet,
				new NotificationAuditEventComparator(auditEventMap));

		// Iterate through the SourceNotifications and add rows for the audit events of these
		// SourceNotifications. Then add child notifications.
		Iterator<SourceNotification> sourceIter = sortedNotifs.iterator();

		// This is the shared field, not a fresh list, so a second call on the same instance
		// appends after the rows of the first.
		List<EventAuditReportRow> resultList = getResultRows();

		while (sourceIter.hasNext()) {

			SourceNotification rootNotif = sourceIter.next();

			// Add in rows for the audit events of the root notif.
			addReportRowsForNotification(locale, event, rootNotif, resultList, zone, isForMSPSupport);

			// Starts at 0 because fillNotificationsRecursive adds one before writing, so a
			// source's direct children are indented 1 and their children 2.
			fillNotificationsRecursive(locale, event, rootNotif, resultList, 0, zone,
					isForMSPSupport);
		}

		// Now finally add in remaining event audit rows.
		for (ProcessAuditEvent auditEvent : nonNotificationAuditEvents) {

			TelviRoAuditEventType eventType = auditEvent.getApAuditEventType();

			// Only termination and invalid-event types become rows here. Any other audit event
			// that is not tied to a notification is left out of the hierarchical view, while the
			// chronological view shows every such event.
			if (eventType == TelviRoAuditEventType.PROCESS_TERMINATED ||
					eventType == TelviRoAuditEventType.PROCESS_TERMINATED_WITH_ERROR ||
					eventType == TelviRoAuditEventType.PROCESS_TERMINATED_BY_MNG_SYS ||
					eventType == TelviRoAuditEventType.PROCESS_TERMINATED_BY_WEB_USER ||
					eventType == TelviRoAuditEventType.EVENT_INVALID ||
					eventType == TelviRoAuditEventType.EVENT_INVALID_PREDICATE_MISSING ||
					eventType == TelviRoAuditEventType.EVENT_INVALID_PREDICATE_FAILED_STRING_VALIDATION ||
					eventType == TelviRoAuditEventType.EVENT_INVALID_PREDICATE_FAILED_LIST_VALIDATION)
			{

				EventAuditReportRow reportRow = new EventAuditReportRowImpl();

				// Formats the timestamp in the caller's zone. The raw Date is kept alongside it on
				// the row.
				String time = ActivityReportRowImpl.getPersonalizedDate(zone, auditEvent.getTimestamp());

				// Event-level rows carry the fixed type "EVENT" rather than a notification
				// category name.
				String cat = "EVENT";
				
				reportRow.setRecipientType(cat);
				reportRow.setTimeStamp(time);
				reportRow.setTimeStampAsDate(auditEvent.getTimestamp());
				// No notification applies, so recipient-name placeholders come out empty. Unlike
				// addOneRow, no try/catch surrounds this call, so an exception from buildMessage
				// ends the whole report call.
				reportRow.setMessage(
						buildMessage(locale, event, auditEvent, null, zone));
				reportRow.setIndentLevel(0);

				// flushLeft is true, so a team-type override would set indent 0 rather than
				// lowering it.
				processRowStyleOverrides(auditEvent, reportRow, true);

				resultList.add(reportRow);
			}
		}

		return resultList;
	}


	/* (non-Javadoc)
	 * 
	 * @see com.mitebex.apex.web.reports.EventAuditReport#
	 * 			getChronologicalEventAuditReportRows(java.util.Locale, java.util.TimeZone, boolean)
	 */
	@Override
	public List<EventAuditReportRow> getChronologicalEventAuditReportRows(Locale locale,
			TimeZone zone,
			boolean isForMSPSupport)
	{
		// Every audit event becomes at most one flat row in loaded order. Notification events take
		// their category name when the notification is found, and the only rows dropped are those
		// MSPUtility trims.
		Event event = getEvent();

		// Pull the audit data from the database.
		List<ProcessAuditEvent> auditEvents = getProcessAuditEvents();

		List<EventAuditReportRow> resultList = getResultRows();

		// Needed before the loop so notification audit events can be matched by id. auditEventMap
		// is not filled on this path.
		buildNotificationMap(event);

		// Iterate through the AuditEvents adding a row for each and linking them up along
		// the way to their associated Notification if applicable.
		for (ProcessAuditEvent auditEvent : auditEvents) {

			// Create a reportRow and add it!
			String cat = "EVENT";
			// Stays null for non-notification events and for notification ids not found among this
			// event's notifications. buildMessage then gets null, and getNotificationRecipientName
			// returns an empty string for it.
			Notification notif = null;

			if (auditEvent instanceof NotificationAuditEvent) {

				NotificationAuditEvent notifAuditEvent = (NotificationAuditEvent) auditEvent;

				// The id may belong to a notification outside this event's tree, in which case the
				// lookup returns null and the row keeps type "EVENT".
				notif = notificationMap.get(notifAuditEvent.getNotificationId());

				if (notif != null) {

					cat = notif.getCategory().getName();
					
					// When isForMSPSupport is false and MSPUtility says to trim, the whole row is
					// skipped, not just the name. Unmatched notification events never reach this
					// check and always produce a row.
					if (!isForMSPSupport &&
							MSPUtility.shouldTrimRecipientFromReport(
							event.getCompanyId(), notif)) {
						continue;
					}
					

				}
			}

			// Built outside any try/catch, so an exception here propagates out of the method
			// instead of becoming AUDIT_DATA_ERROR.
			String message = buildMessage(locale, event, auditEvent, notif, zone);

			EventAuditReportRow reportRow = new EventAuditReportRowImpl();

			String time = ActivityReportRowImpl.getPersonalizedDate(zone, auditEvent.getTimestamp());

			reportRow.setRecipientType(cat);
			reportRow.setTimeStamp(time);
			reportRow.setTimeStampAsDate(auditEvent.getTimestamp());
			reportRow.setMessage(message);
			// All chronological rows start flat. processRowStyleOverrides is called with flushLeft
			// true, so it can only set indent 0.
			reportRow.setIndentLevel(0);

			processRowStyleOverrides(auditEvent, reportRow, true);

			resultList.add(reportRow);
		}

		return resultList;
	}


	/**
	 * Gets all AuditEvents for the event this report is based on. If none are
	 * available within the runtime repository, the archive repository is checked. 
	 * 
	 * @return List<ProcessAuditEvent> The list of audit events for this event.
	 */
	private List<ProcessAuditEvent> getProcessAuditEvents() {
		
		// The runtime repository is tried first.
		String entityName = getRuntimeEntityNames().get("ProcessAuditEvent");
		List<ProcessAuditEvent> auditEvents = auditDAO.getProcessAuditEvents(event.getId(), entityName);
		
		// An empty runtime result switches to the archive entity name. A non-empty result keeps
		// the runtime name.
		if (auditEvents.isEmpty()) {
			entityName = getArchiveEntityNames().get("ProcessAuditEvent");
		}
		// This query runs in both cases, using whichever name was chosen, and its result is the
		// one returned. The first result only decides which name to use.
		auditEvents = auditDAO.getProcessAuditEvents(event.getId(), entityName);
		
		return auditEvents;
	}


	/**
	 * Gets the result rows.
	 * 
	 * @return List<EventAuditReportRow> the result rows.
	 */
	private List<EventAuditReportRow> getResultRows() {
		// Returns the field itself, so callers add rows directly to the list that later calls
		// return.
		return resultRows;
	}


	/**
	 * Build a map that holds audit events for each Notification.
	 * 
	 * @param list The list of AuditEvents to add to the map.
	 * @return The audit events that are not tied to a Notification.
	 */
	private List<ProcessAuditEvent> fillMapWithNotificationAuditEvents(
			List<ProcessAuditEvent> list)
	{
		// Collects, in input order, the events that have no notification id, for the final
		// event-level rows of the hierarchical view.
		List<ProcessAuditEvent> nonNotificationAuditEvents = new ArrayList<ProcessAuditEvent>();

		for (ProcessAuditEvent processAuditEvent : list) {

			if (processAuditEvent instanceof NotificationAuditEvent) {

				NotificationAuditEvent notifAuditEvent = (NotificationAuditEvent) processAuditEvent;
				// The notification id is boxed so it can serve as a map key.
				Long id = new Long(notifAuditEvent.getNotificationId());
				List<ProcessAuditEvent> subList = auditEventMap.get(id);

				// The first event for a notification creates its list. A single element needs no
				// sorting.
				if (subList == null) {

					subList = new ArrayList<ProcessAuditEvent>();
					subList.add(notifAuditEvent);
					auditEventMap.put(id, subList);
				}
				else {
					subList.add(notifAuditEvent);
					// Sorting after every add keeps the list ordered whatever order the DAO
					// returned. For n events on one notification this runs n-1 sorts.
					Collections.sort(subList, AuditEventImpl.getDefaultComparator());
				}
			}
			else {
				nonNotificationAuditEvents.add(processAuditEvent);
			}
		}

		return nonNotificationAuditEvents;
	}


	/**
	 * Recursively iterate through each Notification and add rows for each associated ActivityReportRow.
	 * 
	 * @param locale Used for localizzing the text of the result rows.
	 * @param event The event associated with this report.
	 * @param rootNotif The root Notification of the current iteration.
	 * @param listToFill The List of ActivityReportRows that this method appends to.
	 * @param depthLevel The current hierarchical depth level.
	 * @param zone The timezone for to process the rows into dates.
	 */
	private void fillNotificationsRecursive(Locale locale, Event event, Notification rootNotif,
			List<EventAuditReportRow> listToFill, int depthLevel, TimeZone zone,
			boolean isForMSPSupport)
	{
		// Children of rootNotif sit one level below the depth passed in. Java passes the int by
		// value, so the caller's count is untouched.
		depthLevel = depthLevel + 1;

		// Add rows for the children of this SourceNotification.
		Set<Notification> notifications = rootNotif.getChildren();

		// A null child set writes nothing. Sorting only happens after this check, so
		// sortByAuditEventTime never returns null here.
		if (notifications != null) {

			// Get a sorted list
			List<Notification> sortedNotifs = sortByAuditEventTime(
					notifications, new NotificationAuditEventComparator(auditEventMap));

			// Iterate through the sorted children.
			Iterator<Notification> notifIter = sortedNotifs.iterator();

			int rowNumber = 0;

			while (notifIter.hasNext()) {
				rowNumber = rowNumber + 1;

				Notification notif = notifIter.next();

				// The time from getFirstChildTime decides where the descendants' rows go among
				// this notification's own rows. It is null when no descendant at any depth has an
				// audit event.
				Date childTime = getFirstChildTime(notif);

				NotificationCategory cat = notif.getCategory();

				// Get audit events for this Notification.
				List<ProcessAuditEvent> auditEventList =
						auditEventMap.get(new Long(notif.getId()));

				// The own events of the notification are split around the descendants. When it has
				// none, only the else branch below decides whether descendants are visited.
				if (auditEventList != null && auditEventList.size() > 0) {

					// Defaults to writing every own row before the descendants. The same result
					// follows when no own event is later than childTime.
					int entryIndex = auditEventList.size();

					// First add in the Audit Rows for the current Notif
					if (childTime != null) {

						// Finds the first own event strictly after childTime. The list is in map
						// order, so this is a split point, not a search for the minimum.
						for (int i = 0; i < auditEventList.size(); i++) {

							ProcessAuditEvent auditEvent = auditEventList.get(i);

							// Check the child time against this audit event.
							if (childTime.before(auditEvent.getTimestamp())) {

								// Example: own events at 10:00, 10:05 and 10:10 with childTime
								// 10:03 give entryIndex 1. The rows then run 10:00, the
								// descendants, 10:05, 10:10. An own event at exactly childTime is
								// not after it, so it stays before the descendants.
								entryIndex = i;
								break;
							}
						}
					}

					// Write out the pre-child rows
					for (int i = 0; i < entryIndex; i++) {

						ProcessAuditEvent auditEvent = auditEventList.get(i);

						// Rows are written at this notification's depth. Trimmed recipients are
						// dropped inside addOneRow.
						addOneRow(auditEvent,
								locale, event, notif, listToFill, depthLevel, zone, isForMSPSupport);
					}

					// Fill notifs if needed.
					if (childTime != null) {
						// Skipped when childTime is null. In that case no descendant has an audit
						// event, so recursing could add no rows.
						fillNotificationsRecursive(locale, event,
								notif, listToFill, depthLevel, zone, isForMSPSupport);
					}

					// Now write out the remaining rows.
					for (int i = entryIndex; i < auditEventList.size(); i++) {

						ProcessAuditEvent auditEvent = auditEventList.get(i);

						// These own rows are later than the first descendant time, so they follow
						// the descendants' rows.
						addOneRow(auditEvent,
								locale, event, notif, listToFill, depthLevel, zone, isForMSPSupport);
					}
				}
				else {

					// The notification has no audit events of its own. Whether its subtree is
					// still walked depends on its category.
					switch (cat) {

					// A LIVE notification without audit events contributes nothing, and its
					// children, if any, are not visited.
					case LIVE:
						// If none, do nothing for this Notification.
						break;

					default:

						// Any other event-less notification is passed through so its descendants
						// still get rows one level deeper. This keeps indentation tied to tree
						// depth even across notifications with no rows.
						fillNotificationsRecursive(locale, event,
								notif, listToFill, depthLevel, zone, isForMSPSupport);
						break;
					}
				}
			}
		}
	}


	/**
	 * Recurses downward until the first child audit event is found.
	 * 
	 * @param notif The Notification whose children are searched.
	 * @return The timestamp of the first child audit event, or null if there is none.
	 */
	private Date getFirstChildTime(Notification notif) {

		// The result is null for a leaf notification.
		Set<Notification> children = notif.getChildren();

		if (children == null || children.size() == 0) {
			// Nothing to return!
			return null;
		}

		// Get a sorted list
		List<Notification> sortedChildren = sortByAuditEventTime(
				children, new NotificationAuditEventComparator(auditEventMap));

		// This first pass looks only at direct children. They are in comparator order, with
		// event-less children first and the rest by first-event time, so the first child with a
		// list in the map gives the earliest element-0 timestamp among direct children.
		for (Notification nextNotif : sortedChildren) {

			List<ProcessAuditEvent> subList = auditEventMap.get(new Long(nextNotif.getId()));

			if (subList != null) {

				// Lists in the map are never empty, so index 0 always exists.
				return subList.get(0).getTimestamp();
			}
		}
		// If not found, look down lower.
		for (Notification nextNotif : sortedChildren) {

			// Reached only when no direct child has events. The grandchildren are searched subtree
			// by subtree in sorted order, and the time from the first subtree that has any is
			// returned.
			Date recursedDate = getFirstChildTime(nextNotif);

			if (recursedDate != null) {

				return recursedDate;
			}
		}

		// Nothing!
		return null;
	}


	/**
	 * Adds rows in the given listToFill for each of the audit events of
	 * the given Notification.
	 * 
	 * @param locale The locale to be used to build row messages.
	 * @param event The event tied to the report.
	 * @param notif The Notification to add rows for.
	 * @param listToFill The list of result rows.
	 * @param zone The display time zone.
	 */
	private void addReportRowsForNotification(Locale locale, Event event, Notification notif,
			List<EventAuditReportRow> listToFill, TimeZone zone, boolean isForMSPSupport)
	{
		// Lists come from the map filled by fillMapWithNotificationAuditEvents.
		List<ProcessAuditEvent> subList = auditEventMap.get(new Long(notif.getId()));

		if (subList == null) {
			// A source without its own audit events writes no rows here. Its descendants are still
			// handled by the caller's fillNotificationsRecursive.
			return;
		}
		// Sorts the list held in the map in place, using the same comparator applied while filling
		// it.
		Collections.sort(subList, AuditEventImpl.getDefaultComparator());

		// Write out SourceNotification audit events.
		for (ProcessAuditEvent auditEvent : subList) {

			// Source notification rows always start at depth 0. Team-type overrides then lower
			// that by one, since flushLeft is false.
			addOneRow(auditEvent, locale, event, notif, listToFill, 0, zone, isForMSPSupport);
		}
	}


	/**
	 * Adds one row for this auditEvent
	 * 
	 * @param auditEvent
	 * @param locale
	 * @param event
	 * @param notif
	 * @param listToFill
	 * @param depthLevel
	 * @param zone
	 * @param isForMSPSupport
	 */
	private void addOneRow(ProcessAuditEvent auditEvent, Locale locale,
			Event event, Notification notif, List<EventAuditReportRow> listToFill,
			int depthLevel, TimeZone zone, boolean isForMSPSupport)
	{
		// Checked before any work, so buildMessage never runs for trimmed recipients. Passing
		// isForMSPSupport as true disables trimming.
		if (!isForMSPSupport &&	
				MSPUtility.shouldTrimRecipientFromReport(
				event.getCompanyId(), notif)) {
			return;
		}


		EventAuditReportRow reportRow = new EventAuditReportRowImpl();

		String time = ActivityReportRowImpl.getPersonalizedDate(zone, auditEvent.getTimestamp());

		reportRow.setTimeStamp(time);
		reportRow.setTimeStampAsDate(auditEvent.getTimestamp());

		// The fallback value is replaced in both branches below.
		String message = "";

		try {
			// Any exception while building the text becomes the generic AUDIT_DATA_ERROR message
			// instead of aborting the report. Examples are stored text lacking the '|' part that a
			// case indexes, or a digit string too long for a long.
			message = buildMessage(locale, event, auditEvent, notif, zone);
		}
		catch (Exception e) {

			// Fall back to a generic error message if the audit data
			// cannot be turned into a message.
			message = messageService.getMessage(locale,
					UserMessageType.AUDIT_DATA_ERROR);
		}

		reportRow.setMessage(message);

		// Set before processRowStyleOverrides, which reads this value back for team types and
		// lowers it by one.
		reportRow.setIndentLevel(depthLevel);

		NotificationCategory cat = notif.getCategory();
		// The notification's category name labels the row. Source and team audit types may relabel
		// it in processRowStyleOverrides.
		reportRow.setRecipientType(cat.getName());

		processRowStyleOverrides(auditEvent, reportRow, false);

		listToFill.add(reportRow);
	}



	/**
	 * Build a map that maps Notification IDs to Notification objects.
	 * 
	 * @param event
	 */
	private void buildNotificationMap(Event event) {

		// Load the Source Notifications for this even
		Iterator<SourceNotification> sourceIter =
				event.getCopySourceNotifications().iterator();

		// Each source notification is keyed along with every descendant, so audit events at any
		// depth resolve.
		while (sourceIter.hasNext()) {

			Notification nextSource = sourceIter.next();

			// Ids are boxed to Long so they match the lookups made with getNotificationId.
			notificationMap.put(new Long(nextSource.getId()), nextSource);

			// Now load the children and the children's children for this one.
			Iterator<Notification> childIter =
					nextSource.getChildrenRecursive().iterator();

			while (childIter.hasNext()) {
				Notification nextChild = childIter.next();
				// A later put with the same id replaces the earlier entry, so each id maps to one
				// notification.
				notificationMap.put(new Long(nextChild.getId()), nextChild);
			}
		}
	}


	/**
	 * Build the audit log message text using the user message service.
	 * 
	 * @param locale
	 * @param event
	 * @param auditEvent
	 * @param notif 
	 * @param zone
	 * @return
	 */
	private String buildMessage(Locale locale, Event event,
			ProcessAuditEvent auditEvent, Notification notif, TimeZone zone)
	{
		// Every case below assigns this before the break, and the default uses the enum name, so
		// the method never returns this initial value.
		String resultMessage = "";

		// Default is to just use the whole stored string in "storedMessage";
		// some types split it on "|".
		String storedMessage = auditEvent.getAuditMessage();
		// Assigned only by the cases that split the stored text on '|'.
		String[] displayMessages = null;

		// Each case picks a UserMessageType and fills its placeholders. The sources are the stored
		// text, the notification's recipient name, the audit event's recipient name, or fields of
		// the report's event.
		switch(auditEvent.getApAuditEventType())
		{

		case CREATE_SUBSCRIPTION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.CREATE_SUBSCRIPTION,
					storedMessage);

			break;

		case CREATE_SUBSCRIPTION_NOTIFICATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.CREATE_SUBSCRIPTION_NOTIFICATION,
					storedMessage);

			break;

		case DELETE_INCIDENT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELETE_INCIDENT,
					storedMessage);

			break;

		case DELIVER_EVENT:

			// The pipe is escaped because split takes a regular expression, where a bare '|'
			// matches the empty string and would split between every character. Example: "x|42"
			// gives {"x", "42"}.
			String[] splitted = storedMessage.split("\\|");

			// Without a '|', split returns the whole text as the only element, which moves to the
			// second argument after an empty first one. An empty stored string also gives one
			// empty element.
			if (splitted.length > 1) {

				// We have a recipient name and the event ID.
				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELIVER_EVENT,
								splitted[0],
								splitted[1]);

			} else {

				// We do not have an event ID.  We have to fake out the error message.
				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELIVER_EVENT,
								"",
								splitted[0]);
			}

			break;

		case DELIVER_EVENT_FROM_NOTIF:

			// StringUtils.isEmpty is true for both null and "", so either falls through to the
			// no-trigger message built from the notification's recipient.
			if (!StringUtils.isEmpty(storedMessage)) {

				// splitted was declared in the DELIVER_EVENT case. A switch block is a single
				// scope, so the variable is visible here but has to be assigned again before use.
				splitted = storedMessage.split("\\|");

				if (splitted.length > 1) {

					// We have a recipient name and the event ID.
					resultMessage =
							messageService.getMessage(
									locale,
									UserMessageType.DELIVER_EVENT,
									splitted[0],
									splitted[1]);

				} else {

					// We do not have an event ID.  We have to fake out the error message.
					resultMessage =
							messageService.getMessage(
									locale,
									UserMessageType.DELIVER_EVENT,
									"",
									splitted[0]);

				}
			}
			else {
				// No stored message, so use the notification's recipient
				// with another message instead.
				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELIVER_EVENT_NO_TRIGGER,
								getNotificationRecipientName(notif));
			}
			break;

		case DELIVER_EVENT_ALL:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELIVER_EVENT_ALL,
					storedMessage);

			break;

		case DELIVER_EVENT_LIST:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELIVER_EVENT_LIST,
					storedMessage);

			break;

		case DELIVER_EVENT_ALL_FROM_NOTIF:

			// The message type is the same as DELIVER_EVENT_ALL; only the source of its argument
			// changes when the stored text is empty.
			if (!StringUtils.isEmpty(storedMessage)) {

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELIVER_EVENT_ALL,
								storedMessage);
			}
			else {
				// Generate the message from a notification.
				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELIVER_EVENT_ALL,
								getNotificationRecipientName(notif));
			}
			break;

		case DELIVER_NOTIFICATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELIVER_NOTIFICATION,
					storedMessage);
			
			break;

		case DELINK_EVENT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELINK_EVENT,
					storedMessage);

			break;

		case DELINK_EVENT_FROM_NOTIF:

			// Same DELINK_EVENT message as above, with the recipient name standing in when nothing
			// was stored.
			if (!StringUtils.isEmpty(storedMessage)) {

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELINK_EVENT,
								storedMessage);
			}
			else {
				// Generate the message from a notification.
				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELINK_EVENT,
								getNotificationRecipientName(notif));
			}
			break;

		case DELINK_EVENT_LIST:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELINK_EVENT_LIST,
					storedMessage);
			break;

		case DELINK_EVENT_ALL:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELINK_EVENT_ALL,
					storedMessage);
			break;

		case DELINK_EVENT_ALL_FROM_NOTIF:

			// Same pattern as DELINK_EVENT_FROM_NOTIF, using the DELINK_EVENT_ALL message.
			if (!StringUtils.isEmpty(storedMessage)) {

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELINK_EVENT_ALL,
								storedMessage);
			}
			else {
				// Generate the message from a notification.
				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DELINK_EVENT_ALL,
								getNotificationRecipientName(notif));
			}
			break;

		case DELINK_EXCEPT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELINK_EXCEPT,
					storedMessage);

			break;

		case DELINK_NOTIFICATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELINK_NOTIFICATION,
					storedMessage);

			break;

		case DELINK_NOTIFICATION_EXCLUDE_LIST:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DELINK_NOTIFICATION_EXCLUDE_LIST,
					storedMessage);

			break;

		case DEVICE_NOTIFICATION_CREATED:

			// getNotificationRecipientName returns an empty string when notif is null, which
			// happens in the chronological view for events whose notification is not in the map.
			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_NOTIFICATION_CREATED,
					this.getNotificationRecipientName(notif));

			break;

		case DEVICE_WILL_BE_NOTIFIED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_WILL_BE_NOTIFIED,
					this.getNotificationRecipientName(notif));

			break;

		case DEVICE_WILL_BE_NOTIFIED_WITH_DELAY:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_WILL_BE_NOTIFIED_WITH_DELAY,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case DEVICE_MISSING_MESSAGE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_MISSING_MESSAGE,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case DEVICE_NOT_ACTIVE_AT_THIS_TIME:

			// This audit type is shown with the DEVICE_NOT_ON_SCHEDULE message.
			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_NOT_ON_SCHEDULE,
					this.getNotificationRecipientName(notif));

			break;

		case DEVICE_WILL_BE_NOTIFIED_LATER:

			// IS_DATE_LONG accepts an optional sign followed only by digits, read as milliseconds
			// since the epoch. Example: "86400000" prints as 1970/01/02 00:00:00 when zone is UTC.
			// A digit string beyond the long range passes the regex but makes parseLong throw.
			if (storedMessage.matches(IS_DATE_LONG)) {
				long gmtLong = Long.parseLong(storedMessage);
				Date date = new Date(gmtLong);
				// A formatter is created per call and set to the report zone, so the time printed
				// in the text uses the same zone as the row's timestamp column.
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
				sdformat.setTimeZone(zone);

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DEVICE_WILL_BE_NOTIFIED_LATER,
								this.getNotificationRecipientName(notif),
								sdformat.format(date));	
			} else {

				// Text that is not a plain number is passed through unchanged as the second
				// argument.
				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.DEVICE_WILL_BE_NOTIFIED_LATER,
								this.getNotificationRecipientName(notif),
								storedMessage);
			}

			break;


		case DEVICE_DUPLICATE_NOTIFICATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_DUPLICATE_NOTIFICATION,
					this.getNotificationRecipientName(notif));

			break;

		case DEVICE_CREATE_CONTACT_SESSION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_CREATE_CONTACT_SESSION,
					this.getNotificationRecipientName(notif));

			break;

		case DEVICE_DELETED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_DELETED,
					this.getNotificationRecipientName(notif));

			break;

		case DEVICE_IGNORE_TIMEFRAMES:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_IGNORE_TIMEFRAMES,
					this.getNotificationRecipientName(notif));

			break;

		case DEVICE_OVERRIDE_FAILED_INVALID_PIN:

			// The override cases name the recipient through the audit event's own recipient id,
			// looked up in the DAO, rather than through the notification.
			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_OVERRIDE_FAILED_INVALID_PIN,
					this.getRecipientDisplayName(auditEvent));

			break;

		case DEVICE_OVERRIDE_FAILED_INVALID_PROVIDER:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_OVERRIDE_FAILED_INVALID_PROVIDER,
					this.getRecipientDisplayName(auditEvent));

			break;

		case DEVICE_OVERRIDE_FAILED_INVALID_PROVIDER_NOT_FOUND:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_OVERRIDE_FAILED_INVALID_PROVIDER_NOT_FOUND,
					this.getRecipientDisplayName(auditEvent),
					storedMessage);

			break;

		case DEVICE_OVERRIDE_FAILED_INVALID_PROVIDER_VOICE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_OVERRIDE_FAILED_INVALID_PROVIDER_VOICE,
					this.getRecipientDisplayName(auditEvent),
					storedMessage);

			break;

		case DEVICE_OVERRIDE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_OVERRIDE,
					this.getRecipientDisplayName(auditEvent),
					storedMessage);

			break;

		case DEVICE_OVERRIDE_NOTIFICATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_OVERRIDE_NOTIFICATION,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case DEVICE_NOT_VALIDATED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.DEVICE_NOT_VALIDATED,
					this.getRecipientDisplayName(auditEvent));

			break;

		case PERSON_NOTIFICATION_BROWSER_RESPONDED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PERSON_NOTIFICATION_BROWSER_RESPONDED,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case PERSON_NOTIFICATION_PHONE_RESPONDED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PERSON_NOTIFICATION_PHONE_RESPONDED,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case EVENT_CREATED:

			// The event id comes from the audit record, boxed for the message arguments. The
			// incident id and domain name come from the report's event.
			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_CREATED,
					Long.valueOf(auditEvent.getEventId()),
					event.getIncidentId(),
					event.getDomainName()
					);

			break;

		case EVENT_CREATED_XML:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_CREATED_XML,
					Long.valueOf(auditEvent.getEventId()),
					event.getIncidentId(),
					event.getDomainName(),
					storedMessage
					);

			break;

		case EVENT_COMPLETED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_COMPLETED,
					storedMessage);

			break;

		case GROUP_DELETED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.GROUP_DELETED,
					this.getNotificationRecipientName(notif));

			break;

		case GROUP_NOTIFY_NO_ACTIVE_TEAM:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.GROUP_NOTIFY_NO_ACTIVE_TEAM,
					this.getRecipientDisplayName(auditEvent));

			break;

		case GROUP_NOTIFY_NO_TEAM_FOR_SCHEDULE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.GROUP_NOTIFY_NO_TEAM_FOR_SCHEDULE,
					this.getNotificationRecipientName(notif));

			break;

		case GROUP_NOTIFY_TEAM_NOCOVERAGE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.GROUP_NOTIFY_TEAM_NOCOVERAGE,
					this.getNotificationRecipientName(notif));

			break;

		case GROUP_NOTIFY_NO_TEAM:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.GROUP_NOTIFY_NO_TEAM,
					this.getNotificationRecipientName(notif));

			break;

		case GROUP_NOTIFY_RECIPIENT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.GROUP_NOTIFY_RECIPIENT,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case GROUP_CIRCULAR_REFERENCE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.GROUP_CIRCULAR_REFERENCE,
					this.getNotificationRecipientName(notif));

			break;

		case INACTIVE_RECIPIENT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.INACTIVE_RECIPIENT,
					this.getNotificationRecipientName(notif),
					this.getRecipientDisplayName(auditEvent));

			break;

		case INACTIVE_PRIORITY_TOO_LOW:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.INACTIVE_PRIORITY_TOO_LOW,
					this.getNotificationRecipientName(notif),
					this.getRecipientDisplayName(auditEvent));

			break;

		case LIVE_NOTIFICATION_DEVICE_ATTEMPT_FAILURE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_DEVICE_ATTEMPT_FAILURE,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case LIVE_NOTIFICATION_DEVICE_ATTEMPT_FAILURE_MACHINE_DETECT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_DEVICE_ATTEMPT_FAILURE_MACHINE_DETECT,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case LIVE_NOTIFICATION_CREATED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_CREATED,
					this.getNotificationRecipientName(notif),
					storedMessage);
			
			break;

		case LIVE_NOTIFICATION_DEVICE_DELIVERED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_DEVICE_DELIVERED,
					this.getNotificationRecipientName(notif));
			
			break;

		case LIVE_NOTIFICATION_DEVICE_READ:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_DEVICE_READ,
					this.getNotificationRecipientName(notif));

			break;

		case LIVE_NOTIFICATION_DELIVERY_FAILURE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_DELIVERY_FAILURE,
					this.getNotificationRecipientName(notif));
			
			break;

		case LIVE_NOTIFICATION_QUERY_FAILURE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_QUERY_FAILURE,
					this.getNotificationRecipientName(notif));
			
			break;

		case LIVE_NOTIFICATION_SUSPENDED:


			// Same epoch-milliseconds handling as DEVICE_WILL_BE_NOTIFIED_LATER. In the fallback
			// below the stored text is dropped, so the message gets one argument fewer.
			if (storedMessage.matches(IS_DATE_LONG)) {
				long gmtLong = Long.parseLong(storedMessage);
				Date date = new Date(gmtLong);
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
				sdformat.setTimeZone(zone);

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.LIVE_NOTIFICATION_SUSPENDED,
								this.getNotificationRecipientName(notif),
								sdformat.format(date));	
			} else {

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.LIVE_NOTIFICATION_SUSPENDED,
								this.getNotificationRecipientName(notif));
			}

			break;

		case LIVE_NOTIFICATION_DELIVERY_ERROR:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_DELIVERY_ERROR,
					this.getNotificationRecipientName(notif),
					storedMessage);
			
			break;

		case LIVE_NOTIFICATION_EXCEEDED_MAX_RETRIES:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_EXCEEDED_MAX_RETRIES,
					this.getNotificationRecipientName(notif));
			
			break;

		case LIVE_NOTIFICATION_PROVIDER_DELIVERED:


			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_PROVIDER_DELIVERED,
					this.getNotificationRecipientName(notif),
					storedMessage);
			
			break;

		case LIVE_NOTIFICATION_DUPLICATED:


			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_DUPLICATED,
					this.getNotificationRecipientName(notif));
			
			break;

		case PHONE_NOTIFICATION_PROVIDER_DELIVERED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PHONE_NOTIFICATION_PROVIDER_DELIVERED,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case LIVE_NOTIFICATION_PROVIDER_TIMEOUT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_PROVIDER_TIMEOUT,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case LIVE_NOTIFICATION_REPLY_RECEIVED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_REPLY_RECEIVED,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case LIVE_NOTIFICATION_RETRY:

			// Only this case replaces null stored text. The other cases pass null straight to the
			// message service.
			if (storedMessage == null) {
				storedMessage = "Not Available";
			}

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_RETRY,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case LIVE_NOTIFICATION_TIMED_OUT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_TIMED_OUT,
					this.getNotificationRecipientName(notif));

			break;

		case LIVE_NOTIFICATION_NO_PHONE_LINES:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_NO_PHONE_LINES,
					this.getNotificationRecipientName(notif));

			break;

		case LIVE_NOTIFICATION_VALIDATION_REJECT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.LIVE_NOTIFICATION_VALIDATION_REJECT,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case PHONE_TRANSFER_CANCEL:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PHONE_TRANSFER_CANCEL,
					this.getNotificationRecipientName(notif));

			break;

		case PHONE_TRANSFER_IN_PROGRESS:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PHONE_TRANSFER_IN_PROGRESS,
					this.getNotificationRecipientName(notif));

			break;

		case PHONE_TRANSFER_SUCCESS:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PHONE_TRANSFER_SUCCESS,
					this.getNotificationRecipientName(notif));

			break;

		case PHONE_TRANSFER_FAILED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PHONE_TRANSFER_FAILED,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;


		case EVENT_INVALID:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_INVALID);

			break;

		case NOTIFICATION_DELINKED_CANNOT_REQUEUE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.NOTIFICATION_DELINKED_CANNOT_REQUEUE);

			break;

		case NOTIFICATION_REQUEUE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.NOTIFICATION_REQUEUE);

			break;

		case NOTIFICATION_RECEIVED_RESPONSE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.NOTIFICATION_RECEIVED_RESPONSE,
					this.getRecipientDisplayName(auditEvent),
					storedMessage);

			break;

		case PERSON_NOTIFICATION_IGNORE_DEVICE_DELAYS:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PERSON_NOTIFICATION_IGNORE_DEVICE_DELAYS,
					this.getNotificationRecipientName(notif));

			break;

		case PERSON_USE_DEFAULT_DEVICES:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PERSON_USE_DEFAULT_DEVICES,
					this.getNotificationRecipientName(notif));

			break;

		case PERSON_DELETED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PERSON_DELETED,
					this.getNotificationRecipientName(notif));

			break;

		case PERSON_HAS_NOTIFIABLE_DEVICES:

			// This audit type uses the NOTIFIABLE_DEVICES_FOR_PERSON message, with the stored text
			// as its second argument.
			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.NOTIFIABLE_DEVICES_FOR_PERSON,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case PERSON_NO_NOTIFIABLE_DEVICES:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.NO_NOTIFIABLE_DEVICES_FOR_PERSON,
					this.getNotificationRecipientName(notif));

			break;

		case PERSON_NO_DEVICES_AFTER_FILTERING:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.NO_DEVICES_AFTER_FILTERING,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case PERSON_NOTIFICATION_ESCALATED:

			// getEscalationLevel gives 0 when notif is null or not a RecipientNotification.
			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PERSON_NOTIFICATION_ESCALATED,
					this.getNotificationRecipientName(notif),
					getEscalationLevel(notif));

			break;

		case PROCESS_TERMINATED_WITH_ERROR:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PROCESS_TERMINATED_WITH_ERROR,
					storedMessage);

			break;

		case PROCESS_TERMINATED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PROCESS_TERMINATED,
					storedMessage);

			break;

		case PROCESS_TERMINATED_BY_MNG_SYS:

			// The stored text is followed by the event's last action user. The same pattern
			// applies to the web-user termination below.
			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PROCESS_TERMINATED_BY_MNG_SYS,
					storedMessage,
					event.getLastActionUser());

			break;

		case PROCESS_TERMINATED_BY_WEB_USER:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PROCESS_TERMINATED_BY_WEB_USER,
					storedMessage,
					event.getLastActionUser());

			break;

		case REPLACEMENT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.REPLACEMENT,
					this.getRecipientDisplayName(auditEvent),
					storedMessage);

			break;

		case REPLACEMENT_CIRCULAR_REFERENCE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.REPLACEMENT_CIRCULAR_REFERENCE,
					this.getRecipientDisplayName(auditEvent));

			break;

		case RECIPIENT_NOT_FOUND:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.RECIPIENT_NOT_FOUND,
					storedMessage);

			break;

		case RESPONSE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.RESPONSE,
					storedMessage);

			break;

		case SCRIPT_REPORT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SCRIPT_REPORT,
					storedMessage);

			break;

		case SCRIPT_NOTIFICATION_REPORT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SCRIPT_NOTIFICATION_REPORT,
					this.getNotificationRecipientName(notif),
					storedMessage);

			break;

		case SCRIPT_PERSON_REPORT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SCRIPT_PERSON_REPORT,
					this.getRecipientDisplayName(auditEvent),
					storedMessage);

			break;

		case SEND_EXTERNAL_REQUEST:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SEND_EXTERNAL_REQUEST,
					storedMessage);

			break;

		case SEND_EXTERNAL_MESSAGE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SEND_EXTERNAL_MESSAGE,
					storedMessage);

			break;

		case SEND_NOTIFICATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SEND_NOTIFICATION);

			break;

		case SEND_NOTIFICATION_ENHANCED_MSG:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SEND_NOTIFICATION_ENHANCED_MSG);

			break;

		case SOURCE_NOTIFY_RECIPIENT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SOURCE_NOTIFY_RECIPIENT,
					this.getNotificationRecipientName(notif));

			break;

		case SOURCE_NOTIFICATION_MESSAGE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SOURCE_NOTIFICATION_MESSAGE);

			break;

		case SOURCE_NOTIFICATION_RECIPIENT_INACTIVE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SOURCE_NOTIFICATION_RECIPIENT_INACTIVE,
					this.getRecipientDisplayName(auditEvent));

			break;

		case SOURCE_NOTIFICATION_COMPANY_INACTIVE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SOURCE_NOTIFICATION_COMPANY_INACTIVE,
					this.getRecipientDisplayName(auditEvent));

			break;

		case SOURCE_NOTIFICATION_RECIPIENT_INVALID_TYPE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SOURCE_NOTIFICATION_RECIPIENT_INVALID_TYPE,
					this.getRecipientDisplayName(auditEvent));

			break;

		case SOURCE_NOTIFICATION_RECIPIENT_INCOMPLETE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SOURCE_NOTIFICATION_RECIPIENT_INCOMPLETE,
					this.getRecipientDisplayName(auditEvent));

			break;

		case SOURCE_NOTIFICATION_RECIPIENT_NOT_AVAILABLE:

			// Expects at least two '|' parts. Text without a '|' leaves only index 0, so reading
			// index 1 throws; addOneRow turns that into the generic error text, while the
			// chronological view lets it propagate.
			displayMessages = storedMessage.split("\\|");

			// The second part is formatted as a date when it is all digits. The first part is
			// always passed as is.
			if (displayMessages[1].matches(IS_DATE_LONG)) {
				long gmtLong = Long.parseLong(displayMessages[1]);
				Date date = new Date(gmtLong);
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
				sdformat.setTimeZone(zone);

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.SOURCE_NOTIFICATION_RECIPIENT_NOT_AVAILABLE,
								this.getNotificationRecipientName(notif),
								displayMessages[0],
								sdformat.format(date));	
			} else {

				resultMessage =
						messageService.getMessage(
								locale,
								UserMessageType.SOURCE_NOTIFICATION_RECIPIENT_NOT_AVAILABLE,
								this.getNotificationRecipientName(notif),
								displayMessages[0],
								displayMessages[1]);
			}

			break;

		case SOURCE_NOTIFICATION_NO_RECIPIENTS:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.SOURCE_NOTIFICATION_NO_RECIPIENTS);

			break;

		case TEAM_CIRCULAR_REFERENCE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_CIRCULAR_REFERENCE,
					this.getNotificationRecipientName(notif));

			break;

		case TEAM_DELETED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_DELETED,
					this.getNotificationRecipientName(notif));

			break;

		case TEAM_NOTIFICATION_ESCALATED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_NOTIFICATION_ESCALATED,
					this.getRecipientDisplayName(auditEvent),
					this.getNotificationRecipientName(notif),
					getEscalationLevel(notif));

			break;

		case TEAM_NOTIFY_RECIPIENT:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_NOTIFY_RECIPIENT,
					this.getNotificationRecipientName(notif),
					this.getRecipientDisplayName(auditEvent));

			break;

		case TEAM_NOTIFY_RECIPIENT_PLAN:

			// A stored "0" selects the two-argument PLAN_1 message. Any other value, including
			// empty text, goes to PLAN_2 with the value appended.
			if (storedMessage.equalsIgnoreCase("0")) {

				// A stored value of "0" uses the message without
				// the stored parameter.
				resultMessage =
				messageService.getMessage(
						locale,
						UserMessageType.TEAM_NOTIFY_RECIPIENT_PLAN_1,
						this.getRecipientDisplayName(auditEvent),
						this.getNotificationRecipientName(notif));
			}
			else {
				resultMessage =
				messageService.getMessage(
						locale,
						UserMessageType.TEAM_NOTIFY_RECIPIENT_PLAN_2,
						this.getRecipientDisplayName(auditEvent),
						this.getNotificationRecipientName(notif),
						storedMessage);
			}

			break;

		case TEAM_NO_MEMBERS:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_NO_MEMBERS,
					this.getNotificationRecipientName(notif));

			break;

		case TEAM_MEMBER_REMOVED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_MEMBER_REMOVED,
					this.getNotificationRecipientName(notif));

			break;

		case TEAM_MEMBER_INVALID_TYPE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_MEMBER_INVALID_TYPE,
					this.getRecipientDisplayName(auditEvent));

			break;

		case TEAM_RECIPIENT_INACTIVE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_RECIPIENT_INACTIVE,
					this.getNotificationRecipientName(notif),
					this.getRecipientDisplayName(auditEvent));

			break;

		case TEAM_RECIPIENT_INCOMPLETE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_RECIPIENT_INCOMPLETE,
					this.getNotificationRecipientName(notif),
					this.getRecipientDisplayName(auditEvent));

			break;

		case TERMINATED_EVENT_BY_USER:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TERMINATED_EVENT_BY_USER);

			break;

		case UNDEFINED_DOMAIN:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.UNDEFINED_DOMAIN,
					storedMessage);

			break;

		case EVENT_INVALID_PREDICATE_MISSING:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_INVALID_PREDICATE_MISSING,
					storedMessage);

			break;

		case EVENT_INVALID_PREDICATE_FAILED_LIST_VALIDATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_INVALID_PREDICATE_FAILED_LIST_VALIDATION,
					auditEvent.getMessageList());

			break;

		case EVENT_INVALID_PREDICATE_FAILED_STRING_VALIDATION:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_INVALID_PREDICATE_FAILED_STRING_VALIDATION,
					auditEvent.getMessageList());

			break;

		case UNDEFINED_DEFAULT_DOMAIN:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.UNDEFINED_DEFAULT_DOMAIN);

			break;

		case USER_INTERACTION_SUCCESS:

			// Empty or null stored text selects the same message type with no argument.
			if (!StringUtils.isEmpty(storedMessage)) {

				resultMessage =
					messageService.getMessage(
							locale,
							UserMessageType.USER_INTERACTION_SUCCESS,
							storedMessage);
			}
			else {
				resultMessage =
					messageService.getMessage(
							locale,
							UserMessageType.USER_INTERACTION_SUCCESS);
			}

			break;

		case USER_SERVICE_PROVIDER_EMPTY_OR_DISABLE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.USER_SERVICE_PROVIDER_EMPTY_OR_DISABLE,
					storedMessage);

			break;

		case USER_SERVICE_PROVIDER_EXHAUSTED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.USER_SERVICE_PROVIDER_EXHAUSTED,
					storedMessage);

			break;

		case PROTOCOL_PROVIDER_WITHOUT_DEVICE_ENGINE:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.PROTOCOL_PROVIDER_WITHOUT_DEVICE_ENGINE,
					storedMessage);

			break;

		case EVENT_SUSPENDED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_SUSPENDED,
					storedMessage);

			break;

		case EVENT_RESUMED:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.EVENT_RESUMED,
					storedMessage);

			break;

		case TEAM_NOTIFICATION_ESCALATE_BYPASS_SUCCESS:

			resultMessage =
			messageService.getMessage(
					locale,
					UserMessageType.TEAM_NOTIFICATION_ESCALATE_BYPASS_SUCCESS,
					storedMessage);

			break;

		case TEAM_NOTIFICATION_ESCALATE_BYPASS_FAILED:

			// Only the part before the first '|' is used. Example: "a|b" gives "a", and text
			// without a '|' is used whole.
			displayMessages = storedMessage.split("\\|");

			resultMessage =
					messageService.getMessage(
							locale,
							UserMessageType.TEAM_NOTIFICATION_ESCALATE_BYPASS_FAILED,
							displayMessages[0]);

			break;

		case TEAM_NOTIFICATION_ESCALATE_NO_MORE_ESCALATION:

			displayMessages = storedMessage.split("\\|");

			resultMessage =
					messageService.getMessage(
							locale,
							UserMessageType.TEAM_NOTIFICATION_ESCALATE_NO_MORE_ESCALATION,
							displayMessages[0]);

			break;

		case TEAM_NOTIFICATION_ESCALATE_NOT_TEAM_MEMBER:

			displayMessages = storedMessage.split("\\|");

			resultMessage =
					messageService.getMessage(
							locale,
							UserMessageType.TEAM_NOTIFICATION_ESCALATE_NOT_TEAM_MEMBER,
							displayMessages[0]);

			break;

		// Types without a case still get a row whose text is the enum constant's name, not a
		// localized message.
		default:
			// Fall back to the name of the audit event type.
			resultMessage = 
			auditEvent.getApAuditEventType().name();
			break;
		}

		return resultMessage;
	}


	/**
	 * Safely get the display name of the recipient for these purposes.
	 * 
	 * @param auditEvent
	 * @return
	 */
	private String getRecipientDisplayName(ProcessAuditEvent auditEvent)
	{
		// Only notification audit events carry a recipient id. Every other audit type yields an
		// empty name.
		if (auditEvent instanceof NotificationAuditEvent) {

			NotificationAuditEvent notifAuditEvent = (NotificationAuditEvent) auditEvent;

			// One DAO lookup per call, so a recipient named in many rows is fetched each time.
			Recipient recipient =
					recipientDAO.getRecipient(notifAuditEvent.getRecipientId());

			if (recipient == null) {
				// A recipient id that no longer resolves shows as the DELETED placeholder.
				return DELETED;
			}
			return recipient.getDisplayName();
		}
		return "";
	}


	/**
	 * Get the display name of the recipient associated with the given Notification.
	 * 
	 * @param notification
	 * @return
	 */
	private String getNotificationRecipientName(Notification notification)
	{
		// Stays empty for a null notification and for any notification that is neither a recipient
		// nor a live notification.
		String recipientName = "";

		if (notification != null) {

			// The event's company is compared with the recipient's organisation id to decide on
			// the suffix below.
			long companyId = notification.getEvent().getCompanyId();
			// -1 stays only when neither branch runs. In that case recipientName is empty, so the
			// suffix check is false anyway.
			long recipCompanyId = -1;
			String orgName = "";
			boolean instDevice = false;

			if (notification.isRecipientNotification()) {

				RecipientNotification recipNotif = (RecipientNotification) notification;

				if (recipNotif.getRecipient() == null) {

					recipientName = DELETED;
					// Making it equal to companyId keeps the suffix check below false for the
					// DELETED placeholder.
					recipCompanyId = companyId; // No MSP names on deleted.
				}
				else {

					// Unwrapped first so that the instanceof Device test below sees the real
					// entity class rather than a proxy subclass.
					Recipient recipient = initRecipient(recipNotif.getRecipient());
					recipientName = recipient.getDisplayName();

					recipCompanyId = recipient.getOrganization().getId();
					orgName = recipient.getOrganization().getName();
					instDevice = recipient instanceof Device;
				}
			}
			else if (notification instanceof LiveNotification) {

				// A live notification is named after the recipient of its parent. A parent that is
				// not a DeviceNotification makes this cast throw ClassCastException.
				DeviceNotification deviceNotif = (DeviceNotification) notification.getParent();

				Recipient recipient = initRecipient(deviceNotif.getRecipient());

				recipientName = recipient.getDisplayName();

				recipCompanyId = recipient.getOrganization().getId();
				orgName = recipient.getOrganization().getName();
				// Once the cast and getRecipient call above have succeeded, deviceNotif is a
				// non-null DeviceNotification, so live-notification names always take the device
				// form of the suffix.
				instDevice = deviceNotif instanceof DeviceNotification;
			}

			// A suffix is added only when there is a name and the recipient's organisation differs
			// from the event's company. Example: device name "A - B" becomes "A" + suffix + " -
			// B"; replace inserts before every " - ", while non-device names get the suffix
			// appended at the end.
			if (!recipientName.isEmpty() &&
					companyId != recipCompanyId) 
			{
				orgName = MSPUtility.generateMSPOrgName(orgName);
				if (instDevice) {
					recipientName = recipientName.replace(" - ",  orgName + " - ");
				}
				else {
					recipientName += orgName;
				}
			}
		}

		return recipientName;
	}


	/**
	 * Initializes the passed in recipient if it
	 * is a HibernateProxy object.
	 * 
	 * @param recipient The recipient object that was passed in,
	 * either from the database or autogenerated by Hibernate.
	 * 
	 * @return The initialized recipient object. If no initialization
	 * was necessary, the same object that was passed in is returned.  
	 */
	private Recipient initRecipient(Recipient recipient)
	{
		// Hibernate proxies are generated subclasses of the declared type, so instanceof checks
		// against a subclass such as Device fail on them. getImplementation returns the underlying
		// entity and initialises the proxy if needed, which needs an open session.
		if (recipient instanceof HibernateProxy)
		{
			LazyInitializer initializer =
					((HibernateProxy) recipient).getHibernateLazyInitializer();

			return (Recipient) initializer.getImplementation();
		}
		else
		{
			// Plain entities are returned as they are.
			return recipient;
		}
	}


	/**
	 * Get the escalation level for the given Notification.
	 * 
	 * @param notification
	 * @return
	 */
	private int getEscalationLevel(Notification notification)
	{
		// Only recipient notifications carry an escalation level.
		if (notification != null &&
				notification.isRecipientNotification()) {

			RecipientNotification recipNotif = (RecipientNotification) notification;
			return recipNotif.getEscalationLevel();
		}
		// The default for every other case is 0, which is also what ends up in the
		// escalated-message arguments.
		return 0;
	}


	/**
	 * Special work table for the few types of audit message that must
	 * be illustrated differently in the report.
	 * 
	 * @param auditEvent
	 * @param reportRow
	 */
	void processRowStyleOverrides(ProcessAuditEvent auditEvent,
			EventAuditReportRow reportRow, boolean flushLeft) {

		// Package-private. Callers must set the recipient type and indent first, because the team
		// case adjusts the indent already on the row. Each check is independent, but an audit
		// event has only one type, so at most one applies.
		if (auditEvent.getApAuditEventType() ==
			TelviRoAuditEventType.SOURCE_NOTIFY_RECIPIENT) {

	    	// Source-notify rows are relabelled "SOURCE" and pulled to the left edge whatever
	    	// depth they were written at.
	    	reportRow.setRecipientType("SOURCE");
	    	reportRow.setIndentLevel(0);
		}

		if (auditEvent.getApAuditEventType() ==
				TelviRoAuditEventType.SOURCE_NOTIFICATION_MESSAGE) {

		    	// Relabelled as event-level text and shown at indent 0.
		    	reportRow.setRecipientType("EVENT");
		    	reportRow.setIndentLevel(0);
		}

		if (auditEvent.getApAuditEventType() ==
				TelviRoAuditEventType.TEAM_NOTIFY_RECIPIENT_PLAN ||
			    	auditEvent.getApAuditEventType() ==
			    		TelviRoAuditEventType.TEAM_NOTIFICATION_ESCALATED) {

			// These two types are shown as "TEAM" rows whatever the notification's category.
			reportRow.setRecipientType("TEAM");

			if (flushLeft) {
				// Flat layouts and event-level rows pass flushLeft true, so the team row stays at
				// 0.
				reportRow.setIndentLevel(0);
			}
			else {
				// The change is relative to the depth already set. Example: a team row written at
				// depth 2 becomes 1, and one at 0 becomes -1.
				reportRow.setIndentLevel(reportRow.getIndentLevelInt() - 1);
			}
		}
	}


	/**
	 * Get a sorted List of Source Notifications.
	 * 
	 * @param sourceSet
	 * @param compare
	 * @return
	 */
	private List<SourceNotification> sortSourceByAuditEventTime(
			Set<SourceNotification> sourceSet, 
			NotificationAuditEventComparator compare)
	{
		// A null set gives null rather than an empty list, so callers check for null first.
		if (sourceSet == null) {
			return null;
		}
		else {
			List<SourceNotification> sortedList =
					new ArrayList<SourceNotification>();
			// Copying into a list leaves the set itself untouched. Collections.sort is stable, so
			// notifications that compare equal, such as those with no audit events, keep the set's
			// iteration order.
			sortedList.addAll(sourceSet);

			// The comparator reads auditEventMap, so the map has to be filled first or every entry
			// compares as event-less.
			Collections.sort(sortedList, compare);

			return sortedList;
		}
	}


	/**
	 * Get a sorted List of Notifications.
	 * 
	 * @param sourceSet
	 * @param compare
	 * @return
	 */
	private List<Notification> sortByAuditEventTime(
			Set<Notification> sourceSet, 
			NotificationAuditEventComparator compare)
	{
		if (sourceSet == null) {
			return null;
		}
		else {
			List<Notification> sortedList =
					new ArrayList<Notification>();
			// Same copy-then-stable-sort as for source notifications, typed for child
			// notifications.
			sortedList.addAll(sourceSet);

			Collections.sort(sortedList, compare);

			return sortedList;
		}
	}


	/**
	 * A comparator class used to compare Notifications based
	 * on their AuditEvents.
	 */
	private class NotificationAuditEventComparator implements Comparator<Notification> {

		/**
		 * This is the same map object as the outer field, so it sees lists added or re-sorted
		 * after construction.
		 */
		private Map<Long, List<ProcessAuditEvent>> auditEventMap;

		/**
		 * Creates a new NotificationAuditEventComparator.
		 * 
		 * @param auditEventMap The mapping of Notifications to
		 * their audit events.
		 */
		public NotificationAuditEventComparator(Map<Long, List<ProcessAuditEvent>> auditEventMap) {
			this.auditEventMap = auditEventMap;
		}

		/* (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(Notification not1, Notification not2) {

			// Null notifications are rejected with ClassCastException instead of being ordered.
			if (not1 == null || not2 == null) {
				throw new ClassCastException("Cannot compare to NULL notifs.");
			}

			List<ProcessAuditEvent> auditEventList1 =
					auditEventMap.get(new Long(not1.getId()));

			if (auditEventList1 == null || 
					auditEventList1.size() == 0) {
				
				// not1 has no audit events, so it is ordered first
				// unless not2 has none either.
				List<ProcessAuditEvent> otherList =
						auditEventMap.get(new Long(not2.getId()));
				// A notification without events sorts before one with events, and two without
				// events compare equal.
				return (otherList == null || otherList.size() == 0) ? 0 : -1;
			}
			
			ProcessAuditEvent ae1 = auditEventList1.get(0);

			List<ProcessAuditEvent> auditEventList2 =
					auditEventMap.get(new Long(not2.getId()));

			if (auditEventList2 == null || 
					auditEventList2.size() == 0) {
				
				// not2 has no audit events, so it is ordered first.
				return 1;
			}

			// Element 0 of each list is compared, which is the first event under the default
			// comparator used when filling the map.
			ProcessAuditEvent ae2 = auditEventList2.get(0);

			// Example: first events at 10:00 for not1 and 09:30 for not2 give a positive result,
			// so not2 is ordered first.
			int result = ae1.getTimestamp().compareTo(ae2.getTimestamp());

			if (result == 0) {

				// Equal timestamps fall back to audit event ids, and the lower id comes first.
				if (ae1.getId() < ae2.getId()) {
					result = -1;
				}
				else {
					result = 1;
				}
			}

			return result;
		}
	}


	public Event getEvent() {
		return event;
	}


	public void setEvent(Event event) {
		// Replacing the event does not clear resultRows or either map, which still hold data
		// gathered for the previous event.
		this.event = event;
	}


	public Map<String, String> getArchiveEntityNames() {
		return archiveEntityNames;
	}


	public void setArchiveEntityNames(Map<String, String> archiveEntityNames) {
		// Only the "ProcessAuditEvent" entry is read, and only when the runtime query returns no
		// rows.
		this.archiveEntityNames = archiveEntityNames;
	}


	public Map<String, String> getRuntimeEntityNames() {
		return runtimeEntityNames;
	}


	public void setRuntimeEntityNames(Map<String, String> runtimeEntityNames) {
		// Only the "ProcessAuditEvent" entry is read, for the first audit event query.
		this.runtimeEntityNames = runtimeEntityNames;
	}
}
