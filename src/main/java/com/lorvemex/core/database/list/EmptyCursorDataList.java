package com.lorvemex.core.database.list;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Cursor data list implementation that always returns an empty list.
 */
@SuppressWarnings("unchecked")
public class EmptyCursorDataList<T> extends CursorDataList<T>
{
    private final static EmptyCursorDataList INSTANCE = new EmptyCursorDataList();

    /**
     * Ctor (private)
     */
    private EmptyCursorDataList()
    {
        super(null, null);
    }

    /**
     * Factory method (singleton)
     * @return The empty cursor data list instance.
     */
    public static <T> ICursorDataList<T> getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Iterator<T> iterator()
    {
        // Each call returns a fresh iterator over no elements, so the null arguments passed to the
        // superclass are not used here.
        List<T> list = Collections.emptyList();
        return list.iterator();
    }
}
