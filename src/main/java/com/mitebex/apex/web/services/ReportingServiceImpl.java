/*
 * Builds report data for the web reports by calling the injected node, event, notification, audit
 * and communication statistics services, copying their results into report row objects and leaving
 * the final ordering to each row type's static sort. Component status and node-pair network
 * statistics both walk getNodeService().getAllNodes() and keep only NodeViewImpl instances. The
 * network report makes one row per ordered pair of distinct such nodes through createAnItem, which
 * uses parseURL, hasData and addStatus. Every query dereferences the service fields, so all five
 * setters must be called before any query runs.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.reports.CompanyDomainSummary;
import com.mitebex.apex.model.reports.EventCountBySender;
import com.mitebex.apex.model.reports.ReplyCountByProtocol;
import com.mitebex.apex.model.reports.SendCountByProtocol;
import com.mitebex.apex.model.reports.SendCountBySubscription;
import com.mitebex.apex.model.reports.SynchronizerAuditRow;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.statistics.CommunicationStatisticsService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.NodeService;
import com.mitebex.apex.web.reports.CompanyThroughput;
import com.mitebex.apex.web.reports.NodeStatus;
import com.mitebex.apex.web.reports.statistics.NodeNetworkStatisticData;
import com.mitebex.apex.web.reports.statistics.NodeNetworkStatisticsPlotData;
import com.mitebex.apex.web.view.NodeViewImpl;
import com.mitebex.apex.web.view.time.DateRangeZoned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Service class that performs queries for the reports package.
 */
public class ReportingServiceImpl implements ReportingService
{
 
  /**
   * Service to query event data.
   */
  private EventService eventService;
  
  /**
   *  Service to query data about notification activities, such as sends.
   */
  private NotificationService notificationService;
  
  /**
   * Service to query data about known nodes in the system as seen from
   * this node.
   */
  private NodeService nodeService;
  
  /**
   * Service to query synchronization audit data.
   */
  private AuditService auditService;
  
  /**
   * Service to query communication statistics
   */
  private CommunicationStatisticsService communicationStatisticsService;
  
  /**
   * Query the installed components.
   * 
   */
  @Override
  public NodeStatus[] queryComponentStatus( String[] componentOrder,
                                            String[] statusOrder )
    throws Exception
  {
    List<NodeStatus> results = new ArrayList<NodeStatus>();

    List<Node> nodes = getNodeService().getAllNodes();

    for ( Node node : nodes )
    {
      // Only NodeViewImpl nodes produce a row, so the result holds one NodeStatus per such node
      // and other node kinds never appear.
      if (!(node instanceof NodeViewImpl))
        continue;


      NodeStatus item = new NodeStatus();

      String parsedNodeURL[] = parseURL(node.getURL());
      
      String protocol  = parsedNodeURL[0];
      String host  = parsedNodeURL[1];
      String port = parsedNodeURL[2];

      item.put("IP", node.getHostIP());
      item.put("NodeName", node.getName());
      item.put("NodeType", node.getType().getFormattedName());
      item.put("Version", node.getVersion());
      item.put("Protocol", protocol);
      item.put("Host", host);
      item.put("Port", port);
      item.put("LastHeartbeat", node.getLastAlive() == null ? null : node.getLastAlive());

      boolean aliveBool = node.getHeartbeatStatus().isAlive();
      
      // A live node reports its activity status name, and a node that is not alive reports its
      // heartbeat status name, so a dead node never shows an activity state. The same alive flag
      // also drives processComponentModel.
      if (aliveBool)
        item.put("Status", node.getActivityStatus().getName());
      else
        item.put("Status", node.getHeartbeatStatus().getName());

      item.processComponentModel(node.getComponents(), statusOrder, aliveBool );

      results.add(item);       
    }

    // statusOrder is used only per item inside processComponentModel, while componentOrder decides
    // how the whole array is ordered.
    return NodeStatus.sort(results.toArray(new NodeStatus[0]), componentOrder);
  }

  /**
   *  Query the system for throughput data.  
   */
  @Override
  public CompanyThroughput queryCompanyThroughput( EventCountBySender.SortType   eventSortType,
                                                   EventCountBySender.SortOrder  eventSortOrder,
                                                   SendCountByProtocol.SortType  sendSortType,
                                                   SendCountByProtocol.SortOrder sendSortOrder,
                                                   ReplyCountByProtocol.SortType replySortType,
                                                   ReplyCountByProtocol.SortOrder replySortOrder,
                                                   DateRange orgTimeZoneTimeInterval,
                                                   Long orgId)
  {
    CompanyThroughput results = new CompanyThroughput();

    
    // get total event counts
    results.setEventCount( eventService.getEventCount(orgTimeZoneTimeInterval, orgId) );
    
    // Get "raw" aggregations        
    results.setSendCount  ( notificationService.getSendCount  (orgTimeZoneTimeInterval, orgId) );
    results.setReplyCount ( notificationService.getReplyCount (orgTimeZoneTimeInterval, orgId) );
    
    // Each breakdown takes its own sort type and order, so the three lists can be ordered
    // independently. The sorting is done by the called services, not here.
    results.setEventCountBySender( eventService        .getEventCountBySender(eventSortType, eventSortOrder, orgTimeZoneTimeInterval, orgId) );
    results.setSendCountByProtocol( notificationService.getSendCountByProtocol(sendSortType, sendSortOrder, orgTimeZoneTimeInterval, orgId) );
    results.setReplyCountByProtocol(notificationService.getReplyCountByProtocol(replySortType, replySortOrder, orgTimeZoneTimeInterval, orgId));

    return results;
  }

  /**
   *  Query the Company Domain Summary data for a specific organization.
   */
  @Override
  public CompanyDomainSummary[] queryCompanyDomainSummary(CompanyDomainSummary.SortType domainSortType, CompanyDomainSummary.SortOrder domainSortOrder,
                                                          SendCountByProtocol.SortType sendSortTypeBP,   SendCountByProtocol.SortOrder sendSortOrderBP,
                                                          SendCountBySubscription.SortType sendSortTypeBS, SendCountBySubscription.SortOrder sendSortOrderBS,
                                                          SendCountByProtocol.SortType sendSortTypeSBP,   SendCountByProtocol.SortOrder sendSortOrderSBP,
                                                          ReplyCountByProtocol.SortType replySortType, ReplyCountByProtocol.SortOrder replySortOrder,
                                                          DateRange orgTimeZoneTimeInterval, long orgId)
  {
    // Query the domains, then fill in the counts for each of them.
    CompanyDomainSummary[] domains = getEventService().getDomains(orgTimeZoneTimeInterval, orgId);

    // Domains are found by organization and interval, but each count inside the loop is queried by
    // domain name and interval only.
    for ( CompanyDomainSummary domain : domains )
    {
      String name = domain.getDomain();

      domain.setEventCount       (  eventService.getDomainEventCount(name, orgTimeZoneTimeInterval) );
      domain.setSendCount        (  notificationService.getSendCount(name, orgTimeZoneTimeInterval) );
      domain.setReplyCount       (  notificationService.getReplyCount(name, orgTimeZoneTimeInterval) );
      // Three separate sort pairs are used: BP orders the domain's send counts by protocol, BS
      // orders its send counts by subscription, and SBP orders the per-subscription protocol
      // counts filled in below.
      domain.setSendCountByProtocol( notificationService.getSendCountByProtocol(name, sendSortTypeBP, sendSortOrderBP, orgTimeZoneTimeInterval) );
      domain.setSendCountBySubscription ( notificationService.getSendCountBySubscription(name, sendSortTypeBS, sendSortOrderBS, orgTimeZoneTimeInterval) );

      // Send counts by protocol for each subscription within the domain.
      for ( SendCountBySubscription subscription : domain.getSendCountBySubscription() )
      {
        // The loop reads the list set on the line above, so that setter must run first. Each
        // subscription's counts are filtered by both the domain name and the subscription name.
        subscription.setSendCountByProtocol(  notificationService.getSendCountByProtocol(name, subscription.getName(), sendSortTypeSBP, sendSortOrderSBP, orgTimeZoneTimeInterval) );
      }

      domain.setReplyCountByProtocol (notificationService.getReplyCountByProtocol(name, replySortType, replySortOrder, orgTimeZoneTimeInterval) );
    }

    // Domains are sorted only after every count has been set on them.
    return CompanyDomainSummary.sort( domains, domainSortType, domainSortOrder );
  }


  /**
   *  Query the set of synchronization events.
   */
  @Override
  public SynchronizerAuditRow[] getSynchronizationEvents(SynchronizerAuditRow.SortType sortType, SynchronizerAuditRow.SortOrder sortOrder, String organization)
  {
    List<SynchronizerAuditRow> list = getAuditService().getSynchronizationEvents( organization );

    // The audit service returns a List, which is copied to an array so SynchronizerAuditRow.sort
    // can order it by the requested type and order.
    return SynchronizerAuditRow.sort(list.toArray(new SynchronizerAuditRow[0]), sortType, sortOrder );
  }

  /**
   *  Query the set of table counts during synchronization events, for a particular
   *  synchronization.
   */
  @Override
  public SynchronizerTableAuditRow[] getSynchronizationTableCounts(String synchronizationName, SynchronizerTableAuditRow.SortType sortType, SynchronizerTableAuditRow.SortOrder sortOrder)
  {
    List<SynchronizerTableAuditRow> list = getAuditService().getSynchronizationTableCounts( synchronizationName );

    // The rows for one synchronization name are copied to an array and ordered by the static sort
    // of the row type.
    return  SynchronizerTableAuditRow.sort(list.toArray(new SynchronizerTableAuditRow[0]), sortType, sortOrder );
  }

  /**
   *  Query the set of table failures during synchronization events, for a particular
   *  organization.
   */
  @Override
  public SynchronizerFailureAuditRow[] getSynchroniationTableFailures(String synchronizationName, String organization, String tableName, SynchronizerFailureAuditRow.SortType sortType, SynchronizerFailureAuditRow.SortOrder sortOrder)
  {
    List<SynchronizerFailureAuditRow> list = getAuditService().getSynchroniationTableFailures( synchronizationName, organization, tableName);
    // Failures are filtered by synchronization name, organization and table name before being
    // sorted.
    return  SynchronizerFailureAuditRow.sort(list.toArray(new SynchronizerFailureAuditRow[0]), sortType, sortOrder );
  }
  
  /**
   * Query the network statistics for every pair of distinct nodes.
   */  
  @Override
  public NodeNetworkStatisticData[] queryNodeNetworkStatisReport( String[] orderby, DateRangeZoned orgTimeZoneTimeInterval, Long sampleInterval, Long latencyThreshold, Long droppedThreshold )
  throws Exception
  {
    List<NodeNetworkStatisticData> results = new ArrayList<NodeNetworkStatisticData>();

    List<Node> nodes = getNodeService().getAllNodes();

    for ( Node startNode : nodes )
    {
      // Only NodeViewImpl nodes act as start nodes, and the inner check applies the same filter to
      // targets.
      if (!(startNode instanceof NodeViewImpl))
        continue;
      
      //nodes - generate data for each pair
      for ( Node targetNode : nodes )
      {
        // Both directions of a pair are produced and a node is never paired with itself, so N
        // eligible nodes give N×(N−1) rows; for example, 3 nodes give 6 rows.
        if(targetNode.getId() != startNode.getId()
        && targetNode instanceof NodeViewImpl){
          NodeNetworkStatisticData item = createAnItem(startNode,targetNode,orgTimeZoneTimeInterval,sampleInterval,latencyThreshold,droppedThreshold);
          results.add(item); 
        }
      }
    }      
    return NodeNetworkStatisticData.sort( results.toArray( new NodeNetworkStatisticData[ results.size() ] ), orderby );
  }
  
  /**
   * Splits a URL of the form protocol://host:port into its three parts.
   */
  private String[] parseURL(String url)
  {
    //URL grammar 
    String patternStr = "([a-zA-Z]+)://((?:[-\\w\\.]+)+):([0-9]+)";
    Pattern pattern = Pattern.compile(patternStr);
    Matcher matcher = pattern.matcher(url);
    
    // A URL with a path, a missing port or any extra character fails matches(), and the caller
    // receives an array of three nulls instead of an exception.
    if (!matcher.matches())
      return new String[3];
    
    String protocol = matcher.group(1);
    String host = matcher.group(2);
    String port = matcher.group(3);
    
    String[] results = new String[3];
    results[0] = protocol;
    results[1] = host;
    results[2] = port;

    return results;
    
  }
  
  /**
   * Builds the statistics row for one pair of nodes.
   * Used in queryNodeNetworkStatisReport.
   */
  private NodeNetworkStatisticData createAnItem( Node startNode, Node targetNode, 
                                                 DateRangeZoned orgTimeZoneTimeInterval, Long sampleInterval,Long latencyThreshold, Long droppedThreshold)
  throws Exception
  {
    NodeNetworkStatisticData item = new NodeNetworkStatisticData();
    
    String parsedNodeURL[] = parseURL(startNode.getURL());
    
    // All four statistics calls use the same start and end of the zoned interval. The sampled
    // latency list feeds the plot and HasData, while the single average aLatency feeds Latency and
    // the status.
    Boolean aSymm = getCommunicationStatisticsService()
                            .isAsymmetric(startNode,targetNode,orgTimeZoneTimeInterval.getStartDate(),orgTimeZoneTimeInterval.getEndDate());
    Long  interrupted = getCommunicationStatisticsService()
                            .interruptedTimes(startNode,targetNode,orgTimeZoneTimeInterval.getStartDate(),orgTimeZoneTimeInterval.getEndDate());
    List<Double> latency = getCommunicationStatisticsService()
                                  .averageLatencyWithMaxSamples(startNode,targetNode,orgTimeZoneTimeInterval.getStartDate(),orgTimeZoneTimeInterval.getEndDate(),sampleInterval);
    Double aLatency = getCommunicationStatisticsService()
                            .averageLatency(startNode, targetNode, orgTimeZoneTimeInterval.getStartDate(),orgTimeZoneTimeInterval.getEndDate());
    
    NodeNetworkStatisticsPlotData plotData = new NodeNetworkStatisticsPlotData(orgTimeZoneTimeInterval.getStartDate(),
        orgTimeZoneTimeInterval.getEndDate(),
        orgTimeZoneTimeInterval.getTimeZone());
    plotData.setPoints(latency);
    
    // The key is "startId_targetId", so ids 4 and 7 give "4_7" and the reverse pair gives "7_4",
    // keeping the two directions distinct.
    item.put("NodePairIDs", Long.toString(startNode.getId()) +'_'+Long.toString(targetNode.getId()));
    item.put("NodeName", startNode.getName());
    item.put("NodeType", startNode.getType().getShortName());
    item.put("TargetNodeName", targetNode.getName());
    item.put("TargetNodeType", targetNode.getType().getShortName());
    // Protocol comes only from the start node's URL, and it is null when that URL does not parse.
    item.put("Protocol", parsedNodeURL[0] );
    item.put("LocalURL", startNode.getURL());
    item.put("RemoteURL", targetNode.getURL());
    item.put("Interrupted", interrupted);
    // aSymm is unboxed here and again in HasData, so isAsymmetric must not return null.
    item.put("Symmetric", !aSymm);
    // Math.round turns the double average into a long, so 12.5 is stored as 13.
    item.put("Latency", Math.round(aLatency));
    item.put("LatencyPlot", plotData);
    // The || chain is evaluated before ?:. HasData is "TRUE" when any latency sample is above
    // zero, the pair is asymmetric, or at least one interruption occurred. All-zero samples on a
    // symmetric pair with no interruptions give "FALSE".
    item.put("HasData", hasData(latency) || aSymm || interrupted != 0L ? "TRUE" : "FALSE");
    // The Long thresholds and the Double latency are unboxed into addStatus's primitive
    // parameters, so none of them may be null.
    addStatus(interrupted,droppedThreshold,aLatency,latencyThreshold,item);


    return item;
  }
  
  /**
   * Sets Status to ERROR when interruptions exceed droppedThreshold or the rounded latency exceeds
   * latencyThreshold. Otherwise it sets WARNING when either value passes 70% of its threshold, and
   * NORMAL in any other case. For example, with latencyThreshold 100: 100.4 rounds to 100 and only
   * warns, 100.5 rounds to 101 and is an error, and 70.0 warns. With droppedThreshold 10: 8
   * interruptions warn, 7 does not (the comparison is strict), and 11 is an error.
   */
  private void addStatus(long interrupted, long droppedThreshold, double aLatency, long latencyThreshold, NodeNetworkStatisticData item)
  {
    boolean warning = false;
    boolean error = false;
    if(interrupted > droppedThreshold)
    {
      error = true;
    }
    // The error check compares the rounded latency, while the warning check below compares the raw
    // value with >=.
    if(Math.round(aLatency) > latencyThreshold)
    {
      error = true;
    }
    if(error == false)
    {
      // warn at 70% of a threshold
      double warnValue = (droppedThreshold*7D)/10D;
      double aInterrupted = (double)interrupted;
      // The warnValue > 0 guard turns warnings off for a threshold of zero or less, but the error
      // checks still apply, so with droppedThreshold 0 any interruption is an error.
      if(warnValue >0D && aInterrupted > warnValue)
      {
        warning = true;
      }
      warnValue = (latencyThreshold*7D)/10D;
      if(warnValue >0D && aLatency >= warnValue)
      {
        warning = true;
      }
    }
    if(error)
    {
      item.put("Status", "ERROR");
    }
    else if (warning)
    {
      item.put("Status", "WARNING");
    }
    else
    {
      item.put("Status", "NORMAL");
    }
  }
  /**
   * Returns true at the first sample above zero. An empty list, or one whose samples are all zero
   * or below, gives false.
   */
  private boolean hasData(List<Double> data)
  {
    boolean result = false;
    for(Double ddata: data)
    {
      if(ddata > 0D)
      {
        result = true;
        break;
      }
    }
    return result;
  }
  
  // ------------------------------------------------------------
  //  Standard getters and setters
  // ------------------------------------------------------------

  public EventService getEventService()
  {
    return eventService;
  }

  public void setEventService(EventService eventService)
  {
    this.eventService = eventService;
  }

  public NotificationService getNotificationService()
  {
    return notificationService;
  }

  public void setNotificationService(NotificationService notificationService)
  {
    this.notificationService = notificationService;
  }

  public void setNodeService(NodeService nodeService)
  {
    this.nodeService = nodeService;
  }

  /**
   * @return the nodeService
   */
  public NodeService getNodeService()
  {
    return nodeService;
  }

  public void setAuditService(AuditService auditService)
  {
    this.auditService = auditService;
  }

  /**
   * @return the auditService
   */
  public AuditService getAuditService()
  {
    return auditService;
  }

  /**
   * @return the communicationStatisticsService
   */
  public CommunicationStatisticsService getCommunicationStatisticsService()
  {
    // This service is read only through this getter, in createAnItem.
    return communicationStatisticsService;
  }

  /**
   * @param communicationStatisticsService the communicationStatisticsService to set
   */
  public void setCommunicationStatisticsService(CommunicationStatisticsService communicationStatisticsService)
  {
    this.communicationStatisticsService = communicationStatisticsService;
  }
}
