/*
 * Builds audit-report SQL for an organization and fills the report's rows from it. populateReport
 * picks a builder by whether the report has join tables: processInnerQuery with processWhere, or
 * processJoinQuery with createSQLTemplate. Either way the result is a UNION ALL of current-copy
 * rows and revision rows. ARFieldExtractor turns each result row into strings, adjusting time
 * columns for the user's zone. postProcessReport then swaps numeric ids for text looked up by
 * per-column queries. The bind list is filled in the same order as the placeholders appear in the
 * SQL, so builders must append parameters in text order.
 */
package com.mitebex.apex.web.dao.jdbc;

import com.mitebex.apex.dao.jdbc.SpringJDBCDAOImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.web.dao.ApplicationAuditReportDAO;
import com.mitebex.apex.web.reports.ApplicationAuditReport;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

/**
 * This is an implementation of DAO pattern using a database. This DAO provides
 * methods to create audit reports.
 */
public class ApplicationAuditReportDAOImpl extends SpringJDBCDAOImpl implements ApplicationAuditReportDAO
{
    /**
     * Column names whose timestamps are read as GMT and shown in the user's time zone; filled once
     * in the constructor.
     */
    private List<String> timeHeaders = new ArrayList<String>();

    private static final String ACTION_HEADER = "ACTION";

    /**
     * A quoted SQL literal, so current-copy rows report the constant text CURRENT in the ACTION
     * column.
     */
    private static final String CURRENT_COPY_LABEL = "'CURRENT'";

    /**
     * Marker put in place of the ACTION header so processHeaders can tell the current-copy select
     * list apart from the revision one.
     */
    private static final String ACTION_TOKEN = "'ACTION'";
    /**
     * Index of the header used as the first ORDER BY key, i.e. the second header.
     */
    private static final int KEY_IDX = 1;

    /**
     * Shared by formatting and parsing in getPersonalizedDate and getPersonalizedDateString, so
     * both sides read millisecond-precision text the same way.
     */
    private static String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";

    private static final int INITIAL_BUILDER_SIZE = 500;

    /**
     * Passed to ResultSet.getTimestamp so stored timestamps are read as GMT instead of the JVM's
     * default zone.
     */
    private GregorianCalendar myGMTCalendar;

    private static final String LAST_ALIVE = "LAST_ALIVE";

    public ApplicationAuditReportDAOImpl()
    {
        timeHeaders.add("WHEN_CREATED");
        timeHeaders.add("WHEN_UPDATED");
        myGMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        
    }

    /**
     * Runs the built query with an extractor that appends one row per result row to
     * report.getContent(), then resolves post-process columns. Returns true when the content list
     * holds at least one row afterwards.
     */
    public boolean populateReport(ApplicationAuditReport report, List<SearchCriterion> criteria, Organization org,
            TimeZone userTimeZone)
    {
        String query = "";

        ARFieldExtractor extractor = new ARFieldExtractor(report, userTimeZone);

        // Bind values collected by the query builder, in placeholder order, and passed to the JDBC
        // template with the SQL.
        ArrayList<Object> params = new ArrayList<Object>();
        
        if(report.getJoinTables() == null)
        {
            query = processInnerQuery(report, criteria, org, userTimeZone, params);
        }
        else
        {
            query = processJoinQuery(report, criteria, org, userTimeZone, params);            
        }
        getJdbcTemplate().query(query, params.toArray(), extractor);

        postProcessReport(report);

        return report.getContent().size() > 0;
    }

    /**
     * Selects the report headers from the current-copy table and from the revision table, and
     * joins them with UNION ALL. processWhere runs once per half, so the org id and criterion
     * values are appended twice, in the same order as the two halves' placeholders.
     */
    private String processInnerQuery(ApplicationAuditReport report, List<SearchCriterion> criteria, Organization org,
            TimeZone userTimeZone, List<Object> params)
    {
        List<String> headers = report.getHeaders();
        // Only the current-copy half gets the ACTION substitution; the revision table supplies a
        // real ACTION column.
        List<String> currCopyHeaders = preProcessCurrentCopyHeaders(headers);

        StringBuilder sb = new StringBuilder(INITIAL_BUILDER_SIZE);

        sb.append(processHeaders(currCopyHeaders));
        sb.append(generateFrom(report.getCurrentCopyTableName()));
        String whereClause = processWhere(criteria, report, org.getId(), params, userTimeZone);
        sb.append(whereClause);

        // Only the current-copy half excludes deleted records; revision rows are kept whatever
        // their DELETED_ID.
        if (report.isHasDeletedIdColumn())
        {
            String filterDeleted = "(DELETED_ID = -1) ";
            sb.append(whereClause.length() > 0 ? " AND" : " WHERE");
            sb.append("(DELETED_ID = -1) ");
        }

        String currentCopySQL = sb.toString();

        sb = new StringBuilder(INITIAL_BUILDER_SIZE);

        sb.append(processHeaders(headers));
        sb.append(generateFrom(report.getRevisionTableName()));
        sb.append(processWhere(criteria, report, Long.valueOf(org.getId()), params, userTimeZone));

        String revSQL = sb.toString();

        sb = new StringBuilder(INITIAL_BUILDER_SIZE);

        // Sorting by the second header, then newest update first, groups each record's current
        // copy and revisions together. For example, two rows with key 7 come out with the latest
        // WHEN_UPDATED on top.
        sb.append("ORDER BY ");
        sb.append(headers.get(KEY_IDX));
        sb.append(" DESC");
        sb.append(", WHEN_UPDATED DESC");

        String order_by = sb.toString();

        sb = new StringBuilder(INITIAL_BUILDER_SIZE);

        sb.append("( ");
        sb.append(currentCopySQL);
        sb.append(" UNION ALL ");
        sb.append(revSQL);
        sb.append(" ) ");
        sb.append(order_by);

        return sb.toString();
    }
    
    /**
     * Builds the query when the report includes join tables. The current copy and revision
     * join queries are merged with the header filters into one query.
     * 
     * @return Join query with header filters, ordered by the second header and WHEN_UPDATED
     */
    String processJoinQuery(ApplicationAuditReport report, List<SearchCriterion> criteria, Organization org,
            TimeZone userTimeZone, List<Object> params)
    {        
        // Unlike processInnerQuery, the org id is written into the SQL text in place of :org
        // rather than bound as a parameter, so only header filter values go into params.
        List<String> headers = report.getHeaders();
        
        String sqlTemplate = createSQLTemplate(report);
        sqlTemplate = sqlTemplate.replace(":org", Long.toString(org.getId()));
        sqlTemplate = sqlTemplate.trim();
        
        // If the report has a deleted id column, add a filter to remove records marked deleted.
        if (report.isHasDeletedIdColumn())
        {
            String deleteIdTable = report.getDeletedIdTable();
            if (StringUtility.isEmptyString(deleteIdTable))
            {
                // With no table configured, the filter falls back to the alias s; the revision
                // headers also use that alias for ACTION.
                deleteIdTable = "s";
            }

            // For example, a deleted-id table "c" gives " AND c.DELETED_ID = -1". Only the
            // current-copy half of the template contains :deleteId.
            String filterDeleted = " AND " + deleteIdTable.trim() + ".DELETED_ID = " + Long.valueOf(-1);
            sqlTemplate = sqlTemplate.replace(":deleteId", filterDeleted);
        }
        else
        {
            sqlTemplate = sqlTemplate.replace(":deleteId", "");
        }
        
        StringBuilder sb = new StringBuilder(INITIAL_BUILDER_SIZE);
        
        // Values are gathered separately so they can be added twice below, once per :headerFilter
        // occurrence.
        List<Object> paramwork = new ArrayList<Object>();
        
        for(SearchCriterion criterion : criteria)
        {
            String field = criterion.getSearchFieldName();
            SearchType type = criterion.getOperator();
            Object value = criterion.getValue();
            Boolean isString = (value instanceof String);
            
            // Criteria on fields that are not report headers are ignored and add no placeholder.
            if (headers.contains(field))
            {
                sb.append("AND (");
                String operator = typeToString(type);

                if (isString)
                {
                    sb.append("LOWER(");
                }
                // Uses the mapped column expression when the header has one, because in joined
                // queries the header may only be an alias.
                sb.append(StringUtility.isEmptyString(report.getHeaderColumnMap().get(field)) ? field : report.getHeaderColumnMap().get(field));
                if (isString)
                {
                    sb.append(")");
                }

                sb.append(" ");
                sb.append(operator);
                sb.append(" ? ) ");
                
                Timestamp timestamp = null;
                Date date = null;
                if (value instanceof java.util.Date)
                {
                    Date d = (Date) value;
                    // The date is formatted as GMT wall-clock text and parsed back in the JVM
                    // default zone; if parsing fails the original date is used.
                    date = getPersonalizedDate(TimeZone.getTimeZone("GMT"), new Timestamp(d.getTime()));
                    if (date == null)
                    {
                        date = (Date) value;
                    }
                    timestamp = new Timestamp(date.getTime());
                    paramwork.add(timestamp);
                }
                else
                {
                    // CONTAINS becomes a LIKE match on the lower-cased value, e.g. "Abc" binds as
                    // "%abc%" against LOWER(column).
                    if (type.equals(SearchType.CONTAINS))
                    {
                        paramwork.add("%" + value.toString().toLowerCase() + "%");
                    }
                    else
                    {
                        paramwork.add(value.toString().toLowerCase());
                    }
                }
            }
        }
        // The header filter appears in both the current copy and the revision part of the template
        params.addAll(paramwork);
        params.addAll(paramwork);
        // The same filter text replaces both :headerFilter placeholders, which matches the values
        // added twice just above.
        return sqlTemplate.replace(":headerFilter",sb.toString()); 
    }
    
    /**
     * Builds a UNION ALL template of the current copy and revision join queries. The template
     * contains the :deleteId and :headerFilter placeholders, which are replaced later.
     */
    private String createSQLTemplate(ApplicationAuditReport report)
    {
        StringBuffer sb = new StringBuffer(INITIAL_BUILDER_SIZE);
        sb.append("(SELECT ");
        createJoinTableHeaders(report, sb);
        createFrom(report, sb, report.getJoinTables(), report.getJoinTablesJoinClause());
        
        sb.append(" WHERE ");
        sb.append(report.getInnerQueryForOrg());
        sb.append(" :deleteId ");
        sb.append(" :headerFilter ");
        sb.append(" UNION ALL ");
        sb.append("SELECT ");
        
        createRevJoinTableHeaders(report, sb);
        createFrom(report, sb, report.getRevJoinTables(), report.getJoinTablesJoinClause());
        
        sb.append(" WHERE ");
        sb.append(report.getInnerQueryForOrg());
        createJoinClause(report, sb, report.getRevJoinTablesJoinClause());
        sb.append(" :headerFilter ");
        sb.append(") ORDER BY ");
        sb.append(report.getHeaders().get(1));
        sb.append(" DESC");
        sb.append(", WHEN_UPDATED DESC");
        return sb.toString();        
    }

    private void createJoinTableHeaders(ApplicationAuditReport report, StringBuffer sb)
    {
        sb.append(CURRENT_COPY_LABEL);
        sb.append(" AS ACTION");
        createCommonJoinTableHeaders(report, sb);
    }

    private void createRevJoinTableHeaders(ApplicationAuditReport report, StringBuffer sb)
    {
        sb.append("s.ACTION");
        createCommonJoinTableHeaders(report, sb);
    }

    /**
     * Appends every header except ACTION, each preceded by a comma, since the caller has already
     * written the ACTION column first.
     */
    private void createCommonJoinTableHeaders(ApplicationAuditReport report, StringBuffer sb)
    {
        List<String> headers = report.getHeaders();
        Map<String, String> headerMap = report.getHeaderColumnMap();
        for (String header : headers)
        {
            // We have already added action header, so skip
            if (header.equalsIgnoreCase(ACTION_HEADER))
            {
                continue;
            }
            sb.append(", ");
            // A header with no mapped column is selected under its own name.
            String realHeader = headerMap.get(header);
            if (StringUtility.isEmptyString(realHeader))
            {
                sb.append(header);
                continue;
            }
            // Strip the table alias prefix (up to the first period) before comparing with the header.

            String strippedRealHeader = realHeader;
            // The alias is stripped only when a period sits after the first character and
            // something follows it. For example, "s.WHEN_UPDATED" compares as WHEN_UPDATED.
            if ((realHeader.indexOf('.') > 0) && (realHeader.indexOf('.') + 1 < realHeader.length()))
            {
                strippedRealHeader = realHeader.substring(realHeader.indexOf('.') + 1);
            }
            if(strippedRealHeader.equalsIgnoreCase(header))
            {
                sb.append(realHeader);
                continue;
            }
            // If the column name differs from the header (ignoring case), alias it (AS)
            sb.append(realHeader);
            // For example, header ORG_NAME mapped to "o.NAME" gives "o.NAME AS ORG_NAME", so the
            // result column matches the header that ARFieldExtractor reads.
            sb.append(" AS ");
            sb.append(header);
        }
    }

    private void createFrom(ApplicationAuditReport report, StringBuffer sb, List<String> tables, List<String> joinClauses)
    {
        // Join clauses line up with the last tables; the earlier tables get no ON. For example,
        // tables [a, b, c] and clauses [x, y] give "FROM a JOIN b ON x JOIN c ON y".
        int onClauseStartIndex    = tables.size() - joinClauses.size();
        sb.append(" FROM ");
        for (int i = 0; i < tables.size(); i++)
        {
            sb.append(tables.get(i));
            if (i >= onClauseStartIndex)
            {
                sb.append(" ON ");
                sb.append(joinClauses.get(i - onClauseStartIndex));
            }
            if (i < tables.size() - 1)
            {
                sb.append(" JOIN ");
            }
        }
    }

    /**
     * Adds the revision join conditions to the WHERE clause with AND, after the org condition.
     */
    private void createJoinClause(ApplicationAuditReport report, StringBuffer sb, List<String> clauses)
    {
        for (String clause : clauses)
        {
            sb.append(" AND ");
            sb.append(clause);
        }
    }

    private void postProcessReport(ApplicationAuditReport report)
    {
        List<List<String>> contents = report.getContent();
        List<String> headers = report.getHeaders();

        Map<String, String> postQuery = report.getPostProcessQueries();

        // Each entry maps a header to a query that takes one long id and returns the text shown in
        // place of that id.
        for (String header : postQuery.keySet())
        {
            int headerIdx = headers.indexOf(header);
            String query = postQuery.get(header);

            for (List<String> row : contents)
            {
                StringBuilder sb = new StringBuilder(200);

                String currentValue = row.get(headerIdx);
                // Empty cells are left as they are. A value that is not a long makes parseLong
                // throw outside the try below, which ends populateReport.
                if (currentValue != null && currentValue.length() > 0)
                {
                    Long id = Long.parseLong(currentValue);

                    sb.append("(");
                    sb.append(id);
                    sb.append(") ");

                    try
                    {
                        String translatedValue = (String) getJdbcTemplate().queryForObject(query, new Long[] {id},
                                new RowMapper()
                                {
                                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                                    {
                                        // All returned columns are joined with " - ", e.g. id 42
                                        // returning Main and East becomes "(42) Main - East".
                                        int columnCount = rs.getMetaData().getColumnCount();

                                        StringBuilder translatedValue = new StringBuilder("");
                                        for (int i = 1; i <= columnCount; i++)
                                        {
                                            translatedValue.append(rs.getString(i));
                                            if (i < columnCount)
                                            {
                                                translatedValue.append(" - ");
                                            }
                                        }

                                        return translatedValue.toString();
                                    }
                                });

                        sb.append(translatedValue);
                    }
                    catch (Exception e)
                    {
                        // If the lookup fails the error is logged and the cell still becomes "(id)
                        // " with no text.
                        logger.error(e.toString(), e);
                    }

                    row.set(headerIdx, sb.toString());
                }
            }
        }
    }

    /**
     * Works on a copy so the report's own header list keeps ACTION for the revision query and for
     * reading result columns.
     */
    private List<String> preProcessCurrentCopyHeaders(List<String> srcHeaders)
    {
        List<String> currCopyHeaders = new ArrayList<String>(srcHeaders);

        int actionIndex = currCopyHeaders.indexOf(ACTION_HEADER);
        if (actionIndex != -1)
        {
            currCopyHeaders.set(actionIndex, ACTION_TOKEN);
        }

        return currCopyHeaders;
    }

    /**
     * Only the first header is checked for the ACTION marker. If ACTION is not the first header,
     * the quoted marker is written into the select list as it stands.
     */
    private String processHeaders(List<String> headers)
    {
        StringBuilder sb = new StringBuilder(INITIAL_BUILDER_SIZE);
        sb.append("SELECT ");

        Iterator<String> iter = headers.iterator();

        if (iter.hasNext())
        {
            String header = iter.next();
            if (header.equals(ACTION_TOKEN))
            {
                sb.append(CURRENT_COPY_LABEL);
                sb.append(" AS ");
                sb.append(ACTION_HEADER);
            }
            else
            {
                sb.append(header);
            }
        }

        while (iter.hasNext())
        {
            String header = iter.next();
            String headerValue = header;
            sb.append(", ");
            sb.append(headerValue);
        }
        sb.append(" ");
        return sb.toString();
    }

    /**
     * The table is always aliased selectTable in the inner query.
     */
    private String generateFrom(String tableName)
    {
        StringBuilder sb = new StringBuilder(INITIAL_BUILDER_SIZE);
        sb.append("FROM ");
        sb.append(tableName);
        sb.append(" selectTable ");

        return sb.toString();
    }

    /**
     * Builds the WHERE clause for one half of the inner query and appends bind values in
     * placeholder order. The org condition comes first, and the org id is bound only when the
     * report defines an inner org query. Criteria follow, each ANDed.
     */
    private String processWhere(List<SearchCriterion> criteria, ApplicationAuditReport report, Long orgID,
            List<Object> params, TimeZone userTimeZone)
    {
        StringBuilder sb = new StringBuilder(INITIAL_BUILDER_SIZE);

        // With neither an org nor criteria there is no where clause
        if (orgID == null && criteria == null)
        {
            return "";
        }

        // Make sure we always filter on the org
        String innerQuery = report.getInnerQueryForOrg();

        if (innerQuery != null && innerQuery.length() > 0)
        {
            sb.append("WHERE (");
            sb.append(innerQuery);
            sb.append(") ");
            params.add(orgID);
        }

        // Go add on the custom search parameters
        for (SearchCriterion criterion : criteria)
        {
            String field = criterion.getSearchFieldName();
            SearchType type = criterion.getOperator();
            Object value = criterion.getValue();

            List<String> headers = report.getHeaders();

            Boolean isString = (value instanceof String);

            if (headers.contains(field))
            {
                // With no org condition the first matching criterion opens the WHERE clause
                // itself.
                if (sb.length() == 0)
                {
                    sb.append("WHERE (");
                }
                else
                {
                    sb.append("AND (");
                }
                String operator = typeToString(type);


                if (isString)
                {
                    sb.append("LOWER(");
                }
                sb.append(field);
                if (isString)
                {
                    sb.append(")");
                }

                sb.append(" ");
                sb.append(operator);
                sb.append(" ? ) ");
                Timestamp timestamp = null;
                Date date = null;
                if (value instanceof java.util.Date)
                {
                    Date d = (Date) value;
                    date = getPersonalizedDate(TimeZone.getTimeZone("GMT"), new Timestamp(d.getTime()));
                    if (date == null)
                    {
                        date = (Date) value;
                    }
                    timestamp = new Timestamp(date.getTime());
                    params.add(timestamp);
                }
                else
                {
                    if (type.equals(SearchType.CONTAINS))
                    {
                        params.add("%" + value.toString().toLowerCase() + "%");
                    }
                    else
                    {
                        params.add(value.toString().toLowerCase());
                    }
                }
            }
        }

        String stmt = sb.toString();

        return stmt == null ? "" : stmt;
    }

    /**
     * Maps the search operator to SQL. Any other operator yields an empty string, so the condition
     * text is left with no operator.
     */
    private String typeToString(SearchType type)
    {
        String operatorString = "";

        if (type == SearchType.GREATER_THAN)
        {
            operatorString = ">";
        }
        else if (type == SearchType.LESS_THAN)
        {
            operatorString = "<";
        }
        else if (type == SearchType.EQUALS)
        {
            operatorString = "=";
        }
        else if (type == SearchType.CONTAINS)
        {
            operatorString = "like";
        }

        return operatorString;
    }

    /**
     * Formats the instant as GMT text and parses it back in the JVM default zone, so the returned
     * Date shows GMT wall-clock time in local terms. For example, with a default zone of UTC+2,
     * 10:00 GMT becomes a Date that reads 10:00 local, i.e. 08:00 GMT. Returns null if parsing
     * fails.
     */
    private static Date getPersonalizedDate(TimeZone zone, Timestamp timestamp)
    {
        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
        String utfDateString = getPersonalizedDateString(zone, timestamp);

        try
        {
            return df.parse(utfDateString);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns an empty string for a null timestamp or a formatting error, so callers never get
     * null.
     */
    private static String getPersonalizedDateString(TimeZone zone, Timestamp timestamp)
    {
        if (timestamp == null)
        {
            return "";
        }

        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
        df.setTimeZone(zone);
        try
        {
            return df.format(timestamp.getTime());
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Row handler that copies each result row into the report as strings, in report header order.
     */
    private class ARFieldExtractor implements RowCallbackHandler
    {
        private ApplicationAuditReport report;
        private TimeZone userTimeZone;

        public ARFieldExtractor(ApplicationAuditReport report, TimeZone userTimeZone)
        {
            this.report = report;
            this.userTimeZone = userTimeZone;
        }

        public void processRow(ResultSet rs) throws SQLException
        {
            List<String> newRow = new ArrayList<String>();

            for (String header : report.getHeaders())
            {

                String value;

                if (timeHeaders.contains(header))
                {
                    // Audit times are read as GMT and shown in the user's zone, e.g. 10:00 GMT
                    // shows as 05:00 in a UTC-5 zone.
                    value = getPersonalizedDateString(userTimeZone, rs.getTimestamp(header,myGMTCalendar));
                }
                else if(header.equals(LAST_ALIVE))
                {
                    // LAST_ALIVE is read and shown in GMT, not in the user's zone.
                    value = getPersonalizedDateString(myGMTCalendar.getTimeZone(), rs.getTimestamp(header,myGMTCalendar));
                }
                else
                {
                    value = rs.getString(header);
                }

                if (value != null)
                {
                    newRow.add(value);
                }
                else
                {
                    // SQL NULLs become empty strings, so every row has exactly one cell per
                    // header.
                    newRow.add("");
                }
            }

            // A row is added only when the report has headers; the two-argument add appends at the
            // end.
            if (newRow.size() > 0)
            {
                List<List<String>> rows = report.getContent();
                rows.add(rows.size(), newRow);
            }
        }

    }

}
