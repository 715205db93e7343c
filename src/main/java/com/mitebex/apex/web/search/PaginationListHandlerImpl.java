/*
 * Treats the whole held list as the current page: getElementsForCurrentPage returns it as is, and
 * page numbers are tracked beside it without slicing it. numberOfPages and totalRecords change
 * only through their setters, resetList and setDisplayListSize; the last two zero them and go back
 * to page one. setComparator works as a sort toggle. getPaginationSettings exports its direction
 * label together with page number, page size and comparator.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;
import com.mitebex.apex.exceptions.TelviRoInvalidDataException;
import com.mitebex.apex.model.search.PaginationSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class PaginationListHandlerImpl extends ValueListHandler
	implements PageListIterator {
	
	private int displayListSize = 10;	
	private int currentPage;
	private int numberOfPages;
	private int totalRecords;
	
	public PaginationListHandlerImpl() {
		super();
		resetList();
	}
	
	public PaginationListHandlerImpl(Comparator<Object> comparator) {
		this();
		this.setComparator( comparator);
	}
	
	public void resetList() {
		this.setList(new ArrayList<Object>());
		this.currentPage = 1;
		this.numberOfPages = 0;
		this.totalRecords = 0;
	}	
	
	public int getNumberOfPages() {
		return numberOfPages;
	}

	public void setNumberOfPages(int numberOfPages) {
		this.numberOfPages = numberOfPages;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getDisplayListSize() {
		return displayListSize;
	}

	public void setDisplayListSize(int pageSize) {
		this.displayListSize = pageSize;
		this.currentPage = 1;
		this.numberOfPages = 0;
		this.totalRecords = 0;
	}

	public List getElementsForCurrentPage() {
		return this.getList();
	}

	public int getCurrentPageNumber() {
		return this.currentPage;
	}

	public void setCurrentPageNumber(int newCurrentPage) {
		this.currentPage = newCurrentPage;
	}

	public boolean hasNextPage() {
		return (this.numberOfPages > this.currentPage);
	}
	
	public int getPageCount() {
		return this.numberOfPages;
	}
	
	public boolean hasPreviousPage() {
		return this.currentPage > 1;
	}

	public void incrementCurrentPage() {
		this.currentPage++;

		// Stops at numberOfPages: with 4 pages, incrementing from page 4 stays on page 4.
		if (this.currentPage > this.numberOfPages) {
			this.currentPage = this.numberOfPages;
		}
	}
	
	public void decrementCurrentPage() {
		this.currentPage--;

		if (this.currentPage < 1) {
			this.currentPage = 1;
		}
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	
	public List getPreviousElements() {
		// Both directions return a new copy of the inherited sorted list and leave currentPage
		// unchanged.
		return new ArrayList<Object>(this.getSortedList());
	}

	public List getNextElements() {
		return new ArrayList<Object>(this.getSortedList());
	}
	
	public void setElementsForCurrentPage(List<Object> elements) {
		List<Object> list = this.getList();
		
		if (elements.size() != this.getElementsForCurrentPage().size()) {
			throw new TelviRoInvalidArgumentException("The size of the " +
				"list passed in must equal the size of the current page.");
		}

		// Writes from index 0 because the held list is the page; a 3-element list takes exactly 3
		// replacements, at indexes 0 to 2.
		for (int i = 0; i < this.getElementsForCurrentPage().size(); i++) {
			list.set(i, elements.get(i));
		}
	}

	public void setComparator(Comparator<Object> comparator) {
		// The first comparator sets NORMAL. One of the same class as the held comparator flips the
		// label and keeps the held instance. One of another class replaces it and sets NORMAL. For
		// example, the same class three times gives NORMAL, REVERSE, NORMAL. A null argument while
		// a comparator is held throws NullPointerException from getClass.
		if (this.comparator == null) {
			this.comparator = comparator;
			this.sortDirectionLabel = "NORMAL";
			
		} else if (! this.getSortDirectionLabel().equals("REVERSE") && 
				this.comparator.getClass() == comparator.getClass()) {
			this.sortDirectionLabel = "REVERSE";
			
		} else if (this.comparator.getClass() == comparator.getClass()) {
			this.sortDirectionLabel = "NORMAL";
		// Hit a new column!
		} else {
			this.comparator = comparator;
			this.sortDirectionLabel = "NORMAL";
		}
	}
	
	public boolean isComparator(String comparatorName) {
		if (this.comparator == null) {
			return false;
		}
		
		// Compares simple class names only, so same-named comparator classes in different packages
		// both match.
		return this.comparator.getClass().getSimpleName().equals(comparatorName);
	}
	
	public void resetIndex() {
		if (this.list == null) {
			throw new TelviRoInvalidDataException("No List has been set (5)");
		}
	
		this.listIterator = this.getList().listIterator();
	}
	
	public PaginationSettings getPaginationSettings() {
		PaginationSettings paginationSettings = new PaginationSettings();
		paginationSettings.setCurrentPageNumber( this.getCurrentPageNumber());
		paginationSettings.setDisplayListSize( this.getDisplayListSize());
		paginationSettings.setSortDirectionLabel( this.getSortDirectionLabel());
		paginationSettings.setComparator( this.getComparator());
		
		return paginationSettings;
	}
	
	/**
	* Remove elements internally in the list based on index numbers, then
	* step back a page if the current page is left empty.
	* 
	* @param indexes
	*/
	public void removeAtIndexes(Collection<Integer> indexes) {

		ListIterator searchIterator = this.list.listIterator(this.list.size());

		while(searchIterator.hasPrevious()) {
			if(indexes.contains(searchIterator.previousIndex())) {
				searchIterator.previous();
				searchIterator.remove();
			} else {
				searchIterator.previous();
			}
		}
		
		// The held list is the page, so emptying it steps the page back by one, never below page
		// one.
		if (this.getElementsForCurrentPage().isEmpty() && this.getCurrentPageNumber() != 1) {
			this.setCurrentPageNumber(this.getCurrentPageNumber() -1);
		}
	}

	public void selectedItemsRemoved(Collection<Integer> selectedElements) {
		// Compares only sizes and removes nothing itself: when the removed count equals the
		// current page size past page one, it steps back a page.
		if ((this.getElementsForCurrentPage().size() == selectedElements.size()) && (this.getCurrentPageNumber() > 1)) { 
			this.setCurrentPageNumber(this.getCurrentPageNumber() -1);
		}
	}
}
