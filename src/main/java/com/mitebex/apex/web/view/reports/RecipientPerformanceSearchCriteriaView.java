/*
 * Extends the time-based criteria with state for a recipient performance report. That state is the
 * result stats, a set of original reportee ids, a target recipient for a trend, and a breadcrumb
 * context. The breadcrumb is an insertion-ordered id-to-name map. setContextBranch pushes onto it,
 * popContext removes the newest entry, and getContextRecipientIds reads only the newest id. Lazily
 * created empty collections stand in for unset fields.
 */
package com.mitebex.apex.web.view.reports;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.reports.PerformanceAggregateStat;
import com.mitebex.apex.services.MSPUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class RecipientPerformanceSearchCriteriaView extends GenericTimebasedSearchCriteriaView {	
	private Collection<PerformanceAggregateStat> results;
	private Map<Long, String> context;			// breadcrumb context: id -> display name, in insertion order
	private Long targetRecipientIdForTrend;
	private List<Long> originalReportees;
	private Organization organization;
	
	public RecipientPerformanceSearchCriteriaView() {
		setLogger( Logger.getLogger( RecipientPerformanceSearchCriteriaView.class ) );
	}
	
	public RecipientPerformanceSearchCriteriaView( TimeZone timeZone, long max_range ) {
		super( timeZone, max_range );
		setLogger( Logger.getLogger( RecipientPerformanceSearchCriteriaView.class ) );
	}

	public RecipientPerformanceSearchCriteriaView( TimeZone timeZone, long max_range, int initDaysBeforeToday, int daysApart ) {
		super( timeZone, max_range, initDaysBeforeToday, daysApart );
		setLogger( Logger.getLogger( RecipientPerformanceSearchCriteriaView.class ) );
	}

	// sets the context and returns the current set, ex: breadcrumb
	// delimitedString is of format:  id|displayName
	public Map<Long, String> setContextBranch( String delimitedString ) {
		// With no "|", indexOf is -1 and the substring below throws
		// StringIndexOutOfBoundsException. A non-numeric id throws NumberFormatException.
		int delimiterIndex = delimitedString.indexOf( "|" );
		Long id = Long.parseLong( delimitedString.substring( 0, delimiterIndex ) );
		String displayName = new String();
		// "42|Name" gives id 42 and name "Name". "42|" gives id 42 and an empty name.
		if( delimitedString.length() > delimiterIndex + 1 ) {
			displayName = delimitedString.substring( delimiterIndex + 1, delimitedString.length() );
		}
		Map<Long, String> context = getContext();
		// Re-adding an id already present replaces its name and moves it to the newest position in
		// the LinkedHashMap order.
		context.remove( id );
		context.put( id, displayName );
		return context;
	}
	
	// Removes from context and returns the previous entry string
	public String popContext() {
		// The list holds at most the newest id, so this removes the last-inserted entry.
		List<Long> contextIds = getContextRecipientIds();
		if( contextIds.size() > 0 ) {
			Long lastContextKey = contextIds.get( contextIds.size()-1 );
			String displayName = getContext().get( lastContextKey );
			StringBuilder sb = new StringBuilder();
			sb.append( lastContextKey );
			sb.append( "|" );
			// Rebuilds the "id|displayName" form that setContextBranch parses, so the returned
			// string can be pushed back later.
			sb.append( displayName );
			getContext().remove( lastContextKey );
			return sb.toString();
		}
		return null;
	}
	

	public String getDisplayName(PerformanceAggregateStat stat) {
		// Stats from an organization other than the view's own get a name built by MSPUtility from
		// the display and organization names.
		if ( stat.getOrgId().longValue() != organization.getId() )
			return MSPUtility.generateMSPName( stat.getDisplayName(), stat.getOrgName() );
		else
			return stat.getDisplayName();
	}

	// returns only the most recently added context id, or an empty list
	public List<Long> getContextRecipientIds() {
		List<Long> recipientIds = new ArrayList<Long>( getContext().keySet() );
		return ( recipientIds.size() > 0 ) ? Arrays.asList( recipientIds.get( recipientIds.size() - 1 ) ) : recipientIds;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Long> getContextDisplaynames() {
		// The raw copy lets the map's String values be returned through the declared List<Long>
		// type.
		return new ArrayList( getContext().values() );
	}

	public Map<Long, String> getContext() {
		if( context == null ) {
			// A LinkedHashMap keeps breadcrumb entries in the order they were pushed.
			setContext( new LinkedHashMap<Long, String>() );
		}
		return context;
	}

	public void setContext(Map<Long, String> context) {
		this.context = context;
	}

	public List<Long> getOriginalReportees() {
		if( originalReportees == null ) {
			// Goes through the setter, so an unset list becomes an empty list of Longs.
			setOriginalReportees( new ArrayList<Object>() );
		}
		return originalReportees;
	}
	
	public void setOriginalReportees(List<Object> originalReportees) {
		// entries may arrive as String or Long; both are stored as Long, anything else is skipped
		this.originalReportees = new ArrayList<Long>();
		// A String that is not a valid long throws NumberFormatException partway through. Entries
		// added before it are kept in the new list.
		for( Object entry : originalReportees ) {
			if( entry instanceof String ) {
				this.originalReportees.add( Long.parseLong( (String)entry ) );	
			} else if( entry instanceof Long ) {
				this.originalReportees.add( (Long)entry );	
			}
		}
	}

	public Collection<PerformanceAggregateStat> getResults() {
		if( results == null ) {
			setResults( new ArrayList<PerformanceAggregateStat>() );
		}
		return results;
	}

	public void setResults(Collection<PerformanceAggregateStat> results) {
		this.results = results;
	}

	public Long getTargetRecipientIdForTrend() {
		return targetRecipientIdForTrend;
	}

	public void setTargetRecipientIdForTrend(Long targetRecipientIdForTrend) {
		this.targetRecipientIdForTrend = targetRecipientIdForTrend;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
}
