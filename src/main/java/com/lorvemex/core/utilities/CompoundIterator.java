/*
 * Presents a first iterator and then each further iterator as one sequence. advanceIterator skips
 * exhausted iterators, so empty ones in the middle are passed over. hasNext and next both call it
 * before doing anything else. remove is forwarded to the iterator that produced the last element.
 */
package com.lorvemex.core.utilities;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * an iterator that combines one or more iterators
 */
public class CompoundIterator<T> implements Iterator<T> {

    /**
     * The iterator currently being drained. It is set to null once all are exhausted, which makes
     * every later call end at once.
     */
    private Iterator<?> currentIterator;
    /**
     * Source of the element last returned. It is kept so that remove reaches the right iterator
     * even after hasNext has moved on.
     */
    private Iterator<?> lastIterator;
    /**
     * Index into moreIterators of the next iterator to switch to.
     */
    private int idx = 0;
    private Iterator<?>[] moreIterators;

    /**
     * Constructs a compound iterator with a mandatory first iterator and zero or more
     * subsequent iterators
     *
     * @param firstIterator
     * @param moreIterators
     */
    public CompoundIterator(Iterator<? extends T> firstIterator, Iterator<?>... moreIterators) {
        this.currentIterator = firstIterator;
        this.moreIterators = moreIterators;
        advanceIterator();
    }

    @Override
    public boolean hasNext() {
        return advanceIterator();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T next() {
        if (!advanceIterator()) {
            throw new NoSuchElementException("No more elements are available");
        }
        lastIterator = currentIterator;
        return (T) currentIterator.next();
    }

    @Override
    public void remove() {
        if (lastIterator != null) {
            lastIterator.remove();
        } else {
            throw new IllegalStateException("Next has not yet been invoked, or no elements are available");
        }
    }

    /**
     * For example, with a first iterator [a] followed by [] and [b], after a is returned this
     * skips the empty iterator and stops on [b] with idx at 2.
     */
    private boolean advanceIterator() {
        if (currentIterator == null) {
            return false;
        }
        while (!currentIterator.hasNext()) {
            if (idx >= moreIterators.length) {
                currentIterator = null;
                return false;
            }
            currentIterator = moreIterators[idx++];
        }
        return true;
    }

}
