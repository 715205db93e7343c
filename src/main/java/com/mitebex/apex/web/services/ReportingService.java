package com.mitebex.apex.web.services;

import com.mitebex.apex.model.reports.CompanyDomainSummary;
import com.mitebex.apex.model.reports.EventCountBySender;
import com.mitebex.apex.model.reports.ReplyCountByProtocol;
import com.mitebex.apex.model.reports.SendCountByProtocol;
import com.mitebex.apex.model.reports.SendCountBySubscription;
import com.mitebex.apex.model.reports.SynchronizerAuditRow;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.web.reports.CompanyThroughput;
import com.mitebex.apex.web.reports.NodeStatus;
import com.mitebex.apex.web.reports.statistics.NodeNetworkStatisticData;
import com.mitebex.apex.web.view.time.DateRangeZoned;

public interface ReportingService {

	/**
	 * Queries Node/Component status.
	 * 
	 * @param nodeNames
	 * 			A String array of node names to query for.
	 * @param componentNames 
	 * 			A String array of component names to query for.
	 * @return NodeStatus[] 
	 * 			An array of NodeStatus objects if the params match a particular node status.
	 * @throws Exception
	 */
	public NodeStatus[] queryComponentStatus(String[] nodeNames,
			String[] componentNames) throws Exception;

	/**
	 * Queries the sending by company
	 * 
	 * @param senderSortType the type of sending to sort by
	 * @param senderSortOrder the order in which to sort the sending
	 * @param protocolSortType the type of messaging protocol to sort by
	 * @param protocolSortOrder the order in which to sort the messaging protocols
	 * @param replySortType the type of reply to sort by
	 * @param replySortOrder the the order in which to sort the reply
	 * @param dateRange the date range to use
	 * @param companyId the id of the company querying
	 * @return CompanyThroughput a report of the throughput of the company
	 */
	public CompanyThroughput queryCompanyThroughput( EventCountBySender.SortType senderSortType,
													 EventCountBySender.SortOrder senderSortOrder,
													 SendCountByProtocol.SortType protocolSortType,
													 SendCountByProtocol.SortOrder protocolSortOrder,
													 ReplyCountByProtocol.SortType replySortType,
													 ReplyCountByProtocol.SortOrder replySortOrder,
													 DateRange dateRange, Long companyId);
	
	/**
	 * Queries the domain summaries of companies
	 * 
	 * @param domainSortType the type of domain data to sort by
	 * @param domainSortOrder the order in which to sort the domain data
	 * @param protocolSortType the type of messaging protocol to sort by
	 * @param protocolSortOrder the order in which to sort the messaging protocols
	 * @param subscriptionSortType the type of subscription to sort by
	 * @param subscriptionSortOrder the order in which to sort the subscriptions
	 * @param sendSortType the type of sending to sort by
	 * @param sendSortOrder the order in which to sort the sending
	 * @param replySortType the type of reply to sort by
	 * @param replySortOrder the the order in which to sort the reply
	 * @param dateRange the date range to use for the report
	 * @param companyId the id of the company querying
	 * @return CompanyDomainSummary[] domain data sorted by request
	 */
	public CompanyDomainSummary[] queryCompanyDomainSummary (
			CompanyDomainSummary.SortType domainSortType,
			CompanyDomainSummary.SortOrder domainSortOrder, 
			SendCountByProtocol.SortType protocolSortType,
			SendCountByProtocol.SortOrder protocolSortOrder,
			SendCountBySubscription.SortType subscriptionSortType,
			SendCountBySubscription.SortOrder subscriptionSortOrder,
			SendCountByProtocol.SortType sendSortType,
			SendCountByProtocol.SortOrder sendSortOrder,
			ReplyCountByProtocol.SortType replySortType,
			ReplyCountByProtocol.SortOrder replySortOrder,
			DateRange dateRange, 
			long companyId);

	/**
	 * Returns a report of synchronization events of the given report type.
	 */
	public SynchronizerAuditRow[] getSynchronizationEvents(SynchronizerAuditRow.SortType sortType,
			SynchronizerAuditRow.SortOrder sortOrder, String reportType) ;

	/**
	 * Returns the number of rows in each table that was synchronized at the events locator given.
	 */
	public SynchronizerTableAuditRow[] getSynchronizationTableCounts(String locator, SynchronizerTableAuditRow.SortType type,
			SynchronizerTableAuditRow.SortOrder order);

	/**
	 * Returns an array of the errors that occurred while synchronizing the given table.
	 */
	public SynchronizerFailureAuditRow[] getSynchroniationTableFailures(String locator, String reportType, String table,
																		SynchronizerFailureAuditRow.SortType sortType,
																		SynchronizerFailureAuditRow.SortOrder sortOrder);


	/**
	 * Queries network statistics between nodes for the given date range.
	 *
	 * @throws Exception
	 */
	public NodeNetworkStatisticData[] queryNodeNetworkStatisReport(String[] allNodeNames, DateRangeZoned zonedDateRange,
																   Long networkId, Long srcNodeId, Long dstNodeId) throws Exception;
	
}
