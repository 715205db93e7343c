/*
 * Declares node-to-node statistics queries, each over a source and target node and a start/end
 * window: average latency, per-slice averages, interruption counts and an asymmetry check.
 */
package com.mitebex.apex.services.statistics;

import com.mitebex.apex.model.location.Node;

import java.util.Date;
import java.util.List;

/** Service for the communication statistics between nodes. */
public interface CommunicationStatisticsService {

    Double averageLatency(Node startNode, Node targetNode, Date start, Date end);

    List<Double> averageLatencyWithMaxSamples(Node startNode, Node targetNode, Date start, Date end, Long maxSamples);

    Long interruptedTimes(Node startNode, Node targetNode, Date start, Date end);

    Boolean isAsymmetric(Node startNode, Node targetNode, Date start, Date end);
}
