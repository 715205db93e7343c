/*
 * Keeps a 1-based current page, a page count and a page size for a PageListIterator, plus a list
 * set by the caller. The page count is never derived from the list and must be set through
 * setNumberOfPages. getElementsForCurrentPage returns the stored list as is. incrementCurrentPage
 * and decrementCurrentPage clamp the page to the range from 1 to numberOfPages, while the setters
 * accept any value. setElementsForCurrentPage writes a page's worth of elements back into the list
 * at the current page's offset.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class SimplePaginationImpl implements PageListIterator
{
    /**
     * Page size, defaulting to 10; it also sets the offset and write count in
     * setElementsForCurrentPage.
     */
    private int displayListSize = 10;

    /**
     * Pages are numbered from 1.
     */
    private int currentPage = 1;

    /**
     * Stays 0 until set; nothing in this class computes it from the list.
     */
    private int numberOfPages = 0;

    private List<Object> list;

    /**
     * @return Returns the number of pages.
     */
    public int getNumberOfPages()
    {
        return numberOfPages;
    }
    /**
     * Not validated; a value below currentPage makes hasNextPage false.
     */
    public void setNumberOfPages(int pageCount)
    {
        this.numberOfPages = pageCount;
    }

    /**
     * @return Returns the current page number.
     */
    public int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Not clamped; only incrementCurrentPage and decrementCurrentPage clamp.
     */
    public void setCurrentPage(int pageNumber)
    {
        this.currentPage = pageNumber;
    }

    @Override
    public int getDisplayListSize()
    {
        return displayListSize;
    }

    @Override
    public void setDisplayListSize(int pageSize)
    {
        this.displayListSize = pageSize;
    }

    @Override
    public List getElementsForCurrentPage()
    {
        return list;
    }

    @Override
    public int getCurrentPageNumber()
    {
        return currentPage;
    }

    @Override
    public void setCurrentPageNumber(int newCurrentPage)
    {
        currentPage = newCurrentPage;
    }

    @Override
    public Object getCurrentElement()
    {
        return null;
    }

    @Override
    public List getPreviousElements()
    {
        return null;
    }

    @Override
    public List getNextElements()
    {
        return null;
    }

    @Override
    public boolean hasNextPage()
    {
        // For example, with 3 pages, page 2 has a next page and page 3 does not.
        return numberOfPages > currentPage;
    }

    @Override
    public int getPageCount()
    {
        return numberOfPages;
    }

    @Override
    public boolean hasPreviousPage()
    {
        return currentPage > 1;
    }

    @Override
    public void incrementCurrentPage()
    {
        currentPage++;
        // The page is clamped to numberOfPages, so page 4 of 4 stays 4; with numberOfPages still
        // 0, page 1 steps to 2 and is then set to 0.
        if (currentPage > numberOfPages)
        {
            currentPage = numberOfPages;
        }
    }

    @Override
    public void decrementCurrentPage()
    {
        currentPage--;
        // The page never goes below 1, so page 1 stays 1.
        if (currentPage < 1)
        {
            currentPage = 1;
        }
    }

    @Override
    public void setList(List<Object> list)
    {
        this.list = list;
    }

    @Override
    public List<Object> getList()
    {
        return list;
    }

    @Override
    public List<Object> getPreviousElements(int count)
    {
        return null;
    }

    @Override
    public List<Object> getNextElements(int count)
    {
        return null;
    }

    @Override
    public void resetIndex()
    {
        // Only the page number is reset; the page count and list are kept.
        currentPage = 1;
    }

    @Override
    public Comparator<Object> getComparator()
    {
        return null;
    }

    @Override
    public void setComparator(Comparator<Object> comparator)
    {
    }

    @Override
    public void removeAtIndexes(Collection<Integer> indicesToRemove)
    {
    }

    @Override
    public int getSize()
    {
        return 0;
    }

    /**
     * Replaces all objects in the current page with the objects in the passed list.
     * @param elements
     *            the updated values for the current page
     */
    @Override
    public void setElementsForCurrentPage(List<Object> elements)
    {
        List<Object> list = this.getList();
        // For example, a page size of 10 on page 3 gives an offset of 20, so elements 0..9 are
        // written to list indexes 20..29; the last page may hold fewer.
        int offset = this.getDisplayListSize() * (this.getCurrentPageNumber() - 1);
        int pageSize = Math.max(0, Math.min(this.getDisplayListSize(), list.size() - offset));
        if (elements.size() != pageSize)
        {
            throw new TelviRoInvalidArgumentException("The size of the list passed in must equal the size of the current page.");
        }
        for (int i = 0; i < pageSize; i++)
        {
            list.set(i + offset, elements.get(i));
        }
    }
}
