package com.mitebex.apex.web.search;

import com.mitebex.apex.model.search.DoubleListSide;

import java.util.Collection;
import java.util.List;

public interface PageDoubleListIterator {
	public void setLeftList(Collection<Object> list);
	public void setLeftPageListIterator(PageListIterator pageHandlerLeft);
	public void setRightPageListIterator(PageListIterator rightList);
	public void setRightList(Collection<Object> list);
	
	public void setLists(Collection<Object> left, Collection<Object> right);

	public List  getElementsForCurrentPage(DoubleListSide whichSide);

	public List  getPreviousElements(DoubleListSide whichSide);

	public List  getNextElements(DoubleListSide whichSide);

	public void incrementCurrentPage(DoubleListSide whichSide);

	public void decrementCurrentPage(DoubleListSide whichSide);

	public int getPageCount(DoubleListSide whichSide);

	public void setCurrentPageNumber(int currentPage, DoubleListSide whichSide);

	public void setDisplayListSize(int displayListSize, DoubleListSide whichSide);

	public boolean hasNextPage(DoubleListSide whichSide);

	public boolean hasPreviousPage(DoubleListSide whichSide);

	/**
	 * Add all the collections of objects to the left or right side, whichever is desired
	 * @param whichSide
	 * @param object
	 */
	public void addToList(DoubleListSide whichSide, Collection<Object> object);

	/**
	 * Remove all objects in the collection from the left or right side, whichever is desired
	 * @param whichSide
	 * @param object
	 */
	public void removeFromList(DoubleListSide whichSide, Collection<Object> object);

	/**
	 * get List for the side desired by using enum Left or Right
	 * @param whichSide
	 */
	public List<Object> getList(DoubleListSide whichSide);


}
