package com.lorvemex.core.database.list;

/**
 * Marker interface for paged data lists
 */
public interface IPagedList<E> extends IPageableList<E>, IDataList<E> {
}
