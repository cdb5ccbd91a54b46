/*
 * Declares a query whose SQL is a list of strings rather than one string.
 */
package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;

import java.util.List;

public interface IMultipleQuery
{
    List<String> getSQL() throws DatabaseException;
}
