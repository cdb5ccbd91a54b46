package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.IQueryHint;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectQuery extends FilterQuery implements ISelectQuery {
    private String fromClause = "";
    private String groupByClause = "";
    private String[] groupByColumns = null;
    private LockType lockType = LockType.READ_LOCK; // for database specific locking mechanisms
    private LockGranularity lockGranularity = LockGranularity.DEFAULT; // for selecting efficient locking strategies
    private IPageInfo pageInfo = null; // Paging position, applied where the translator supports limit or offset
    private List<IJoinQuery> joinQueries = null;  
    private List<IQueryHint> queryHints = null;
    private int aliasCount = 1; // Used to allocate table aliases when in join mode
    private List<ColumnDetails> columnDetailsList = new ArrayList<ColumnDetails>();
    private Map<String,String> allocatedAliases = new HashMap<String,String>(); // Allows other objects to know what aliases are in use for other tables in the query
    private List<IFilterClause> havingFilters = new ArrayList<IFilterClause>();
    private boolean distinct = false;
    private static final String COUNT_DATA_CLAUSE = "Count(*)";

    /**
     * Create a query
     *
     * @param translator Translator to use
     * @param lockType   Type of lock to require on the DB when querying
     */
    public SelectQuery(IQueryTranslator translator, LockType lockType) {
        super(translator);
        this.lockType = lockType;
    }

    /**
     * Create a query
     *
     * @param translator    Translator to use
     * @param lockType      Type of lock to require on the DB when querying
     * @param lockGranularity Granularity of lock to require on the DB when querying
     */
    public SelectQuery(IQueryTranslator translator, LockType lockType, LockGranularity lockGranularity) {
        super(translator);
        this.lockType = lockType;
        this.lockGranularity = lockGranularity;
    }

    /**
     * Create a query with paging information
     *
     * @param translator    Translator to use
     * @param lockType      Type of lock to require on the DB when querying
     * @param pageInfo      Browse information (window position)
     */
    public SelectQuery(IQueryTranslator translator, LockType lockType, IPageInfo pageInfo) {
        super(translator);
        this.lockType = lockType;
        this.pageInfo = pageInfo;
    }

    /**
     * Create a query with paging information
     *
     * @param translator    Translator to use
     * @param lockType      Type of lock to require on the DB when querying
     * @param lockGranularity Granularity of lock to require on the DB when querying
     * @param pageInfo      Browse information (window position)
     */
    public SelectQuery(IQueryTranslator translator, LockType lockType, LockGranularity lockGranularity, IPageInfo pageInfo) {
        super(translator);
        this.lockType = lockType;
        this.pageInfo = pageInfo;
        this.lockGranularity = lockGranularity;
    }

    /**
     * Filters added here are written into a HAVING clause, after GROUP BY.
     */
    public void addHavingFilter(IFilterClause filter) {
        this.havingFilters.add(filter);
    }

    @Override
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public void addColumns( String[] columnNames) {

        for (int i = 0; i < columnNames.length; ++i ) {
            columnDetailsList.add( new ColumnDetails(columnNames[i]));
        }
    }

    /**
     * Add select column to query
     *
     * @param columnName
     */
    @Override
    public void addColumn( String columnName) {
        columnDetailsList.add( new ColumnDetails(columnName));
    }

    /**
     * Add specific text verbatim to the query,
     * e.g. when we want to have total amounts etc in the result set. TODO
     * Ensure no one can get access to this function so not to be a sql injection risk
     *
     * @param columnName what we want to add to query
     */
    public void addColumnVerbatim( String columnName) {
        // The verbatim flag keeps this text from being prefixed with the table alias in join mode.
        columnDetailsList.add( new ColumnDetails(columnName, true));
    }

    /**
     * Gets translated query with all replacement values populated
     *
     * @return query
     * @throws DatabaseException
     */
    @Override
    public String getSQL() throws DatabaseException {
        return generateSQL(false);
    }

    /**
     * Gets translated count query
     *
     * @param limit Max limit we expect a count to be
     *
     * @return count query
     * @throws DatabaseException
     */
    @Override
    public String getLimitedCountSQL(int limit) throws DatabaseException {
        // A FROM clause is required; without one every count or select would be malformed, so it
        // fails early with a configuration error.
        if (StringUtils.isEmpty(fromClause)) {
            throw new DatabaseException("ConfigurationError", "From clause not specified on query");
        }

        StringBuilder sql = new StringBuilder();
        // With DISTINCT or grouping, a plain row scan would count rows before they are collapsed,
        // so the full query is generated (without ORDER BY or paging) and counted as a derived
        // table instead.
        if (distinct || StringUtils.notEmpty(groupByClause) || (groupByColumns != null && groupByColumns.length > 0)) {
            sql.append(generateSQL(true));
        } else {
            // A constant column is enough because only the number of rows matters to the outer
            // count.
            sql.append("SELECT 1 AS Dummy FROM ");
            sql.append(translator.escapeReservedWords(fromClause));
            if (getAlias() != null) {
                sql.append(' ');
                sql.append(getAlias());
            }

            // Don't reapply those hints that have already been applied and don't want them to be confused
            if (!translator.checkFromClauseForTableLockHints(fromClause)) {
                sql.append(translator.getTableLockHint(lockType, lockGranularity));
            }

            if (this.joinQueries != null) {
                for (IJoinQuery join : joinQueries) {
                    join.addJoinClauseSQL(sql);
                }
            }

            sql.append(getWhereClause());
            sql.append(getGroupByClause());
            sql.append(getHavingClause());
        }

        // The inner query is capped at offset 0 and limit rows before counting, so the result
        // never exceeds limit; with a limit of 100 against 5000 matching rows the count returns
        // 100.
        String limitedSQL = translator.getLimitSQLNotBound(sql.toString(), 0, limit, null);
        // Many databases require a derived table to carry an alias, hence "vt".
        return "SELECT " + COUNT_DATA_CLAUSE + " FROM (" + limitedSQL + ") vt";
    }

    /**
     * Gets translated count query
     *
     * @return count query
     * @throws DatabaseException
     */
    @Override
    public String getCountSQL() throws DatabaseException {
        if (StringUtils.isEmpty(fromClause)) {
            throw new DatabaseException("ConfigurationError", "From clause not specified on query");
        }

        StringBuilder out = new StringBuilder();
        // Counting grouped or distinct results must wrap the full query; counting directly would
        // return one count per group instead of the number of groups.
        if (distinct || StringUtils.notEmpty(groupByClause) || (groupByColumns != null && groupByColumns.length > 0)) {
            out.append("SELECT ");
            out.append(COUNT_DATA_CLAUSE);
            out.append(" FROM (");
            out.append(generateSQL(true));
            out.append(") vt");
        } else {
            out.append("SELECT ");
            out.append(COUNT_DATA_CLAUSE);
            out.append(" FROM ");
            out.append(translator.escapeReservedWords(fromClause));
            if (getAlias() != null) {
                out.append(' ');
                out.append(getAlias());
            }

            // Don't reapply those hints that have already been applied and don't want them to be confused
            if (!translator.checkFromClauseForTableLockHints(fromClause)) {
                out.append(translator.getTableLockHint(lockType, lockGranularity));
            }

            if (this.joinQueries != null) {
                for (IJoinQuery join : joinQueries) {
                    join.addJoinClauseSQL(out);
                }
            }

            out.append(getWhereClause());
            String gbClause = getGroupByClause();
            out.append(gbClause);
            String havingClause = getHavingClause();
            out.append(havingClause);
            // The join flag reflects any joins added, and the last false flag says there is no
            // ORDER BY in this form of the query, so the translator may choose its hint on that basis.
            out.append(translator.getQueryLockHint(lockType, lockGranularity, ((this.joinQueries != null) && !this.joinQueries.isEmpty()), StringUtils.notEmpty(gbClause), StringUtils.notEmpty(havingClause), false));
        }

        return out.toString();
    }

    /**
 * Gets translated query with all replacement values populated
 *
 * @param isCountSql - SQL is required to get a count
 * @return query
 * @throws DatabaseException
 */
String generateSQL(boolean isCountSql) throws DatabaseException {
    if (StringUtils.isEmpty(fromClause))
        throw new DatabaseException("ConfigurationError", "From clause not specified on query");

    StringBuilder out = new StringBuilder();
    
    // Start building SQL from the main query — joins added later
    out.append("SELECT ");

    out.append(translator.getPreFromClauseQueryHints(queryHints));

    if (this.distinct) {
        out.append("DISTINCT ");
    }

    // Append select list for the main query (support alias)
    boolean columnAdded = false;
    Iterator<ColumnDetails> iter = this.columnDetailsList.iterator();
    while (iter.hasNext()) {
        ColumnDetails columnDetails = iter.next();
        // Verbatim text is never prefixed with the alias, because it may be an expression such as
        // an aggregate rather than a plain column.
        if (getAlias() != null && !columnDetails.getUseVerbatim()) {
            out.append(getAlias());
            out.append('.');
        }

        out.append(translator.escapeReservedWords(columnDetails.getColumnName()));

        // The comma is written only between columns, so the last column has none and an empty
        // column list writes nothing.
        if (iter.hasNext()) 
            out.append(',');

        columnAdded = true;
    }

    // Let join queries add their own columns to the select list
    if (this.joinQueries != null) {
        for (IJoinQuery join : joinQueries) {
            StringBuilder joinDataSQL = new StringBuilder();
            join.addJoinDataSQL(joinDataSQL);
            if (joinDataSQL.length() > 0) {
                // A join adds a leading comma only when something already precedes it, which keeps
                // the select list valid when the main query has no columns of its own.
                if (columnAdded) {
                    out.append(",");
                }
                out.append(joinDataSQL);
                columnAdded = true;
            }
        }
    }

    // FROM clause — optionally include join clauses if present
    out.append(" FROM ");
    out.append(translator.escapeReservedWords(fromClause));

    // Put the allocated table alias directly after the table name
    if (getAlias() != null) {
        out.append(' ');
        out.append(getAlias());
    }

    // Don't reapply those hints that have already been applied and don't want them to be confused
    if (!translator.checkFromClauseForTableLockHints(fromClause)) {
        out.append(translator.getTableLockHint(lockType, lockGranularity));
    }

    // If we have join queries, then add the JOIN clause to the FROM clause here!
    if (this.joinQueries != null) {
        // JOIN clauses are written after the main table and its hint but before WHERE, as SQL
        // requires.
        for (IJoinQuery join : joinQueries) {
            join.addJoinClauseSQL(out);
        }
    }

    // We step through the FilterQuery to collect its details and then add what we want into our query
    out.append(getWhereClause());

    String gbClause = getGroupByClause();
    out.append(gbClause);

    String havingClause = getHavingClause();
    out.append(havingClause);

    String orderByClause = null;
    // orderByClause stays null for count queries, and the lock hint and limit calls below both see
    // that null.
    if (isCountSql == false) {
        // Count queries need no ordering
        orderByClause = getOrderByClause();
        out.append(orderByClause);
    }

    // Query level lock hint appended at the end of the query
    out.append(translator.getQueryLockHint(
        lockType, 
        lockGranularity, 
        ((this.joinQueries != null) && !this.joinQueries.isEmpty()), 
        StringUtils.notEmpty(gbClause), 
        StringUtils.notEmpty(havingClause),
        StringUtils.notEmpty(orderByClause)
    ));

    String sql = out.toString();

    // The page window is applied only to the full data query, never to a count query, and only
    // when the translator supports a limit or an offset; the ORDER BY text is passed along so the
    // translator can keep ordering stable across pages.
    if ((isCountSql == false) && 
        (this.pageInfo != null) && 
        (this.translator.isLimitSupported() || this.translator.isOffsetSupported())
    ) {
        // Apply the page window via the translator's LIMIT/OFFSET support
        sql =  translator.getLimitSQL(out.toString(), this.pageInfo.getRowOffset(), this.pageInfo.getRowCount(), orderByClause);
    }
    return sql;
}

    @Override
    public void setTableName( String fromClause) {
        this.fromClause = fromClause;
    }

    /**
     * Can be used for grouping via raw sql - stronger than column support but much more risky
     *
     * @param groupByClause definition of grouping
     */
    public void setGroupByClause(String groupByClause) {
        this.groupByClause = groupByClause;
    }

    @Override
    public void setGroupByColumns(String[] groupByColumns) {
        this.groupByColumns = groupByColumns;
    }

    String getGroupByClause() {
        // Explicit group by columns take priority; the raw groupByClause is used only when no
        // columns are set.
        if(StringUtils.notEmpty(groupByColumns)) {
            StringBuilder clause = new StringBuilder();
            for (String columnName : groupByColumns) {
                if (clause.length() > 0) {
                    clause.append(",");
                }

                clause.append(translator.escapeReservedWords(columnName));
            }

            return " GROUP BY " + clause.toString();
        } else if(StringUtils.notEmpty(groupByClause)) {
            return " GROUP BY " + groupByClause;
        } else {
            return "";
        }
    }

    String getHavingClause() {

        if(!havingFilters.isEmpty()) {
            StringBuilder havingClause = new StringBuilder();
            Iterator<IFilterClause> clauseIter = havingFilters.iterator();
            while(clauseIter.hasNext()) {
                // Having filters are joined with AND in the order they were added.
                appendFilterClause(havingClause, clauseIter.next());
                if(clauseIter.hasNext()) {
                    havingClause.append(" AND ");
                }
            }

            return " HAVING " + havingClause.toString();
        } else {
            return "";
        }
    }

    @Override
    public void setPageInfo(IPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public IPageInfo getPageInfo() {
        return this.pageInfo;
    }

    /**
     * Add in something to join to. Allocates aliases for this query and the join where they have none.
     */
    @Override
    public void addJoin(IJoinQuery joinQuery) {
        // Aliases are allocated only on the first join: from then on every main column gets the
        // alias prefix, so a query with no joins keeps unqualified column names.
        if(this.joinQueries == null) {
            this.joinQueries = new ArrayList<IJoinQuery>();
            if(StringUtils.isEmpty(getAlias())) {
                setAlias(getNextAlias());
            }

            // Register our own alias against the bare table name (anything after the first space is dropped)
            String firstTable = this.fromClause;
            // A FROM clause such as "Orders o" registers only "Orders", so other objects look the
            // alias up by the bare table name.
            if (firstTable.indexOf(' ') != -1) {
                firstTable = firstTable.substring(0, firstTable.indexOf(' '));
            }
            this.allocatedAliases.put(firstTable, getAlias());
        }

        // Allow joins to know what their parents alias is
        joinQuery.setParentAlias(getAlias());
        // A join alias set by the caller is kept and uses no counter value.
        if(StringUtils.isEmpty(joinQuery.getJoinAlias())) {
            joinQuery.setJoinAlias(getNextAlias());
        }

        this.joinQueries.add(joinQuery);

        // Only table joins are registered in allocatedAliases; other join kinds get an alias but
        // are not listed.
        if(joinQuery instanceof IJoinTableQuery) {
            this.allocatedAliases.put( ((IJoinTableQuery)joinQuery).getTableName(), joinQuery.getJoinAlias());
        }
    }

    private String getNextAlias() {
        // The counter starts at 1 and only increases, so aliases are t1, t2, t3 and so on, and
        // none is used twice in one query.
        return "t" + (this.aliasCount++);
    }

    @Override
    public Map<String,String> getAllocatedAliases() {
        // The live map is returned, so changes made by callers are seen by this query.
        return this.allocatedAliases;
    }

    private class ColumnDetails {
        private String columnName;
        private Boolean useVerbatim;

        public ColumnDetails(String columnName) {
            this.columnName = columnName;
            this.useVerbatim = false;
        }

        public ColumnDetails(String columnName, boolean useVerbatim) {
            this.columnName = columnName;
            this.useVerbatim = useVerbatim;
        }

        public String getColumnName() {
            return columnName;
        }

        public boolean getUseVerbatim() {
            return useVerbatim;
        }
    }

    /**
     * Additional application level hints
     *
     * @param queryHints - list of application level hints
     */
    @Override
    public void setQueryHints(List<IQueryHint> queryHints) {
        this.queryHints = queryHints;
    }
}
