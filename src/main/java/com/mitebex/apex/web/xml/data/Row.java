package com.mitebex.apex.web.xml.data;

import java.util.HashMap;

/**
 * A row in an Excel spreadsheet; a map of column names to cell values.
 * 
 * @see Spreadsheet
 */
public class Row extends HashMap<String, String> {
	private static final long serialVersionUID = -3670851138144799846L;
}
