package com.lorvemex.core.database.list;

/**
 * These filters are analogous to the SQL WHERE clauses that can refine the data that is
 * being queried from the database.
 *
 */
public interface IFilterClause {

}
