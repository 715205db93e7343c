/*
 * Pairs a protocol name with its array of per-device reply counts. The static sort orders these
 * pairs by protocol name ignoring case and leaves the device arrays inside them in their existing
 * order.
 */
package com.mitebex.apex.web.reports;

import java.util.Arrays;
import java.util.Comparator;

public class ProtocolReplyCount {
	private String protocol;
	private DeviceReplyCount[] deviceReplyCount;
	
	private static class SortComparator implements Comparator<ProtocolReplyCount>  {
		public int compare(ProtocolReplyCount n1, ProtocolReplyCount n2) {
			return n1.getProtocol().compareToIgnoreCase(n2.getProtocol());
		}
	}
	
	public ProtocolReplyCount(String protocol, DeviceReplyCount[] deviceReplyCount) {
		this.protocol = protocol;
		// The array reference is kept as given, so later changes by the caller show through
		// getDeviceReplyCount.
		this.deviceReplyCount = deviceReplyCount;
	}
	public String getProtocol() {
		return protocol;
	}
	public DeviceReplyCount[] getDeviceReplyCount() {
		return deviceReplyCount;
	}
	public static ProtocolReplyCount []sort(ProtocolReplyCount []items) {
		if (items == null) {
			return null;
		}
				
		// Sorts in place and returns the same array, while null input yields null.
		Arrays.sort(items, new SortComparator());
		return items;
	}
}
