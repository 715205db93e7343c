/*
 * Logs Hibernate session factory statistics after each request. When enableStatistics is set,
 * initFilterBean switches statistics collection on and gives the statistics logger a WARN-level
 * log writer named by getLoggerName. Each request then runs the rest of the chain, logs the
 * collected statistics and clears them, so the counters restart from zero afterwards. destroy
 * closes the log writer.
 */
package com.mitebex.apex.web.cocoon.filter;

import com.mitebex.apex.dao.hibernate.util.HibernateStatisticsLogger;
import com.mitebex.foundation.log.LogWriter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.web.filter.OncePerRequestFilter;

public class HibernateStatisticsFilter extends OncePerRequestFilter {
    private static final Logger logger = Logger.getLogger(HibernateStatisticsFilter.class);
    private boolean enableStatistics = false;
    private HibernateStatisticsLogger statisticsLogger;
    private String loggerName;

    public HibernateStatisticsLogger getStatisticsLogger() {
        return statisticsLogger;
    }

    public void setStatisticsLogger(HibernateStatisticsLogger statisticsLogger) {
        this.statisticsLogger = statisticsLogger;
    }

    public String getLoggerName() {
        // Falls back to this class's name when none was configured, and stores it so later calls
        // return the same value.
        if (loggerName == null) {
            // return default logger name for this class
            loggerName = HibernateStatisticsFilter.class.getName();
        }
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        filterChain.doFilter(request, response);

        // Runs only after the chain returns normally, so if the chain throws, statistics are
        // neither logged nor cleared; it runs whether or not enableStatistics is set.
        getStatisticsLogger().logStats();
        getStatisticsLogger().getSessionFactory().getStatistics().clear();
    }

    protected void initFilterBean() throws ServletException {
        if (isEnableStatistics()) {
            //enable hibernate statistics
            getStatisticsLogger().getSessionFactory().getStatistics().setStatisticsEnabled(true);
            getStatisticsLogger().setLogWriter(new LogWriter(getLoggerName(), Level.WARN));
        }
    }

    public void destroy() {
        try {
            getStatisticsLogger().getLogWriter().close();
        } catch (Exception ex) {
            logger.error(ex.toString(), ex);
        }
    }

    public boolean isEnableStatistics() {
        return enableStatistics;
    }

    public void setEnableStatistics(boolean enableStatistics) {
        this.enableStatistics = enableStatistics;
    }
}
