package com.mitebex.apex.web.reports.performance;

import com.mitebex.foundation.utility.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *  Converts data into a string that can be embedded into a Javascript data array.
 */
public class ChartGraphPlotter {
	
	private final static String DATASET_SEPARATOR = ",";
	private final static String DATA_SUFFIX = "]}";
	private final static String DATA_PREFIX = "{data: [";
	private static final String THRESHOLD_PREFIX = "{type: 'line', data: [";
	private final static String ALT_DATE_FORMAT = "yyyy/MM/dd";
	private final static String DEFAULT_DATE_FORMAT = "MM/dd";
	
	public final static int DAYS_IN_WEEK = 7;
	
	private TimeZone timezone;
	
	private Date startDate;
	private Date endDate;
	private Date lastTickDate;
	
	private long threshold = 0;

	private String altDateFormat;
	private String defaultDateFormat;
	
	private int resolutionInDays;
	private List<Double> points = new ArrayList<Double>();
	private List<DataPoint> dataPoints = new ArrayList<DataPoint>();
	
	/**
	 * Constructor
	 * @param start the start date of the graph
	 * @param end the end date of the graph
	 * @param tz the time zone of the client
	 */
	public ChartGraphPlotter(Date start, Date end, TimeZone tz) {
		this.startDate = (Date) start.clone();
		this.endDate = end;
		this.timezone = tz;
		
		this.lastTickDate = (Date) start.clone();
	}
	
	public String getXTicks(int maxNumXTicks) {
		StringBuilder sbTicks;
		
		sbTicks = new StringBuilder();
		lastTickDate = (Date) startDate.clone();
		
		// determine the x tick interval
		int interval = (dataPoints.size() - (dataPoints.size() % maxNumXTicks)) / maxNumXTicks;
		if (interval <= 0) {
			interval = 1;
		}
		
		boolean hasYear = false;
		for (int i=0; i < dataPoints.size(); i++) {
			DataPoint dataPoint = dataPoints.get(i);
			String xTick = dataPoint.getXTick(lastTickDate, hasYear);
			
			if (hasYear && (i % interval == 0)) {
				// reset the year flag at each interval point
				hasYear = false;
			}
			
			// A tick with a year off an interval point keeps the year on the
			// following ticks until the next interval point.
			if (xTick.length() == ALT_DATE_FORMAT.length() && (i % interval != 0)) {
				hasYear = true;
			}
			
			// append .. make date string in js/json array notiation
			if (sbTicks.length() > 0) {
				sbTicks.append(DATASET_SEPARATOR);
			}
			sbTicks.append("\"");
			sbTicks.append(xTick);
			sbTicks.append("\"");
			
			lastTickDate =  dataPoint.getEndDate();
		}
		
		return sbTicks.toString();
	}
	
	/** return the vertical points in the chart data series format */
	public String getDataPoints() {
		StringBuilder sbPoints = new StringBuilder();
		StringBuilder sbData = new StringBuilder();
		Formatter formatter = new Formatter(sbData, Locale.US);
		
		sbPoints.append(DATA_PREFIX);
		
		for (DataPoint dataPoint: dataPoints) {
			double y = dataPoint.getValue();
			if (sbPoints.length() > "{data: [".length()) {
				sbPoints.append(DATASET_SEPARATOR);
			}
			sbPoints.append(formatter.format("%.2f", y));
		    sbData.setLength(0);
		}
		
		sbPoints.append(DATA_SUFFIX);
		if (threshold != 0) {
			sbPoints.append(", ");
			sbPoints.append(getThreshold());
		}
		return sbPoints.toString();
	}
	
	/** 
	 * return a threshold series which is a flat line corresponding to the threshold value
	 * @returns chart data series formatted string
	 */
	private String getThreshold() {
		StringBuilder sbPoints = new StringBuilder();
		StringBuilder sbData = new StringBuilder();
		Float fThreashold = new Long(threshold).floatValue();
		Formatter formatter = new Formatter(sbData, Locale.US);
		
		sbPoints.append(THRESHOLD_PREFIX);
		
		for (int i=0; i<dataPoints.size();i++) {
			if (sbPoints.length() > "{type: 'line', data: [".length()) {
				sbPoints.append(DATASET_SEPARATOR);
			}
			sbPoints.append(formatter.format("%.2f", fThreashold));
		    sbData.setLength(0);
		}
		
		sbPoints.append(DATA_SUFFIX);
		return sbPoints.toString();
	}

	/** 
	 * Every point represents a data point value and the end date that is associated to the value.<br> 
	 * Point dates start at the start date and advance by the resolution in days; null values become 0.
	 */
	private void computeDataPoints() {
		if (dataPoints != null && dataPoints.size() > 0) {
			dataPoints.clear();
		}
		
		int i = 0;
		Calendar currentDay = Calendar.getInstance();
		for(Double point: points) {
			currentDay.setTime(startDate);
			currentDay.add(Calendar.DAY_OF_YEAR, (i++ * resolutionInDays));
			double value = point != null ? point.doubleValue() : 0;
			DataPoint vp = new DataPoint(currentDay.getTime(), value);
			dataPoints.add(vp);
		}
	}
	
	/**
	 * Format date using either the specified format or a default
	 * @param date the date to be formatted
	 * @param pattern ignored if null
	 * @return result of formatting the specifed date
	 */
	String format(Date date, String pattern) {
		String format = pattern != null ? pattern : getDefaultDateFormat();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(timezone);
		return formatter.format(date);
	}

	//
	// Getters/Setters
	//
	public void setDefaultDateFormat(String defaultDateFormat) {
		this.defaultDateFormat = defaultDateFormat;
	}

	public void setAltDateFormat(String altDateFormat) {
		this.altDateFormat = altDateFormat;
	}

	public String getStartDate() {
		return format(startDate, getAltDateFormat());
	}

	public String getEndDate() {
		return format(endDate, getAltDateFormat());
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		lastTickDate = (Date) startDate.clone();
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public String getDefaultDateFormat() {
		return defaultDateFormat == null ? DEFAULT_DATE_FORMAT : defaultDateFormat;
	}

	public String getAltDateFormat() {
		return altDateFormat == null ? ALT_DATE_FORMAT : altDateFormat;
	}

	public void setPoints(List<Double> points) {
		this.points = points;
		computeDataPoints();
	}

	/**
	 * Represents a data value and the end date that is associated to the value
	 */
	private class DataPoint {
		private double value;
		private Date end;

		/**
		 * The value at the given point
		 * @return the value
		 */
		double getValue() {
			return value;
		}

		/**
		 * The x-axis date that is associated with the value<br>
		 * This value is also the begin date of the subsequent point on the graph
		 * @return an end date
		 */
		Date getEndDate() {
			return end;
		}

		DataPoint(Date endDate, double value) {
			end = endDate;
			this.value = value;
		}

		/**
		 * The point on the x-axis format of the point
		 * @param lastTick the x point immediately prior to this one
		 * @param hasYear flag indicating prior x tick contained a year
		 * @return the string representation of the date value
		 */
		String getXTick(Date lastTick, boolean hasYear) {
			Calendar endCal = Calendar.getInstance();
			endCal.setTimeZone(timezone);
			endCal.setTime(end);
			Calendar beginCal = Calendar.getInstance();
			beginCal.setTimeZone(timezone);
			beginCal.setTime(lastTick);
			
			if (endCal.get(Calendar.YEAR) == beginCal.get(Calendar.YEAR) && !hasYear) {
				return format(end, getDefaultDateFormat());
			}
			
			return format(end, getAltDateFormat());
		}
	}
	
	/**
	 * Number of days contained in a time period
	 * @return An integer number of days
	 */
	protected static int getDaysForPeriod(Date startDate, Date endDate) {
		Calendar begin = Calendar.getInstance();
		begin.setTime(startDate);
		Calendar end = Calendar.getInstance();
		end.setTime(endDate);
		
		// +1 counts both the start and the end day
		return DateUtil.getDayPeriodDiff(begin, end) + 1;
	}

	public void setResolutionInDays(int resolutionInDays) {
		this.resolutionInDays = resolutionInDays;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
