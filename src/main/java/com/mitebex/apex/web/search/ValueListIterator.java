package com.mitebex.apex.web.search;

import java.util.Collection;
import java.util.List;

/**
 * Interface for any Search Criteria Views that have paging capabilities
 */
public interface ValueListIterator
{
    public int getSize();
    public void setList(List<Object> list);
    public List<Object> getList();
    public Object getCurrentElement();    
    public List<Object> getPreviousElements(int count);
    public List<Object> getNextElements(int count);
    /** Reset Index. Assumes the sort direction is still the same**/
    public void resetIndex();
    public void removeAtIndexes(Collection<Integer> indexes);
}
