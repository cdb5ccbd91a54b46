package com.lorvemex.core.database;

/**
 * Marker interface that all exceptions that are caused by
 * database errors must implement.
 */
public interface IDatabaseException {

}
