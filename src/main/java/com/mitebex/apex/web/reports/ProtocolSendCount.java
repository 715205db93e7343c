/*
 * Holds a protocol name with its send count. The static sort orders arrays in place by protocol
 * name ignoring case, the count has no effect on the order, and null input returns null.
 */
package com.mitebex.apex.web.reports;

import java.util.Arrays;
import java.util.Comparator;

public class ProtocolSendCount {
	private String protocol;
	private long sendCount;
	
	private static class SortComparator implements Comparator<ProtocolSendCount>  {
		public int compare(ProtocolSendCount n1, ProtocolSendCount n2) {
			// "SMTP" and "smtp" compare equal, and Arrays.sort keeps equal elements in their input
			// order.
			return n1.getProtocol().compareToIgnoreCase(n2.getProtocol());
		}
	}
	
	public ProtocolSendCount(String protocol, long sendCount) {
		this.protocol = protocol;
		this.sendCount = sendCount;
	}
	public String getProtocol() {
		return protocol;
	}
	public long getSendCount() {
		return sendCount;
	}
	public static ProtocolSendCount []sort(ProtocolSendCount []items) {
		if (items == null) {
			return null;
		}
				
		Arrays.sort(items, new SortComparator());
		return items;
	}
}
