/*
 * Represents a join whose right-hand side is a nested SELECT rather than a plain table. Nearly
 * every query-building call is forwarded to an inner SelectQuery, so columns, filters, grouping,
 * ordering, paging and hints all shape the subselect. addJoinClauseSQL then wraps that subselect's
 * SQL in the translator's join keyword, the inherited alias and an ON condition built from the
 * inherited join clauses. The table name is also kept here so data columns can be prefixed with
 * it.
 */
package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.IQueryHint;
import com.lorvemex.core.servers.LockType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class JoinSubQuery
        extends JoinQuery
        implements IJoinSubQuery {
    /**
     * Holds the subselect's own state. Each constructor creates it with the same translator and
     * lock type as this join, so it is never null.
     */
    private ISelectQuery delegate;
    private String tableName;

    public JoinSubQuery(IQueryTranslator translator, LockType lockType) {
        super(translator, lockType);
        delegate = new SelectQuery(translator, lockType);
    }

    public JoinSubQuery(IQueryTranslator translator, LockType lockType, IPageInfo pageInfo) {
        super(translator, lockType);
        // Only the inner select receives the page info, so paging limits the subselect's rows, not
        // the outer query.
        delegate = new SelectQuery(translator, lockType, pageInfo);
    }

    public void addColumn(String columnName) {
        delegate.addColumn(columnName);
    }

    public void addColumnVerbatim(String columnName) {
        delegate.addColumnVerbatim(columnName);
    }

    public void addColumns(String[] columnName) {
        delegate.addColumns(columnName);
    }

    public void addJoin(IJoinQuery joinQuery) {
        delegate.addJoin(joinQuery);
    }

    public String getCountSQL() throws DatabaseException {
        return delegate.getCountSQL();
    }

    public String getLimitedCountSQL(int limit) throws DatabaseException {
        return delegate.getLimitedCountSQL(limit);
    }

    public void addHavingFilter(IFilterClause filter) {
        delegate.addHavingFilter(filter);
    }

    public void setGroupByClause(String groupByClause) {
        delegate.setGroupByClause(groupByClause);
    }

    public void setGroupByColumns(String[] groupByColumns) {
        delegate.setGroupByColumns(groupByColumns);
    }

    public void setOrderByClause(String orderByClause) {
        delegate.setOrderByClause(orderByClause);
    }

    public void setOrderByColumns(IOrderByColumn[] orderByColumns) {
        delegate.setOrderByColumns(orderByColumns);
    }

    public void setPageInfo(IPageInfo pageInfo) {
        delegate.setPageInfo(pageInfo);
    }

    public IPageInfo getPageInfo() {
        return delegate.getPageInfo();
    }

    public void setTableName(String fromClause) {
        // The name goes both to the subselect's FROM clause and to tableName, which
        // getAliasPrefixForDataColumns returns. Before this call that prefix is null.
        delegate.setTableName(fromClause);
        tableName = fromClause;
    }

    public void addFilter(IFilterClause filter) {
        delegate.addFilter(filter);
    }

    public void addFilterColumn(String columnName) {
        delegate.addFilterColumn(columnName);
    }

    public void addFilters(IFilterClause[] filters) {
        delegate.addFilters(filters);
    }

    public String getAlias() {
        return delegate.getAlias();
    }

    public void setAlias(String alias) {
        delegate.setAlias(alias);
    }

    public IFilterClause[] getFilters() {
        return delegate.getFilters();
    }

    public String getSQL() throws DatabaseException {
        // Returns the subselect alone, without the join keyword, alias or ON condition;
        // addJoinClauseSQL adds those.
        return delegate.getSQL();
    }

    public void setDistinct(boolean distinct) {
        delegate.setDistinct(distinct);
    }

    public void addJoinClauseSQL(StringBuilder out)
            throws DatabaseException {
        // The subselect SQL is built first, so a DatabaseException from it leaves out untouched.
        String selectSQL = getSQL();

        // The output has the shape KEYWORD(subselect) alias ON (conditions), with the keyword
        // chosen by the translator from joinType.
        out.append(translator.getJoinSyntax(joinType));
        out.append("(");
        out.append(selectSQL);
        out.append(") ");
        out.append(alias);
        out.append(" ON (");

        boolean first = true;

        // Each join clause adds one parenthesised equality, joined to the previous one with AND.
        // For parent alias p, alias s and columns A to B, a clause gives (p.A = s.B).
        for (JoinClause clause : joinClauses) {
            if (!first) {
                out.append(" AND ");
            }

            out.append("(");
            out.append(parentAlias);
            out.append(".");
            out.append(clause.getFromColumnName());
            out.append(" = ");
            out.append(alias);
            out.append(".");
            out.append(clause.getToColumnName());

            // With allowNull set, rows where both sides are NULL also match, since a plain
            // equality is never true for NULL. The clause above then becomes (p.A = s.B OR (p.A IS
            // NULL AND s.B IS NULL)).
            if (clause.getAllowNull()) {
                out.append(" OR (");
                out.append(parentAlias);
                out.append(".");
                out.append(clause.getFromColumnName());
                out.append(" IS NULL AND ");
                out.append(alias);
                out.append(".");
                out.append(clause.getToColumnName());
                out.append(" IS NULL)");
            }

            out.append(")");

            first = false;
        }

        out.append(")");
    }

    protected String getAliasPrefixForDataColumns() {
        return tableName;
    }

    public Map<String, String> getAllocatedAliases() {
        // This join exposes no alias map of its own, so callers receive null.
        return null;
    }

    public void setQueryHints(List<IQueryHint> queryHints) {
        delegate.setQueryHints(queryHints);
    }

    public int bindFilter(PreparedStatement stmt, int position, IFilterClause filterClause)
            throws DatabaseException,
                   SQLException {
        return delegate.bindFilter(stmt, position, filterClause);
    }

    public void setSupportNullMatch(boolean support) {
        delegate.setSupportNullMatch(support);
    }
}
