/*
 * Keeps a mutable list of selected Long ids for a multi-select field, filled from model objects,
 * id strings or arbitrary arrays.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.model.TelviRoModelObject;

import java.util.ArrayList;
import java.util.Collection;

public class MultiValueFieldView {
	private Collection<Long> selectedIds;

	public MultiValueFieldView(Collection<TelviRoModelObject> objects) { 
		setSelectedIds(new ArrayList<Long>());
		for (TelviRoModelObject obj : objects) {
			addSelectedId(obj.getId());
		}
	}
	
	public Collection<Long> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(Collection<Long> selectedIds) {
		this.selectedIds = selectedIds;
	}
	
	public void addSelectedId(Long id) {
		selectedIds.add(id);
	}
	
	/**
	 * The list allows duplicates, so remove drops only the first equal id.
	 */
	public void removeSelectedId(Long id) {
		selectedIds.remove(id);
	}

	/**
	 * Each string goes through Long.valueOf, so a non-numeric entry throws NumberFormatException
	 * after earlier ids were already added; a null array does nothing.
	 */
	public void addSelectedIds(String[] ids) {
		if (ids != null) {
			for (String id : ids) {
				this.selectedIds.add(Long.valueOf(id));
			}
		}
	}
	
	public void removeSelectedIds(String[] ids) {
		if (ids != null) {
			for (String id : ids) {
				this.selectedIds.remove(Long.valueOf(id));
			}
		}
	}

	/**
	 * Builds a new list from each element's toString, so a null array yields an empty selection
	 * and a null element throws.
	 */
	public void setSelectedIds(Object[] selectedIds) {
		ArrayList<Long> newSet = new ArrayList<Long>();
		if (selectedIds != null) {
			for (Object id : selectedIds) {
				newSet.add(Long.valueOf(id.toString()));
			}
		}
		setSelectedIds(newSet);
	}
}
