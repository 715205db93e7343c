/*
 * Wraps a graph plotter for one chart, giving each instance a process-wide unique id and
 * forwarding point loading, tick, data and date requests to the plotter.
 */
package com.mitebex.apex.web.reports.statistics;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.builder.ToStringBuilder;

public class NodeNetworkStatisticsPlotData {
    private static final AtomicLong nextChartId = new AtomicLong();
    private long chartId;
    private final NodeNetworkStatisticsGraphPlotter plotter;

    public NodeNetworkStatisticsPlotData(Date start, Date end, TimeZone timezone) {
        // The shared atomic counter hands out ids 1, 2, 3 in creation order without clashes across
        // threads.
        chartId = nextChartId.incrementAndGet();
        plotter = new NodeNetworkStatisticsGraphPlotter(start, end, timezone);
    }

    public long getChartId() {
        return chartId;
    }

    /**
     * Before setPoints the data and tick strings describe an empty series.
     */
    public String getPlotPoints() {
        return plotter.getDataPoints();
    }

    public String getXTicks(int maxNumXTicks) {
        return plotter.getXTicks(maxNumXTicks);
    }

    public void setPoints(List<Double> points) {
        plotter.setPoints(points);
    }

    public String getStartDate() {
        return plotter.getStartDate();
    }

    public String getEndDate() {
        return plotter.getEndDate();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
