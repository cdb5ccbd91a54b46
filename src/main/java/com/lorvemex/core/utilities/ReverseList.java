/*
 * Presents a backing list in reverse order and passes every read and write through to it, so
 * changes show in both. Two helpers do the index mapping, one for positions of existing elements
 * and one for insertion gaps. The inner iterator walks the backing list's own iterator backwards
 * using them.
 */
package com.lorvemex.core.utilities;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReverseList<E> extends AbstractList<E> {

    private List<E> list;

    public static final <E> ReverseList<E> newList(List<E> list){
        return new ReverseList<E>(list);
    }

    public ReverseList(List<E> list) {
        this.list = list;
    }

    @Override
    public E get(int index) {
        return list.get(getActualIndexForRetrieve(index));
    }

    @Override
    public E set(int index, E element) {
        return list.set(getActualIndexForRetrieve(index), element);
    }

    @Override
    public void add(int index, E element) {
        int actualIndex = getActualIndexForAdd(index);
        list.add(actualIndex, element);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        return addAll(size(), c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        int actualIndex = getActualIndexForAdd(index);
        boolean modified = list.addAll(actualIndex, c);
        if (modified) {
            // The backing insert keeps c's order, which would read backwards in the view, so the
            // inserted range is reversed. Example: backing [a,b] (view [b,a]), addAll(2,[x,y])
            // inserts at 0 giving [x,y,a,b], reversed to [y,x,a,b], so the view reads [b,a,x,y].
            Collections.reverse(list.subList(actualIndex, actualIndex + c.size()));
        }
        return modified;
    }

    @Override
    public E remove(int index) {
        return list.remove(getActualIndexForRetrieve(index));
    }

    @Override
    public int size() {
        return list.size();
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
        return new ReverseListIterator(index);
    }

    protected int getActualIndexForRetrieve(int index) {
        // For size 5, view index 0 maps to backing index 4 and view index 4 maps to 0.
        return size() - index - 1;
    }

    protected int getActualIndexForAdd(int index) {
        // Gaps are one more than elements: for size 5, view gap 0 maps to backing gap 5 (append)
        // and view gap 5 maps to 0.
        return size() - index;
    }

    private class ReverseListIterator implements ListIterator<E> {

        private ListIterator<E> wrappedIterator;

        public ReverseListIterator(int index) {
            // Placing the wrapped cursor at the mapped gap makes its previous() return the view
            // element at index first.
            wrappedIterator = list.listIterator(getActualIndexForAdd(index));
        }

        public boolean hasNext() {
            return wrappedIterator.hasPrevious();
        }

        public E next() {
            return wrappedIterator.previous();
        }

        public boolean hasPrevious() {
            return wrappedIterator.hasNext();
        }

        public E previous() {
            return wrappedIterator.next();
        }

        public int nextIndex() {
            return getActualIndexForRetrieve(wrappedIterator.previousIndex());
        }

        public int previousIndex() {
            return getActualIndexForRetrieve(wrappedIterator.nextIndex());
        }

        public void remove() {
            wrappedIterator.remove();
        }

        public void set(E e) {
            wrappedIterator.set(e);
        }

        public void add(E e) {
            wrappedIterator.add(e);
            // Stepping back over the added element places it before this iterator's cursor in view
            // order, so the next call to next skips it and previous returns it.
            wrappedIterator.previous();
        }
    }
}
