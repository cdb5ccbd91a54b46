package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.JoinType;

/**
 * A join query - interface.
 */
public interface IJoinQuery
{
    /**
     * The separator used between the join prefix and the table alias for identifying join properties.
     */
    char JOIN_PREFIX_SEPARATOR = '_';

    /**
     * The delimiter used in join properties.
     */
    String PROPERTY_JOIN_DELIMITER = ":";

    /**
     * Separates the column name and the alias.
     */
    String PROPERTY_WITH_ALIAS = " AS ";

    /**
     * Adds data columns for join.
     * 
     * @param dataColumns The data columns.
     */
    void addDataColumns(String[] dataColumns);

    /**
     * Adds a data column for join.
     * 
     * @param dataColumn The data column.
     */
    void addDataColumn(String dataColumn);

    /**
     * Adds the column verbatim to the generated query.
     * 
     * @param column The column, e.g. COUNT(*).
     * @param alias The column alias, e.g. CNT
     */
    void addDataColumnVerbatim(String column, String alias);

    /**
     * Sets the join alias.
     * 
     * @param alias The join alias.
     */
    void setJoinAlias(String alias);

    /**
     * Gets the join alias.
     * 
     * @return The join alias.
     */
    String getJoinAlias();

    /**
     * Sets the parent table alias.
     * 
     * @param parentTableAlias The parent table alias.
     */
    void setParentAlias(String parentTableAlias);

    /**
     * Sets the join type.
     * 
     * @param joinType The join type.
     */
    void setJoinType(JoinType joinType);

    /**
     * Add an explicit join clause (relies on caller to explicitly add JOIN and ON).
     * 
     * @param tableName The table name to join to.
     * @param joinClause explicit join clause.
     */
    @Deprecated
    void addJoinClause(String tableName, String joinClause);

    /**
     * Add an explicit join clause (relies on caller to explicitly add JOIN and ON).
     * 
     * @param tableName The table name to join to.
     * @param joinClause explicit join clause.
     * @param optimiserJoin whether the join has been added purely for query optimisation - used for MSSQL only
     */
    void addJoinClause(String tableName, String joinClause, boolean optimiserJoin);

    /**
     * Create the join data columns SQL.
     * 
     * @param sql to which the data should be added.
     * @throws DatabaseException Thrown if there is a problem creating the Join Data SQL strings.
     */
    void addJoinDataSQL(StringBuilder sql) throws DatabaseException;

    /**
     * Create the Join Clause SQL.
     * 
     * @param sql to which the joins should be added
     * @throws DatabaseException Thrown if there is a problem creating the Join Clause SQL string.
     */
    void addJoinClauseSQL(StringBuilder sql) throws DatabaseException;

    /**
     * Adds a join clause with an aliased table.
     * 
     * @param tableToJoin The table to join.
     * @param joinTableCorrelationName The join table alias (correlation name).
     * @param joinClause The join clause
     */
    @Deprecated
    void addAliasedJoinClause(String tableToJoin, String joinTableCorrelationName, String joinClause);

    /**
     * Adds a join clause with an aliased table.
     * 
     * @param tableToJoin The table to join.
     * @param joinTableCorrelationName The join table alias (correlation name).
     * @param optimiserJoin whether the join has been added purely for query optimisation - used for MSSQL only
     * @param joinClause The join clause
     */
    void addAliasedJoinClause(String tableToJoin, String joinTableCorrelationName, String joinClause,
        boolean optimiserJoin);
}
