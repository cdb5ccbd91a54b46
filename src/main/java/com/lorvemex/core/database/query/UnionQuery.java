/*
 * Joins two select queries with SQL UNION and can count the combined rows. Both queries must be
 * set before getSQL or getCountSQL is called.
 */
package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;

public class UnionQuery
        implements IUnionQuery {
    private static final String COUNT_DATA_CLAUSE = "Count(*)";

    private ISelectQuery query1;
    private ISelectQuery query2;

    public ISelectQuery getQuery1() {
        return query1;
    }

    public void setQuery1(ISelectQuery query1) {
        this.query1 = query1;
    }

    public ISelectQuery getQuery2() {
        return query2;
    }

    public void setQuery2(ISelectQuery query2) {
        this.query2 = query2;
    }

    public String getCountSQL() throws DatabaseException {
        StringBuilder out = new StringBuilder();

        out.append("SELECT ");
        out.append(COUNT_DATA_CLAUSE);
        // The union is wrapped as a derived table named vt, so Count(*) counts the rows the union
        // returns.
        out.append(" FROM (");
        out.append(getSQL());
        out.append(") vt");

        return out.toString();
    }

    public String getSQL() throws DatabaseException {
        // UNION, unlike UNION ALL, drops duplicate rows, so a row present in both queries appears
        // and counts only once.
        return query1.getSQL() + " UNION " + query2.getSQL();
    }
}
