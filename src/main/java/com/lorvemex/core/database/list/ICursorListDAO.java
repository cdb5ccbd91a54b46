/*
 * DAO that is both a list source and an Iterator over T; list returns an ICursorDataList of the
 * same T.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Iterator;

/**
 * Provides a server-side cursor abstraction
 */
public interface ICursorListDAO<T> extends IListDAO, Iterator<T> {

    ICursorDataList<T> list(IListCriteria listCriteria) throws DatabaseException;

    void close() throws DatabaseException;

    boolean isClosed();
}
