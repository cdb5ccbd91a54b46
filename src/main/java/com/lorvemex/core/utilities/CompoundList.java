/*
 * Presents two backing lists as one list, with low's elements followed by high's. Each read or
 * write goes to the list that holds the index. Indexed calls use low.size() as the boundary, and
 * plain add and addAll always go to high. When more than two lists are joined, the static newList
 * overloads pair them into a tree of CompoundLists. The ListIterator walks low and then high with
 * separate inner iterators and tracks the boundary itself, so its own add and remove keep
 * positions right.
 */
package com.lorvemex.core.utilities;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * List implementation that combines two lists into a single list with
 * modification interfaces pointing to the top half (additions are always done
 * at the end of the 2nd list) . Not thread safe.
 * <p/>
 */
public class CompoundList<E> extends AbstractList<E> {

    /**
     * Holds positions 0 to low.size()-1. It is stored by reference, so changes made here reach the
     * caller's list.
     */
    private List<E> low;
    /**
     * Holds the remaining positions, offset by low.size().
     */
    private List<E> high;

    /**
     * Min is first, max is last
     *
     */
    public static <E> CompoundList<E> newList(final List<E> low, final List<E> high) {
        return new CompoundList(low, high);
    }

    /**
     * Creates a compound list for 3 or more lists. Additions are always done to
     * back (high) list. Removal and setting can affect any of the lists (but
     * obviously, only one at a time)
     *
     * @param first the lowest list (before this list starts)
     * @param second
     * @param third
     * @param more
     * @param <E>
     * @return
     */
    @SafeVarargs
    public static <E> CompoundList<E> newList(final List<E> first, final List<E> second, final List<E> third,
                                              final List<E>... more) {
        final int size = more.length;

        if (size == 0) {
            // exactly 3 lists
            return new CompoundList(new CompoundList(first, second), third);
        }

        final List<CompoundList<E>> compounds = new ArrayList<>();
        compounds.add(new CompoundList(first, second));
        compounds.add(new CompoundList(third, more[0]));

        // Pairs neighbouring lists. With five lists f, s, t, m0 and m1, it builds (f,s) and (t,m0)
        // and then folds the leftover m1 in as ((t,m0),m1). The private newList then joins the two
        // pairs into one list.
        int i;
        for (i = 1; i + 1 < size; i += 2) {
            compounds.add(new CompoundList(more[i], more[i + 1]));
        }
        // An odd leftover list is folded into the last pair rather than standing alone.
        if (i != size) {
            final CompoundList<E> compoundList = compounds.get(compounds.size() - 1);
            compounds.set(compounds.size() - 1, new CompoundList(compoundList, more[size - 1]));
        }

        return newList(compounds);
    }

    /**
     * Pairs the compounds again each round until one remains. Three entries become ((c0,c1),c2).
     * Callers always pass at least two, which the odd-leftover fold needs because it reads the
     * last pair built.
     */
    private static <E> CompoundList<E> newList(final List<CompoundList<E>> current) {
        final List<CompoundList<E>> compounds = new ArrayList<>();
        final int size = current.size();

        int i;
        for (i = 0; i + 1 < size; i += 2) {
            compounds.add(new CompoundList(current.get(i), current.get(i + 1)));
        }
        if (i != size) {
            final CompoundList<E> compoundList = compounds.get(compounds.size() - 1);
            compounds.set(compounds.size() - 1, new CompoundList(compoundList, current.get(size - 1)));
        }

        if (compounds.size() > 1) {
            return newList(compounds);
        } else {
            return compounds.get(0);
        }
    }

    /**
     * @param low  the low list (min)
     * @param high the high list (max)
     */
    CompoundList(final List<E> low, final List<E> high) {
        this.low = low;
        this.high = high;
    }

    @Override
    public int size() {
        return low.size() + high.size();
    }

    @Override
    public boolean contains(final Object o) {
        if (low.contains(o)) {
            return true;
        } else {
            return high.contains(o);
        }
    }

    @Override
    public int indexOf(final Object o) {
        // Matches in low come first. A match found only in high is shifted by low.size(): a low of
        // size 3 and a high index of 1 give 4.
        int index = low.indexOf(o);
        if (index < 0) {
            index = high.indexOf(o);
            if (index < 0) {
                return -1;
            }
            index += low.size();
        }
        return index;
    }

    @Override
    public int lastIndexOf(Object o) {
        // Searches high first so that the last occurrence overall is found. A match in low is
        // returned as is, and -1 passes through when both miss.
        int index = high.lastIndexOf(o);
        if (index < 0) {
            index = low.lastIndexOf(o);
        } else {
            index += low.size();
        }
        return index;
    }

    @Override
    public E get(final int index) {
        // An index below low.size() goes to low, and the rest go to high shifted down. With a low
        // of size 3, index 5 reads high.get(2).
        final int midpoint = low.size();
        if (index < midpoint) {
            return low.get(index);
        } else {
            return high.get(index - midpoint);
        }
    }

    @Override
    public boolean add(final E e) {
        // An append always lands at the end of high, which is the end of the combined list.
        return high.add(e);
    }

    @Override
    public boolean addAll(final Collection<? extends E> c) {
        return high.addAll(c);
    }

    @Override
    public void add(final int index, final E element) {
        // An index equal to low.size() inserts at the front of high, which is the same combined
        // position as the end of low.
        final int midpoint = low.size();
        if (index < midpoint) {
            low.add(index, element);
        } else {
            high.add(index - midpoint, element);
        }
    }

    @Override
    public boolean addAll(final int index, final Collection<? extends E> c) {
        final int midpoint = low.size();
        if (index < midpoint) {
            return low.addAll(index, c);
        } else {
            return high.addAll(index - midpoint, c);
        }
    }

    @Override
    public E set(final int index, final E element) {
        final int midpoint = low.size();
        if (index < midpoint) {
            return low.set(index, element);
        } else {
            return high.set(index - midpoint, element);
        }
    }

    @Override
    public E remove(int index) {
        final int midpoint = low.size();
        if (index < midpoint) {
            return low.remove(index);
        } else {
            return high.remove(index - midpoint);
        }
    }

    @Override
    public boolean remove(Object o) {
        // Removes only the first occurrence, checking low before high.
        if (low.remove(o)) {
            return true;
        } else {
            return high.remove(o);
        }
    }

    @Override
    public boolean isEmpty() {
        return low.isEmpty() && high.isEmpty();
    }

    @Override
    public void clear() {
        low.clear();
        high.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<E> listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new CompositeListIterator(index);
    }

    private class CompositeListIterator implements ListIterator<E> {

        private ListIterator<E> lowIterator;
        private ListIterator<E> highIterator;
        /**
         * The boundary as this iterator sees it, adjusted only by the iterator's own add and
         * remove.
         */
        private int midpoint;
        private int index;
        /**
         * Combined index of the element last returned by next or previous, or -1 before either is
         * called. remove and set use it to choose the backing list.
         */
        private int lastRet = -1;

        public CompositeListIterator(int index) {
            this.midpoint = low.size();
            this.index = index;
            // Places each inner cursor so that together they stand at the requested index. A start
            // inside low puts low's cursor there and high's at 0. A start at or past the boundary
            // leaves low fully consumed.
            if (index < midpoint) {
                this.lowIterator = low.listIterator(index);
                this.highIterator = high.listIterator(0);
                // Stepping forward and then back leaves the high cursor at position 0.
                if (highIterator.hasNext()) {
                    highIterator.next();
                    highIterator.previous();
                }
            } else {
                this.lowIterator = low.listIterator(midpoint);
                this.highIterator = high.listIterator(index - midpoint);
            }
        }

        @Override
        public boolean hasNext() {
            return lowIterator.hasNext() || highIterator.hasNext();
        }

        @Override
        public E next() {
            final E next;
            // Low is drained before high is touched.
            if (lowIterator.hasNext()) {
                next = lowIterator.next();
            } else {
                next = highIterator.next();
            }
            lastRet = index++;
            return next;
        }

        @Override
        public boolean hasPrevious() {
            return highIterator.hasPrevious() || lowIterator.hasPrevious();
        }

        @Override
        public E previous() {
            final E previous;
            // Walking backwards drains high first, the reverse of next.
            if (highIterator.hasPrevious()) {
                previous = highIterator.previous();
            } else {
                previous = lowIterator.previous();
            }
            index--;
            lastRet = index;
            return previous;
        }

        @Override
        public int nextIndex() {
            return index;
        }

        @Override
        public int previousIndex() {
            return index - 1;
        }

        @Override
        public void remove() {
            // Decides by the index of the element last returned by next() or previous().
            if (lastRet < midpoint) {
                lowIterator.remove();
                // Removing from low shifts the boundary.
                midpoint--;
            } else {
                highIterator.remove();
            }
            // After next, lastRet is one below index, so a removal pulls index back. After
            // previous, the two are equal and index already points at the gap. For example, next
            // returning index 3 leaves index at 4, and remove brings it back to 3.
            if (lastRet < index) {
                index--;
            }
        }

        @Override
        public void set(E e) {
            if (lastRet < midpoint) {
                lowIterator.set(e);
            } else {
                highIterator.set(e);
            }
        }

        @Override
        public void add(E e) {
            // At an index equal to midpoint the element goes to high, so the boundary moves only
            // when inserting strictly inside low.
            if (index < midpoint) {
                lowIterator.add(e);
                midpoint++;
            } else {
                highIterator.add(e);
            }
            index++;
        }
    }
}
