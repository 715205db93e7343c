/*
 * Backs a form for editing a holiday schedule: it reads the schedule's HolidayContainer and that
 * container's start DateRange into text and number fields (start day, hour, minute, duration,
 * until-date), and buildHolidaySchedule writes edited fields back into the same container and
 * schedule. Conversions go through the view's own formatter set to the site's time zone, the until-date
 * display among them. setInternalState is the read direction;
 * it runs after construction and after every build, so the fields reflect what was stored.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.HolidayContainer;
import com.mitebex.foundation.utility.JDOMUtility;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class HolidayScheduleView {

	/**
	 * Its pattern is switched before each use and its zone is set by setTimeZone; each view has its own.
	 */
	public final SimpleDateFormat formatter = new SimpleDateFormat();

  /**
   * Every constructor resets its zone to UTC.
   */
  protected final static SimpleDateFormat utcFormatter = new SimpleDateFormat();
  protected final static String UTC_ID = "Etc/UTC";

  // Root
	private CoverageTimeframe schedule;

	// Range/Schedule fields
	private TimeZone timeZone;
  private DateRange dateRange;
  /**
   * Cached calendar at the range start in the view's zone; setInternalState clears it so it is
   * rebuilt from the current range.
   */
  private Calendar internalStartDate;

  // View
	private String startDate;
  private String startTimeHour;
  private String startTimeMinute;
  private Integer hourDuration;
  private Integer minuteDuration;
	private HolidayContainer holidayContainer;
	private String formattedUntilDate;
  private Date endDate;

  // Recurrence
	private boolean isForever;
	private boolean isUntilDate;


	/**
	 * setSchedule must run first, because it supplies the zone, container and range that
	 * setInternalState reads.
	 */
	public HolidayScheduleView(CoverageTimeframe schedule) {
		setSchedule(schedule);

    utcFormatter.setTimeZone(TimeZone.getTimeZone(UTC_ID));
		
    this.setInternalState();
	}

	public void setSchedule(CoverageTimeframe schedule) {
		this.schedule = schedule;
		// Goes through setTimeZone, so the formatter's zone changes too; the owner, site
		// and timezone chain must be non-null.
		this.setTimeZone(schedule.getOwner().getSite().getTimezone().getTimeZone());
		this.setHolidayContainer(schedule.getHolidayContainer());
        this.setDateRange(getHolidayContainer().getStartRange());
	}

    public HolidayContainer buildHolidaySchedule() {
        // Trace: hour "22", minute "30" and a duration of 3 h 45 min give a start of 22:30 and,
        // because Calendar.add carries over, an end of 02:15 the next day, all in the site zone.
        Calendar jcal = buildDate(getStartDate());
        // Integer.valueOf throws NumberFormatException for a blank or non-numeric hour or minute
        // field.
        jcal.set(Calendar.HOUR_OF_DAY, getStartDateTimeHour());
        jcal.set(Calendar.MINUTE, getStartDateTimeMinute());

        // Populate the DateRange with the selected values
        this.getHolidayContainer().getStartRange().setStartDate(jcal.getTime());
        // hourDuration and minuteDuration are unboxed here, so both must be non-null.
        jcal.add(Calendar.HOUR_OF_DAY, hourDuration.intValue());
        jcal.add(Calendar.MINUTE, minuteDuration.intValue());
        this.getHolidayContainer().getStartRange().setEndDate(jcal.getTime());

        // If repeat until a date, then put the until date at midnight into the holiday container
        if (isUntilDate) {
          // buildDate hands back the formatter's own calendar, the same object as jcal; jcal is
          // not read after this, its values having been copied out by getTime above.
          Calendar cal = buildDate(getFormattedUntilDate());
          cal.set(Calendar.HOUR_OF_DAY, 0);
          cal.set(Calendar.MINUTE, 0);
            this.getHolidayContainer().setEndDate(cal.getTime());
        } else {
            this.getHolidayContainer().setEndDate(null);
        }

        // Set schedule name (stored as description)
        getSchedule().setName(getName());

        // Re-reads the stored values so the fields show them in normalized form, e.g. a minute
        // entered as "5" comes back as "05".
        this.setInternalState();

        return this.getHolidayContainer();
    }

    public int getStartDateTimeHour() {
        return Integer.valueOf(startTimeHour);
    }

    public int getStartDateTimeMinute() {
        return Integer.valueOf(startTimeMinute);
    }

    /**
     * Throws IllegalArgumentException when the date cannot be parsed; the returned
     * Calendar is the formatter's own, so it must be used or copied before the next call on the
     * formatter.
     */
    public Calendar buildDate(String dateToBuild) {
        formatter.applyPattern("yyyy/MM/dd");
        if (formatter.parse(dateToBuild, new ParsePosition(0)) == null) {
            throw new IllegalArgumentException("Unparseable date: " + dateToBuild);
        }
        return formatter.getCalendar();
    }

    /**
     * This method sets the schedule cal instance from the
     * date range in order to initalize it.
     */
    public void setInternalState() {

        //initialize the cal instance with the date rule
        clearStartDate();

        // HH (00–23) and mm (00–59) are zero-padded and use the site zone; getStartDateTimeHour
        // and getStartDateTimeMinute later parse these strings back.
        formatter.applyPattern("HH");
        startTimeHour = formatter.format(getInternalStartDate().getTime());

        formatter.applyPattern("mm");
        startTimeMinute = formatter.format(getInternalStartDate().getTime());

        formatter.applyPattern("yyyy/MM/dd");
        startDate = formatter.format(getInternalStartDate().getTime());

        // Set range and recurrence fields
        hourDuration = getDateRange().getDurationHours();
        minuteDuration = getDateRange().getDurationMinutes();

        // A null container end date means the schedule repeats forever, shown with an empty
        // until-date; any end date selects type 1.
        if (this.getHolidayContainer().getEndDate() == null) {
            setRecurrenceEndType(0);
            formattedUntilDate = "";
        } else {
            setRecurrenceEndType(1);

            formatter.applyPattern("yyyy/MM/dd");
            // The until date is stored at midnight of the site's zone (buildHolidaySchedule), so it is shown in that zone:
            // the date displayed is the date entered.
            formattedUntilDate = formatter.format(this.getHolidayContainer().getEndDate());
        }
    }

    public void clearStartDate() {
        this.internalStartDate = null;
    }

    public Calendar getInternalStartDate() {
        if (this.internalStartDate == null) {
            // When the range has no start, the calendar stays at the current time, so a new
            // schedule shows now.
            this.internalStartDate = Calendar.getInstance();
            this.internalStartDate.setTimeZone(getTimeZone());
            if (getDateRange().getStartDate() != null) {
                this.internalStartDate.setTime(getDateRange().getStartDate());
            }
        }
        return this.internalStartDate;
    }

    // 1 = recurs until a date, anything else = recurs forever
    public void setRecurrenceEndType(Integer recurrenceEndType) {
        // Both flags are cleared first so exactly one ends up true; the setters below can still
        // change them independently.
        isForever = false;
        isUntilDate = false;
        switch(recurrenceEndType.intValue()) {
            case 1:   isUntilDate = true; break;
            default:  isForever = true;   break;
        }
    }

    public Integer getRecurrenceEndType() {
        return (isUntilDate ? 1 : 0);
    }

    public String getFormattedUntilDate() {
        return formattedUntilDate;
    }

    public void setFormattedUntilDate(String formattedUntilDate) {
        this.formattedUntilDate = formattedUntilDate;
    }

    public boolean isForever() {
        return isForever;
    }

    public void setForever(boolean forever) {
        isForever = forever;
    }

    public boolean isUntilDate() {
        return isUntilDate;
    }

    public void setUntilDate(boolean untilDate) {
        isUntilDate = untilDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

	public HolidayContainer getHolidayContainer() {
			return holidayContainer;
	}

		public void setHolidayContainer(HolidayContainer holidayContainer) {
        this.holidayContainer = holidayContainer;
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public Integer getHourDuration() {
        return hourDuration;
    }

    public void setHourDuration(Integer hourDuration) {
        this.hourDuration = hourDuration;
    }

    public Integer getMinuteDuration() {
        return minuteDuration;
    }

    public void setMinuteDuration(Integer minuteDuration) {
        this.minuteDuration = minuteDuration;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTimeHour() {
        return startTimeHour;
    }

    public void setStartTimeHour(String startTimeHour) {
        this.startTimeHour = startTimeHour;
    }

    public String getStartTimeMinute() {
        return startTimeMinute;
    }

    public void setStartTimeMinute(String startTimeMinute) {
        this.startTimeMinute = startTimeMinute;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        formatter.setTimeZone(timeZone);
    }

    public CoverageTimeframe getSchedule() {
        return schedule;
    }

  public void setInternalStartDate(Calendar internalStartDate) {
    this.internalStartDate = internalStartDate;
  }

  public boolean checkForIllegalDates(){
    // Only a null until-date is treated as missing.
    if(getFormattedUntilDate() == null) return false;//no until date entered
    // date1 is copied out with getTime before the second buildDate call refills the formatter's
    // calendar, so the two instants stay distinct.
    Date date1 = buildDate(formattedUntilDate).getTime();
    Date start = buildDate(startDate).getTime();

    int val = date1.compareTo(start);
    // A same-day until-date compares as 0 and is accepted; only a strictly earlier one is
    // reported.
    if(val<0) return true; //end date is before the start date
    return false;
  }
  
  public String getName() {
    return getHolidayContainer().getDescription();
  }
  public void setName(String name) {
    getHolidayContainer().setDescription(name);
  }
  
  /**
   * Retrieve time zone in serialized form for input into the hidden time zone field on the page
   *
   * @return String
   */
  public String timeZoneToXML() {
    // Reads the zone through the schedule's site chain directly, not from the timeZone field.
    String timeZoneId = getSchedule().getOwner().getSite().getTimezone().getTimeZone().getID();

    Element timeZoneText = new Element("text");
    timeZoneText.setText(timeZoneId);
    // The output is a single "text" element in that namespace whose content is the zone ID, e.g.
    // Etc/UTC.
    timeZoneText.setNamespace(Namespace.getNamespace("i18n", "http://apache.org/cocoon/i18n/2.1"));

    // build the document container for the jdom elements
    Document document = new Document();
    document.setRootElement(timeZoneText);

    // output the string of xml
    return JDOMUtility.getXMLOutputter(false).outputString(document);
  }
}
