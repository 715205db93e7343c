/*
 * Wraps two PageListIterator instances, one per DoubleListSide, and getPageListIterator forwards
 * each paging call to the side named in its arguments. A shared comparator is pushed into both
 * sides when it is set, and into any iterator installed afterwards. The per-side comparator
 * setters change only that side. Lists handed in are copied into new ArrayLists. addToList and
 * removeFromList change the list returned by the side's getList in place.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;
import com.mitebex.apex.model.search.DoubleListSide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Pages a left and a right list, each through its own {@link PageListIterator},
 * selecting the side to work on through {@link DoubleListSide}.
 */
public class PageDoubleListHandlerImpl implements PageDoubleListIterator {

	/**
	 * Both sides start as PageListHandlerImpl instances and can be swapped through the setters;
	 * getPageListIterator chooses between these two fields.
	 */
	private PageListIterator pageListIteratorLeft;
	private PageListIterator pageListIteratorRight;

	/**
	 * Only setComparator updates this field, so after a per-side setter a side can sort
	 * differently while this still reports the shared comparator.
	 */
	private Comparator<Object> comparator;

	public PageDoubleListHandlerImpl() {
		pageListIteratorLeft = new PageListHandlerImpl();
		pageListIteratorRight = new PageListHandlerImpl();
	}

	/**
	 * this() must run first so both iterators exist; otherwise setComparator would call
	 * setComparator on null sides and throw NullPointerException.
	 */
	public PageDoubleListHandlerImpl(Comparator<Object> comparator) {
		this();
		this.setComparator(comparator);
	}

	public void setLeftList(Collection<Object> list) {
		// The copy keeps later changes to the caller's collection out of the paged list; a null
		// collection makes the ArrayList constructor throw NullPointerException.
		this.getLeftPageListIterator().setList(new ArrayList<Object>(list));
	}
	
	public void setLeftPageListIterator(PageListIterator leftListIterator) {
		this.pageListIteratorLeft = leftListIterator;
		// A comparator set earlier is applied to the new iterator so both sides sort alike; with
		// none set, the iterator keeps its own.
		if (this.getComparator() != null) {
			this.pageListIteratorLeft.setComparator(this.getComparator());
		}
		
	}

	public void setRightList(Collection<Object> list) {
		this.getRightPageListIterator().setList(new ArrayList<Object>(list));
	}
	
	/**
	 * Sets the iterator for the right side and applies the current comparator to it, if one is set.
	 * @param rightList
	 */
	public void setRightPageListIterator(PageListIterator rightList) {
		this.pageListIteratorRight = rightList;
		if (this.getComparator() != null) {
			this.pageListIteratorRight.setComparator(this.getComparator());
		}
		
	}

	public void setComparator(Comparator<Object> comparator) {
		this.comparator = comparator;
		this.getRightPageListIterator().setComparator(comparator);
		this.getLeftPageListIterator().setComparator(comparator);
	}
	
	public void setLeftPageListComparator(Comparator<Object> comparator) {
		this.getLeftPageListIterator().setComparator(comparator);
	}
	
	public void setRightPageListComparator(Comparator<Object> comparator) {
		this.getRightPageListIterator().setComparator(comparator);
	}
	
	public Comparator<Object> getComparator() {
		return comparator;
	}

	public void setLists(Collection<Object> left, Collection<Object> right) {
		this.setLeftList(left);
		this.setRightList(right);


	}

	public void addToList(DoubleListSide whichSide, Collection<Object> object) {
		// The list is changed in place and the side's page number is not touched here.
		this.getList(whichSide).addAll(object);

	}

	public void removeFromList(DoubleListSide whichSide, Collection<Object> object) {
		this.getList(whichSide).removeAll(object);
	}

	public List<Object> getList(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).getList();
	}

	public List<Object> getRightList() {
		return this.getPageListIterator(DoubleListSide.RIGHT).getList();
	}

	public List<Object> getLeftList() {
		return this.getPageListIterator(DoubleListSide.LEFT).getList();
	}

	public List getElementsForCurrentPage(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).getElementsForCurrentPage();
	}

	public List getPreviousElements(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).getPreviousElements();
	}

	public List getNextElements(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).getNextElements();
	}

	public void incrementCurrentPage(DoubleListSide whichSide) {
		this.getPageListIterator(whichSide).incrementCurrentPage();
	}

	public void decrementCurrentPage(DoubleListSide whichSide) {
		this.getPageListIterator(whichSide).decrementCurrentPage();
	}

	public int getPageCount(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).getPageCount();
	}

	public void setCurrentPageNumber(int currentPage, DoubleListSide whichSide) {
		this.getPageListIterator(whichSide).setCurrentPageNumber(currentPage);

	}

	public void setDisplayListSize(int displayListSize, DoubleListSide whichSide) {
		this.getPageListIterator(whichSide).setDisplayListSize(displayListSize);

	}

	/**
	 * Gives both sides the same page size; the two-argument overload sets one side only.
	 */
	public void setDisplayListSize(int displayListSize) {
		this.getPageListIterator(DoubleListSide.LEFT).setDisplayListSize(displayListSize);
		this.getPageListIterator(DoubleListSide.RIGHT).setDisplayListSize(displayListSize);
	}
	
	public int getDisplayListSize(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).getDisplayListSize();
	}

	public boolean hasNextPage(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).hasNextPage();
	}

	public boolean hasPreviousPage(DoubleListSide whichSide) {
		return this.getPageListIterator(whichSide).hasPreviousPage();
	}

	/**
	 * Returns the PageListIterator for the side you want
	 * @param whichSide  Left or Right side
	 */
	public PageListIterator getPageListIterator(DoubleListSide whichSide) {
		// Calls equals on the argument, so a null side throws NullPointerException before reaching
		// the else branch, which covers any other DoubleListSide value.
		if (whichSide.equals(DoubleListSide.LEFT)) {
			return this.getLeftPageListIterator();
		} else if (whichSide.equals(DoubleListSide.RIGHT)) {
			return this.getRightPageListIterator();
		} else {
			throw new TelviRoInvalidArgumentException("Unsupported or unknown side to acquire.");
		}
	}

	private PageListIterator getLeftPageListIterator() {
		return pageListIteratorLeft;
	}

	private PageListIterator getRightPageListIterator() {
		return pageListIteratorRight;
	}

	public void removeAtIndexes(DoubleListSide whichSide, Collection<Integer> indexes){
		getPageListIterator(whichSide).removeAtIndexes(indexes);
	}

}
