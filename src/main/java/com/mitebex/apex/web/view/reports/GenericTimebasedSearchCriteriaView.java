/*
 * Holds the date and time criteria for a time-based report search. Dates are kept as "yyyy/MM/dd"
 * strings, with hour and minute strings beside them, so a form can bind to them. buildDateRange
 * parses those strings back into the internalStartDate and internalEndDate instants.
 * hasValidDateRange, isEndDateAfterToday and getDateRanges all call buildDateRange first, so they
 * always work from the current strings. Each instance's formatter carries the time zone for both
 * parsing and formatting. Its pattern is switched before each use.
 */
package com.mitebex.apex.web.view.reports;

import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeCollection;
import com.mitebex.apex.model.time.DateRangeImpl;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public abstract class GenericTimebasedSearchCriteriaView {
	protected Logger logger = Logger.getLogger(GenericTimebasedSearchCriteriaView.class);
	/**
	 * Per instance, so its time zone, pattern and calendar belong to this view only. setTimeZone
	 * changes how this instance parses and formats.
	 */
	private final SimpleDateFormat formatter = new SimpleDateFormat();
	/**
	 * Default cap on how many one-day ranges getDateRanges returns.
	 */
	private static final long DEFAULT_MAX_DATE_RANGE = 90;
	/**
	 * Formats a Calendar as year/month/day with two-digit month and day, the same layout buildDate
	 * parses with "yyyy/MM/dd".
	 */
	private static final String DATE_FORMAT = "%1$tY/%1$1tm/%1$td";
	private TimeZone timeZone;
	/**
	 * Derived from the string fields by buildDateRange, and set directly only by
	 * initInternalDatesByDaysApart.
	 */
	private Date internalStartDate;
	private String startDate;
	private String startTimeHour;
	private String startTimeMinute;
	private Date internalEndDate;
	private String endDate;
	private String endTimeHour;
	private String endTimeMinute;
	private Locale locale = Locale.US;

	private int rowNumber;
	private long maxRange = DEFAULT_MAX_DATE_RANGE;
		
	public GenericTimebasedSearchCriteriaView() {
		setDefaultInternalDates();
		setRowNumber(0);
	}
	
	/**
	 * The time zone is set before the default dates are built, so "today" is computed in that
	 * zone.
	 */
	public GenericTimebasedSearchCriteriaView(TimeZone timeZone, long max_range) {
		this.setTimeZone( timeZone );
		setDefaultInternalDates();
		setRowNumber(0);
		setMaxRange( max_range );
	}
	
	/**
	 * @param timeZone
	 * @param max_range
	 * @param initDaysBeforeToday - # days before today for start date
	 * @param initDaysApart - # days to add for end date
	 */
	public GenericTimebasedSearchCriteriaView( TimeZone timeZone, long max_range, int initDaysBeforeToday, int initDaysApart ) {
		// The zone must be set before the dates are initialised, because
		// initInternalDatesByDaysApart and setInternalState read it.
		setTimeZone( timeZone );
		initInternalDatesByDaysApart( initDaysBeforeToday, initDaysApart );
		setRowNumber(0);
		setMaxRange( max_range );
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	public void setTimeZone( TimeZone timeZone ) {
		this.timeZone = timeZone;
		// Also retargets this view's formatter, so later buildDate and setInternalState calls use
		// this zone.
		formatter.setTimeZone( timeZone );
	}
	
	public String getTimeZoneId() {
		if( getTimeZone() != null ) {
			return getTimeZone().getID();
		}
		return null;
	}
	
	public void setTimeZoneId( String id ) {
		// An unknown id yields the zone that TimeZone.getTimeZone falls back to, not an error.
		setTimeZone( TimeZone.getTimeZone( id ) );
	}
	
	public String getStartDate() {
		return startDate;
	}
	
	public String getStartTimeHour() {
		return startTimeHour;
	}
	
	public String getStartTimeMinute() {
		return startTimeMinute;
	}
	
	public String getEndDate() {
		return endDate;
	}
	
	public String getEndTimeHour() {
		return endTimeHour;
	}
	
	public String getEndTimeMinute() {
		return endTimeMinute;
	}
		
	/**
	 * Returns midnight at the start of the current day in the given zone, as a fresh Calendar.
	 */
	private static Calendar getToday( TimeZone timezone ) {
		Calendar today = Calendar.getInstance( timezone );
		today.set( Calendar.HOUR_OF_DAY, 0 );
		today.set( Calendar.MINUTE, 0 );
		today.set( Calendar.SECOND, 0 );
		today.set( Calendar.MILLISECOND, 0 );
		return today;
	}
	
	/**
	 * Updates the GenericTimebasedSearchCriteriaView with the the passed in values.
	 * Method will return true if the values were set, false if any of them is null.
	 * 
	 * Dates passed in are in milliseconds.
	 * 
	 * @param startDateTime
	 * @param endDateTime
	 * @param timeZoneId
	 * @return Boolean
	 */
	public Boolean validateAndSetDateRange(String startDateTime, String endDateTime, String timeZoneId) {
		Boolean validDateRange = false;
		// Any null argument leaves all state untouched and returns false. A non-numeric
		// millisecond string throws NumberFormatException from Long.valueOf.
		if ((startDateTime != null) && (endDateTime != null) && (timeZoneId != null))
		{
			// The zone is set first, so the dates are clamped and formatted in the new zone.
			setTimeZoneId( timeZoneId );
			setStartDateTime( Long.valueOf( startDateTime ).longValue() );
			setEndDateTime( Long.valueOf( endDateTime ).longValue() );
			validDateRange = true;
		}
		return validDateRange;
	}
	
	/* Sets any date passed in.  It is fully the callers responsibility to format the date in the way
	 * used by this class.  Typically, would call String.format( DATE_FORMAT, date ) on any
	 * date object to get in the right format.  This setter should be used with caution.
	 * Generally setStartDateTime( long ) and setEndDateTime( long ) should be used.
	 */
	public void setStartDate( String startDate ) {
		this.startDate = startDate;
		if (logger.isDebugEnabled()){
			logger.debug("Timebased Report Search - Setting Start Date: " + getStartDate());
		}
	}
	
	// date should be in milliseconds
	public void setStartDateTime( long milliseconds ) {
		// Only the day part is stored. The hour and minute strings are left unchanged.
		Calendar today = getToday( getTimeZone() );
		Calendar startDate = Calendar.getInstance( getTimeZone() );
		startDate.setTimeInMillis( milliseconds );
		
		// A start earlier than today's midnight is moved up to today, so a search never starts in
		// the past. A start later today keeps its own day.
		if( startDate.before( today ) ) {
			startDate = today;
		}
		
		setStartDate( String.format( DATE_FORMAT, startDate ) );
	}
	
	/* Sets the hour on the start date.  It is generally preferred that callers call setStartDateTime( long )
	 * with a Date obj in milliseconds instead of this setter.  This setter should be used with caution.
	 */
	public void setStartTimeHour( String startDateTimeHour ) {
		this.startTimeHour = startDateTimeHour;
	}
	
	/* Sets the minute on the start date.  It is generally preferred that callers call setStartDateTime( long )
	 * with a Date obj in milliseconds instead of this setter.  This setter should be used with caution.
	 */
	public void setStartTimeMinute( String startDateTimeMinute ) {
		this.startTimeMinute = startDateTimeMinute;
	}
	
	/* Sets any date passed in.  It is fully the callers responsibility to format the date in the way
	 * used by this class.  Typically, would call String.format( DATE_FORMAT, date ) on any
	 * date object to get in the right format.  This setter should be used with caution.
	 * Generally setStartDateTime( long ) and setEndDateTime( long ) should be used.
	 */
	public void setEndDate( String endDate ) {
		this.endDate = endDate;
		if (logger.isDebugEnabled()){
			logger.debug("Timebased Report Search - Setting End Date: " + getEndDate());
		}
	}
	
	// date should be in milliseconds
	public void setEndDateTime( long milliseconds ) {
		
		Calendar today = getToday( getTimeZone() );
		Calendar endDate = Calendar.getInstance( getTimeZone() );
		endDate.setTimeInMillis( milliseconds );
		
		// An end earlier than today's midnight becomes tomorrow. This keeps the end day after the
		// clamped start day.
		if( endDate.before( today ) ) {
			today.add( Calendar.DAY_OF_MONTH, 1 );
			endDate = today;
		}
		
		setEndDate( String.format( DATE_FORMAT, endDate ) );
	}
	
	/* Sets the hour on the end date.  It is generally preferred that callers call setEndDateTime( long )
	 * with a Date obj in milliseconds instead of this setter.  This setter should be used with caution.
	 */
	public void setEndTimeHour( String endDateTimeHour ) {
		this.endTimeHour = endDateTimeHour;
	}
	
	/* Sets the minute on the end date.  It is generally preferred that callers call setEndDateTime( long )
	 * with a Date obj in milliseconds instead of this setter.  This setter should be used with caution.
	 */
	public void setEndTimeMinute( String endDateTimeMinute ) {
		this.endTimeMinute = endDateTimeMinute;
	}
		
	public long getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(long maxRange) {
		this.maxRange = maxRange;
	}

	/**
	 * buildDateRange is called first, so the answer reflects the current strings. Equal start and
	 * end count as invalid.
	 */
	public boolean hasValidDateRange() {
		buildDateRange();
		return internalStartDate.before(internalEndDate);
	}
	
	/**
	 * Checks to see if the entire day is after today
	 */
	public boolean isEndDateAfterToday() {
		buildDateRange(); // Set internal date objects correctly.

		// Copies the end's year, month and day onto a midnight calendar, so only the day is
		// compared with today's midnight. An end falling anywhere today gives false, and one
		// tomorrow gives true.
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.YEAR, getInternalEndCalendar().get( Calendar.YEAR ));
		endCalendar.set(Calendar.MONTH, getInternalEndCalendar().get( Calendar.MONTH ));
		endCalendar.set(Calendar.DAY_OF_MONTH, getInternalEndCalendar().get( Calendar.DAY_OF_MONTH ));
		endCalendar.set(Calendar.HOUR_OF_DAY, 0);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 0);
		endCalendar.setTimeZone(getTimeZone());
		
		Calendar today = getToday( getTimeZone() );
		
		return endCalendar.getTime().after(today.getTime());
	}
	
	/**
	 * Splits the selected period into one-day ranges, at most maxRange of them.
	 */
	public Collection<DateRange> getDateRanges() {
		if (logger.isDebugEnabled()) {
			logger.debug("Timebased Report Search - Start Date: " + getStartDate() + " " + getStartTimeHour() + ":" + getStartTimeMinute());
			logger.debug("Timebased Report Search - End Date: " + getEndDate() + " " + getEndTimeHour() + ":" + getEndTimeMinute());
		}
		// Each range spans one day from the start instant, and the last range is cut at the end
		// instant. For example, a start at day 0 00:00 and an end at day 2 12:00 give three
		// ranges: day 0 to day 1, day 1 to day 2, and day 2 to day 2 12:00.
		ArrayList<DateRange> ranges = new ArrayList<DateRange>();
		// Sets internalStartDate and internalEndDate from the strings before they are read below.
		buildDateRange();	// Compute date range objects

		// The getters return fresh calendars, so advancing startingDate in the loop does not
		// change internalStartDate.
		Calendar startingDate = getInternalStartCalendar();
		Calendar endingDate = getInternalEndCalendar();

		// Build multiple ranges if applicable
		while (startingDate.before(endingDate)) {
			DateRangeImpl range = new DateRangeImpl();

			range.setStartDate(startingDate.getTime());
			
			// Increment date by one day
			startingDate.add( Calendar.DAY_OF_MONTH, 1 );

			// Check to see if increment is before our end date, set appropriate end date
			if (startingDate.before(endingDate)) {
				// Still before end date, this is not the last iteration
				range.setEndDate(startingDate.getTime());
			} else {
				// Last iteration, Not before end date, save ending date
				range.setEndDate(endingDate.getTime());
			}

			// save date range
			ranges.add(range);

			// The check runs after adding, so at least one range is returned whenever start is
			// before end, even if maxRange is zero or negative. If start is not before end, the
			// list is empty.
			if (ranges.size() >= maxRange) {
				if (logger.isDebugEnabled()) {
					logger.debug("Timebased Report Search - exceeded the maximum number of search results.");
				}
				break;
			}
		}
		
		return ranges;
	}
	
	public DateRange buildDateRange() {
		//Build a compliant date range object
		DateRangeImpl range = new DateRangeImpl();

		// buildDate returns the formatter's own calendar. The start Date must be captured before
		// the second buildDate call below, which reparses into that same calendar.
		Calendar cal = buildDate( startDate );
		// A null or non-numeric hour or minute string throws NumberFormatException here.
		cal.set( Calendar.HOUR_OF_DAY, getStartDateTimeHour() );
		cal.set( Calendar.MINUTE, getStartDateTimeMinute() );
		range.setStartDate( cal.getTime() );
		this.internalStartDate = cal.getTime();
		
		cal = buildDate( endDate );
		cal.set( Calendar.HOUR_OF_DAY, getEndDateTimeHour() );
		cal.set( Calendar.MINUTE, getEndDateTimeMinute() );
		range.setEndDate( cal.getTime() );
		this.internalEndDate = cal.getTime();

		return range;
	}
	
	public Integer getRowNumber() {
		return rowNumber;
	}
	
	public void incrementRowNumber() {
		setRowNumber( rowNumber + 1 );
	}

	public void setRowNumber ( int rowNubmer) {
		this.rowNumber = rowNubmer;
	}
	
	private int getStartDateTimeHour() {
		return Integer.valueOf( startTimeHour );
	}
	
	private int getStartDateTimeMinute() {
		return Integer.valueOf( startTimeMinute );
	}
	
	private int getEndDateTimeHour() {
		return Integer.valueOf( endTimeHour );
	}
	
	private int getEndDateTimeMinute() {
		return Integer.valueOf( endTimeMinute );
	}
	
	/*
	 * Used to convert the stored string dates into a Calendar().  This method should not be
	 * invoked from external classes.  If it is necessary for a caller to get any date information
	 * other than hour or minute, use the internal date properties.  Those are get/setters.
	 */
	public Calendar buildDate( String dateString ) {
		// Parses with this view's formatter zone. A string that does not match throws
		// IllegalArgumentException.
		formatter.applyPattern("yyyy/MM/dd");
		if( formatter.parse( dateString, new ParsePosition( 0 ) ) == null ) {
			throw new IllegalArgumentException( "Unparseable date: " + dateString );
		}
		return formatter.getCalendar();
	}
	
	/**
	 * Rewrites all six string fields from the internal dates, using the inverse of buildDateRange.
	 * For example, an internal start at 09:05 gives startTimeHour "09" and startTimeMinute "05".
	 */
	private void setInternalState() {
		Date startingDate = getInternalStartCalendar().getTime();
		Date endingDate = getInternalEndCalendar().getTime();
		
		formatter.applyPattern("HH");
		this.startTimeHour = formatter.format( startingDate );
		this.endTimeHour = formatter.format( endingDate );
		
		formatter.applyPattern("mm");
		this.startTimeMinute = formatter.format( startingDate );
		this.endTimeMinute = formatter.format( endingDate );
		
		formatter.applyPattern("yyyy/MM/dd");
		this.startDate = formatter.format( startingDate );
		this.endDate = formatter.format( endingDate );
	}
	
	/**
	 * @param daysBeforeToday - # days before today for start date
	 * @param daysApart - # days to add for end date
	 */
	private void initInternalDatesByDaysApart( int daysBeforeToday, int daysApart ) {
		Calendar cal = Calendar.getInstance();
		if( getTimeZone() != null ) {
			cal.setTimeZone( getTimeZone() );
		}
		// Subtracting from DAY_OF_MONTH can go below 1. The calendar resolves this into the
		// previous month, so going back 5 days from the 2nd lands 4 days before the 1st.
		cal.set( Calendar.DAY_OF_MONTH, cal.get( Calendar.DAY_OF_MONTH ) - daysBeforeToday );
		cal.set( Calendar.HOUR_OF_DAY, 0 );
		cal.set( Calendar.MINUTE, 0 );
		cal.set( Calendar.SECOND, 0 );
		cal.set( Calendar.MILLISECOND, 0 );
		this.internalStartDate = cal.getTime();
		
		// The end is midnight daysApart days after the start.
		cal.add( Calendar.DAY_OF_MONTH, daysApart );
		this.internalEndDate = cal.getTime();

		setInternalState();
	}
	
	private void setDefaultInternalDates() {
		// Today's midnight to tomorrow's midnight in the current zone.
		initInternalDatesByDaysApart( 0, 1 );
	}
	
	/** Gets the internal start date calendar object */
	public Calendar getInternalStartCalendar() {
		// A new Calendar on every call, holding the current time if internalStartDate is unset.
		Calendar cal = Calendar.getInstance();
		if( getTimeZone() != null ) {
			cal.setTimeZone( getTimeZone() );
		}
		if( internalStartDate != null ) {
			cal.setTime( internalStartDate );
		}
		return cal;
	}
	
	/** Gets the internal end date calendar object */
	public Calendar getInternalEndCalendar() {
		Calendar cal = Calendar.getInstance();
		if( getTimeZone() != null ) {
			cal.setTimeZone( getTimeZone() );
		}
		if( internalEndDate != null ) {
			cal.setTime( internalEndDate );
		}
		return cal;
	}
	
	/**
	 * Returns String in form yyyy/MM/dd HH:mm - yyyy/MM/dd HH:mm
	 * @param ct
	 */
	public String getTimeframeDescriptionForOnetime(
			CoverageTimeframe ct) {
		// Only one-time schedules are described, and any other schedule returns null.
		if( !ct.isOneTimeSchedule() ) {
			return null;
		}
		
		// Reads only the first included rule and its first range.
		DateRangeCollection drc = (DateRangeCollection) ct.getIncludedRules().iterator().next();
		DateRange range = drc.getAllDateRanges().iterator().next();
		
		SimpleDateFormat df = new SimpleDateFormat( "yyyy/MM/dd HH:mm", getLocale() );
		// Formats in the owner's zone, not this view's zone.
		df.setTimeZone( ct.getOwner().getTimezone().getTimeZone() );
		String result = df.format( range.getStartDate() ) + " - " + df.format( range.getEndDate() );
		return result;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public Locale getLocale() {
		return locale;
	}
	
	public void setLocale( Locale locale ) {
		this.locale = locale;
	}
	
	public int incrementAndGetRowNumber() {
		// Unlike incrementRowNumber, this returns the new value.
		rowNumber++;
		return rowNumber;
	}
}
