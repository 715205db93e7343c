/*
 * An immutable record of a device's name, type and reply count. Its static sort orders arrays by
 * device name and then by device type, each compared ignoring case, and the reply count plays no
 * part in the order.
 */
package com.mitebex.apex.web.reports;

import java.util.Arrays;
import java.util.Comparator;

public class DeviceReplyCount {
	private String deviceName;
	private String deviceType;
	private long replyCount;
	
	private static class SortComparator implements Comparator<DeviceReplyCount>  {
		public int compare(DeviceReplyCount n1, DeviceReplyCount n2) {
			// A non-zero name comparison decides the order; type only breaks ties between equal
			// names.
			int result = n1.getDeviceName().compareToIgnoreCase(n2.getDeviceName());
			if (result !=0) {
				return result;
			}
			
			return n1.getDeviceType().compareToIgnoreCase(n2.getDeviceType());
		}
	}	
	
	public DeviceReplyCount(String deviceName, String deviceType, long replyCount) {
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.replyCount = replyCount;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public long getReplyCount() {
		return replyCount;
	}
	public static DeviceReplyCount []sort(DeviceReplyCount []items) {
		if (items == null) {
			return null;
		}
				
		// Sorts in place and returns the argument itself, while null input yields null.
		Arrays.sort(items, new SortComparator());
		return items;
	}
}
