package com.mitebex.apex.web.search;

import com.mitebex.apex.exceptions.TelviRoInvalidDataException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A Generic iterator class to handle pagination. Subclass must set the <code>list</code> member
 */
public class ValueListHandler implements ValueListIterator
{
    /** the list to act upon */
    protected List<Object> list;
    /** the list iterator */
    protected ListIterator<Object> listIterator;
    /** the comparator if one needed to be set */
    protected Comparator<Object> comparator;
    /** the label for the sort direction */
    protected String sortDirectionLabel;
    
    /**
     * Creates a new instance of ValueListHandler.
     * A default constructor should never be used in case the list was null
     */
    public ValueListHandler(){}
    
    public ValueListHandler(List<Object> list)
    {
        setList(list);
    }
        
    /**
     * @param list the list to act upon
     */
    @Override
    public void setList(List<Object> list)
    {
        if (list == null)
        {
            throw new TelviRoInvalidDataException("Cannot set a null List");
        }
        this.list = list;
        resetIndex();
    }

    /**
     * 
     * @return The list
     */
    @Override
    public List<Object> getList()
    {
        return list;
    }

    public List<Object> getSortedList()
    {
        sortIfNecessary();
        return list;
    }

    public void sortIfNecessary()
    {
        if (comparator != null && list != null)
        {
            Collections.sort(list, comparator);
        }
    }

    public ListIterator<Object> getListIterator()
    {
        return listIterator;
    }
    
    public Comparator<Object> getComparator()
    {
        return comparator;
    }
    
    public void setComparator(Comparator<Object> comparator)
    {
        if(this.comparator==null)
        {
            this.comparator=comparator;
            sortDirectionLabel="NORMAL";
        }
        else if(this.comparator.getClass() == comparator.getClass())
        {
            this.comparator=Collections.reverseOrder(comparator);
            sortDirectionLabel="REVERSE";
        }
        else
        {
            this.comparator=comparator;
            sortDirectionLabel="NORMAL";
        }
    }

    /**
     * @return List size
     */
    @Override
    public int getSize()
    {
        if (getList() == null)
        {
            throw new TelviRoInvalidDataException("No List has been set (1)");
        }
        return getList().size();
    }

    /**
     * @return Current element that the cursor is pointing to
     */
    @Override
    public Object getCurrentElement()
    {
        if (getList() == null)
        {
            throw new TelviRoInvalidDataException("No List has been set (2)");
        }
        int currIndex = getListIterator().nextIndex();
        return currIndex < getList().size() ? getList().get(currIndex) : null;
    }

    /**
     * @param count
     *            the max number of previous elements to return
     * @return a list of previous elements from the list
     */
    @Override
    public List<Object> getPreviousElements(int count)
    {
        int i = 0;
        int target = count;
        if (count == 0)
        {
            target = getSize();
        }
        LinkedList<Object> list = new LinkedList<Object>();
        if (getListIterator() != null)
        {
            while (getListIterator().hasPrevious() && (i < target))
            {
                list.add(getListIterator().previous());
                i++;
            }
        }
        else
        {
            throw new TelviRoInvalidDataException("No List has been set (3)");
        }
        
        return reverseLinkedList(list);

    }
    
    /**
     * Reverses a linked list then converts it into a standard List
     * @param list
     * @return
     */
    private List<Object> reverseLinkedList(List<Object> list)
    {
        List<Object> correctedList = new ArrayList<Object>();
        if (list != null)
        {
            for (int i = list.size() - 1; i >= 0; i--)
            {
                correctedList.add(list.get(i));
            }
        }
        return correctedList;
    }

    /**
     * @param count
     *            the max number of next elements to return
     * @return a list of next elements from the list
     */
    @Override
    public List<Object> getNextElements(int count)
    {
        int i = 0;
        int target = count;
        if (count == 0)
        {
            target = getSize();
        }
        List<Object> list = new LinkedList<Object>();
        if (getListIterator() != null)
        {
            while (getListIterator().hasNext() && (i < target))
            {
                list.add(getListIterator().next());
                i++;
            }
        }
        else
        {
            throw new TelviRoInvalidDataException("No List has been set (4)");
        }
        return list;
    }

    /**
     * Reset Index. Assumes the sort direction is still the same.
     */
    @Override
    public void resetIndex()
    {
        if(list==null)
        {
            throw new TelviRoInvalidDataException("No List has been set (5)");
        }
        listIterator = getSortedList().listIterator();
    }

    public String getSortDirectionLabel()
    {
        return sortDirectionLabel;
    }

    /**
     * Removes Objects at certain indexes. Removing an element shifts the indexes of the elements
     * behind it, so the list is walked from the end.
     * @param indexes
     */
    @Override
    public void removeAtIndexes(Collection<Integer> indexes){
        ListIterator iterator = list.listIterator(list.size()); //Go to the end
        while(iterator.hasPrevious())
        {
            if(indexes.contains(Integer.valueOf(iterator.previousIndex())))
            {
                iterator.previous();
                iterator.remove();
            }
            else
            {
                iterator.previous();
            }
        }
    }
}
