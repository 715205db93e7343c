package com.mitebex.apex.services.statistics;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Node;

/**
 * The node-to-node communication samples the node programs record (table NODE_COMMUNICATION_STATISTICS):
 * latencies in milliseconds, and the samples that were dropped.
 */
public class CommunicationStatisticsServiceImpl extends HibernateDaoSupport implements CommunicationStatisticsService {

    private static final String WINDOW = " from NODE_COMMUNICATION_STATISTICS where SOURCE_NODE_ID = ? and TARGET_NODE_ID = ?"
            + " and SAMPLE_TIME >= ? and SAMPLE_TIME < ?";

    /** @return the average latency of the samples that arrived, 0 when there are none */
    public Double averageLatency(Node startNode, Node targetNode, Date start, Date end) {
        Number average = (Number) query("select avg(LATENCY)" + WINDOW + " and DROPPED = FALSE", startNode, targetNode,
                start, end).uniqueResult();
        return average == null ? 0D : average.doubleValue();
    }

    /** @return the average latency of each of maxSamples equal parts of the window */
    public List<Double> averageLatencyWithMaxSamples(Node startNode, Node targetNode, Date start, Date end, Long maxSamples) {
        List<Double> points = new ArrayList<Double>();
        long step = Math.max(1L, (end.getTime() - start.getTime() + maxSamples - 1) / maxSamples);
        for (long from = start.getTime(); from < end.getTime(); from += step) {
            points.add(averageLatency(startNode, targetNode, new Date(from), new Date(Math.min(from + step, end.getTime()))));
        }
        return points;
    }

    public Long interruptedTimes(Node startNode, Node targetNode, Date start, Date end) {
        return ((Number) query("select count(*)" + WINDOW + " and DROPPED = TRUE", startNode, targetNode, start, end)
                .uniqueResult()).longValue();
    }

    /** @return true when samples went only one way between the nodes in the window */
    public Boolean isAsymmetric(Node startNode, Node targetNode, Date start, Date end) {
        boolean there = ((Number) query("select count(*)" + WINDOW, startNode, targetNode, start, end).uniqueResult()).longValue() > 0;
        boolean back = ((Number) query("select count(*)" + WINDOW, targetNode, startNode, start, end).uniqueResult()).longValue() > 0;
        return there != back;
    }

    private SQLQuery query(String sql, Node source, Node target, Date start, Date end) {
        SQLQuery query = getSession().createSQLQuery(sql);
        query.setLong(0, source.getId()).setLong(1, target.getId());
        query.setTimestamp(2, new Timestamp(start.getTime())).setTimestamp(3, new Timestamp(end.getTime()));
        return query;
    }
}
