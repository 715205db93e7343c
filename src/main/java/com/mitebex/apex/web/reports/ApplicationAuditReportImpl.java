package com.mitebex.apex.web.reports;

import com.mitebex.apex.web.search.PageListIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This report builds the the application audit report.
 */
public class ApplicationAuditReportImpl implements ApplicationAuditReport
{

    /**
     * The headers for the report.
     */
    private List<String> headers;

    /**
     * The actual content for the report.
     */
    private List<List<String>> content;

    private List<List<String>> curPageContent;

    /**
     * The revision table name for the content of the report.
     */
    private String revisionTableName;

    /**
     * The inner query for the organization id to be used.
     */
    private String innerQueryForOrg;

    /**
     * The current table name for the content of the report the "copy" table.
     */
    private String currentCopyTableName;

    private Map<String, String> filterabilityMap;

    private PageListIterator paginationInfo;

    private Map<String, String> postProcessQueries;

    private Map<String, String> headerColumnMap;

    // Tables that get added to the from clause; constituting a full cartesian
    // product - if no where clause joins them.
    private List<String> joinTables;

    private List<String> revJoinTables;

    // Used in conjunction with above lists to get the join where clause trail
    private List<String> joinTablesJoinClause;

    private List<String> revJoinTablesJoinClause;

    private String deletedIdTable = "s";

    private boolean hasDeletedIdColumn;

    /**
     * Default constructor.
     */
    public ApplicationAuditReportImpl()
    {
        // Do Nothing
    }

    /**
     * Copy constructor, constructs a instance like another instance.
     * 
     * @param srcReport
     *            The source report to be used to construct the new instance.
     */
    public ApplicationAuditReportImpl(final ApplicationAuditReport srcReport)
    {
        List<String> srcHeaders = srcReport.getHeaders();

        String srcTableName = srcReport.getRevisionTableName();
        String srcInnerQuery = srcReport.getInnerQueryForOrg();
        String srcCurrentCopyTableName = srcReport.getCurrentCopyTableName();
        Map<String, String> srcFilterabilityMap = srcReport.getFilterabilityMap();
        Map<String, String> srcPostProcessQueries = srcReport.getPostProcessQueries();

        // Reconstruct headers.
        for (String header : srcHeaders)
        {
            this.getHeaders().add(new String(header));
        }

        // Reconstruct revision table name.
        this.setRevisionTableName(new String(srcTableName));

        // Reconstruct current copy table name.
        this.setCurrentCopyTableName(new String(srcCurrentCopyTableName));

        // Reconstruct the inner query for org.
        this.setInnerQueryForOrg(new String(srcInnerQuery));

        // Reconstruct filterability map.
        if (srcFilterabilityMap != null)
        {
            this.setFilterabilityMap(new HashMap<String, String>(srcFilterabilityMap));
        }

        if (srcPostProcessQueries != null)
        {
            this.setPostProcessQueries(new HashMap<String, String>(srcPostProcessQueries));
        }

        // Reconstruct the hasDeletedIdColumn
        this.setHasDeletedIdColumn(srcReport.isHasDeletedIdColumn());

        // Reconstruct the deletedIdTable
        this.setDeletedIdTable(srcReport.getDeletedIdTable());

        // Reconstruct the headerColumnMap
        this.setHeaderColumnMap(srcReport.getHeaderColumnMap());

        // Reconstruct joinTables
        if (srcReport.getJoinTables() != null)
        {
            this.setJoinTables(new ArrayList<String>(srcReport.getJoinTables()));
        }

        // Reconstruct joinTablesJoinClause
        if (srcReport.getJoinTablesJoinClause() != null)
        {
            this.setJoinTablesJoinClause(new ArrayList<String>(srcReport.getJoinTablesJoinClause()));
        }
        // Reconstruct revJoinTables
        if (srcReport.getRevJoinTables() != null)
        {
            this.setRevJoinTables(new ArrayList<String>(srcReport.getRevJoinTables()));
        }

        // Reconstruct revJoinTablesJoinClause
        if (srcReport.getRevJoinTablesJoinClause() != null)
        {
            this.setRevJoinTablesJoinClause(new ArrayList<String>(srcReport.getRevJoinTablesJoinClause()));
        }

    }

    @Override
    public List<Boolean> getFilterabilityList()
    {
        ArrayList<Boolean> filterabilityList = new ArrayList<Boolean>();
        for (String header : getHeaders())
        {
            filterabilityList.add(new Boolean(getFilterabilityMap().get(header)));
        }

        return filterabilityList;
    }

    /**
     * Get the headers.
     * 
     * @return the headers
     */
    @Override
    public List<String> getHeaders()
    {
        // Initialize the headers, if they have not been.
        if (headers == null)
        {
            headers = new ArrayList<String>();
        }
        return headers;
    }

    /**
     * Set the headers.
     * 
     * @param headers
     *            the headers to set
     */
    public void setHeaders(final List<String> headers)
    {
        this.headers = headers;
    }

    /**
     * Get the content.
     * 
     * @return the content
     */
    @Override
    public List<List<String>> getContent()
    {
        // Initialize the content, if it has not been.
        if (content == null)
        {
            content = new ArrayList<List<String>>();
        }
        return content;
    }

    /**
     * Set the content.
     * 
     * @param content
     *            the content to set
     */
    public void setContent(final List<List<String>> content)
    {
        this.content = content;
    }

    /**
     * Get the total number of pages in the report.
     * 
     * @return the total number of pages in the report.
     */
    @Override
    public int getTotalNumberOfPages()
    {
        int totalNumberOfPages = 1;

        if (paginationInfo != null)
        {
            int contentSize = getContent().size();
            int displaySize = paginationInfo.getDisplayListSize();

            if (contentSize % displaySize > 0)
            {
                totalNumberOfPages = (contentSize / displaySize) + 1;
            } else
            {
                totalNumberOfPages = contentSize / displaySize;
            }
        }

        return totalNumberOfPages;
    }

    @Override
    public void setPaginationInfo(PageListIterator paginatationInfo)
    {
        paginationInfo = paginatationInfo;

        if (paginatationInfo != null)
        {
            int displayListSize = paginatationInfo.getDisplayListSize();
            int currentPageNumber = paginatationInfo.getCurrentPageNumber();
            curPageContent = new ArrayList<List<String>>();
            int firstRecord = (currentPageNumber - 1) * displayListSize;
            if (firstRecord >= 0)
            {
                for (int i = 0; i < displayListSize; i++)
                {
                    int targetIdx = firstRecord + i;

                    if (targetIdx < getContent().size())
                    {
                        curPageContent.add(i, getContent().get(targetIdx));
                    }
                }
            }

        }
    }

    /**
     * Get the content for the current page.
     * 
     * @return the content for the current page.
     */
    @Override
    public List<List<String>> getCurPageContent()
    {

        if (curPageContent == null)
        {
            curPageContent = new ArrayList<List<String>>();
        }

        return curPageContent;
    }

    @Override
    public String getRevisionTableName()
    {
        return revisionTableName == null ? "" : revisionTableName;
    }

    public void setRevisionTableName(String revisionTableName)
    {
        this.revisionTableName = revisionTableName;
    }

    /**
     * Get the inner query for org.
     * 
     * @return the inner query for org.
     */
    @Override
    public String getInnerQueryForOrg()
    {
        if (innerQueryForOrg == null)
        {
            innerQueryForOrg = "";
        }
        return innerQueryForOrg;
    }

    /**
     * Set the inner query for org.
     * 
     * @param innerQueryForOrg
     *            the new value.
     */
    public void setInnerQueryForOrg(String innerQueryForOrg)
    {
        this.innerQueryForOrg = innerQueryForOrg;
    }

    @Override
    public String getCurrentCopyTableName()
    {
        return currentCopyTableName;
    }

    public void setCurrentCopyTableName(String currentCopyTableName)
    {
        this.currentCopyTableName = currentCopyTableName;
    }

    public void setFilterabilityMap(Map<String, String> filterability)
    {
        this.filterabilityMap = filterability;
    }

    @Override
    public Map<String, String> getFilterabilityMap()
    {
        // Initialize the filterability map, if it has not been.
        if (filterabilityMap == null)
        {
            filterabilityMap = new HashMap<String, String>();
        }
        return filterabilityMap;
    }

    /**
     * Get the postProcessQueries.
     * 
     * @return the postProcessQueries
     */
    @Override
    public Map<String, String> getPostProcessQueries()
    {
        return postProcessQueries;
    }

    /**
     * Set the postProcessQueries.
     * 
     * @param postProcessQueries
     *            the postProcessQueries to set.
     */
    public void setPostProcessQueries(final Map<String, String> postProcessQueries)
    {
        this.postProcessQueries = postProcessQueries;
    }

    /**
     * Get the hasDeletedIdColumn.
     * @return the hasDeletedIdColumn
     */
    @Override
    public boolean isHasDeletedIdColumn()
    {
        return hasDeletedIdColumn;
    }

    /**
     * Set the hasDeletedIdColumn.
     * @param hasDeletedIdColumn the hasDeletedIdColumn to set.
     */
    @Override
    public void setHasDeletedIdColumn(boolean hasDeletedIdColumn)
    {
        this.hasDeletedIdColumn = hasDeletedIdColumn;
    }

    /**
     * Get the headerColumnMap.
     * @return the headerColumnMap
     */
    @Override
    public Map<String, String> getHeaderColumnMap()
    {
        return headerColumnMap;
    }

    /**
     * Set the headerColumnMap.
     * @param headerColumnMap the headerColumnMap to set.
     */
    public void setHeaderColumnMap(Map<String, String> headerColumnMap)
    {
        this.headerColumnMap = headerColumnMap;
    }

    /**
     * Get the deletedIdTable.
     * @return the deletedIdTable
     */
    @Override
    public String getDeletedIdTable()
    {
        return deletedIdTable;
    }

    /**
     * Set the deletedIdTable.
     * @param deletedIdTable the deletedIdTable to set.
     */
    public void setDeletedIdTable(String deletedIdTable)
    {
        this.deletedIdTable = deletedIdTable;
    }

    /**
     * Get the joinTables.
     * @return the joinTables
     */
    @Override
    public List<String> getJoinTables()
    {
        return joinTables;
    }

    /**
     * Set the joinTables.
     * @param joinTables the joinTables to set.
     */
    public void setJoinTables(List<String> joinTables)
    {
        this.joinTables = joinTables;
    }

    /**
     * Get the revJoinTables.
     * @return the revJoinTables
     */
    @Override
    public List<String> getRevJoinTables()
    {
        return revJoinTables;
    }

    /**
     * Set the revJoinTables.
     * @param revJoinTables the revJoinTables to set.
     */
    public void setRevJoinTables(List<String> revJoinTables)
    {
        this.revJoinTables = revJoinTables;
    }

    /**
     * Get the joinTablesJoinClause.
     * @return the joinTablesJoinClause
     */
    @Override
    public List<String> getJoinTablesJoinClause()
    {
        return joinTablesJoinClause;
    }

    /**
     * Set the joinTablesJoinClause.
     * @param joinTablesJoinClause the joinTablesJoinClause to set.
     */
    public void setJoinTablesJoinClause(List<String> joinTablesJoinClause)
    {
        this.joinTablesJoinClause = joinTablesJoinClause;
    }

    /**
     * Get the revJoinTablesJoinClause.
     * @return the revJoinTablesJoinClause
     */
    @Override
    public List<String> getRevJoinTablesJoinClause()
    {
        return revJoinTablesJoinClause;
    }

    /**
     * Set the revJoinTablesJoinClause.
     * @param revJoinTablesJoinClause the revJoinTablesJoinClause to set.
     */
    public void setRevJoinTablesJoinClause(List<String> revJoinTablesJoinClause)
    {
        this.revJoinTablesJoinClause = revJoinTablesJoinClause;
    }
}
