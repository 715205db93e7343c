/*
 * Pages an in-memory list inherited from ValueListHandler. The current page number, kept between 1
 * and the page count, decides where the inherited list iterator is placed, and page reads take
 * displaySize elements from that position. Page moves, size changes and single-element adds or
 * removals end in resetToCurrentPage, which moves the iterator to the first element of the current
 * page. A display size of zero counts as one page and leaves the iterator at the start of the
 * list.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PageListHandlerImpl extends ValueListHandler implements PageListIterator {
	private int listDisplaySize = 10;
	private int currentPage = 1;
	/**
	 * Only stored and returned by its accessors; the paging methods use getPageCount, which is
	 * computed from the list size.
	 */
	private int totalPageCount = 1; 

	public PageListHandlerImpl() {
		super();
	}

	public PageListHandlerImpl(Comparator<Object> comparator) {
		this();
		this.setComparator(comparator);
	}

	public void resetList() {
		this.setList(new ArrayList<Object>());
		this.setCurrentPageNumber(1);
	}	

	public int getDisplayListSize() {
		return listDisplaySize;
	}

	public void setDisplayListSize(int displaySize) {
		this.listDisplaySize = displaySize;
		// The old page number may not exist under the new size; setCurrentPageNumber clamps it and
		// places the iterator again.
		this.setCurrentPageNumber(1);

		if(displaySize == 0) {
			resetIndex();
		}
	}

	// Moves the list iterator to the first element of the current page.
	private void resetToCurrentPage() {
		this.resetIndex();
		int listSize = this.getDisplayListSize();
		if(listSize == 0) {
			return;
		}
		// Example: page 3 at 10 per page gives desiredIndex 20, so next() runs until nextIndex is
		// 20; a shorter list stops the loop at its end.
		int desiredIndex = (this.getCurrentPageNumber() -1) * this.getDisplayListSize();
		while (this.getListIterator().hasNext() && (this.getListIterator().nextIndex() < desiredIndex)) {
			this.getListIterator().next();
		}
	}

	public List getElementsForCurrentPage() {
		this.resetToCurrentPage();
		return this.getNextElements(this.getDisplayListSize());
	}

	public List getPreviousElements() {
		// Moves back first, so this returns the previous page and leaves it current; on page one
		// the clamp keeps page one.
		this.decrementCurrentPage();
		return  this.getNextElements(this.getDisplayListSize());
	}

	public List getNextElements() {
		this.incrementCurrentPage();
		return  this.getNextElements(this.getDisplayListSize());
	}

	public int getPageCount() {
		if(this.getDisplayListSize() == 0) {
			return 1;
		}
		
		// Rounds up: 25 elements at 10 per page give 2 full pages with 5 left over, so 3 pages; an
		// empty list gives 0.
		int leftOvers = this.getSize() % this.getDisplayListSize();
		int pageCount = this.getSize()/this.getDisplayListSize();
		return (leftOvers == 0)? pageCount : pageCount + 1;
	}

	public void incrementCurrentPage() {
		this.setCurrentPageNumber(this.getCurrentPageNumber() + 1);
		this.resetToCurrentPage();
	}

	public void decrementCurrentPage() {
		this.setCurrentPageNumber(this.getCurrentPageNumber() - 1);
		this.resetToCurrentPage();

	}

	public int getCurrentPageNumber() {
		return this.currentPage;
	}

	public void setCurrentPageNumber(int currentPage) {
		this.currentPage = currentPage;
		// The upper clamp runs first, so with an empty list the page count is 0 and the lower
		// clamp then sets the page to 1.
		if (this.currentPage > this.getPageCount()) {
			this.currentPage = this.getPageCount();
		}

		if (this.currentPage < 1) {
			this.currentPage = 1;
		}

		this.resetToCurrentPage();
	}

	public boolean hasNextPage() {
		return getCurrentPageNumber() < this.getPageCount();
	}

	public boolean hasPreviousPage() {
		return getCurrentPageNumber() > 1;
	}

	public void removeElement(Object oldElement) {
		this.getList().remove(oldElement);
		this.resetToCurrentPage();
	}

	public void addElement(Object newElement) {
		this.getList().add(newElement);
		this.resetToCurrentPage();
	}
	
	public int getRealIndex(int desiredPageIndex) {
		int offset = (this.getCurrentPageNumber() -1) * this.getDisplayListSize();
		return desiredPageIndex + offset;
	}

	
	public Collection<String> getRealIndexList(Collection<String> desiredPageIndexList) {
		
		Collection<String> realIndexList = new ArrayList<String>(); 
		int listOffset = (this.getCurrentPageNumber() -1) * this.getDisplayListSize();
		Iterator<String> desiredPageIndexIter = desiredPageIndexList.iterator();
		String pageIndexString = null;
		Integer realIndex = null;
		
		while (desiredPageIndexIter.hasNext()) {
			pageIndexString = desiredPageIndexIter.next();
			// Each string must parse as an integer or NumberFormatException is thrown; for example
			// "3" on page 2 at 10 per page becomes "13".
			realIndex = new Integer(pageIndexString);
			realIndex = realIndex + listOffset;
			realIndexList.add(realIndex.toString());
		}
			
		return realIndexList; 
	}

	public void setElementsForCurrentPage(List<Object> elements){
		List<Object> list = getList();

		// The last page may hold fewer than displaySize elements, so the size comes from the
		// repositioned current page, which the loop test reads again on each pass.
		if(elements.size() != this.getElementsForCurrentPage().size()){
			throw new TelviRoInvalidArgumentException("The size of the list passed in must equal the size of the current page.");
		}

		int offset = this.getDisplayListSize() * (this.getCurrentPageNumber() - 1);

		for(int i = 0; i < this.getElementsForCurrentPage().size(); i++){
			list.set(i + offset, elements.get(i));
		}
	}

	public void removeAtIndexes(Collection<Integer> indexes) {
		// Walk backwards so removals do not shift the indexes still to be checked.
		ListIterator searchIterator = this.list.listIterator(this.list.size());

		while (searchIterator.hasPrevious()) {
			if (indexes.contains(Integer.valueOf(searchIterator.previousIndex()))) {
				searchIterator.previous();
				searchIterator.remove();
			} else {
				searchIterator.previous();
			}
		}

		// Make sure the list never stays on an empty page after removing elements.
			if (this.getElementsForCurrentPage().isEmpty() && this.getCurrentPageNumber() != 1) {
				this.setCurrentPageNumber(this.getCurrentPageNumber() -1);
		}
	}

	/**
	 * @return the totalPageCount
	 */
	public int getTotalPageCount() {
		return totalPageCount;
	}

	/**
	 * @param totalPageCount the totalPageCount to set
	 */
	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
}
