/*
 * Turns a list of sampled values into chart-ready strings: the values are spread evenly between a
 * start and end date, rendered as data-series text, and labelled with x-axis tick strings whose
 * date detail grows when ticks cross a day or year boundary. setPoints builds the internal
 * DataPoint list from the current start and end dates, and both getDataPoints and getXTicks read
 * that list, so the dates must be set before the points. Tick formatting uses the configured time
 * zone and the time, date-time and full-date patterns, each falling back to a default when unset.
 */
package com.mitebex.apex.web.reports.statistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.builder.ToStringBuilder;

public class NodeNetworkStatisticsGraphPlotter {

    private static final String DATASET_SEPARATOR = ",";
    private static final String DATA_SUFFIX = "]}";
    private static final String DATA_PREFIX = "{data: [";
    private static final String THRESHOLD_PREFIX = "{type: 'line', data: [";

    private static final String FULL_DATE_FORMAT = "yyyy/MM/dd HH:mm";
    private static final String DATE_TIME_FORMAT = "MM/dd HH:mm";
    private static final String DEFAULT_TIME_FORMAT = "HH:mm";

    private Date startDate;
    private Date endDate;
    /**
     * A non-zero value makes getDataPoints append a flat line series at this level.
     */
    private long threshold = 0l;

    /**
     * Date of the previously labelled point; getXTick compares against it to decide how much of
     * the date to show.
     */
    private Date lastTickDate;
    private List<Double> points = new ArrayList<Double>();
    private List<DataPoint> dataPoints = new ArrayList<DataPoint>();

    private String timeFormat;
    private String dateTimeFormat;
    private String fullDateFormat;

    private TimeZone timezone;

    public NodeNetworkStatisticsGraphPlotter(Date start, Date end, TimeZone timezone) {
        // Start is cloned so later changes to the caller's Date don't move the plot; end is kept
        // as the given reference.
        startDate = (Date) start.clone();
        endDate = end;
        this.timezone = timezone;
        lastTickDate = (Date) start.clone();
    }

    public String getXTicks(int maxNumXTicks) {
        StringBuilder sbTicks = new StringBuilder();
        lastTickDate = (Date) startDate.clone();

        // Integer floor of size / maxNumXTicks, e.g. 50 points and 12 ticks give 4, so a tick
        // boundary falls on every fourth index.
        int interval = (dataPoints.size() - dataPoints.size() % maxNumXTicks) / maxNumXTicks;
        // Avoid a zero interval when there are fewer points than ticks
        if (interval <= 0) {
            interval = 1;
        }

        boolean hasYear = false;
        boolean hasDay = false;

        for (int i = 0; i < dataPoints.size(); i++) {
            DataPoint dataPoint = dataPoints.get(i);
            String xTick = dataPoint.getXTick(i, lastTickDate, hasYear, hasDay);

            // The flags carry a wider format forward: once a non-boundary tick needed the year or
            // day, following ticks keep that format until the next boundary index clears the flag.
            if (hasYear && (i % interval == 0)) {
                hasYear = false;
            }
            if (hasDay && (i % interval == 0)) {
                hasDay = false;
            }
            // Ticks are recognised by their length against the default patterns, e.g. a
            // 16-character tick matches yyyy/MM/dd HH:mm.
            if (xTick.length() == FULL_DATE_FORMAT.length() && i % interval != 0) {
                hasYear = true;
            }
            if (xTick.length() == DATE_TIME_FORMAT.length() && i % interval != 0) {
                hasDay = true;
            }

            if (sbTicks.length() > 0) {
                sbTicks.append(DATASET_SEPARATOR);
            }
            sbTicks.append("\"");
            sbTicks.append(xTick);
            sbTicks.append("\"");
            // Each tick is compared with the previous point, not with the previous printed tick.
            lastTickDate = dataPoint.getEndDate();
        }
        return sbTicks.toString();
    }

    public String getDataPoints() {
        StringBuilder sbPoints = new StringBuilder();
        StringBuilder sbData = new StringBuilder();
        // Locale.US keeps the decimal separator a dot so the output parses as numbers; each value
        // is formatted into sbData, appended, then sbData is cleared for the next one.
        Formatter formatter = new Formatter(sbData, Locale.US);

        sbPoints.append(DATA_PREFIX);
        for (DataPoint dataPoint : dataPoints) {
            double y = dataPoint.getValue();
            if (sbPoints.length() > DATA_PREFIX.length()) {
                sbPoints.append(DATASET_SEPARATOR);
            }
            sbPoints.append(formatter.format("%.2f", y));
            sbData.setLength(0);
        }
        // The result looks like {data: [1.00,2.50]}, followed by the threshold series when one is
        // set.
        sbPoints.append(DATA_SUFFIX);

        if (threshold != 0l) {
            sbPoints.append(", ");
            sbPoints.append(getThreshold());
        }

        return sbPoints.toString();
    }

    private String getThreshold() {
        StringBuilder sbPoints = new StringBuilder();
        StringBuilder sbData = new StringBuilder();
        Formatter formatter = new Formatter(sbData, Locale.US);

        // The threshold line repeats the same value once per data point so it spans the whole
        // x-axis.
        Float fThreashold = new Long(threshold).floatValue();

        sbPoints.append(THRESHOLD_PREFIX);
        for (int i = 0; i < dataPoints.size(); i++) {
            if (sbPoints.length() > THRESHOLD_PREFIX.length()) {
                sbPoints.append(DATASET_SEPARATOR);
            }
            sbPoints.append(formatter.format("%.2f", fThreashold));
            sbData.setLength(0);
        }
        sbPoints.append(DATA_SUFFIX);

        return sbPoints.toString();
    }

    private void computeDataPoints() {
        if (dataPoints != null && !dataPoints.isEmpty()) {
            dataPoints.clear();
        }

        int i = 0;
        Calendar currentDay = Calendar.getInstance();
        // Points are evenly spaced across the range: start 00:00, end 02:00 and 5 points give a
        // 30-minute step, placing points at 00:00, 00:30 through 02:00; a single point sits at the
        // start.
        long timeInterval = endDate.getTime() - startDate.getTime();
        DataPoint vp;

        if (points.size() > 1) {
            timeInterval /= points.size() - 1;
        }
        for (Double point : points) {
            currentDay.setTimeInMillis(startDate.getTime() + i++ * timeInterval);
            // Missing samples plot as zero.
            double value = point != null ? point.doubleValue() : 0.0;
            vp = new DataPoint(currentDay.getTime(), value);
            dataPoints.add(vp);
        }
    }

    private String format(Date date, String pattern) {
        // A null pattern falls back to the full date format; a new formatter per call carries the
        // configured time zone.
        String format = pattern != null ? pattern : getFullDateFormat();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timezone);
        return formatter.format(date);
    }

    public String getStartDate() {
        return format(startDate, getFullDateFormat());
    }

    public String getEndDate() {
        return format(endDate, getFullDateFormat());
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        // Resets the tick reference but does not recompute existing data points; call setPoints
        // afterwards for the new range to take effect.
        this.lastTickDate = (Date) startDate.clone();
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setPoints(List<Double> points) {
        // The list is stored by reference and immediately converted into DataPoints using the
        // current start and end dates.
        this.points = points;
        computeDataPoints();
    }

    private String firstTickDateFormat() {
        if (points.size() > 1 &&
            (endDate.getTime() - startDate.getTime()) / (points.size() - 1) > (1000 * 60 * 60 * 12)) {
            return getDateTimeFormat();
        }
        return getTimeFormat();
    }

    private class DataPoint {
        private final double value;
        private final Date end;

        double getValue() {
            return value;
        }

        Date getEndDate() {
            return end;
        }

        DataPoint(Date endDate, double value) {
            this.end = endDate;
            this.value = value;
        }

        String getXTick(int index, Date lastTick, boolean hasYear, boolean hasDay) {
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeZone(timezone);
            endCal.setTime(end);
            Calendar beginCal = Calendar.getInstance();
            beginCal.setTime(lastTick);
            beginCal.setTimeZone(timezone);

            // The first tick has no predecessor, so its detail depends only on the point spacing.
            if (index == 0) {
                return format(end, firstTickDateFormat());
            }
            // Compared in the plot's time zone: e.g. a previous point at 03/14 23:30 and this one
            // at 03/15 00:30 share a year but not a day, giving the date-time format.
            if (endCal.get(Calendar.YEAR) == beginCal.get(Calendar.YEAR) && !hasYear) {
                if (endCal.get(Calendar.DAY_OF_YEAR) == beginCal.get(Calendar.DAY_OF_YEAR) && !hasDay) {
                    return format(end, getTimeFormat());
                }
                return format(end, getDateTimeFormat());
            }
            return format(end, getFullDateFormat());
        }
    }

    public String getTimeFormat() {
        return timeFormat == null ? DEFAULT_TIME_FORMAT : timeFormat;
    }

    public void setTimeFormat(String defaultTimeFormat) {
        this.timeFormat = defaultTimeFormat;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat == null ? DATE_TIME_FORMAT : dateTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeDateFormat) {
        this.dateTimeFormat = dateTimeDateFormat;
    }

    public String getFullDateFormat() {
        return fullDateFormat == null ? FULL_DATE_FORMAT : fullDateFormat;
    }

    public void setFullDateFormat(String fullDateFormat) {
        this.fullDateFormat = fullDateFormat;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
