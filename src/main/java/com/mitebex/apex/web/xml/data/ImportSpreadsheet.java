/*
 * Runs one named sheet of a Spreadsheet through a subclass's per-row importData or removeData
 * handler. processData finds the sheet's Table, makes sure a Problems column exists, fills blank
 * default columns, then calls the handler on each non-empty data row. Accepted rows are counted
 * and marked, then removed together after the loop. The sheet is left holding only empty, failed
 * or declined rows, with error text beside each failure.
 */
package com.mitebex.apex.web.xml.data;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.web.services.XMLDataServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public abstract class ImportSpreadsheet {
	private XMLDataServiceImpl xmlDataService;
	private Person currentUser;
	private Spreadsheet workbook;
	private Map<String, String> defaults;
	private String sheet;
	private String[] defaultGroup;
	/**
	 * Column number of the Problems column for each sheet name, so repeated processData calls on
	 * one instance add the header cell only once.
	 */
	private Map<String, Integer> problemColumns;
	
	protected static final String PERSONS_SHEET = "Persons";
	protected static final String GROUPS_SHEET = "Groups";
	protected static final String GROUPMEMBERS_SHEET = "GroupMembers";

	protected static final String DEFAULTS_PREFIX = "Default";
	/**
	 * Column names in the shape applyDefaults takes: a blank cell for name N is filled from the
	 * defaults map key DEFAULTS_PREFIX + N.
	 */
	protected static final String[] PERSON_DEFAULTS = {
		"LDAPDomain",
		"Role",
		"Site"		
	};
	protected static final String[] GROUP_DEFAULTS = {
		"Timezone",
		"ObserverRole"
	};

	public ImportSpreadsheet(
			XMLDataServiceImpl xmlDataService,
			Person currentUser, 
			Spreadsheet workbook, 
			Map<String, String> defaults,
			String sheet,
			String[] defaultGroup) {
		this.xmlDataService = xmlDataService;
		this.currentUser = currentUser;
		this.workbook = workbook;
		this.defaults = defaults;
		this.sheet = sheet;
		this.defaultGroup = defaultGroup;
		this.problemColumns = new HashMap<String, Integer>();
	}

	protected abstract boolean importData(Row row) throws Exception;
	protected abstract boolean removeData(Row row) throws Exception;

    public ResultCount processData(List<String> messages, boolean removeItems) throws Exception {
    	
        ResultCount results = new ResultCount();        
    	Element sheet = getWorkbook().getSheet(getSheet());
    	if (sheet == null) {
    		return results;
    	}
    	Integer problem = problemColumns.get(getSheet());
    	if (problem == null) {
	    	// Row -1 is the header and column -1 asks setRowComment to append a new column; the
	    	// returned number is reused for every error below.
	    	problem = getWorkbook().setRowComment(sheet, -1, "Problems", -1);
	    	problemColumns.put(getSheet(), problem);
    	}
        for (int i = 0; i < getWorkbook().getRowCount(sheet); i++) {
        	Row row = getWorkbook().getRow(sheet, i);
        	if (isRowEmpty(row)) {
        		continue;
        	}
    		applyDefaults(getDefaultGroup(), row, getDefaults());
    		try {
        		// Rows are only marked here, so index i keeps matching getRow until
        		// deleteMarkedRows runs; a false result leaves the row uncounted and in place.
        		if ((removeItems && removeData(row)) || (!removeItems && importData(row))) {
        			results.setSuccesses(results.getSuccesses() + 1);
        			getWorkbook().markRowForDeletion(sheet, i);
        		}
    		}
    		catch (Exception e) {
    			messages.add(e.getLocalizedMessage());
    			results.setFailures(results.getFailures() + 1);
    			// The failed row stays in the sheet with its exception message in the Problems
    			// column.
    			getWorkbook().setRowComment(sheet, i, e.getLocalizedMessage(), problem);
    		}
        }
        getWorkbook().deleteMarkedRows(sheet);
        return results;
   }
    
    protected boolean isRowEmpty(Row row) {
    	for (String item : row.values()) {
    		if (item != null && item.length() > 0) {
    			return false;
    		}
    	}
    	return true;
    }
    
	protected XMLDataServiceImpl getXMLDataService() {
		return xmlDataService;
	}

	protected Person getCurrentUser() {
		return currentUser;
	}


	protected Spreadsheet getWorkbook() {
		return workbook;
	}

	protected Map<String, String> getDefaults() {
		return defaults;
	}

	protected String getSheet() {
		return sheet;
	}

	protected String[] getDefaultGroup() {
		return defaultGroup;
	}

	/**
	 * Each null or empty cell named in defaults gets values.get(DEFAULTS_PREFIX + name), which is
	 * null when that key is absent; an empty Role cell receives the DefaultRole entry.
	 */
	protected void applyDefaults(String[] defaults, Row row, Map<String, String> values) {
		if (values != null && defaults != null) {
			for (String item : defaults) {
				String value = row.get(item);
				row.put(item, (value == null || value.length() <= 0) 
								? values.get(DEFAULTS_PREFIX + item) 
								: value);
			}
		}
	}
}
