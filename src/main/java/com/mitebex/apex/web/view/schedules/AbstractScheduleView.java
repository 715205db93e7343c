/*
 * Builds presentation data for a schedule grid over a date window. Subclasses implement
 * setDateRange, setPreviousDate and setNextDate to fill the shared startDate and endDate
 * calendars, and setDate always routes through setDateRange so the window follows the anchor date.
 * Shared helpers format dates, test the window against today in the view's time zone, write a
 * timeframe's team as XML, and turn shift durations into pixel widths. The pixel methods keep a
 * running fractional remainder on the instance, so their results depend on the order in which
 * shifts are measured in one rendering.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.exceptions.TelviRoInvalidDataException;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeNormalizer;
import com.mitebex.apex.model.time.DateRangeNormalizerImpl;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.utility.DateUtil;
import com.mitebex.foundation.utility.JDOMUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 
 * A view of coverage information to make presentation easier.
 * 
 */
@SuppressWarnings("serial")
public abstract class AbstractScheduleView {

    /**
     * Upper bound on any single cell width returned by getRealPixels; pixels cut off above it are
     * taken out of the carried remainder.
     */
    private static final int WEEKLY_MAX_PIXELS = 504;
    protected final DateRangeNormalizer normalizer = DateRangeNormalizerImpl.getInstance();
    
    /**
     * One formatter is shared by all instances, so each format helper locks it and applies its own
     * pattern right before formatting because the previous call may have left a different one.
     */
    protected static final SimpleDateFormat formatter = new SimpleDateFormat();
    
    protected static final String WEEKLY_BUTTON_URI_PREFIX = "weekly_button_";
    
    protected Group coverage;
    protected Calendar date;
    /**
     * startDate and endDate are never replaced, only changed in place by setDateRange, so a
     * reference obtained from getStartDate or getEndDate follows later navigation.
     */
    protected final Calendar startDate = Calendar.getInstance();
    protected final Calendar endDate = Calendar.getInstance();
    
    private List<OrgTimeZone> orgTimeZones;
    private OrgTimeZone timeZone;
    private long siteId;
    private boolean activeLocked;
    private boolean useDefaultDevicesLocked;
    private boolean allowDuplicatesLocked;
    /**
     * Running fractional remainder for getRealPixels(Double); it can go negative after the
     * minimum-pixel or cap adjustments.
     */
    private double durationDecimalCounter = 0;
    private long loggedInOrgId;
    
    public AbstractScheduleView() {
        super();
    }

    public AbstractScheduleView(Calendar date, OrgTimeZone tz, long loggedInOrgId) {
        this.timeZone = tz;
        // setDate calls the subclass's setDateRange during construction, so timeZone is assigned
        // first and startDate and endDate are filled before this constructor returns. The Calendar
        // is kept by reference, not copied.
        setDate(date);
        this.loggedInOrgId = loggedInOrgId;
    }
    
    public AbstractScheduleView(Calendar date, Group coverage, OrgTimeZone tz, long loggedInOrgId) {
        this(date, tz, loggedInOrgId);
        this.coverage = coverage;
        if (coverage.getSite() != null) { 
            siteId = coverage.getSite().getId();
        }
        // Runs setDate a second time now that coverage and siteId are assigned, so setDateRange is
        // applied again with coverage non-null. siteId stays 0 when the group has no site.
        setDate(date);
    }
    
    public Group getCoverage() {
        return coverage;
    }

    
    public void setCoverage(Group coverage) {
        this.coverage = coverage;
    }
    
    public TimeZone getTimeZone() {
        if (getOrgTimeZone() != null) {
            return getOrgTimeZone().getTimeZone();
        }
        return null;
    }

    public long getLoggedInOrgId() {
        return loggedInOrgId;
    }

    public void setLoggedInOrgId(long loggedInOrgId) {
        this.loggedInOrgId = loggedInOrgId;
    }

    public OrgTimeZone getOrgTimeZone() {
        return timeZone;
    }

    public void setOrgTimeZone(OrgTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public long getCoverageId() {
        return getCoverage().getId();
    }

    public String getCoverageName() {
        return getCoverage().getTargetName();
    }

    public String getCoverageDescription() {
        return getCoverage().getDescription();
    }

    /**
     * 
     * @return all time zones
     */
    public List<OrgTimeZone> getOrgTimeZones() {
        return orgTimeZones;
    }

    /**
     * 
     * @param orgTimeZones all time zones
     */
    public void setOrgTimeZones(List<OrgTimeZone> orgTimeZones) {
        this.orgTimeZones = orgTimeZones;
    }
    
    /**
     * @param tzId time zone ID
     * @return found time zone or null
     */
    public OrgTimeZone getTimeZone(long tzId) {
        // orgTimeZones must have been set first; the scan returns the first entry with a matching
        // id, or null.
        for (OrgTimeZone tz : getOrgTimeZones()) {
            if (tz.getId() == tzId) {
                return tz;
            }
        }
        
        return null;
    }

    public Calendar getCalendar() {
        return date;
    }
    
    public Date getDate() {
        return date.getTime();
    }
    
    public void setDate(Calendar date) {
        this.date = date;
        // Keeps the anchor date and the start/end window in step; overriding classes call super so
        // this stays true.
        setDateRange(date.getTime());
    }

    /**
     * @return start date
     */
    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * @return end date
     */
    public Calendar getEndDate() {
        return endDate;
    }
    
    public boolean isEndDateAfterToday() {
        // Compares against midnight today in the view's time zone, so an end date later today
        // still counts as after today.
        return getEndDate().getTime().after(DateUtil.getTodayFromMidnight(getTimeZone()).getTime());
    }
    
    public boolean isStartDateBeforeToday() {
        return getStartDate().getTime().before(DateUtil.getTodayFromMidnight(getTimeZone()).getTime());
        
    }
    
    /**
    *
    * @param range date range
    * @return true if range is before today
    */
    public boolean isRangeBeforeToday(DateRange range) {
        // Unlike the two methods above, this compares with the current instant rather than
        // midnight, so a range that ended an hour ago counts as before today.
        return range.getEndDate().before(Calendar.getInstance(getTimeZone()).getTime());
    }

    public String getDay(Date date) {
        synchronized (formatter) {
            formatter.applyPattern("EEE");
            return formatter.format(date);
        }
    }

    public String getMonth(Date date) {
        synchronized (formatter) {
            formatter.applyPattern("MMM");
            return formatter.format(date);
        }
    }

    public String getDayOfMonth(Date date) {
        synchronized (formatter) {
            formatter.applyPattern("dd");
            return formatter.format(date);
        }
    }
    
    /**
     * Figures out the current week to display with specified format from date set for view and returns the first day of week based on the format.
     * 
     * @param format date format
     * @return Date of the first day of the week
     */
    public String getFormattedScheduleDate(String format) {
        // Works on a clone so moving to Sunday does not change the view's own calendar.
        Calendar weekStart = (Calendar) getCalendar().clone();
        weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        synchronized (formatter) {
            formatter.applyPattern(format);
            return formatter.format(weekStart.getTime());
        }
    }

    /**
     * Figures out the current week to display in MM/DD/YYYY format from date set for view and returns the first day of week in that format.
     * @return Date of the first day of the week
     */
    public String getFormattedScheduleDate() {
        return getFormattedScheduleDate("MM/dd/yyyy");
    }
    
    /**
     * 
     * @param schedule on-call schedule
     * @param range date range
     * @return XML of the on-call worker groups
     */
    public static String toXML(CoverageTimeframe schedule, DateRange range) {
    	return JDOMUtility.getXMLOutputter(false).outputString(toDocument(schedule, range));
    }

    /**
     * 
     * @param schedule on-call schedule
     * @param range date range
     * @return JDOM Document for the on-call worker groups
     */
    public static Document toDocument(CoverageTimeframe schedule, DateRange range) {
    	// At most this many members are written; any others are only signalled by an empty
    	// hasMoreMembers element.
    	final int maxMembers = 15;
        Element scheduleEl = new Element("schedule");
        
        Element coverageEl = new Element("coverage");
        scheduleEl.addContent(coverageEl);
        
        // removeContent detaches the nodes of the range's own document so they can be re-parented
        // under coverage, because JDOM content can belong to only one parent.
        coverageEl.addContent(range.toDocument().removeContent());
        
        // worker group
        Team team = schedule.getWorkerTeam();
        if (team != null) {
            Element teamEl = new Element("team");
            scheduleEl.addContent(teamEl);
            
            List<GroupableRecipient> members = team.getMembers();
            Iterator<GroupableRecipient> iterator = members.iterator();
            
            // index is the 0-based position in the team and is used both as the order text and to
            // look up per-position wait and cumulative delay; with 20 members, positions 0 to 14
            // are written.
            for (int index = 0; index < maxMembers && iterator.hasNext(); index++) {
                GroupableRecipient member = iterator.next();
                Element memberEl = new Element("member");
                teamEl.addContent(memberEl);
                
                // position in the team
                Element orderEl = new Element("order");
                orderEl.setText(Integer.toString(index));
                memberEl.addContent(orderEl);

                // wait time
                Element waitEl = new Element("wait");
                waitEl.setText(team.getDelayTimeForPosition(index));
                memberEl.addContent(waitEl);

                // cumulative wait time
                Element delayEl = new Element("delay");
                delayEl.setText(team.getCumulativeDelayForPosition(index));
                memberEl.addContent(delayEl);
                
                // name
                Element nameEl = new Element("name");
                nameEl.setText(member.getDisplayName());
                memberEl.addContent(nameEl);
                
                // category
                Element typeEl = new Element("type");
                typeEl.setText(member.getCategory().getFormattedName());
                memberEl.addContent(typeEl);
            }
            
            if (members.size() > maxMembers) { 
            	Element hasMoreEl = new Element("hasMoreMembers");
            	teamEl.addContent(hasMoreEl);
            }
        }

        Document document = new Document();
        document.setRootElement(scheduleEl);
        return document;
    }

    /**
     * Calculates the start and end date of the view around the given date.
     * @param threshold date to anchor the view
     */
    protected abstract void setDateRange(Date threshold);

    /**
     * Sets the start and end date to the previous day, week, or month.
     */
    public abstract void setPreviousDate();
    
    /**
     * Sets the start and end date to the next day, week, or month.
     */
    public abstract void setNextDate();
    
    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public boolean isActiveLocked() {
        return activeLocked;
    }

    public void setActiveLocked(boolean activeLocked) {
        this.activeLocked = activeLocked;
    }
    
    public boolean isAllowDuplicatesLocked() {
        return allowDuplicatesLocked;
    }

    public void setAllowDuplicatesLocked(boolean allowDuplicatesLocked) {
        this.allowDuplicatesLocked = allowDuplicatesLocked;
    }

    public boolean isUseDefaultDevicesLocked() {
        return useDefaultDevicesLocked;
    }

    public void setUseDefaultDevicesLocked(boolean useDefaultDevicesLocked) {
        this.useDefaultDevicesLocked = useDefaultDevicesLocked;
    }
    
    /**
     * @param shift date range
     * @return width in pixels of the date range in the grid as calculated based on the duration ( longer durations produce wider cells
     * on the grid)
     */
    public int getRealPixels(DateRange shift) {

        if (getCoverage() == null) {
            throw new TelviRoInvalidDataException(
                    "No group configured for this view.");
        }

        // getTimeZone() is dereferenced, so an org time zone must be set. The zone-aware duration
        // is used only when the zone observes daylight time, so a shift across a DST change is
        // measured in the zone's own hours.
        double number = shift.getTotalHoursDurationInPixels();
        if (getTimeZone().useDaylightTime()) {
            number = shift.getTotalHoursDurationInPixels(getTimeZone());
        }
        return getRealPixels(Double.valueOf(number));
    }

    /**
     * Calculation for the number of pixels.
     * 
     * @param number number of pixels
     * @return width in pixels
     */
    public int getRealPixels(Double number) {
        // Splits the width into whole and fractional parts and carries the fractions so rounding
        // errors do not pile up across a row. Example: two calls with 2.6 give 2 (remainder 0.6),
        // then 3 (remainder 1.2 reduced to 0.2), 5 pixels in total against an exact 5.2.
        double decimal = number - Math.floor(number);
        int whole = number.intValue();
        durationDecimalCounter += decimal;
        if (durationDecimalCounter >= 1) {
            durationDecimalCounter -= 1;
            whole++;
        }
        
        // minimum of one pixel
        if (whole == 0 && decimal > 0) {
            durationDecimalCounter -= 1;
            whole++;
        }
        
        // Example: 510 is cut to 504 and the remainder drops by 6, so later cells get no carry
        // pixel until the remainder has climbed back to 1.
        if (whole > WEEKLY_MAX_PIXELS) {
            int diff = whole - WEEKLY_MAX_PIXELS;
            durationDecimalCounter -= diff;
            whole = WEEKLY_MAX_PIXELS;
        }
        return whole;
    }
}
