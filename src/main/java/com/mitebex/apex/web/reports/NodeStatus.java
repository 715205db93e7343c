/*
 * A map of one node's display fields plus an array of its component statuses. sort orders node
 * arrays by a list of keys, comparing the last heartbeat as a Timestamp and every other key as a
 * case-insensitive String. processComponentModel turns a component set into ComponentStatus maps,
 * sorts them with ComponentStatus.sort and stores the result. getComponentStatusArray returns that
 * stored array, or null before the first call.
 */
package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.NodeComponentModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class NodeStatus extends HashMap<String, Object> {
	private static final long serialVersionUID = 3391801255853161137L;
	
	public static final String NODE_NAME = "NodeName";
	public static final String NODE_TYPE = "NodeType";
	public static final String NODE_PROTOCOL = "Protocol";
	public static final String NODE_HOST = "Host";
	public static final String NODE_IP = "IP";
	public static final String NODE_PORT = "Port";
	public static final String NODE_STATUS = "Status";
	public static final String NODE_VERSION = "Version";
	public static final String NODE_LAST_HEARTBEAT = "LastHeartbeat";
	
	public static final String NODE_STATUS_WARNING = "Warning";
	public static final String NODE_STATUS_UNREACHABLE = "Unreachable";
	/**
	 * Also written as every component's status when processComponentModel is told the heartbeat is
	 * not OK.
	 */
	public static final String NODE_STATUS_UNKNOWN = "Unknown";
	
	
	/**
	 * Used when sort gets a null key list: type first, then name.
	 */
	private static String[] defaultSortOrder = {NODE_TYPE , NODE_NAME};
	
	
	private static class SortComparator implements Comparator<NodeStatus>  {
		private String []sortOrder = defaultSortOrder;
		public SortComparator(String[] sortOrder) {
			this.sortOrder = sortOrder;
		}
		public int compare(NodeStatus n1, NodeStatus n2) {
			int finalResult = 0;
			
			for (int i=0 ; i<sortOrder.length ; i++) {
				String sortOrderItem = sortOrder[i];
				Object n1Item = n1.get(sortOrderItem);
				Object n2Item = n2.get(sortOrderItem);
				
				// Last Heartbeat stored as Timestamp, others as String
				if (sortOrderItem.equals(NODE_LAST_HEARTBEAT)) {
					// The heartbeat value is cast to Timestamp, so this key needs to hold one, and
					// earlier heartbeats sort first.
					if ((finalResult = ((Timestamp)n1Item).compareTo((Timestamp)n2Item))!= 0) {
						return finalResult;
					}				
				} else if ((finalResult = ((String)n1Item).compareToIgnoreCase((String)n2Item))!= 0) {
					return finalResult;
				}
			}
			return finalResult;
		}
	}

	public static NodeStatus []sort(NodeStatus []items, String[] sortOrder) {
		if (items == null) {
			return null;
		}
				
		Arrays.sort(items, new SortComparator(sortOrder== null ? defaultSortOrder : sortOrder));
		return items;
	}
	
	
	/**
	 * Null until processComponentModel runs, and replaced as a whole on each call.
	 */
	private ComponentStatus[] componentStatus;
	
	public void processComponentModel(Set<NodeComponentModel> components, String[] sortOrder, boolean heartbeatOk) {
		ArrayList<ComponentStatus> results = new ArrayList<ComponentStatus>();
		
		for (NodeComponentModel component: components) {
			ComponentStatus item = new ComponentStatus();
			item.put(ComponentStatus.COMPONENT_TYPE, component.getType().getFormattedName());
			item.put(ComponentStatus.COMPONENT_NAME, component.getName());
			// With heartbeatOk false, the component's own activity status is ignored and "Unknown"
			// is shown instead.
			if (heartbeatOk) {
				item.put(ComponentStatus.COMPONENT_STAUTS, component.getActivityStatus().getFormattedName());
			} else {
				item.put(ComponentStatus.COMPONENT_STAUTS, NODE_STATUS_UNKNOWN);
			}
			results.add(item);
		}
		
		// A null sortOrder falls back to ComponentStatus's name-then-type order, and an empty set
		// yields an empty array.
		componentStatus = ComponentStatus.sort(results.toArray(new ComponentStatus[0]), sortOrder);
	}
	
	public ComponentStatus[] getComponentStatusArray() {
		return componentStatus;
	}

}
