/*
 * Turns a RepeatingPattern into the strings and numbers a schedule form binds to, and turns edited
 * form values back into the pattern. setRecurrenceRule calls setInternalState, which reads the
 * pattern's initial start in the view's zone and splits it into a yyyy/MM/dd date, an HH hour and
 * an mm minute, then copies the durations, end-type flags and until date. buildRecurrenceRule
 * reverses this: it parses those strings in the same zone, writes the count or until and the
 * initial start and end, then refreshes the fields from the result. The single formatter is
 * re-patterned by each parsing or formatting method, and the zone must be set before the pattern
 * for the fields to come out in local time.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.time.ScheduleFrequency;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecurringScheduleView 
{
	/**
	 * buildDate returns this formatter's own calendar, so any calendar it hands back is
	 * overwritten by the next parse or format; callers take getTime before that happens.
	 */
	protected final SimpleDateFormat formatter = new SimpleDateFormat();
	protected final SimpleDateFormat utcFormatter = new SimpleDateFormat();
	protected static final String UTC_ID = "Etc/UTC";
	private TimeZone timeZone;
	private RepeatingPattern recurrenceRule;
	//internal values
	private Calendar internalStartDate;
	//View values
	private String initStartDate;
	private String initStartDateTimeHour;
	private String initStartDateTimeMinute;
	private Integer initialHourDuration;
	private Integer initialMinuteDuration;
	private String formattedUntilDate;
	//until date values
	private boolean isForever;
	private boolean isUntilCount;
	private boolean isUntilDate;

	
	public RecurringScheduleView()
	{
		utcFormatter.setTimeZone(TimeZone.getTimeZone(UTC_ID));
	}
	
	public RecurringScheduleView(RepeatingPattern recurrenceRule)
	{
		utcFormatter.setTimeZone(TimeZone.getTimeZone(UTC_ID));
		setRecurrenceRule(recurrenceRule);
	}
	
	public RecurringScheduleView(	TimeZone tz, 
									RepeatingPattern rule)
	{
		//Make the stuff we're going to return be UTC
		utcFormatter.setTimeZone(TimeZone.getTimeZone(UTC_ID));
		setTimeZone(tz);
		setRecurrenceRule(rule);
	}
	
	public RepeatingPattern getRecurrenceRule()
	{
		return this.recurrenceRule;
	}
	
	public void setRecurrenceRule(RepeatingPattern recurrenceRule)
	{
		this.recurrenceRule = recurrenceRule;
		// setInternalState discards the cached start calendar, so the fields are recomputed from
		// this rule.
		setInternalState();
	}
	
	public TimeZone getTimeZone()
	{
		return this.timeZone;
	}
	
	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
		this.formatter.setTimeZone(timeZone);
		
	}
	
	public String getName()
	{
		return getRecurrenceRule().getDescription();
	}

	public String getFrequency()
	{
		return getRecurrenceRule().getFrequency().getName();
	}
	
	public String getInitStartDateTimeHour()
	{
		return this.initStartDateTimeHour;
	}

	public String getInitStartDateTimeMinute()
	{
		return this.initStartDateTimeMinute;
	}

	public String getInitialStartDate()
	{
		return this.initStartDate;
	}
	
	public Integer getInitialHourDuration()
	{
		return this.initialHourDuration;
	}

	public Integer getInitialMinuteDuration()
	{
		return this.initialMinuteDuration;
	}
	
	public String getFormattedUntilDate()
	{
		return this.formattedUntilDate;
	}

	public void setName(String name)
	{
		getRecurrenceRule().setDescription(name);
	}

	public void setFrequency(String frequency)
	{
		getRecurrenceRule().setFrequency(getFrequency(frequency));
	}
	
	public void setInitStartDateTimeHour(String initStartDateTimeHour)
	{
		this.initStartDateTimeHour = initStartDateTimeHour;
	}

	public void setInitStartDateTimeMinute(String initStartDateTimeMinute )
	{
		this.initStartDateTimeMinute = initStartDateTimeMinute;
	}

	public void setInitialStartDate(String initStartDate)
	{
		this.initStartDate = initStartDate;
	}
	
	public void setInitialHourDuration(Integer initialHourDuration)
	{
		this.initialHourDuration = initialHourDuration;
	}

	public void setInitialMinuteDuration(Integer initialMinuteDuration)
	{
		this.initialMinuteDuration = initialMinuteDuration;
	}

	public void setRecurrenceEndType(Integer type)
	{
		//trying to convert the ints back to booleans for view side stuff
		this.isForever = false;
		this.isUntilDate = false;
		this.isUntilCount = false;
		// Maps 1 to until date, 2 to count, and any other number, such as 0 or 7, to forever; a
		// null type throws on intValue.
		switch(type.intValue())
		{
			case 1:
				isUntilDate = true;
				break;
			case 2:
				isUntilCount = true;
				break;
			default:
				//any other type means isForever is true
				isForever = true;
				break;
		}
	}
	
	public Integer getRecurrenceEndType()
	{
		//count = 2, until date = 1, forever = 0
		if(isUntilCount)
		{
			return 2;
		}
		else if(isUntilDate)
		{
			return 1;
		}
		else //isForever by default
		{
			return 0;
		}
	}
	
	public void setFormattedUntilDate(String formattedUntilDate)
	{
		this.formattedUntilDate = formattedUntilDate;
	}
	
	public RepeatingPattern buildRecurrenceRule()
	{
		Integer count = getRecurrenceRule().getCount();
		
		// This branch needs both the flag and a date string; if the flag is set but there is no
		// string, control falls through to the forever check and then to count.
		if(isUntilDate && formattedUntilDate != null)
		{
			getRecurrenceRule().setCount(null);			
			
			// An until date before the start date is not stored, although the count is still
			// cleared.
			if(!checkForIllegalDates())
			{
				//begin building out the "until" Date
				getRecurrenceRule().setUntil(buildDate(formattedUntilDate + " 23:59").getTime());
			}
		}
		else if(isForever)
		{
			getRecurrenceRule().setCount(null);
			getRecurrenceRule().setUntil(null);
		}
		else //we have a count that we shove in the rule
		{
			getRecurrenceRule().setCount(count);
		}
		
		//begin building out the chosen start date based on date and time in local time zone
		Calendar cal = buildDate(initStartDate);
		
		// The hour and minute overwrite whatever time the date string parsed to; a non-numeric
		// hour or minute throws NumberFormatException.
		cal.set(Calendar.HOUR_OF_DAY, getStartTimeHour());
		cal.set(Calendar.MINUTE, getStartTimeMinute());
		
		if(getRecurrenceRule().getInitialEndDate() == null)
		{
			//without an end date yet, start with the start time
			getRecurrenceRule().setInitialEndDate(cal.getTime());
		}

		getRecurrenceRule().setInitialStartDate(cal.getTime());
		
		//now that we've set the initial start date, add the initial duration
		cal.add(Calendar.HOUR_OF_DAY, initialHourDuration);
		cal.add(Calendar.MINUTE, initialMinuteDuration);
		
		getRecurrenceRule().setInitialEndDate(cal.getTime());
		//done building out our initial start and end fields
		
		setInternalState();
		
		return getRecurrenceRule();
	}
	
	public boolean checkForIllegalDates()
	{
		if(getFormattedUntilDate() == null)
		{
			return false;
		}
		
		// Both strings are date-only, so they parse to midnight and the comparison is by day,
		// which makes an until equal to the start date legal. Each getTime is taken before the
		// next parse reuses the calendar.
		Date until = buildDate(formattedUntilDate).getTime();
		Date start = buildDate(initStartDate).getTime();
		int compare = until.compareTo(start);
		if(compare < 0)
		{
			//until is before start date
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public String getStartTime()
	{
		Calendar cal = buildDate(initStartDate);
		cal.set(Calendar.HOUR_OF_DAY, getStartTimeHour());
		cal.set(Calendar.MINUTE, getStartTimeMinute());
		
		formatter.applyPattern("HH:mm");
 		return formatter.format(cal.getTime());
	}
	
	public String getEndTime()
	{
		Calendar cal = buildDate(initStartDate);
		cal.set(Calendar.HOUR_OF_DAY, getStartTimeHour());
		cal.set(Calendar.MINUTE, getStartTimeMinute());
		
		// The end time is formatted as HH:mm only, so a 22:30 start plus 2 hours shows 00:30 with
		// no day.
		cal.add(Calendar.HOUR_OF_DAY, initialHourDuration);
		cal.add(Calendar.MINUTE, initialMinuteDuration);
		
		formatter.applyPattern("HH:mm");
 		return formatter.format(cal.getTime());
	}
	
	private int getStartTimeHour()
	{
		return Integer.valueOf(initStartDateTimeHour).intValue();
	}
	
	private int getStartTimeMinute()
	{
		return Integer.valueOf(initStartDateTimeMinute).intValue();
	}
	
	private Calendar buildDate(String dateString)
	{
		// Tries a date with a time first and falls back to date only, so buildRecurrenceRule can
		// pass the until date with " 23:59" appended while other callers pass a bare date.
		formatter.applyPattern("yyyy/MM/dd hh:mm");
		//take data from yyyy/mm/dd 
		//and stick it in a date relative to local timezone
		if(formatter.parse(dateString, new ParsePosition(0)) == null)
		{
			formatter.applyPattern("yyyy/MM/dd");
			formatter.parse(dateString, new ParsePosition(0));
		}
		return formatter.getCalendar();
	}
	
	private ScheduleFrequency getFrequency(String frequency)
	{
		return ScheduleFrequency.valueOf(frequency);
	}
	
	private void setInternalState()
	{
		// The start is cleared first so getStartDate rebuilds it from this rule and the current
		// zone before it is split into three strings.
		clearStartDate();
		formatter.applyPattern("HH");
		initStartDateTimeHour = formatter.format(getStartDate().getTime());
		formatter.applyPattern("mm");
		initStartDateTimeMinute = formatter.format(getStartDate().getTime());
		formatter.applyPattern("yyyy/MM/dd");
		initStartDate = formatter.format(getStartDate().getTime());
		initialHourDuration = getRecurrenceRule().getInitialDurationHours();
		initialMinuteDuration = getRecurrenceRule().getInitialDurationMinutes();
		isForever = getRecurrenceRule().isUntilForever();
		isUntilCount = getRecurrenceRule().isUntilCount();
		isUntilDate = getRecurrenceRule().isUntilDate();
		formatter.applyPattern("yyyy/MM/dd");
		// When the rule has no until, formattedUntilDate keeps its previous value;
		// checkForIllegalDates compares that previous string, not the rule's until, with the start
		// date just formatted.
		if(getRecurrenceRule().getUntil() != null)
		{
			if(!checkForIllegalDates())
			{
				formattedUntilDate = formatter.format(getRecurrenceRule().getUntil());
			}
		}
	}
	
	private Calendar getStartDate()
	{
		// Built once per setInternalState; if the rule has no initial start, it holds the current
		// time.
		if(internalStartDate == null)
		{
			internalStartDate = Calendar.getInstance();
			if(getTimeZone() != null)
			{
				internalStartDate.setTimeZone(getTimeZone());
			}
			if(getRecurrenceRule().getInitialStartDate() != null)
			{
				internalStartDate.setTime(getRecurrenceRule().getInitialStartDate());
			}
		}
		return internalStartDate;
	}
	
	private void clearStartDate()
	{
		internalStartDate = null;
	}
	
	public boolean isForever()
	{
		return isForever;
	}
	
	public void setForever(boolean isForever)
	{
		this.isForever = isForever;
	}
}
