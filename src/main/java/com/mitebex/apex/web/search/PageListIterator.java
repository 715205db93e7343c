/*
 * Declares paging on top of ValueListIterator: a page size, a current page with next and previous
 * moves, a page count, a comparator, and a way to overwrite the elements of the current page.
 */
package com.mitebex.apex.web.search;

import java.util.Comparator;
import java.util.List;

public interface PageListIterator extends ValueListIterator {
	public static final int DEFAULT_DISPLAY_COUNT = 10;

	public int getDisplayListSize();
	public void setDisplayListSize(int size);

	public List	getElementsForCurrentPage();
	public List getPreviousElements();
	public List getNextElements();
	
	public int getCurrentPageNumber();
	public void setCurrentPageNumber(int newCurrentPage);

	public boolean hasNextPage();
	public int getPageCount();
	public boolean hasPreviousPage();

	public void incrementCurrentPage();
	public void decrementCurrentPage();

	public Comparator<Object> getComparator();
	public void setComparator(Comparator<Object> comparator);

	public void setElementsForCurrentPage(List<Object> elements);
}
