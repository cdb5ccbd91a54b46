package com.lorvemex.core.utilities;

import java.util.AbstractList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

/**
 * <p>
 * Title: FilteredList
 * </p>
 * <b>Description: </b><br/>
 * Constructs a filtered version of a primary list, this allows for list type items 
 * to be referenced based on a filtered position in the overall list.
 * <p/>
 *
 * @param <E> the type parameter
 */
public class FilteredList<E> extends AbstractList<E> implements RandomAccess
{
    /**
     * Backed by a full-range view of the caller's list, so edits made here write through to that
     * list, and changing the list's structure from outside invalidates this view.
     */
    private final List<E> primaryList;
    /**
     * Bit i set means primary element i is visible. The set is the caller's own object and is
     * shifted in place whenever elements are added or removed here.
     */
    private final BitSet  filteredIndices;

    /**
     * Retrieves a new filtered list based upon the primaryList provided
     * and filtered using a BitSet. The BitSet is an indicator of which elements
     * should be in the filtered list (i.e. set), and which should not (i.e. unset).
     * 
     * <br/>
     * 
     * @param primaryList the primary list
     * @param filteredIndices the filtered indices
     * @return List<E>
     */
    final public static <E> FilteredList<E> newList(List<E> primaryList, final BitSet filteredIndices)
    {
        return new FilteredList<E>(primaryList, filteredIndices);
    }

    /**
     * Constructor, takes a list and a bitset for filtering the list
     * 
     * @param primaryList
     *            the primary list
     * @param filteredIndices
     *            the filtered list of objects
     */
    public FilteredList(final List<E> primaryList, final BitSet filteredIndices)
    {
        super();
        // Holding a subList view rather than the list itself keeps writes going to the caller's
        // list.
        this.primaryList = primaryList.subList(0, primaryList.size());
        this.filteredIndices = filteredIndices;
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#get(int)
     */
    @Override
    public E get(final int index)
    {
        rangeCheck(index);
        final int actualIndex = getActualIndex(index);
        return primaryList.get(actualIndex);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#set(int, java.lang.Object)
     */
    @Override
    public E set(final int index, final E element)
    {
        rangeCheck(index);
        final int actualIndex = getActualIndex(index);
        return primaryList.set(actualIndex, element);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#add(int, java.lang.Object)
     */
    @Override
    public void add(final int index, final E element)
    {
        rangeCheckForAdd(index);
        final int actualIndex = getActualIndex(index);
        primaryList.add(actualIndex, element);
        // The insertion shifts primary indices, so the bits at and after actualIndex are shifted
        // first, and then the new slot is marked visible.
        addFilteredIndices(actualIndex, actualIndex + 1);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#addAll(int, java.util.Collection)
     */
    @Override
    public boolean addAll(int index, Collection<? extends E> c)
    {
        rangeCheckForAdd(index);
        final int actualIndex = getActualIndex(index);
        final boolean addAll = primaryList.addAll(actualIndex, c);
        // The shift uses c.size() even when addAll returns false.
        addFilteredIndices(actualIndex, actualIndex + c.size());
        return addAll;
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#remove(int)
     */
    @Override
    public E remove(final int index)
    {
        rangeCheck(index);
        final int actualIndex = getActualIndex(index);
        // The bits are shifted before the primary removal, but both steps use the same actual
        // index.
        removeFilteredIndex(actualIndex);
        return primaryList.remove(actualIndex);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#size()
     */
    @Override
    public int size()
    {
        // The visible size is the number of set bits. Example: bits {1,3,4} give size 3, whatever
        // the primary size is.
        return filteredIndices.cardinality();
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#iterator()
     */
    @Override
    public Iterator<E> iterator()
    {
        return listIterator(0);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#listIterator()
     */
    @Override
    public ListIterator<E> listIterator()
    {
        return listIterator(0);
    }

    /* (non-Javadoc)
     * @see java.util.AbstractList#listIterator(int)
     */
    @Override
    public ListIterator<E> listIterator(final int index)
    {
        rangeCheckForAdd(index);
        return new FilteredListIterator(index); // non-synchronized
    }

    /**
     * Check that the proposed index and size are within the boundaries of the filtered list.
     * 
     * @param index
     *            the index proposed to be used in the filtered list
     */
    protected void rangeCheck(final int index)
    {
        if (index >= size() || index < 0) throw new IndexOutOfBoundsException();
    }

    /**
     * Check that the proposed index and size are within the boundaries of the filtered list.
     * 
     * @param index
     *            the index proposed to be used in the filtered list
     */
    protected void rangeCheckForAdd(final int index)
    {
        if (index > size() || index < 0) throw new IndexOutOfBoundsException();
    }

    /**
     * Retrieve the actual index (that is the one relative to the primary list) from the distinct index
     * (that is the one relative to the filtered list).
     * 
     * @param index
     *            the index proposed to be used in the filtered list
     * @return the corresponding index of the primary list
     */
    protected int getActualIndex(final int index)
    {
        // An index one past the last visible element maps to the primary size, so adding at the
        // end appends to the primary list.
        if (index == size()) return primaryList.size();

        // Walks to the (index+1)-th set bit. Example: bits {1,3,4} and index 2 give 4.
        int setIndex = filteredIndices.nextSetBit(0);
        int i = index;
        while (i > 0 && setIndex >= 0)
        {
            setIndex = filteredIndices.nextSetBit(setIndex + 1);
            i--;
        }
        // When the walk runs out of set bits, nextSetBit returns -1, and max turns that into 0.
        return Math.max(setIndex, 0);
    }

    /**
     * Remove an actual index to the filtered index list.
     * 
     * @param index
     *            the index of the primary list to remove from the filtered list
     */
    protected void removeFilteredIndex(final int index)
    {
        // After the primary element is removed, every later element moves down one place, so each
        // later run of set bits must also move down one.
        filteredIndices.clear(index);

        int nextSetBit = filteredIndices.nextSetBit(index);

        if (nextSetBit >= 0)
        {
            // Each pass shifts the run [nextSetBit, nextClearBit) down by one. It sets the bit
            // just before the run and clears the run's last bit. Example: run {5,6} becomes {4,5}.
            int nextClearBit = filteredIndices.nextClearBit(nextSetBit);

            while (nextSetBit >= 0)
            {
                filteredIndices.set(nextSetBit - 1);
                filteredIndices.clear(nextClearBit - 1);

                nextSetBit = filteredIndices.nextSetBit(nextClearBit);

                if (nextSetBit >= 0)
                {
                    nextClearBit = filteredIndices.nextClearBit(nextSetBit);
                }
            }
        }

    }

    /**
     * Re-computes the filtered list based on the indicated added actual values.
     * 
     * @param fromIndex
     *            the starting index of the primary list where new values were added
     * @param toIndex
     *            the final index of the primary list where new values were added
     */
    protected void addFilteredIndices(final int fromIndex, final int toIndex)
    {
        // Every set bit at or after fromIndex is moved up once for each inserted element, one step
        // per pass, to match the primary list's shift.
        int nextSetBit = filteredIndices.nextSetBit(fromIndex);

        if (nextSetBit >= 0)
        {
            for (int i = toIndex - fromIndex; i > 0; --i)
            {
                nextSetBit = filteredIndices.nextSetBit(fromIndex);
                int nextClearBit = filteredIndices.nextClearBit(nextSetBit);

                while (nextSetBit >= 0)
                {
                    // Moves the run [nextSetBit, nextClearBit) up one by clearing its first bit
                    // and setting the bit just past its end. Example: run {3,4} becomes {4,5}.
                    filteredIndices.clear(nextSetBit);

                    nextSetBit = filteredIndices.nextSetBit(nextClearBit);
                    filteredIndices.set(nextClearBit);

                    if (nextSetBit >= 0)
                    {
                        nextClearBit = filteredIndices.nextClearBit(nextSetBit);
                    }

                }
            }
        }

        // Inserted elements are always marked visible.
        filteredIndices.set(fromIndex, toIndex);
    }

    /**
     * <p>
     * Title: FilteredListIterator
     * </p>
     * <b>Description: </b><br/>
     * List iterator that traverse a filtered list.
     * <p/>
     */
    private class FilteredListIterator implements ListIterator<E>
    {
        /**
         * Kept positioned so that its cursor trails the next visible element. It skips hidden
         * elements on demand.
         */
        private ListIterator<E> primaryListIterator;
        private int             index;
        private int            lastRet = -1;

        public FilteredListIterator(final int index)
        {
            super();
            this.index = index;
            final int actualIndex = getActualIndex(index);
            primaryListIterator = primaryList.listIterator(actualIndex);
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#hasNext()
         */
        @Override
        public boolean hasNext()
        {
            return index != size();
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#next()
         */
        @Override
        public E next()
        {
            if (!hasNext()) throw new NoSuchElementException();
            final int actualIndex = getActualIndex(nextIndex());
            int nextIndex = primaryListIterator.nextIndex();
            // Steps over hidden primary elements until the cursor reaches the next visible one.
            while (nextIndex < actualIndex)
            {
                primaryListIterator.next();
                nextIndex = primaryListIterator.nextIndex();
            }

            final E next = primaryListIterator.next();
            lastRet = index;
            index++;
            return next;
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#hasPrevious()
         */
        @Override
        public boolean hasPrevious()
        {
            return index != 0;
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#previous()
         */
        @Override
        public E previous()
        {
            if (!hasPrevious()) throw new NoSuchElementException();
            final int actualIndex = getActualIndex(previousIndex());
            int prevIndex = primaryListIterator.previousIndex();
            // Steps back over hidden primary elements until the cursor is just past the previous
            // visible one.
            while (prevIndex > actualIndex)
            {
                primaryListIterator.previous();
                prevIndex = primaryListIterator.previousIndex();
            }

            final E previous = primaryListIterator.previous();
            index--;
            lastRet = index;
            return previous;
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#nextIndex()
         */
        @Override
        public int nextIndex()
        {
            return index;
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#previousIndex()
         */
        @Override
        public int previousIndex()
        {
            return index - 1;
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#remove()
         */
        @Override
        public void remove()
        {
            if (lastRet < 0) throw new IllegalStateException();
            primaryListIterator.remove();
            // After next() the cursor moves back one place. After previous() it stays where it is.
            if (lastRet < index) index--;
            final int actualIndex = getActualIndex(index);
            removeFilteredIndex(actualIndex);
            lastRet = -1;
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#set(java.lang.Object)
         */
        @Override
        public void set(final E e)
        {
            if (lastRet < 0) throw new IllegalStateException();
            primaryListIterator.set(e);
        }

        /* (non-Javadoc)
         * @see java.util.ListIterator#add(java.lang.Object)
         */
        @Override
        public void add(final E e)
        {
            // The new element goes in at the primary cursor, which may stand before hidden
            // elements that come ahead of the next visible one.
            final int actualIndex = primaryListIterator.nextIndex();
            primaryListIterator.add(e);
            addFilteredIndices(actualIndex, actualIndex + 1);
            index++;
            lastRet = -1;
        }

    }
}
