/*
 * Because it is itself an IFilterClause, a compound clause can hold other compound clauses and so
 * nest to any depth.
 */
package com.lorvemex.core.database.list;

import java.util.List;

/**
 * Defines a collection of filter clauses
 */
public interface ICompoundFilterClause extends IFilterClause {

    void addFilterClauses(List<IFilterClause> filterClauses);

    void addFilterClauses(IFilterClause[] filterClauses);

    List<IFilterClause> getFilterClauses();

    void setOrClauses(boolean orClauses);

    boolean getOrClauses();
}
