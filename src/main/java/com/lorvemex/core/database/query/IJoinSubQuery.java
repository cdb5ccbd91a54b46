package com.lorvemex.core.database.query;

/**
 * A join subquery - interface.
 */
public interface IJoinSubQuery extends ISelectQuery, IJoinQuery
{
}
