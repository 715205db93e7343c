/*
 * Holds the form state for one Quartz cron schedule and converts between that state and a cron
 * expression in both directions. setCronTrigger splits an existing trigger's expression into
 * fields (start time, day of month, months, weekdays, year). It then infers or accepts the
 * frequency and shifts time, weekdays and dates into the user's time zone. getCronString runs the
 * reverse path: it shifts back into the trigger's zone and assembles a string for the current
 * frequency. setStartEndDateToTrigger and setStartEndDateToCronSchedule carry start and end dates
 * between these fields and the trigger's start and end times, and most helpers index into "HH:mm",
 * "yyyy/MM/dd" and "MM/dd" strings.
 */
package com.mitebex.apex.web.view.cronschedule;

import com.mitebex.apex.component.scheduling.SchedulableAPEJobs;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.foundation.utility.StringUtility;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;

public class CronScheduleViewImpl {

	/**
	 * One day in milliseconds; convertMillisToDays and convertDaysToMillis divide and multiply by
	 * it.
	 */
	private static final long DAY_IN_MILLIS = 86400000L;
	/**
	 * Thirty days of milliseconds (30 × 86400000), so the month conversions treat every month as
	 * 30 days.
	 */
	private static final long MONTH_IN_MILLIS = 2592000000L;
	
	private String name;
	/**
	 * Start time as "HH:mm"; getHours splits it on ':' and getMinutes takes its last two
	 * characters.
	 */
	private String startTime;
	private SchedulableAPEJobs jobType;
	private JobDetail job;
	private CronTrigger cronTrigger;
	private int interval;
	private ScheduleFrequency frequency;
	private boolean onSunday;
	private boolean onMonday;
	private boolean onTuesday;
	private boolean onWednesday;
	private boolean onThursday;
	private boolean onFriday;
	private boolean onSaturday;
	private TimeZone timeZone;
	/**
	 * Start date as "yyyy/MM/dd"; getDay, getMonth and getYear index the pieces after splitting on
	 * '/'.
	 */
	private String startDate;
	private String endDate;
	private String scheduleOccurrences;
	/**
	 * Last hour of an hourly range as two digits, written into the cron hours field as
	 * start-end/interval.
	 */
	private String endHours;
	
	/**
	 * Holds one of NEVER, END_BY_DATE or END_BY_OCCURRENCE; these are Integer objects, so every
	 * comparison uses equals.
	 */
	private Integer recurrenceEndType = 0;
	private static final Integer NEVER = 0;
	private static final Integer END_BY_DATE = 1;
	private static final Integer END_BY_OCCURRENCE = 2;

	/**
	 * When both overwrite fields are non-empty, getCronString copies them over startDate and
	 * startTime before building the string.
	 */
	private String startDateOverwrite;
	private String startTimeOverwrite;
	private String hourlyInterval;
	private String startTimeHourly;
	private String monthlyDOM;
	/**
	 * Which occurrence of the weekday within the month, written after '#' in the cron weekday
	 * field; 3 with monthlyDOW 2 gives "2#3".
	 */
	private Integer intervalWOM;
	private Integer monthlyDOW;
	private String startTimeDOW;
	/**
	 * setMonthlyScheduleType leaves exactly one of these true; getMonthlyScheduleType reports 1
	 * only when the weekday flag is set.
	 */
	private boolean monthlyScheduleByDOM;
	private boolean monthlyScheduleByDOW;
	
	private boolean onJanuary;
	private boolean onFebruary;
	private boolean onMarch;
	private boolean onApril;
	private boolean onMay;
	private boolean onJune;
	private boolean onJuly;
	private boolean onAugust;
	private boolean onSeptember;
	private boolean onOctober;
	private boolean onNovember;
	private boolean onDecember;
	/**
	 * Years from the cron year column; with END_BY_DATE they are written back as the range
	 * start-end.
	 */
	private String startYear;
	private String endYear;
	
	/**
	 * Month and day as "MM/dd"; for yearly schedules getCronString puts startYear and a slash in
	 * front to rebuild startDate.
	 */
	private String yearlyStartDate;
	
	public CronScheduleViewImpl() {
		
	}
	

	/**
	 * The frequency goes through its name and back through setFrequency, so a null argument
	 * throws.
	 */
	public CronScheduleViewImpl(ScheduleFrequency frequency) {
		setFrequency(frequency.toString());
	}

	public String getName() {
		return name;
	}

	/**
	 * Reading the frequency also fixes it: a null frequency becomes DAILY and stays DAILY, so
	 * isHourly and the other checks never see null.
	 */
	public String getFrequency() {
		
		//Set to daily if nothing has been set yet 
		if (frequency == null) {	
			frequency = ScheduleFrequency.DAILY;
		}
		
		return frequency.toString();
	}

	
	public ScheduleFrequency getScheduleFrequency() {
		return frequency;
	}
	
	public String getStartTime() {
		return startTime;
	}

	public int getInterval() {
		return interval;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartTime(String initStartDateTime) {
		startTime = initStartDateTime;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * Enum valueOf needs the exact constant name; an unknown name throws IllegalArgumentException
	 * and null throws NullPointerException.
	 */
	public void setFrequency(String frequency) {
		this.frequency = ScheduleFrequency.valueOf(frequency);
		
	}

	public void setCronTrigger(CronTrigger cronTrigger, TimeZone currentUserTimeZone) {
		setCronTrigger(cronTrigger,currentUserTimeZone,null);
	}
	
	/**
	 * The field parsers run first because updateDOW may switch to the by-weekday monthly type and
	 * updateYear fills startYear. The frequency must be known before the one-time and yearly date
	 * step. The time-zone shift runs last because it reads the start time and weekday flags just
	 * set.
	 */
	public void setCronTrigger(CronTrigger cronTrigger, TimeZone currentUserTimeZone, ScheduleFrequency frequency) {
		this.cronTrigger = cronTrigger;
		
		//String manipulation on cron string to get values
		String cronString = cronTrigger.getCronExpression();
		// Quartz orders fields as seconds, minutes, hours, day of month, month, day of week, then
		// an optional year; index 0 (seconds) is never read.
		String[] cronArray = cronString.split(" ");
		
		updateStartTime(cronArray[1],cronArray[2]);	
		updateDOM(cronArray[3]);
		updateMonths(cronArray[4]);
		updateDOW(cronArray[5]);
		if (cronArray.length > 6) {
			updateYear(cronArray[6]);
		}
		// A passed frequency wins over guessing; updateFrequency cannot tell a yearly string with
		// no year column from a monthly one, since both have six fields and one '?'.
		if (frequency!=null) {
			setFrequency(frequency.toString());			
		} else {
			updateFrequency(cronString);			
		}
		// One-time and end-by-date yearly strings carry a seventh year column, from which the
		// start date is rebuilt.
		if (isOneTime() || (isYearly() && getRecurrenceEndType().equals(END_BY_DATE))) {
			updateYearData(cronArray[3], cronArray[4], cronArray[6]);
		}
		// Converts from the trigger's zone into the user's zone, rewriting start time, weekday
		// flags and dates so the form shows local values.
		updateScheduleForTimeZone(cronTrigger.getTimeZone(), currentUserTimeZone,false);
	}

	/**
	 * Only the time zone is set here; setStartEndDateToTrigger later uses this zone to turn the
	 * form dates into start and end times.
	 */
	public void createCronTrigger(TimeZone tz) {
		CronTrigger cronTrigger = new CronTrigger();
		cronTrigger.setTimeZone(tz);
		this.cronTrigger = cronTrigger;
	}
	
	/**
	 * Pads month and day to two digits and keeps only the first year of a range, so day 5, month 3
	 * and year column A-B give the start date "A/03/05".
	 */
	private void updateYearData(String DOM,String month, String year) {
		String[] years = year.split("-");
		if (month.length() <2) {
			month = "0" + month;
		}
		if (DOM.length() < 2) {
			DOM = "0" + DOM;
		}
		setStartDate(years[0]+ "/" + month + "/" + DOM);
	}

	public boolean isOnFriday() {
		return onFriday;
	}

	public void setOnFriday(boolean onFriday) {
		this.onFriday = onFriday;
	}

	public boolean isOnMonday() {
		return onMonday;
	}

	public void setOnMonday(boolean onMonday) {
		this.onMonday = onMonday;
	}

	public boolean isOnSaturday() {
		return onSaturday;
	}

	public void setOnSaturday(boolean onSaturday) {
		this.onSaturday = onSaturday;
	}

	public boolean isOnSunday() {
		return onSunday;
	}

	public void setOnSunday(boolean onSunday) {
		this.onSunday = onSunday;
	}

	public boolean isOnThursday() {
		return onThursday;
	}

	public void setOnThursday(boolean onThursday) {
		this.onThursday = onThursday;
	}

	public boolean isOnTuesday() {
		return onTuesday;
	}

	public void setOnTuesday(boolean onTuesday) {
		this.onTuesday = onTuesday;
	}
	
	public boolean isOnWednesday() {
		return onWednesday;
	}

	public void setOnWednesday(boolean onWednesday) {
		this.onWednesday = onWednesday;
	}
	
	/**
	 * Builds the string with no time-zone shift.
	 */
	public String getCronString() {
		return getCronString(null);
	}

	/**
	 * With a zone, the stored fields are rewritten from that zone into the trigger's zone before
	 * the string is built, so the result is in the trigger's zone and this object keeps the
	 * shifted values afterwards.
	 */
	public String getCronString(TimeZone usersTimeZone) {
		
       	//use our override methods
    	if (!StringUtility.isEmptyString(getStartDateOverwrite()) && !StringUtility.isEmptyString(getStartTimeOverwrite())) {
    		setStartDate(getStartDateOverwrite());
    		setStartTime(getStartTimeOverwrite());
    	}
    
       	if (getFrequency().equals(ScheduleFrequency.YEARLY.toString())) {
    		// startYear, a slash and the "MM/dd" value together give back a full "yyyy/MM/dd"
    		// start date.
    		setStartDate(startYear.concat("/"+ getYearlyStartDate()));
    	} 
    
    	if (usersTimeZone != null ) {
			updateScheduleForTimeZone(usersTimeZone,cronTrigger.getTimeZone(),true);
    	}
		
		//minutes & hours
		String minute = getMinutes();
		String hour = getHours();
		
		// With start time "09:05", DAILY gives "0 05 09 ? * *". WEEKLY with Monday and Friday
		// gives "0 05 09 ? * MON,FRI". HOURLY with end hours 17 and interval 2 gives "0 05 09-17/2
		// ? * " followed by the weekday list.
		switch (frequency) {
			case ONETIME:
				// A one-time run pins the day, month and year from startDate, with '?' in the
				// weekday column because Quartz does not accept specific values in both day
				// fields.
				return "0 " + minute + " " + hour + " " + getDay(getStartDate()) + " " + 
				getMonth(getStartDate()) + " ? " + getYear(getStartDate());
				
			case YEARLY:
				if (getRecurrenceEndType().equals(END_BY_DATE)) {
					return "0 " + minute + " " + hour + " " + getDay(getStartDate()) + " " + 
					getMonth(getStartDate()) + " ? " + getYearCronString();
				} else {
					// Without an end date the year column is left out, with a trailing space after
					// '?', so the schedule repeats every year.
					return "0 " + minute + " " + hour + " " + getDay(getStartDate()) + " " + 
					getMonth(getStartDate()) + " ? ";
				}
				
			case MONTHLY:
				// Type 0 fixes the day of month and puts '?' in the weekday column; type 1 puts
				// '?' in the day of month and an n-th weekday such as "2#3" in the weekday column.
				if (getMonthlyScheduleType().equals(0)) {
					return "0 " + minute + " " + hour + " " + getMonthlyDOM() + " " + getMonthCronString() + " ?";
				} else {
					return "0 " + minute + " " + hour + " ? " + getMonthCronString() + " " + getMonthlyDOWCronString();
				}
				
			case WEEKLY:
				return  "0 " + minute + " " + hour + " ? * " + getDOWStrings();
				
			case DAILY:
			
				return "0 " + minute + " " + hour + " ? * *";
				
			case HOURLY:
				// Without an interval the start hour is dropped and the job fires every hour at
				// the stored minute.
				if (getHourlyInterval() != null) {
					return "0 " + minute + " " + hour + "-" + getEndHours() + "/" + getHourlyInterval() + " ? * " + getDOWStrings();
				} else {
					return "0 " + minute + " * ? * *";
				}
		}
		//shouldn't come to this.  Back up frequency is Hourly every day
		return "0 0 * ? * *";
	}
	
	/**
	 * Takes the last two characters of "HH:mm"; monthly by-weekday schedules keep their own time
	 * in startTimeDOW.
	 */
	private String getMinutes() {
		if (isMonthly() && getMonthlyScheduleType().intValue() == 1) {
			return startTimeDOW.substring(startTimeDOW.length()-2, startTimeDOW.length());
		}
		
		return startTime.substring(startTime.length() - 2,
				startTime.length());
	}
	
	/**
	 * Hours are the text before the first ':', so "9:05" gives "9" and "09:05" gives "09".
	 */
	private String getHours() {
		if (isMonthly() && getMonthlyScheduleType().intValue() == 1) {
			return startTimeDOW.split(":")[0];
		}
		
		String[] temp = startTime.split(":");
		return temp[0];
	}
	
	/**
	 * With "yyyy/MM/dd", index 2 is the day, 1 the month and 0 the year; a date with fewer than
	 * two slashes throws ArrayIndexOutOfBoundsException.
	 */
	private String getDay(String date) {
		String[] temp = date.split("/");
		return temp[2];
	}
	
	private String getMonth(String date) {
		String[] temp = date.split("/");
		return temp[1];
	}
	
	private String getYear(String date) {
		String[] temp = date.split("/");
		return temp[0];
	}

	/**
	 * Used to figure out what days of the week we are supposed to be executing
	 * 
	 * @return a comma separated list of days, or "*" if none are selected
	 */
	private String getDOWStrings() {
		// Days are appended Monday first, each followed by a comma, so Monday and Friday give
		// "MON,FRI," before the last comma is cut.
		String DOWString = "";

		if (isOnMonday()) {
			DOWString = DOWString + "MON,";
		}
		if (isOnTuesday()) {
			DOWString = DOWString + "TUES,";
		}
		if (isOnWednesday()) {
			DOWString = DOWString + "WED,";
		}
		if (isOnThursday()) {
			DOWString = DOWString + "THUR,";
		}
		if (isOnFriday()) {
			DOWString = DOWString + "FRI,";
		}
		if (isOnSaturday()) {
			DOWString = DOWString + "SAT,";
		}
		if (isOnSunday()) {
			DOWString = DOWString + "SUN,";
		}

		
		if (StringUtility.isEmptyString(DOWString)) {
			return "*";
		}
		// remove the last comma
		return DOWString.substring(0, DOWString.length() - 1);
	}
	
	
	/**
	 * Weekday number, then '#', then the occurrence; monthlyDOW must be set or the toString call
	 * throws.
	 */
	private String getMonthlyDOWCronString() {
		String day = getMonthlyDOW().toString();
		return day + "#" + getIntervalWOM();
	}

	/**
	 * Normalizes the cron minutes and hours into "HH:mm" and records the hourly interval and end
	 * hour on the way. For hours "9-17/2" and minutes "0", hours become "09", end hours "17",
	 * interval "2" and start time "09:00".
	 */
	private void updateStartTime(String minutes, String hours) {
		
		//may change hours to 00	
		
		//Check for hourly.  Hours may be in the format start-end/interval
		String endHours = "";
		
		// A wildcard hour, meaning every hour, is shown as a start at midnight.
		if (hours.equals("*")) {
			hours = "00";
		}
		
		if (hours.contains("/")) {
			String[] complexHours = hours.split("/");
			if (complexHours[0].contains("-")) {
				String[] startEndHours = complexHours[0].split("-");
				hours = startEndHours[0];
				endHours = startEndHours[1];
			} else {
				hours = complexHours[0];
			}
			
			setHourlyInterval(complexHours[1]);
		} 	
		
		// Only a literal "0" is widened to two digits here.
		if (minutes.equals("0")) {
			minutes = "00";
		}
		
		
		if (hours.length() < 2) {
			hours = "0" + hours;
		}
		
		// An end hour exists only when the hours field held a start-end range.
		if (!StringUtility.isEmptyString(endHours)) {
			if (endHours.length() < 2) {
				endHours = "0" + endHours;
			}
			setEndHours(endHours);
		}
		
		// All three start-time fields get the same value, so the daily, by-weekday and hourly
		// inputs all start from the trigger's time.
		setStartTime(hours + ":" + minutes);
		setStartTimeDOW(hours + ":" + minutes);
		setStartTimeHourly(hours + ":" + minutes);
	}

	//Also handles the day#week form used by monthly schedules
	private void updateDOW(String DOWString) {
		// Tokens match whole, by name or by a number 1 to 7 read as Sunday to Saturday; an
		// empty string or "*" matches nothing and clears every weekday flag.
		String[] DOWArray = DOWString.split(",");
		ArrayList<String> DOWList = new ArrayList<String>(DOWArray.length);
		for (String DOW : DOWArray) {
			DOWList.add(DOW);
		}

		// Only the first token is checked for '#': "2#3" sets monthlyDOW 2, intervalWOM 3 and the
		// by-weekday monthly type, and leaves the weekday flags as they were.
		if (DOWList.size() > 0 && DOWList.get(0).contains("#")) {
			String[] dayAndFrequency = DOWList.get(0).split("#");
			setMonthlyDOW(Integer.valueOf(dayAndFrequency[0]));
			setIntervalWOM(Integer.valueOf(dayAndFrequency[1]));
			setMonthlyScheduleType(1);

		} else {
			if (DOWList.contains("MON") || DOWList.contains("2")) {
				setOnMonday(true);
			} else {
				setOnMonday(false);
			}
			if (DOWList.contains("TUES") || DOWList.contains("3")) {
				setOnTuesday(true);
			} else {
				setOnTuesday(false);
			}
			if (DOWList.contains("WED") || DOWList.contains("4")) {
				setOnWednesday(true);
			} else {
				setOnWednesday(false);
			}
			if (DOWList.contains("THUR") || DOWList.contains("5")) {
				setOnThursday(true);
			} else {
				setOnThursday(false);
			}
			if (DOWList.contains("FRI") || DOWList.contains("6")) {
				setOnFriday(true);
			} else {
				setOnFriday(false);
			}
			if (DOWList.contains("SAT") || DOWList.contains("7")) {
				setOnSaturday(true);
			} else {
				setOnSaturday(false);
			}
			if (DOWList.contains("SUN") || DOWList.contains("1")) {
				setOnSunday(true);
			} else {
				setOnSunday(false);
			}
		}
	}
	
	private void updateDOM(String DOMString) {
		
		// A null field leaves the current day of month unchanged.
		if (DOMString != null) {
			if (DOMString.equals("?")) {
				//default to the first day so that we don't have ? in dom
				setMonthlyDOM("1");
			} else {
				setMonthlyDOM(DOMString);
			}
		
		}
	}
	
	/**
	 * Names JAN to DEC or numbers 1 to 12 set the matching flag; "*" matches none, so all flags
	 * end false and getMonthCronString turns that back into "*".
	 */
	private void updateMonths(String monthString) {
		String[] monthsArray = monthString.split(",");
		ArrayList<String> monthList = new ArrayList<String>(monthsArray.length);
		for (String month : monthsArray) {
			monthList.add(month);
		}
		if (monthList.contains("JAN") || monthList.contains("1")) {
			setOnJanuary(true);
		} else {
			setOnJanuary(false);
		}
		if (monthList.contains("FEB") || monthList.contains("2")) {
			setOnFebruary(true);
		} else {
			setOnFebruary(false);
		}
		if (monthList.contains("MAR") || monthList.contains("3")) {
			setOnMarch(true);
		} else {
			setOnMarch(false);
		}
		if (monthList.contains("APR") || monthList.contains("4")) {
			setOnApril(true);
		} else {
			setOnApril(false);
		}
		if (monthList.contains("MAY") || monthList.contains("5")) {
			setOnMay(true);
		} else {
			setOnMay(false);
		}
		if (monthList.contains("JUN") || monthList.contains("6")) {
			setOnJune(true);
		} else {
			setOnJune(false);
		}
		if (monthList.contains("JUL") || monthList.contains("7")) {
			setOnJuly(true);
		} else {
			setOnJuly(false);
		}
		if (monthList.contains("AUG") || monthList.contains("8")) {
			setOnAugust(true);
		} else {
			setOnAugust(false);
		}
		if (monthList.contains("SEP") || monthList.contains("9")) {
			setOnSeptember(true);
		} else {
			setOnSeptember(false);
		}
		if (monthList.contains("OCT") || monthList.contains("10")) {
			setOnOctober(true);
		} else {
			setOnOctober(false);
		}
		if (monthList.contains("NOV") || monthList.contains("11")) {
			setOnNovember(true);
		} else {
			setOnNovember(false);
		}
		if (monthList.contains("DEC") || monthList.contains("12")) {
			setOnDecember(true);
		} else {
			setOnDecember(false);
		}
	}
	
	private String getMonthCronString() {
		String monthCronString = "";
		
		if (isOnJanuary()) {
			monthCronString += "JAN,";
		}
		if (isOnFebruary()) {
			monthCronString += "FEB,";
		}
		if (isOnMarch()) {
			monthCronString += "MAR,";
		}
		if (isOnApril()) {
			monthCronString += "APR,";
		}
		if (isOnMay()) {
			monthCronString += "MAY,";
		}
		if (isOnJune()) {
			monthCronString += "JUN,";
		}
		if (isOnJuly()) {
			monthCronString += "JUL,";
		}
		if (isOnAugust()) {
			monthCronString += "AUG,";
		}
		if (isOnSeptember()) {
			monthCronString += "SEP,";
		}
		if (isOnOctober()) {
			monthCronString += "OCT,";
		}
		if (isOnNovember()) {
			monthCronString += "NOV,";
		}
		if (isOnDecember()) {
			monthCronString += "DEC,";
		}
		
		// No selected month gives "*", every month, never an empty field.
		if (StringUtility.isEmptyString(monthCronString)) {
			return "*";
		}
		// remove the last comma
		return monthCronString.substring(0, monthCronString.length() - 1);
	}
	
	/**
	 * Splits a year column "start-end" into startYear and endYear; a single year sets only
	 * startYear and leaves endYear as it was.
	 */
	private void updateYear(String yearString) {
		
		//If we're not dealing with "Run every year" (occuring indefinitely)
		if (!StringUtility.isEmptyString(yearString)) { 
			String[] yearsArray = yearString.split("-");
			setStartYear(yearsArray[0]);
			if (yearsArray.length > 1) {
				setEndYear(yearsArray[1]);
			}
		}
	}
	
	
	/**
	 * END_BY_DATE needs both years set or the toString calls throw; otherwise only startYear is
	 * written, giving a single-year column.
	 */
	private String getYearCronString() {
		
		if (getRecurrenceEndType().equals(END_BY_DATE)) {
			return getStartYear().toString() + "-" +  
			getEndYear().toString();
		} else {
			return getStartYear().toString();
		}
	}
	
	/**
	 * Guesses the frequency from how many fields are exactly "*" or "?". "0 30 9 ? * *" has 3 and
	 * is DAILY, "0 30 9 ? * MON,FRI" has 2 and no '/' so is WEEKLY, "0 0 9-17/2 ? * MON" has 2
	 * with '/' so is HOURLY, and "0 0 * ? * *" has 4 and is HOURLY.
	 */
	private void updateFrequency(String cronString) {
		
		String[] cronArray = cronString.split(" ");
		int stars = 0;
		for (String tempString : cronArray) {
			if (tempString.equals("*") || tempString.equals("?")) {
				stars++;
			}	
		}
		
		//For MONTHLY schedules, the last entry is the day of week,
		//but for ONETIME schedules, the last entry is the year
		
		switch (stars) {
			case 1:
				// One wildcard plus a year column means ONETIME for a single year or YEARLY for a
				// range; without a year column it is MONTHLY, which covers both "0 30 9 15 JAN ?"
				// and "0 30 9 ? JAN 2#3".
				if (cronArray.length > 6) {
					if (cronArray[6].contains("-")) {
						setFrequency(ScheduleFrequency.YEARLY.toString());
					} else {
						setFrequency(ScheduleFrequency.ONETIME.toString());
					}
				} else {
					setFrequency(ScheduleFrequency.MONTHLY.toString());
				}
				break;
			case 2:
				if (cronString.contains("/")) {
					setFrequency(ScheduleFrequency.HOURLY.toString());
				} else if (cronArray[5].equals("?") || cronArray[5].contains("#")) {
					setFrequency(ScheduleFrequency.MONTHLY.toString());
				} else {
					setFrequency(ScheduleFrequency.WEEKLY.toString());
				}
				break;
			case 3:
				setFrequency(ScheduleFrequency.DAILY.toString());
				break;
			case 4:
				setFrequency(ScheduleFrequency.HOURLY.toString());
				break;
			// Counts of 0, or 5 and more, fall back to WEEKLY.
			default:
				setFrequency(ScheduleFrequency.WEEKLY.toString());
				break;
		}
	}

	public SchedulableAPEJobs getJobType() {
		return jobType;
	}

	public void setJobType(SchedulableAPEJobs jobType) {
		this.jobType = jobType;
	}

	public CronTrigger getCronTrigger() {
		return cronTrigger;
	}

	public JobDetail getJob() {
		return job;
	}

	public void setJob(JobDetail job) {
		this.job = job;
	}
	
	/* Converts a given long (millis) into days.
	 * NOTE: The time returned is rounded down to whole days, no decimal places.
	 * i.e. if 1.9 is returned, the value is returned as 1, not 2.
	 * @param millis
	 * @return
	 */
	public long convertMillisToDays(long millis) {
		// Integer division truncates: 172800000 gives 2 days and 172799999 gives 1.
		long days = millis/DAY_IN_MILLIS;
		return days;
	}
	
	/* Converts a given long (days) into millis.
	 * @param days
	 * @return
	 */
	public long convertDaysToMillis(long days) {
		// The product wraps around without an error for very large inputs, since Java long
		// multiplication does not check for overflow.
		long millis = days * DAY_IN_MILLIS;
		return millis;
	}
	
	public long convertMillisToMonths(long millis) {
		// Truncates the same way: 5184000000 gives 2 months and 5183999999 gives 1.
		long months = millis/MONTH_IN_MILLIS;
		return months;
	}
	
	public long convertMonthsToMillis(long months) {
		long millis = months * MONTH_IN_MILLIS;
		return millis;
	}
	
	/* Ensures the job's data map is set again with any changes made to
	 * the jobDataMap.
	 */
	public void persistJobDataMap() {
		// Hands the job its own data map again; job must be set or this throws.
		getJob().setJobDataMap(job.getJobDataMap());
	}
	
	private Calendar buildDate(String dateString, SimpleDateFormat formatter) {
		// Dates default to the "yyyy/MM/dd" pattern.
		return buildDate(dateString, formatter,"yyyy/MM/dd");
	}
	
	/**
	 * Text that does not match the pattern throws IllegalArgumentException.
	 * The formatter's own Calendar is returned, not a copy, so adding days to it changes that
	 * calendar, and the pattern stays applied for the caller's next format call.
	 */
	private Calendar buildDate(String dateString, SimpleDateFormat formatter, String pattern) {
		formatter.applyPattern(pattern);
		if (formatter.parse(dateString, new ParsePosition(0)) == null) {
			throw new IllegalArgumentException("Unparseable date: " + dateString);
		}
		return formatter.getCalendar();
	}
	
	/**
	 * Moves the stored start time from one zone into another and shifts weekdays and dates when
	 * the day changes. For example, 01:00 in a UTC+2 zone becomes 23:00 on the previous day in
	 * UTC, so Monday is rewritten as Sunday, a monthly day 15 as 14, and start and end dates move
	 * back one day.
	 */
	public void updateScheduleForTimeZone(TimeZone baseTimeZone, TimeZone modifyingTimeZone, boolean singleOffset) {
		
		//Create calendar and have it in the right timezone to start with
		
		Calendar calendar = Calendar.getInstance(baseTimeZone);
		
		int hours = Integer.valueOf(getHours());
		int minutes = Integer.valueOf(getMinutes());
		
		// Day 2 of January is the anchor, so a shift of less than a day in either direction lands
		// on day 1 or day 3 and never crosses a month or year.
		calendar.set(Calendar.DAY_OF_MONTH, 2);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.YEAR, 2006);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		
		int newDay;
		String newHour;
		String newMinute;
		
		// A local formatter holding the target zone; the anchor Calendar keeps the base zone, so
		// formatting it gives the converted time.
		SimpleDateFormat formatter = new SimpleDateFormat();
		
		formatter.setTimeZone(modifyingTimeZone);
		
		formatter.applyPattern("dd");
		newDay = Integer.valueOf(formatter.format(calendar.getTime()));
		formatter.applyPattern("HH");
		newHour = formatter.format(calendar.getTime());
		formatter.applyPattern("mm");
		newMinute = formatter.format(calendar.getTime());
		
		// The end hour is converted on the same anchor day, but only its hour is kept; a day
		// change of the end hour alone shifts nothing else.
		if (!StringUtility.isEmptyString(getEndHours())) {
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(getEndHours()));
			formatter.applyPattern("HH");
			setEndHours(formatter.format(calendar.getTime()));
		}
 		setStartTimeDOW(newHour + ":" + newMinute);
		setStartTimeHourly(newHour + ":" + newMinute);
		setStartTime(newHour + ":" + newMinute); 
		
		// Each selected weekday moves back one day, and the new list goes through updateDOW, which
		// rewrites all seven flags.
		if (newDay == 1) {
			String DOWString = "";

			if (isOnMonday()) {
				DOWString += "SUN,";
			}
			if (isOnTuesday()) {
				DOWString += "MON,";
			}
			if (isOnWednesday()) {
				DOWString += "TUES,";
			}
			if (isOnThursday()) {
				DOWString += "WED,";
			}
			if (isOnFriday()) {
				DOWString += "THUR,";
			}
			if (isOnSaturday()) {
				DOWString += "FRI,";
			}
			if (isOnSunday()) {
				DOWString += "SAT,";
			}
			
			updateDOW(DOWString);
			shiftMonthlyDay(-1);
			//change the start and end date if we are in the previous day now
				
			if (getStartDate() != null) {
				// buildDate leaves "yyyy/MM/dd" on this formatter, so the next format gives the
				// start date in that form before the pattern switches to "MM/dd" for the yearly
				// field.
				Calendar cal = buildDate(getStartDate(), formatter);
				cal.add(Calendar.DAY_OF_MONTH,-1);
				
				setStartDate(formatter.format(cal.getTime()));
				
				formatter.applyPattern("MM/dd");
				setYearlyStartDate(formatter.format(cal.getTime()));
			}
			
			if (getEndDate() != null) {
				// buildDate applies "yyyy/MM/dd" again, undoing the "MM/dd" pattern set just
				// above.
				Calendar cal = buildDate(getEndDate(), formatter);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				setEndDate(formatter.format(cal.getTime()));	
			}
		} else if (newDay == 3) {
			// Moving forward a day shifts each weekday to the next one, with Sunday wrapping round
			// to Monday.
			String DOWString = "";

			if (isOnMonday()) {
				DOWString += "TUES,";
			}
			if (isOnTuesday()) {
				DOWString += "WED,";
			}
			if (isOnWednesday()) {
				DOWString += "THUR,";
			}
			if (isOnThursday()) {
				DOWString += "FRI,";
			}
			if (isOnFriday()) {
				DOWString += "SAT,";
			}
			if (isOnSaturday()) {
				DOWString += "SUN,";
			}
			if (isOnSunday()) {
				DOWString += "MON,";
			}
			updateDOW(DOWString);
			shiftMonthlyDay(1);
			//change the start and end date if we are in the next day now
			if (getStartDate() != null) {
				Calendar cal = buildDate(getStartDate(), formatter);
				cal.add(Calendar.DAY_OF_MONTH,1);
				
				setStartDate(formatter.format(cal.getTime()));
				formatter.applyPattern("MM/dd");
				setYearlyStartDate(formatter.format(cal.getTime()));
			}
			
			if (getEndDate() != null) {
				Calendar cal = buildDate(getEndDate(), formatter);
				cal.add(Calendar.DAY_OF_MONTH,1);
				setEndDate(formatter.format(cal.getTime()));
							
			}
		}
	}
	
	/**
	 * Moves a monthly schedule's day back (-1) or forward (1) with its start time: a weekday
	 * wraps between Sunday (1) and Saturday (7), and a day of month between the 1st and the last
	 * day ("L"); a day of month that is not a plain number stays.
	 */
	private void shiftMonthlyDay(int days) {
		if (!isMonthly()) {
			return;
		}
		if (getMonthlyScheduleType().intValue() == 1) {
			setMonthlyDOW((getMonthlyDOW() + 6 + days) % 7 + 1);
		} else if (days < 0 && "1".equals(getMonthlyDOM())) {
			setMonthlyDOM("L");
		} else if (days > 0 && ("L".equals(getMonthlyDOM()) || "31".equals(getMonthlyDOM()))) {
			setMonthlyDOM("1");
		} else if (getMonthlyDOM() != null && getMonthlyDOM().matches("\\d+")) {
			setMonthlyDOM(String.valueOf(Integer.parseInt(getMonthlyDOM()) + days));
		}
	}

	/**
	 * Both flags are cleared first so that only one ends true; 1 selects by weekday and any other
	 * value, 0 included, selects by day of month, while null throws when the switch unboxes it.
	 */
	public void setMonthlyScheduleType(Integer type) {
		monthlyScheduleByDOW = false;
		monthlyScheduleByDOM = false;
		switch (type) {
			case 1:
				monthlyScheduleByDOW = true;
				break;
			default:
				monthlyScheduleByDOM = true;
				break;
		}
	}



	public Integer getMonthlyScheduleType() {
		if (monthlyScheduleByDOW) {
			return 1;
		} else {
			return 0;
		}
	}

	
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getEndYear() {
		return endYear;
	}

	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	public Integer getIntervalWOM() {
		return intervalWOM;
	}

	public void setIntervalWOM(Integer intervalWOM) {
		this.intervalWOM = intervalWOM;
	}

	public String getHourlyInterval() {
		return hourlyInterval;
	}

	public void setHourlyInterval(String hourlyInterval) {
		this.hourlyInterval = hourlyInterval;
	}
	
	public boolean isHourly() {
		// These checks go through getFrequency, so on a fresh object they set the frequency to
		// DAILY as a side effect.
		return getFrequency().toString().equals("HOURLY") ? true : false;
	}
	
	public boolean isMonthly() {
		return getFrequency().toString().equals("MONTHLY") ? true : false;
	}
	
	public boolean isOneTime() {
		return getFrequency().toString().equals("ONETIME") ? true : false;
	}
	
	public boolean isWeekly() {
		return getFrequency().toString().equals("WEEKLY") ? true : false;
	}
	
	public boolean isYearly() {
		return getFrequency().toString().equals("YEARLY") ? true : false;
	}

	public String getMonthlyDOM() {
		return monthlyDOM;
	}


	public void setMonthlyDOM(String monthlyDOM) {
		this.monthlyDOM = monthlyDOM;
	}


	public Integer getMonthlyDOW() {
		return monthlyDOW;
	}


	public void setMonthlyDOW(Integer monthlyDOW) {
		this.monthlyDOW = monthlyDOW;
	}


	public boolean isMonthlyScheduleByDOM() {
		return monthlyScheduleByDOM;
	}


	public void setMonthlyScheduleByDOM(boolean monthlyScheduleByDOM) {
		this.monthlyScheduleByDOM = monthlyScheduleByDOM;
	}


	public boolean isMonthlyScheduleByDOW() {
		return monthlyScheduleByDOW;
	}


	public void setMonthlyScheduleByDOW(boolean monthlyScheduleByDOW) {
		this.monthlyScheduleByDOW = monthlyScheduleByDOW;
	}


	public boolean isOnApril() {
		return onApril;
	}


	public void setOnApril(boolean onApril) {
		this.onApril = onApril;
	}


	public boolean isOnAugust() {
		return onAugust;
	}


	public void setOnAugust(boolean onAugust) {
		this.onAugust = onAugust;
	}


	public boolean isOnDecember() {
		return onDecember;
	}


	public void setOnDecember(boolean onDecember) {
		this.onDecember = onDecember;
	}


	public boolean isOnFebruary() {
		return onFebruary;
	}


	public void setOnFebruary(boolean onFebruary) {
		this.onFebruary = onFebruary;
	}


	public boolean isOnJanuary() {
		return onJanuary;
	}


	public void setOnJanuary(boolean onJanuary) {
		this.onJanuary = onJanuary;
	}


	public boolean isOnJuly() {
		return onJuly;
	}


	public void setOnJuly(boolean onJuly) {
		this.onJuly = onJuly;
	}


	public boolean isOnJune() {
		return onJune;
	}


	public void setOnJune(boolean onJune) {
		this.onJune = onJune;
	}


	public boolean isOnMarch() {
		return onMarch;
	}


	public void setOnMarch(boolean onMarch) {
		this.onMarch = onMarch;
	}


	public boolean isOnMay() {
		return onMay;
	}


	public void setOnMay(boolean onMay) {
		this.onMay = onMay;
	}


	public boolean isOnNovember() {
		return onNovember;
	}


	public void setOnNovember(boolean onNovember) {
		this.onNovember = onNovember;
	}


	public boolean isOnOctober() {
		return onOctober;
	}


	public void setOnOctober(boolean onOctober) {
		this.onOctober = onOctober;
	}


	public boolean isOnSeptember() {
		return onSeptember;
	}


	public void setOnSeptember(boolean onSeptember) {
		this.onSeptember = onSeptember;
	}


	public String getStartDate() {
		return startDate;
	}


	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}


	public String getStartTimeDOW() {
		return startTimeDOW;
	}


	public void setStartTimeDOW(String startTimeDOW) {
		this.startTimeDOW = startTimeDOW;
	}


	public String getStartYear() {
		return startYear;
	}


	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}


	public TimeZone getTimeZone() {
		return timeZone;
	}


	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}


	/**
	 * Fills the form from the current moment plus 30 minutes in the given zone: start date, start
	 * time, day of month, start year and yearly start date. It also selects every weekday and
	 * month, sets an hourly window from 09:00 to hour 17 every 1 hour and weekday number 2 for
	 * monthly, puts the end date one week later and sets no end.
	 */
	public void createDefaultData(TimeZone timeZone) {
		SimpleDateFormat formatter = new SimpleDateFormat();
		Calendar defaultCal = Calendar.getInstance(timeZone);
		defaultCal.add(Calendar.MINUTE, 30);
		formatter.setTimeZone(timeZone);
		formatter.applyPattern("yyyy/MM/dd");
		setStartDate(formatter.format(defaultCal.getTime()));		
		
		formatter.applyPattern("HH:mm");
		setStartTime(formatter.format(defaultCal.getTime()));
		setOnSunday(true);
		setOnMonday(true);
		setOnTuesday(true);
		setOnWednesday(true);
		setOnThursday(true);
		setOnFriday(true);
		setOnSaturday(true);
		setHourlyInterval("1");	
		setStartTimeHourly("09:00");
		setEndHours("17");
		
		formatter.applyPattern("dd");
		setMonthlyDOM(formatter.format(defaultCal.getTime()));
		
		formatter.applyPattern("HH:mm");
		setStartTimeDOW(formatter.format(defaultCal.getTime()));
		setMonthlyDOW(2);
		setOnJanuary(true);
		setOnFebruary(true);
		setOnMarch(true);
		setOnApril(true);
		setOnMay(true);
		setOnJune(true);
		setOnJuly(true);
		setOnAugust(true);
		setOnSeptember(true);
		setOnOctober(true);
		setOnNovember(true);
		setOnDecember(true);
		formatter.applyPattern("yyyy");
		setStartYear(formatter.format(defaultCal.getTime()));
		formatter.applyPattern("MM/dd");
		setYearlyStartDate(formatter.format(defaultCal.getTime()));
		// Adding one week of the month moves the calendar 7 days forward, which may cross into the
		// next month or year.
		defaultCal.add(Calendar.WEEK_OF_MONTH, 1);
		formatter.applyPattern("yyyy/MM/dd");
		setEndDate(formatter.format(defaultCal.getTime()));
		setRecurrenceEndType(NEVER);
	}



	public String getStartDateOverwrite() {
		return startDateOverwrite;
	}

	public void setStartDateOverwrite(String startDateOverwrite) {
		this.startDateOverwrite = startDateOverwrite;
	}
	
	public String getStartTimeOverwrite() {
		return startTimeOverwrite;
	}

	public void setStartTimeOverwrite(String startTimeOverwrite) {
		this.startTimeOverwrite = startTimeOverwrite;
	}
	
	/**
	 * Writes the form's dates into the trigger. NEVER clears the end date, the occurrence count
	 * and the trigger's end time; END_BY_OCCURRENCE clears only the end date and end time.
	 * cronTrigger must already exist, from createCronTrigger or setCronTrigger, since its zone is
	 * used to parse the dates.
	 */
	public void setStartEndDateToTrigger() {
		SimpleDateFormat formatter = new SimpleDateFormat();
		if (getRecurrenceEndType().equals(NEVER) || getRecurrenceEndType().equals(END_BY_OCCURRENCE)) {
			if (getRecurrenceEndType().equals(END_BY_OCCURRENCE)) {
				setEndDate(null);
				cronTrigger.setEndTime(null);
			} else {
				//because we may have had an endtime or at least an end date previously
				//we need to null it out.
				setEndDate(null);
				setScheduleOccurrences(null);
				cronTrigger.setEndTime(null);
			}
		} 
		
		if (getFrequency().equals(ScheduleFrequency.YEARLY.toString())) {
			formatter.setTimeZone(cronTrigger.getTimeZone());
			cronTrigger.setStartTime(buildDate(getStartDate() + " " + getHours() + ":" + getMinutes(),formatter,"yyyy/MM/dd HH:mm").getTime());
			if (getRecurrenceEndType().equals(END_BY_DATE)) {
				// The yearly end time reuses the start date's month and day, moved into endYear
				// when that is set, at the stored start hour and minute.
				Calendar endDate = Calendar.getInstance(cronTrigger.getTimeZone());
				endDate.setTime(buildDate(getStartDate(), formatter).getTime());
				if (!StringUtility.isEmptyString(getEndYear())) {
					endDate.set(Calendar.YEAR, Integer.valueOf(getEndYear()));
				}
				String[] startTime = getStartTime().split(":");
				if (!StringUtility.isEmptyString(startTime[0])) {
					endDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(startTime[0]));
				}
				if (!StringUtility.isEmptyString(startTime[1])) {
					endDate.set(Calendar.MINUTE, Integer.valueOf(startTime[1]));
				}
				cronTrigger.setEndTime(endDate.getTime());
			}
		} else {
			//create start and endtime
			formatter.setTimeZone(cronTrigger.getTimeZone());
			cronTrigger.setStartTime(buildDate(getStartDate() + " " + getHours() + ":" + getMinutes(),formatter,"yyyy/MM/dd HH:mm").getTime());

			// One-time schedules never get an end time; hourly ones end at endHours on the end
			// date, keeping the minute of the parsed date, which is zero.
			if (!getFrequency().equals(ScheduleFrequency.ONETIME.toString()) && getRecurrenceEndType().equals(END_BY_DATE)) {
				Calendar endDate = Calendar.getInstance(cronTrigger.getTimeZone());
				endDate.setTime(buildDate(getEndDate(),formatter).getTime());
				if (getFrequency().equals(ScheduleFrequency.HOURLY.toString())) {
					endDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(getEndHours()));
				} else {
					String[] startTime = getStartTime().split(":");
					if (!StringUtility.isEmptyString(startTime[0])) {
						endDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(startTime[0]));
					}
					if (!StringUtility.isEmptyString(startTime[1])) {
						endDate.set(Calendar.MINUTE, Integer.valueOf(startTime[1]));
					}
				}
				cronTrigger.setEndTime(endDate.getTime());
			
			}
		}
		
	}
	
	/**
	 * Reverse of setStartEndDateToTrigger: reads the trigger's start and end times in the user's
	 * zone into startDate, yearlyStartDate and endDate and infers the recurrence end type.
	 * startYear is left alone under END_BY_DATE because it then comes from the cron year range.
	 */
	public void setStartEndDateToCronSchedule(TimeZone usersTimeZone) {
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(usersTimeZone);
		formatter.applyPattern("MM/dd");
		setYearlyStartDate(formatter.format(cronTrigger.getStartTime().getTime()));
		if (!getRecurrenceEndType().equals(END_BY_DATE)) {
			formatter.applyPattern("yyyy");
			setStartYear(formatter.format(cronTrigger.getStartTime().getTime()));
		}

		formatter.applyPattern("yyyy/MM/dd");
		setStartDate(formatter.format(cronTrigger.getStartTime().getTime()));
		if (!getFrequency().equals(ScheduleFrequency.ONETIME.toString())) {
			// An end time means END_BY_DATE; otherwise a positive occurrence count means
			// END_BY_OCCURRENCE and anything else means NEVER.
			if (cronTrigger.getEndTime() != null) {
				setEndDate(formatter.format(cronTrigger.getEndTime().getTime()));
				setRecurrenceEndType(END_BY_DATE);
				setScheduleOccurrences(null);
			} else {
				if (getScheduleOccurrencesAsInteger() != null && getScheduleOccurrencesAsInteger() > 0) {
					setRecurrenceEndType(END_BY_OCCURRENCE);
					setEndDate(null);
				} else {
					setRecurrenceEndType(NEVER);
					setEndDate(null);
					setScheduleOccurrences(null);
				}
			}
		}
	}
	
	public void resetWeeklyValues() {
		// Clears every weekday flag, so getDOWStrings afterwards gives "*".
		setOnSunday(false);
		setOnMonday(false);
		setOnTuesday(false);
		setOnWednesday(false);
		setOnThursday(false);
		setOnFriday(false);
		setOnSaturday(false);
	}

	public void resetMonthlyValues() {
		// Clears every month flag, so getMonthCronString afterwards gives "*".
		setOnJanuary(false);
		setOnFebruary(false);
		setOnMarch(false);
		setOnApril(false);
		setOnMay(false);
		setOnJune(false);
		setOnJuly(false);
		setOnAugust(false);
		setOnSeptember(false);
		setOnOctober(false);
		setOnNovember(false);
		setOnDecember(false);		
	}
	
	public String getEndHours() {
		return endHours;
	}

	public void setEndHours(String endHours) {
		this.endHours = endHours;
	}

	public String getStartTimeHourly() {
		return startTimeHourly;
	}


	public void setStartTimeHourly(String startTimeHourly) {
		this.startTimeHourly = startTimeHourly;
	}


	public Integer getRecurrenceEndType() {
		return recurrenceEndType;
	}


	public void setRecurrenceEndType(Integer recurrenceEndType) {
		this.recurrenceEndType = recurrenceEndType;
	}


	public Integer getScheduleOccurrencesAsInteger() {
		// Returns null when the text is null or not a whole number, since Integer.valueOf throws
		// NumberFormatException for both and the catch absorbs it.
		try {
			return Integer.valueOf(scheduleOccurrences);
		} catch (Exception e) {
			return null;	
		}
		
	}


	public void setScheduleOccurrencesAsInteger(Integer scheduleOccurrences) {
		// A null argument leaves the stored text unchanged.
		if (scheduleOccurrences != null) {
			this.scheduleOccurrences = scheduleOccurrences.toString();
		}
	}
	
	public String getScheduleOccurrences() {
		return scheduleOccurrences;
	}


	public void setScheduleOccurrences(String scheduleOccurrences) {
		this.scheduleOccurrences = scheduleOccurrences;
	}


	public String getYearlyStartDate() {
		return yearlyStartDate;
	}

	public void setYearlyStartDate(String yearlyStartDate) {
		this.yearlyStartDate = yearlyStartDate;
	}

}
