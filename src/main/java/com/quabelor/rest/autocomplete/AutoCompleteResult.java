/*
 * Builds an autocomplete reply as a list of id and label pairs plus an optional total count, then
 * serializes itself with Gson; each addDisplayItem call appends one DisplayItem, and toJSON writes
 * both fields as they stand at that moment.
 */
package com.quabelor.rest.autocomplete;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteResult {
	private List<DisplayItem> items = new ArrayList<DisplayItem>();
	/**
	 * Null until setActualSize is called; Gson leaves null fields out by default, so the JSON then
	 * has no actualSize entry.
	 */
	private Integer actualSize = null;
	
	public AutoCompleteResult() {
	}
	
	public void addDisplayItem(Long id, String label) {
		getItems().add(new DisplayItem(id, label));
	}

	public List<DisplayItem> getItems() {
		return items;
	}

	public void setActualSize(Integer actualSize) {
		this.actualSize = actualSize;
	}

	public Integer getActualSize() {
		return actualSize;
	}

	public class DisplayItem {
		private Long id;
		private String label;
		
		public DisplayItem(Long id, String label) {
			this.id = id;
			this.label = label;
		}

		public Long getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}
	}
	
	/**
	 * Serializes this result to JSON.
	 * 
	 * @return the JSON representation of this result
	 */
	public String toJSON() {
		Gson gson = new Gson();
		
		return gson.toJson(this);
	}
}
