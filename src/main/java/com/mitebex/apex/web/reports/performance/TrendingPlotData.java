package com.mitebex.apex.web.reports.performance;

import com.mitebex.foundation.utility.TimeUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents the data point values to be plotted for a given graph.<br/>
 * Can provide specific formatting based on the client TZ.
 */
public class TrendingPlotData {
	private static final AtomicLong nextChartId = new AtomicLong();
	private long chartId;
	private ChartGraphPlotter plotter;
	
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	public TrendingPlotData(Date start, Date end, TimeZone tz) {
		chartId = nextChartId.incrementAndGet();
		plotter = new ChartGraphPlotter(start, end, tz);
		dateFormatter.setTimeZone(tz);
	}

	//
	// Chart 
	//
	public long getChartId() {
		return chartId;
	}

	/**
	 * The y values of the graph as a data series string.
	 * @return the plot points
	 */
	public String getPlotPoints() {
		return plotter.getDataPoints();
	}
	
	/**
	 * Retrieve x-axis tick points.
	 * @param maxNumXTicks the Maximum number of ticks on the x-axis
	 * @return String representing X Tick data
	 */
	public String getXTicks(int maxNumXTicks) {
		return plotter.getXTicks(maxNumXTicks);
	}
	
	/**
	 * Set the y points of each X data point
	 * @param points the value of the chart range
	 */
	public void setPoints(List<Double> points) {
		plotter.setPoints(points);
	}

	/**
	 * The base date of the X-axis
	 * This is the left bound of the range of points<br>
	 * the format is always YYYY/MM/DD<br>
	 * @return the start date
	 */
	public String getStartDate() {
		return plotter.getStartDate();
	}

	/**
	 * The end date of the X-axis This is the right bound of the range
	 * of points. The format is always YYYY/MM/DD
	 * @return the end date
	 */
	public String getEndDate() {
		return plotter.getEndDate();
	}
	
	//
	// Setters
	//
	public void setStartDate(String startDate) throws ParseException {
		plotter.setStartDate(dateFormatter.parse(startDate + " 00:00:00"));
	}

	public void setEndDate(String endDate) throws ParseException {
		plotter.setEndDate(dateFormatter.parse(endDate + " 23:59:59"));
	}
	
	/**
	 * Set the time period resolution
	 * @param resolution the time unit (DAYS for daily, anything else weekly)
	 */
	public void setResolution(TimeUnit resolution) {
		plotter.setResolutionInDays(resolution.equals(TimeUnit.DAYS) ? 1 : ChartGraphPlotter.DAYS_IN_WEEK);
	}

	
	private long maxRange;
	
	public long getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(long maxRange) {
		this.maxRange = maxRange;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
