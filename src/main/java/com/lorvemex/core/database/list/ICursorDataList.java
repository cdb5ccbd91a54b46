/*
 * Large list exposed through Iterable rather than List, so this interface declares no size or
 * index access. getListCount and setListCount carry the count separately, and close and isClosed
 * end the list.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;

/**
 * An interface to be implemented by all large-scale data lists.
 */
public interface ICursorDataList<T> extends IBaseDataList, Iterable<T> {

    @Override
    String[] getPropertyNames();

    @Override
    String getIndentationLevelProperty();

    @Override
    void setIndentationLevelProperty(String indentationLevelProperty);

    @Override
    String getIndentationHint();

    @Override
    void setIndentationHint(String indentationHint);

    void close() throws DatabaseException;

    boolean isClosed();

    void setListCount(int listCount);

    int getListCount();
}
