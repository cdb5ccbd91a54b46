package com.lorvemex.core.utilities;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * Title: MonitoredList 
 * </p>
 * <b>Description: </b><br/>
 * Maintains a list and calls back to a list monitor 
 * when items are added or removed.
 *
 * @param <E> the type parameter
 */
public class MonitoredList<E> extends AbstractList<E>
{

    /**
     * The List Monitor interface - implemented by classes 
     * wishing to be notified of added or removed items
     * 
     * @param <E> the type parameter
     */
    public interface Monitor<E>
    {
        /**
         * Method to handle notification of an addition to the list
         * 
         * @param addedItem the item that has been added to the list
         */
        public  void itemAdded(E addedItem);
        
        /**
         * Method to handle notification of the removal from the list
         * 
         * @param removedItem the item that was removed from the list
         */
        public void itemRemoved(E removedItem);
    }
    
    private List<E> listContent = new ArrayList<E>();
    private Monitor<E> monitor;
    
    /**
     * Constructor of MonitoredList
     * 
     * @param monitor the list monitor
     */
    public MonitoredList(Monitor<E> monitor)
    {
        super();
        this.monitor = monitor;
    }
    
    /**
     * Constructor of MonitoredList populating the initial list content
     * 
     * @param monitor the list monitor
     * @param other the original list
     */
    public MonitoredList(Monitor<E> monitor, Collection<E> other)
    {
        // Each item goes through add(int, E) and is recorded in listContent, so the monitor is
        // notified once for each initial item and must already be set at this point.
        this.monitor = monitor;
        for(E anOther : other)
        {
            super.add(anOther);
        }
    }
    
    /* (non-Javadoc)
     * @see java.util.AbstractList#add(int, java.lang.Object)
     */
    @Override
    public void add(int index,E element)
    {
        listContent.add(index,element);
        // The monitor is called after the insert. A null monitor throws here, but only once the
        // element has already been added.
        monitor.itemAdded(element);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#get(int)
     */
    @Override
    public E get(int index)
    {
        return listContent.get(index);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#set(int, java.lang.Object)
     */
    @Override
    public E set(int index, E element)
    {
        E oldElement = listContent.set(index, element);
        // A null old value is not reported as removed, but the new element is always reported as
        // added, even when it is null.
        if (oldElement != null)
        {
            monitor.itemRemoved(oldElement);
        }
        monitor.itemAdded(element);
        return oldElement;
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#remove(int)
     */
    @Override
    public E remove(int index)
    {
        E removed = listContent.remove(index);
        // Removing a null element sends no notification.
        if(removed != null)
        {
            monitor.itemRemoved(removed);
        }
        return removed;
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#size()
     */
    @Override
    public int size()
    {
        return listContent.size();
    }
}
