/*
 * Turns a date-and-time window, kept as four strings, plus the logged-in user into search criteria
 * that match alerts sent to that user inside the window. The company constructor fills the window
 * with today at midnight through the next day at midnight. getSearchCriteria creates an empty
 * criteria under SearchCriteriaLogic.ALL. addAllSearchCriteria then adds a recipient criterion, a
 * start criterion and an end criterion, in that order. Each date criterion joins its date string
 * and time string and parses the result in the user's preferred time zone, so the same strings
 * give different instants for users in different zones. Subclasses reuse the date criterion
 * builders on their own.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.AlertSearchFieldName;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.CoverageSearchFieldName;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PastAlertsSearchCriteriaView extends GenericSearchCriteriaView
{
    /**
     * startDate and endDate are expected as yyyy/MM/dd and startTime and endTime as HH:mm; each
     * pair is joined with one space and parsed only when a criterion is built.
     */
    protected String startTime;
    protected String startDate;
    protected String endTime;
    protected String endDate;
    /**
     * Not read by any criterion built in this class; the group subclass defaults it to "All".
     */
    protected String groupId;
    
    /**
     * Sets no defaults, so all four window strings stay null until they are set; set them before
     * building criteria.
     */
    public PastAlertsSearchCriteriaView() {}

    public PastAlertsSearchCriteriaView(Organization company)
    {
        super(company, CoverageSearchFieldName.NAME);
        
        // This Calendar uses the JVM default time zone, not the user's preferred zone, which is
        // applied only when the strings are parsed.
        Calendar calendar = Calendar.getInstance();
        
        // Truncating to midnight makes the formatted start date today's date; the start time is
        // then fixed separately to "00:00".
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        // Only the date part is formatted here; the time of day in each string comes from
        // setStartTime and setEndTime.
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyy/MM/dd");
        setStartDate(formatter.format(calendar.getTime()));
        setStartTime("00:00");
        
        // +1 day
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        setEndDate(formatter.format(calendar.getTime()));
        setEndTime("00:00");
    }
    
    public SearchCriteria getSearchCriteria(Person loggedInUser)
    {
        // Construct the search criteria from the recipient and the date range
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
        // Every criterion that addAllSearchCriteria adds is joined under this logic.
        criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        return addAllSearchCriteria(criteria, loggedInUser);
    }
    
    /**
     * loggedInUser must be non-null and have a preferred timezone, because both date criteria read
     * it; the recipient criterion is added first, then start, then end.
     */
    protected SearchCriteria addAllSearchCriteria(SearchCriteria criteria, Person loggedInUser)
    {
        criteria.addSearchCriterion(getRecipientCriterion(loggedInUser));
        criteria.addSearchCriterion(getStartDateTimeCriterion(loggedInUser));
        criteria.addSearchCriterion(getEndDateTimeCriterion(loggedInUser));
        
        return criteria;
    }
    
    /**
     * The value is the Person object itself, compared with EQUALS against the RECIPIENT accessor;
     * case-insensitivity is switched off because the value is not text.
     */
    protected SearchCriterion getRecipientCriterion(Person loggedInUser)
    {
        // Construct a criterion matching the recipient
        BasicSearchCriterionImpl recipientCriterion = new BasicSearchCriterionImpl();
        recipientCriterion.setSearchFieldName(AlertSearchFieldName.RECIPIENT.getAccessorName());
        recipientCriterion.setOperator(SearchType.EQUALS);
        recipientCriterion.setValue(loggedInUser);
        recipientCriterion.setIsCaseInsensitive(false);
        
        return recipientCriterion;
    }
    
    protected SearchCriterion getStartDateTimeCriterion(Person loggedInUser)
    {
        // Combine start time and start date into a single Date object
        SimpleDateFormat formatter = new SimpleDateFormat();
        // The zone is set before parsing, so "00:00" means midnight in the user's zone rather than
        // the server's.
        formatter.setTimeZone(loggedInUser.getPreferredTimezone().getTimeZone());
        formatter.applyPattern("yyyy/MM/dd HH:mm");
        // The two strings are joined as "<startDate> <startTime>", e.g. a yyyy/MM/dd date and
        // "00:00" give "yyyy/MM/dd 00:00" in shape. The ParsePosition overload of parse returns
        // null instead of throwing when the text does not match the pattern, so malformed input
        // gives a criterion whose value is null.
        Date startDate = formatter.parse(this.getStartDate() + " " + this.getStartTime(), new ParsePosition(0));
        
        // Construct a criterion that matches every alert that started after the start time
        BasicSearchCriterionImpl startCriterion = new BasicSearchCriterionImpl();
        startCriterion.setSearchFieldName(AlertSearchFieldName.START_DATE.getAccessorName());
        // GREATER_THAN on START_DATE, together with LESS_THAN on END_DATE, selects alerts that
        // both start after the window opens and end before it closes.
        startCriterion.setOperator(SearchType.GREATER_THAN);
        startCriterion.setValue(startDate);
        startCriterion.setIsCaseInsensitive(false);

        return startCriterion;
    }
    
    protected SearchCriterion getEndDateTimeCriterion(Person loggedInUser)
    {
        // Combine end time and end date into a single Date object
        SimpleDateFormat formatter = new SimpleDateFormat();
        // Same zone handling as the start criterion, so both ends of the window are read in the
        // same zone.
        formatter.setTimeZone(loggedInUser.getPreferredTimezone().getTimeZone());
        formatter.applyPattern("yyyy/MM/dd HH:mm");
        // Parsed the same way as the start value; the ParsePosition overload returns null on text
        // that does not match.
        Date endDate = formatter.parse(this.getEndDate() + " " + this.getEndTime(), new ParsePosition(0));
        
        // Construct a criterion that matches every alert that ended before the end time
        BasicSearchCriterionImpl endCriterion = new BasicSearchCriterionImpl();
        endCriterion.setSearchFieldName(AlertSearchFieldName.END_DATE.getAccessorName());
        endCriterion.setOperator(SearchType.LESS_THAN);
        endCriterion.setValue(endDate);
        endCriterion.setIsCaseInsensitive(false);

        return endCriterion;
    }
    
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
