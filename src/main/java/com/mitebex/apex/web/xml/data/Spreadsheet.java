/*
 * Wraps an Excel XML workbook parsed into a JDOM Document and reads and edits one worksheet Table
 * at a time. getSheet finds the Table, and getRowElement treats its first Row as the header.
 * getRow pairs header cell text with data cell text through getColumnElement, which honours sparse
 * Index attributes. Every XPath query is prefixed by getNormalizedNamespace so elements in a
 * default namespace still match. Rows are marked, deleted and annotated in place, and write
 * serializes the changed tree.
 */
package com.mitebex.apex.web.xml.data;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * Representation of an Excel spreadsheet.  Allows reading/writing spreadsheets using the Excel XML format.
 * 
 * @see Row
 * @see Element
 * @see Document
 */
public class Spreadsheet {

	static final String DEFAULT_PARSER = "org.apache.crimson.parser.XMLReaderImpl";

    /**
     * The one tree all reads and edits act on, filled by the constructor.
     */
    private Document document;
    
	public Spreadsheet(InputStream stream) throws Exception {
		SAXBuilder builder = new org.jdom.input.SAXBuilder();
		// do not resolve external entities from uploaded documents
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		document = builder.build(stream);
	}
	
	/**
	 * Flags instead of removing, so row numbers used during a pass stay valid until
	 * deleteMarkedRows; the flag is an unqualified delete attribute.
	 */
	public void markRowForDeletion(Element sheet, int rowNum) throws Exception {
		getRowElement(sheet, rowNum).setAttribute("delete", "true");
	}
	
	public void deleteMarkedRows(Element sheet) throws Exception {
		String namespace = getNormalizedNamespace(sheet);
		List rows = XPath.selectNodes(sheet, namespace + "Row[@delete=\"true\"]");
		Iterator iterator = rows.iterator();
		while (iterator.hasNext()) {
			Element row = (Element) iterator.next();
			row.detach();
		}
	}

	/**
	 * Appends a Cell with an Index attribute and a String Data child holding message, and returns
	 * the column used; rowNum -1 targets the header. Column -1 means a new column:
	 * ExpandedColumnCount, or the header cell count when it is absent, plus one, written back to
	 * the Table. A count of 5 yields Index 6 and sets the count to 6.
	 */
	public int setRowComment(Element sheet, int rowNum, String message, int column) throws Exception {
		Element row = getRowElement(sheet, rowNum);
    	Namespace namespace = resolveImplicitNamespace(row);
		Element commentCell = new Element("Cell", row.getNamespace());
		Element commentData = new Element("Data", row.getNamespace());
		if (column == -1) {
			Element table = row.getParentElement();
			String count = (namespace != null) ? table.getAttributeValue("ExpandedColumnCount", namespace) : table.getAttributeValue("ExpandedColumnCount");
			column = ((count != null) ? Integer.parseInt(count) : getColumnCount(getHeaderRow(table))) + 1;
			table.setAttribute("ExpandedColumnCount", String.valueOf(column), namespace);
		}
		// Attributes are qualified only when the row's default namespace maps to a prefix declared
		// on the root.
		if (namespace != null) {
			commentCell.setAttribute("Index", String.valueOf(column), namespace);
			commentData.setAttribute("Type", "String", namespace);
		}
		else {
			commentCell.setAttribute("Index", String.valueOf(column));
			commentData.setAttribute("Type", "String");
		}
		commentData.setText(message);
		commentCell.addContent(commentData);
		row.addContent(commentCell);
		return column;
	}

	/**
	 * Get a spreadsheet row as a column name/value map.
	 * 
	 * @param sheet the sheet to read from.
	 * @param rowNum the row number to fetch (row numbers != element count since the first row is column header definitions,
	 * also 0..rowCount-1, NOT 1..rowCount, because the first row is a header).
	 * @return the Row fetched
	 * @throws Exception if anything goes wrong fetching a column.
	 */
	public Row getRow(Element sheet, int rowNum) throws Exception {
		Element header = getRowElement(sheet, -1);
		Row out = new Row();
		Element row = getRowElement(sheet, rowNum);
		// Header cells without a Data child are skipped, and a data cell that is missing maps to
		// an empty string.
		for (int i = 0; i < getColumnCount(header); i++) {
			Element h = getColumnElement(header, i);
			if (h != null) {
				Element v = getColumnElement(row, i);
				String hdr = h.getText();
				String val = (v == null) ? "" : v.getText();
				out.put(hdr, val);
			}
		}
		return out;
	}

	/**
	 * Walks the row's cells with a running zero-based position; a one-based Index attribute moves
	 * it to Index - 1. For cell A followed by cell B with Index 4, column 2 gives null because B
	 * jumps to 3, while column 3 gives B's first Data element.
	 */
	protected Element getColumnElement(Element row, int colNum) throws Exception {
		String namespace = getNormalizedNamespace(row);
		List cells = XPath.selectNodes(row, namespace + "Cell");
		int index = 0;
		Iterator iterator = cells.iterator();
		while (iterator.hasNext()) {
			Element cell = (Element) iterator.next();
			Attribute ssIndex = cell.getAttribute("Index", cell.getNamespace());
			if (ssIndex != null) {
				index = ssIndex.getIntValue() - 1;
			}
			if (index > colNum) {
				return null;
			}
			else if (index >= colNum) {
		    	List columns = XPath.selectNodes(cell, namespace + "Data");
		    	return (columns == null || columns.size() == 0) ? null : (Element) columns.get(0);
		    }
			index++;
		}
		return null;
	}

	protected Element getHeaderRow(Element sheet) throws Exception {
		return getRowElement(sheet, -1);
	}

    /**
     * A negative rowNum gives the header at position 0, and data row n maps to position n + 1. A
     * rowNum at or past getRowCount gives null; with three Row elements, rowNum 1 returns the
     * third.
     */
    protected Element getRowElement(Element sheet, int rowNum) throws Exception {

    	if (rowNum >= getRowCount(sheet)) {
    		return null;
    	}
    	int rowIndex = (rowNum >= 0 ? rowNum + 1 : 0);
    	String namespace = getNormalizedNamespace(sheet);
    	return (Element) XPath.selectNodes(sheet, namespace + "Row").get(rowIndex);
    }

	protected int getColumnCount(Element row) throws Exception {
		String namespace = getNormalizedNamespace(row);
		List cols = XPath.selectNodes(row, namespace + "Cell");
		return cols.size();
	}

	/**
	 * Counts Row elements minus the header, never below zero.
	 */
	public int getRowCount(Element sheet) throws Exception {
		String namespace = getNormalizedNamespace(sheet);
		List rows = XPath.selectNodes(sheet, namespace + "Row");
		int rowCount = rows.size() - 1;
		return rowCount >= 0 ? rowCount : 0;
	}

	/**
	 * Returns the first Table of the Worksheet whose Name attribute equals sheet, or null when
	 * none matches.
	 */
	public Element getSheet(String sheet) throws Exception {
		String namespace = getNormalizedNamespace(document.getRootElement());
		List list = XPath.selectNodes(document.getRootElement(), "/" + namespace + "Workbook/" + namespace + "Worksheet[@" + namespace + "Name=\"" + sheet + "\"]/" + namespace + "Table");
		return (list.size() == 0) ? null : (Element) list.get(0);
	}

	/**
	 * Gives the prefix plus colon to put before element names in XPath, which cannot match
	 * default-namespace elements without one. An unprefixed element with a URI borrows the first
	 * root-declared prefix bound to the same URI, compared ignoring case; with none found, names
	 * stay unprefixed.
	 */
	protected String getNormalizedNamespace(Element element) {
		
		Namespace namespace = element.getNamespace();
		if (namespace == null) {
			return "";
		}
    	
    	String prefix = namespace.getPrefix();
    	String uri = namespace.getURI();
    	
    	if ((prefix == null || prefix.length() == 0) && (uri != null && uri.length() > 0)) {
    		// resolve the implicit namespace
    		List namespaces = document.getRootElement().getAdditionalNamespaces();
    		Iterator iterator = namespaces.iterator();
    		while (iterator.hasNext()) {
    			Namespace item = (Namespace) iterator.next();
    			String itemPrefix = item.getPrefix();
    			String itemURI = item.getURI();
    			if ((itemPrefix != null && itemPrefix.length() > 0) && (itemURI != null && itemURI.equalsIgnoreCase(uri))) {
    				prefix = itemPrefix;
    				break;
    			}
    		}
    	}
    	
    	return ((prefix == null || prefix.length() == 0) ? "" : prefix + ":");
	}
	
	/**
	 * Same root lookup, but returns the matching Namespace; null when the element has a prefix,
	 * has no URI, or nothing matches.
	 */
	protected Namespace resolveImplicitNamespace(Element element) {
		
		Namespace namespace = element.getNamespace();
		if (namespace == null) {
			return null;
		}
    	
    	String prefix = namespace.getPrefix();
    	String uri = namespace.getURI();
    	
    	if ((prefix == null || prefix.length() == 0) && (uri != null && uri.length() > 0)) {
    		// resolve the implicit namespace
    		List namespaces = document.getRootElement().getAdditionalNamespaces();
    		Iterator iterator = namespaces.iterator();
    		while (iterator.hasNext()) {
    			Namespace item = (Namespace) iterator.next();
    			String itemPrefix = item.getPrefix();
    			String itemURI = item.getURI();
    			if ((itemPrefix != null && itemPrefix.length() > 0) && (itemURI != null && itemURI.equalsIgnoreCase(uri))) {
    				return item;
    			}
    		}
    	}
    	
    	return null;
	}

    /**
     * Pretty-prints the whole document with the platform line separator.
     */
    public void write(OutputStream outputStream) throws Exception {
        XMLOutputter xmlOutputter = new XMLOutputter();
        Format formatter = Format.getPrettyFormat();
        formatter.setLineSeparator(System.getProperty("line.separator"));
        xmlOutputter.setFormat(formatter);
        xmlOutputter.output(document, outputStream);
    }
}
