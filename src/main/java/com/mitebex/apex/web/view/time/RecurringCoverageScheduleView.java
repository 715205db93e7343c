/*
 * Adapts a coverage timeframe and its repeating pattern for a schedule form, adding site-holiday
 * fields to the base recurring view. The constructor copies the timeframe's include-holidays flag
 * as 1 or 0, and the pattern's holiday start and duration, into form fields. buildRecurrenceRule
 * runs the base build and then writes those fields back, but only when the timeframe's owner has a
 * site. setSchedule must run before setRecurrenceRule, because the time zone it sets is the one
 * the base view formats the start date in.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.RepeatingPattern;

import java.text.NumberFormat;

public class RecurringCoverageScheduleView extends RecurringScheduleView
{
	private CoverageTimeframe schedule;
	/**
	 * Holds 1 when site holidays are included and 0 otherwise; buildRecurrenceRule treats any
	 * value other than 1 as false.
	 */
	private int includeSiteHolidays;
	private String holidayStartDateTimeHour = "00";
	private String holidayStartDateTimeMinute= "00";
	/**
	 * The defaults describe a full-day holiday starting at midnight: 24 hours and 0 minutes.
	 */
	private Integer holidayHourDuration = 24;
	private Integer holidayMinuteDuration = 0;
	
	public RecurringCoverageScheduleView()
	{
		//noop
	}
	
	public RecurringCoverageScheduleView(	CoverageTimeframe schedule,
											RepeatingPattern recurrenceRule)
	{
		setSchedule(schedule);
		
		setRecurrenceRule(recurrenceRule);

		if(schedule.getRules().isIncludeSiteHolidays())
		{
			setIncludeSiteHolidays(1);
		}
		else
		{
			setIncludeSiteHolidays(0);
		}

		//add leading zeroes
		NumberFormat nf = NumberFormat.getIntegerInstance();
		// Setting both limits to 2 gives two-digit strings, so an hour of 7 becomes "07" to match
		// the form's time fields.
		nf.setMaximumIntegerDigits(2);
		nf.setMinimumIntegerDigits(2);
		
		holidayStartDateTimeHour = nf.format(getRecurrenceRule().getHolidayStartHour());
		holidayStartDateTimeMinute = nf.format(getRecurrenceRule().getHolidayStartMinute());
		holidayHourDuration = getRecurrenceRule().getHolidayDurationHour();
		holidayMinuteDuration = getRecurrenceRule().getHolidayDurationMinute();
	}	
	
	public CoverageTimeframe getSchedule()
	{
		return schedule;
	}
	
	public void setSchedule(CoverageTimeframe schedule)
	{
		this.schedule = schedule;
		// Keeps the base formatter in the timeframe's zone; getName and setName also read this
		// schedule, so they need it set first.
		setTimeZone(schedule.getTimeZone().getTimeZone());
	}
	
	@Override
	public String getName()
	{
		return getSchedule().getName();
	}
	
	@Override
	public void setName(String name)
	{
		super.setName(name);
		getSchedule().setName(name);
	}
	
	@Override
	public RepeatingPattern buildRecurrenceRule()
	{
		super.buildRecurrenceRule();
		// Runs on every build, whether or not the owner has a site.
		getSchedule().clearOneTimeExclusions();
		
		if (hasSite())
		{
			if(getIncludeSiteHolidays() == 1)
			{
				//includeSiteHolidays is 1 just for boolean value
				getSchedule().getRules().setIncludeSiteHolidays(true);				
			}
			else
			{
				getSchedule().getRules().setIncludeSiteHolidays(false);
			}

			
			// Integer.parseInt accepts the zero-padded strings, turning "09" into 9, and throws
			// NumberFormatException on text that is not a number.
			getRecurrenceRule().setHolidayStartHour(Integer
					.parseInt(getHolidayStartDateTimeHour()));
			getRecurrenceRule().setHolidayStartMinute(Integer
					.parseInt(getHolidayStartDateTimeMinute()));
			// Stored as total minutes, so the default of 24 h 0 min gives 1440 and 1 h 30 min
			// gives 90; a null hour or minute field throws on unboxing.
			int duration = holidayHourDuration * 60 + holidayMinuteDuration;
			getRecurrenceRule().setHolidayDuration(duration);
			
		}

		return getRecurrenceRule();
	}

	public boolean hasSite() 
	{
		return getSchedule().getOwner().getSite() != null;
	}
	
	public int getIncludeSiteHolidays() {
		return includeSiteHolidays;
	}
	
	public void setIncludeSiteHolidays(int includeSiteHolidays) {
		this.includeSiteHolidays = includeSiteHolidays;
	}

	public String getHolidayStartDateTimeHour()
	{
		return holidayStartDateTimeHour;
	}
	
	public void setHolidayStartDateTimeHour(String holidayStartDateTimeHour)
	{
		this.holidayStartDateTimeHour = holidayStartDateTimeHour;
	}
	
	public String getHolidayStartDateTimeMinute()
	{
		return holidayStartDateTimeMinute;
	}
	
	public void setHolidayStartDateTimeMinute(String holidayStartDateTimeMinute)
	{
		this.holidayStartDateTimeMinute = holidayStartDateTimeMinute;
	}
	
	public Integer getHolidayHourDuration()
	{
		return holidayHourDuration;
	}
	
	public void setHolidayHourDuration(Integer holidayHourDuration)
	{
		this.holidayHourDuration = holidayHourDuration;
	}
	
	public Integer getHolidayMinuteDuration()
	{
		return holidayMinuteDuration;
	}
	
	public void setHolidayMinuteDuration(Integer holidayMinuteDuration)
	{
		this.holidayMinuteDuration = holidayMinuteDuration;
	}
}
