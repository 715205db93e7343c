/*
 * Declares the event and notification reporting operations: fetching events, building activity
 * report rows, and paging event activity and live notifications. It also covers expanding and
 * summarising notifications, event data pages, application audit reports, and event audit rows
 * that can be ordered, sorted and filtered. It extends ReportService, and most methods take a
 * TimeZone along with their ids. The two constants name the stores a caller can choose between.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.LiveNotificationsSearch;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.reports.ActivityReportRow;
import com.mitebex.apex.model.reports.ActivityReportRowImpl;
import com.mitebex.apex.model.reports.EventActivityPage;
import com.mitebex.apex.model.reports.EventAuditReportRow;
import com.mitebex.apex.model.reports.EventDataPage;
import com.mitebex.apex.model.reports.NotificationDetailsReportRow;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.services.ReportService;
import com.mitebex.apex.web.reports.ApplicationAuditReport;
import com.mitebex.apex.web.view.alerts.EventViewImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public interface ArchiveService extends ReportService {

    /**
     * RUNTIME has the same text that ArchiveNotificationServiceImpl compares selectFrom against,
     * ignoring case.
     */
    public static final String RUNTIME = "Runtime";
    public static final String ARCHIVE = "Archive";


    public Event getEvent(long eventId);



    public List<Event> getEventsByIncidentId(String incidentId);

    public Event getInSynch(Event event);

    /**
     * Takes the ArchiveNotificationService to use as a parameter instead of holding one, alongside
     * the event, notification and person ids.
     */
    public EventViewImpl getEventView(long eventId,
            long notificationId, ArchiveNotificationService ans, long personId);

    public List<ActivityReportRow> getAllEventActivity(TimeZone timeZone);

    /**
     * Two overloads build the same row type, one from an event id and one from an Event already
     * loaded.
     */
    public ActivityReportRowImpl buildActivityReportRowFromEvent(long eventId, TimeZone timeZone);

    public ActivityReportRowImpl buildActivityReportRowFromEvent(Event event, TimeZone timeZone);

    /**
     * Takes the person whose activity is paged and the authenticated person id as separate values.
     * A selectFrom string names the store, and pageNumber and pageSize choose the page.
     */
    public EventActivityPage getPageOfEventActivity(long personId,
            final List<SearchCriterion> criteria, final String objectType, final boolean onlyUnread,
            TimeZone timeZone, int pageNumber, int pageSize, List<Object> orderParams, long authenticatedPersonId,
            String selectFrom);


    /**
     * Supplies a search object of the type that getSubmittedNotificationPage takes; that method
     * orders the results by a field name and a direction.
     */
    public LiveNotificationsSearch getLiveNotificationsSearchInstance();
    public EventActivityPage getSubmittedNotificationPage(LiveNotificationsSearch liveNotificationsSearch,
            TimeZone timeZone, String orderByField, boolean ascending);

    /**
     * Expansion and summary each come in a long-id overload and a String-id overload.
     */
    public List<ActivityReportRow> getNotificationExpanded(long notificationId, Person person,
            boolean showAll);

    public List<ActivityReportRow> getNotificationExpanded(String notificationId, Person person,
            boolean showAll);

    public List<ActivityReportRow> getNotificationSummary(long notificationId, Person person,
            Recipient recipient, boolean showAll);

    public List<ActivityReportRow> getNotificationSummary(String notificationId, Person person,
            Recipient recipient, boolean showAll);

    EventActivityPage getPageOfActiveLiveNotifications(TimeZone timeZone, int pageNumber,
            int pageSize,
            long authenticatedPersonId, boolean showAll);

    public List<NotificationDetailsReportRow> getNotificationDetails(String notificationId,
            TimeZone timeZone);

    EventDataPage getEventDataPage(long eventId, TimeZone timeZone);
    EventDataPage getEventTemplateDataPage(EventTemplate eventTemplate, TimeZone timeZone);
    public ApplicationAuditReport getApplicationAuditReport(String tableName,
            List<SearchCriterion> searchCriteria, Organization organization, TimeZone timeZone);
    public ApplicationAuditReport getApplicationAuditReportTemplate(String tableName);


    public Collection<String> getReportableTableNames();


    /**
     * The hierarchical and chronological variants share one signature, including the isArchive
     * flag and a UserMessageService passed with a Locale.
     */
    public List<EventAuditReportRow> getHierarchicalEventAuditReportRows(long eventId,
            TimeZone timeZone, UserMessageService um, Locale locale,boolean isArchive);

    public List<EventAuditReportRow> getChronologicalEventAuditReportRows(long eventId,
            TimeZone timeZone, UserMessageService um, Locale locale,boolean isArchive);

    /**
     * Returns nothing, so the sorted order can only show through the passed rowList.
     */
    public void sortEventAuditReport(ArrayList<EventAuditReportRow> rowList, String sortField, boolean isAscending);

    public ArrayList<EventAuditReportRow> filterEventAuditReport(ArrayList<EventAuditReportRow> rowList,
            List<SearchCriterion> criteria);

    /**
     * Returns the page type nested in LiveNotificationDAO, unlike the other paging methods.
     */
    public LiveNotificationDAO.LiveNotificationPage getPageOfTotalLiveNotifications(int pageNumber, int pageSize);

}
