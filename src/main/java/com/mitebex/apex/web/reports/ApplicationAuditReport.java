package com.mitebex.apex.web.reports;

import com.mitebex.apex.web.search.PageListIterator;

import java.util.List;
import java.util.Map;

public interface ApplicationAuditReport
{

	public abstract List<String> getHeaders();

	public abstract Map<String, String> getFilterabilityMap();

	public abstract List<List<String>> getContent();

	public abstract String getRevisionTableName();

	public abstract String getCurrentCopyTableName();

	public abstract String getInnerQueryForOrg();

	public abstract List<Boolean> getFilterabilityList();

	public abstract void setPaginationInfo(final PageListIterator paginationInfo);

	public abstract int getTotalNumberOfPages();

	public abstract List<List<String>> getCurPageContent();

	public abstract Map<String, String> getPostProcessQueries();

	public abstract boolean isHasDeletedIdColumn();

	public abstract void setHasDeletedIdColumn(boolean hasDeletedIdColumn);

	public abstract Map<String, String> getHeaderColumnMap();

	public abstract String getDeletedIdTable();

	// Tables that get added to the from clause; constituting a full cartesian
	// product - if no where clause joins them.
	public abstract List<String> getJoinTables();

	public abstract List<String> getRevJoinTables();

	// Used in conjunction the above lists to get the join where clause trail.
	public abstract List<String> getJoinTablesJoinClause();

	public abstract List<String> getRevJoinTablesJoinClause();

}
