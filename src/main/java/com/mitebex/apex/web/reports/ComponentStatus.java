/*
 * A string-keyed map holding one component's name, type and status, with a static sort that orders
 * arrays of such maps by a list of keys. The comparator walks the keys in order and returns the
 * first non-zero result, so later keys only break ties.
 */
package com.mitebex.apex.web.reports;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class ComponentStatus  extends HashMap<String, String> {
	private static final long serialVersionUID = 8408223896281582758L;

	public static final String COMPONENT_NAME = "ComponentName";
	public static final String COMPONENT_TYPE = "ComponentType";
	public static final String COMPONENT_STAUTS = "Status";
	
	
	/**
	 * Used when sort gets a null key list: name first, then type.
	 */
	private static String[] defaultSortOrder = {COMPONENT_NAME , COMPONENT_TYPE};
	
	private static class SortComparator implements Comparator<ComponentStatus>  {
		private String []sortOrder = defaultSortOrder;
		
		public SortComparator(String[] sortOrder) {
			this.sortOrder = sortOrder;
		}
		
		public int compare(ComponentStatus n1, ComponentStatus n2) {
			int finalResult = 0;
			
			for (int i=0 ; i<sortOrder.length ; i++) {
				// Values are compared ignoring case, so "Alpha" and "alpha" tie and fall through
				// to the next key; names "b" and "A" give a positive result, putting "A" first.
				if ((finalResult = n1.get(sortOrder[i]).compareToIgnoreCase(n2.get(sortOrder[i])))!= 0) {
					return finalResult;
				}
			}
			return finalResult;
		}
	}

	public static ComponentStatus []sort(ComponentStatus []items, String[] sortOrder) {
		if (items == null) {
			return null;
		}
				
		// Sorts the passed array in place and returns that same reference.
		Arrays.sort(items, new SortComparator(sortOrder == null ? defaultSortOrder : sortOrder));
		return items;
	}
}
