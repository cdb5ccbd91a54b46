package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.CustomSelectQueryBuilder;
import com.lorvemex.core.database.query.IBaseSelectQuery;
import com.lorvemex.core.database.query.ISelectQueryBuilder;
import com.lorvemex.core.database.query.SelectQueryBuilder;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.persistence.mapping.PropertyMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Base for list DAOs that build a select from an entity mapping or custom SQL, run it in one
 * session transaction and pass each row to subclass callbacks. Instances hold per-execution state
 * (statement, result set, closed flag), so one instance runs one list at a time.
 */
public abstract class DatabaseListExecutorDAO
        implements IListFeederDAO, IJoinable
{
    private static Logger logger = Logger.getLogger(DatabaseListExecutorDAO.class.getName());

    // List metadata.
    private IListMetaData listMetaData = null;
    private Map<String, DataType> derivedColumnTypes = null; // Maps Derived column names to their data type.
    private Map<String, String> aliasPropertyNameMap = null;
    private Map<String, DataType> customQueryFilterDataTypes = null;
    private QName entityQName = null;

    // Columns to list.
    private String[] dataColumns = null;


    /**
     * Set to the count SQL by executeCountQuery and then overwritten with the main select, so
     * after execute it holds the last statement run.
     */
    private String countSql = "";
    /**
     * A non-empty value here on entry to prepareQuery selects the custom query builder. Execution
     * overwrites it with the generated SQL, so a later prepareQuery on the same instance also
     * takes the custom path.
     */
    private String sql = "";
    private IDataAccessSession session = null;


    // The list of filters restricting the results.
    private List<IListFilter> filters = new ArrayList<>();

    // Joins
    private Map<String, IEntityJoin> entityJoins = null;

    // groups by
    private String[] groupByProperties = null;

    // The count of the total rows matching the select statement.
    private int totalRows = -1;

    // The evaluated property mappings.
    protected IEntityMapping mappings = null;

    // The query translator of the database connection.
    protected IQueryTranslator translator = null;

    // The query builder used to construct the query.
    private ISelectQueryBuilder queryBuilder = null;

    // The active transaction.
    private IDataAccessTransaction transaction = null;

    // Active processing state.
    private ResultSet rs = null;
    private Statement stmt = null;
    /**
     * Guards close so executionEnd and the commit happen at most once per execution; execute
     * resets it to false.
     */
    private boolean isClosed = false;
    private boolean useSpecifiedDataColumnsOnly = false;
    /**
     * READ_LOCK acts as "not set": while it is the value, the request's lock type wins in
     * prepareQuery.
     */
    private LockType lockType = LockType.READ_LOCK;

    private String replaceTableName = null;

    /**
     * Ctor.
     * @param session  The session from which to create the SQL connection.
     */
    public DatabaseListExecutorDAO(IDataAccessSession session)
    {
        this.session = session;
    }

    public IEntityMapping getEntityMapping()
    {
        return mappings;
    }

    public void setEntityMapping(IEntityMapping mappings)
    {
        this.mappings = mappings;
    }

    /**
     * Use only the data columns that are explicitly specified, rather than all columns that are mapped.
     * @param useSpecifiedDataColumnsOnly
     */
    public void setUseSpecifiedDataColumnsOnly(boolean useSpecifiedDataColumnsOnly)
    {
        this.useSpecifiedDataColumnsOnly = useSpecifiedDataColumnsOnly;
    }

    public boolean getUseSpecifiedDataColumnsOnly()
    {
        return useSpecifiedDataColumnsOnly;
    }

    public void setLockType(LockType lockType)
    {
        this.lockType = lockType;
    }

    public LockType getLockType()
    {
        return lockType;
    }

    /**
     * Get the list of data columns to include in the select statement.
     *
     * @return
     */
    public String[] getDataColumns()
    {
        return dataColumns;
    }

    /**
     *
     * Set the list of data columns to include in the select statement.
     * @param dataColumns
     */
    public void setDataColumns(String[] dataColumns)
    {
        this.dataColumns = dataColumns;
    }

    /**
     * Set the group by properties.
     * @param groupByProperties
     */
    public void setGroupByProperties(String[] groupByProperties)
    {
        this.groupByProperties = groupByProperties;
    }

    /**
     * Retrieve the entity QName .
     *
     * @return The entity QName.
     */
    public QName getEntityQName()
    {
        return entityQName;
    }

    /**
     * Set the entity QName .
     *
     * @param entityQName   The entity QName.
     */
    public void setEntityQName(QName entityQName)
    {
        this.entityQName = entityQName;
    }

    /**
     * Access the underlying SQL query that will be run.
     *
     * @return
     */
    public String getSql()
    {
        return sql;
    }

    /**
     * Set the underlying SQL query that will be run.
     *
     * @param sql   The SQL query that will be run.
     */
    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public String getCountSql()
    {
        return countSql;
    }

    public void setCountSql(String countSql)
    {
        this.countSql = countSql;
    }

    /**
     * Retrieve the name of the module/list.
     *
     * @return  The name of the module/list.
     */
    @Override
    public String getName()
    {
        return listMetaData != null ? listMetaData.getListName() : "";
    }

    public IListMetaData getListMetaData()
    {
        return listMetaData;
    }

    public void setListMetaData(IListMetaData listMetaData)
    {
        this.listMetaData = listMetaData;
    }

    /**
     * Get the data type for a derived column.
     * @param columnName    The column name.
     * @return  The data type.  Null if the column is not in the dictionary.
     */
    public DataType getDerivedColumnType(String columnName)
    {
        if (derivedColumnTypes != null)
            return derivedColumnTypes.get(columnName);
        else
            return null;
    }

    public String getPropertyName(String aliasName)
    {
        if (aliasPropertyNameMap != null)
            return aliasPropertyNameMap.get(aliasName);
        else
            return null;
    }

    public void setPropertyName(String aliasName, String propertyName)
    {
        if (aliasPropertyNameMap == null)
            aliasPropertyNameMap = new HashMap<String, String>();
        aliasPropertyNameMap.put(aliasName, propertyName);
    }

    /**
     * Set the data type for a derived column.
     * @param columnName
     * @param type
     */
    public void setDerivedColumnType(String columnName, DataType type)
    {
        if (derivedColumnTypes == null)
            derivedColumnTypes = new HashMap<String, DataType>();
        derivedColumnTypes.put(columnName, type);
    }

    public DataType getCustomQueryFilterDataType(String filterId)
    {
        if (customQueryFilterDataTypes != null)
            return customQueryFilterDataTypes.get(filterId);
        else
            return null;
    }

    public void setCustomQueryFilterDataType(String filterId, DataType type)
    {
        if (customQueryFilterDataTypes == null)
            customQueryFilterDataTypes = new HashMap<String, DataType>();
        customQueryFilterDataTypes.put(filterId, type);
    }

    /**
     * Get the list of filters restricting the results.
     *
     * @return The List of IListFilters restricting the results.
     */
    public List<IListFilter> getFilters()
    {
        return filters;
    }

    /**
     * Retrieve the count of the total rows matching the select statement.
     * This is -1 if it was not calculated or the count limit was reached.
     *
     * @return  The total row count.
     */
    public int getTotalRows()
    {
        return totalRows;
    }

    /**
     * Name of the table to be replaced in the query's FROM clause.
     *
     * @param replaceTableName
     */
    public void setReplaceTableName(String replaceTableName)
    {
        this.replaceTableName = replaceTableName;
    }

    /**
     * Set the count of the total rows matching the select statement.
     *
     * @param totalRows
     */
    protected void setTotalRows(int totalRows)
    {
        this.totalRows = totalRows;
    }

    /**
     * Determine if the execution is complete.
     *
     * @return true if the execution is complete.
     */
    public boolean isClosed()
    {
        return isClosed;
    }

    /**
     * Retrieve the session used to create the SQL connection.
     *
     * @return The session.
     */
    protected IDataAccessSession getSession()
    {
        return session;
    }

    /**
     *  Execute the list request.
     */
    protected void execute(IListCriteria criteria) throws DatabaseException
    {
        // Duration is logged in the finally block whether the list succeeds or fails.
        long timer = System.currentTimeMillis();

        // The transaction is begun before the try, so if this throws, close is not called and
        // nothing is committed.
        transaction = session.beginTransaction();

        isClosed = false;
        IBaseSelectQuery selectQuery;
        // Stays null if the failure happens before the main select is built, so exceptions then
        // carry no SQL.
        String executedSQL = null;  // If exception is thrown this can be used to log / return failing SQL
        IDBConnection dbConnection = null;
        try
        {
            dbConnection = (IDBConnection) session.getConnection();
            translator = dbConnection.getQueryTranslator();

            selectQuery = prepareQuery(criteria);

            // The count runs before the main select because it may move the page row offset, which
            // the select then uses.
            if (criteria.getPageInfo() != null && !criteria.getPageInfo().getSkipCount())
            {
                executeCountQuery(criteria, dbConnection, selectQuery);
            }

            sql = selectQuery.getSQL();
            executedSQL = sql;

            // The count query reuses the stmt and rs fields and closes them, so they must be
            // reassigned here before binding.
            stmt = dbConnection.prepareStatement(sql, true);

            // The trailing true differs from the false passed for the count query, so the two
            // binds need not match.
            queryBuilder.bind(1, (PreparedStatement) stmt, true);
            rs = ((PreparedStatement) stmt).executeQuery();

            // Rows are handed to the subclass while the result set is open; processResults is
            // expected to close.
            processResults(rs, criteria);
        }
        catch (SQLException e)
        {
            // Every failure path closes first so the transaction commits and resources are
            // released before rethrowing.
            close();

            if (translator != null)
                throw translator.translateException(e, "", executedSQL);
            else
                throw new DatabaseException("FailedToList",
                        "Failed to invoke list method.", e, executedSQL);
        }
        catch (DatabaseException de) // add problem query to exception
        {
            close();
            // The exception keeps its code; only the failing SQL is attached.
            de.initProblemSQL(executedSQL);
            throw de;
        }
        catch (Exception e)
        {
            close();

            throw new DatabaseException("FailedToList",
                    "Failed to invoke list method.", e, executedSQL);
        }
        finally
        {
            timer = System.currentTimeMillis() - timer;
            logger.log(Logger.LOG_DEBUG, "Duration of execute: " + timer + "ms for Entity: " + entityQName);
        }
    }

    /**
     *  Execute the count only request.
     *  @param criteria
     *  @return The total row count.
     *  @throws DatabaseException
     */
    protected int executeCount(IListCriteria criteria) throws DatabaseException
    {
        long timer = System.currentTimeMillis();
        // Count-only path: close always runs in finally, committing the transaction even on
        // failure.
        transaction = session.beginTransaction();
        try
        {
            IDBConnection dbConnection = (IDBConnection) session.getConnection();
            translator = dbConnection.getQueryTranslator();
            IBaseSelectQuery selectQuery = prepareQuery(criteria);
            executeCountQuery(criteria, dbConnection, selectQuery);

            // -1 here means the count limit was reached.
            return totalRows;
        }
        finally
        {
            close();
            timer = System.currentTimeMillis() - timer;
            logger.log(Logger.LOG_DEBUG, "Duration of execute: " + timer + "ms for Entity: " + entityQName);
        }
    }

    /**
     * Sets totalRows and may rewrite the page row offset. Closes stmt and rs in finally but leaves
     * the transaction open.
     */
    private void executeCountQuery(IListCriteria criteria, IDBConnection dbConnection, IBaseSelectQuery selectQuery) throws DatabaseException
    {
        String executedSQL = "";
        try
        {
            // 0 means no limit; a positive limit L is sent as L + 1 so a result equal to L + 1
            // shows the limit was exceeded, e.g. limit 100 counts to 101.
            int limit = 0;
            if (criteria.getPageInfo() != null && criteria.getPageInfo().getTotalRowCountLimit() > 0)
            {
                limit = criteria.getPageInfo().getTotalRowCountLimit();
                // Limit to limit + 1 to see if we have more than the limit
                limit++;
            }

            if (limit > 0 )
                sql = selectQuery.getLimitedCountSQL(limit);
            else
                sql = selectQuery.getCountSQL();

            executedSQL = sql;

            stmt = dbConnection.prepareStatement(sql, true);

            queryBuilder.bind(1, (PreparedStatement) stmt, false);

            rs = ((PreparedStatement) stmt).executeQuery();
            if (rs.next())
            {
                totalRows = rs.getInt(1);

                // With limit 100 sent as 101, a count of 101 gives -1, while exactly 100 is kept
                // as the total.
                if (limit > 0 && totalRows >= limit)
                {
                    // The limit was exceeded, so the total is unknown
                    totalRows = -1;
                }
                else if(criteria.getPageInfo() != null)
                {
                    // Reset the row offset to the largest page size boundary which is less than the total row count.

                    // We are page based rather than offset based, so adjust the row offset.
                    int adjust = criteria.getPageInfo().getRowOffset() % criteria.getPageInfo().getRowCount();  // remainder. 101%50 = 1, 25%50 = 25; 104%25 = 4
                    // Truncates to a page boundary, e.g. offset 104, page size 25 gives 100. A
                    // page size of 0 would throw ArithmeticException.
                    int rowOffset = criteria.getPageInfo().getRowOffset() - adjust; // reduced to offset boundary

                    // An offset past the end moves to the start of the last partial page, e.g.
                    // total 130, page 50, offset 200 gives 100. Note total 150 gives 150, an empty
                    // page.
                    if (rowOffset > totalRows)
                        rowOffset = totalRows - (totalRows % criteria.getPageInfo().getRowCount());

                    criteria.getPageInfo().setRowOffset(Math.max(rowOffset, 0)); // Ensure that row offset is not negative
                }
            }
        }
        catch (SQLException e)
        {
            close();

            // If translateException throws instead of returning, the statement is still closed by
            // the finally block.
            if (dbConnection.getQueryTranslator() != null)
                throw dbConnection.getQueryTranslator().translateException(e, "", executedSQL);
            else
                throw new DatabaseException("FailedToList",
                        "Failed to invoke list method.", e, executedSQL);
        }
        finally
        {
            // stmt and rs stay set to closed objects; close later calls close on them again and
            // ignores errors.
            DatabaseUtils.safeCloseStatement(stmt);
            DatabaseUtils.safeCloseResultSet(rs);
        }
    }

    /**
     * Overridable factory; non-empty sql means a custom query, otherwise the query is generated
     * from the mappings.
     */
    protected ISelectQueryBuilder createQueryBuilder(IEntityMapping mappings, IListMetaData listMetaData, IQueryTranslator translator, String sql)
    {
        ISelectQueryBuilder queryBuilder;
        if (sql != null && sql.length() != 0)
            queryBuilder = new CustomSelectQueryBuilder(mappings, listMetaData, translator, sql);
        else
            queryBuilder = new SelectQueryBuilder(mappings, listMetaData, translator);
        return queryBuilder;
    }

    protected IBaseSelectQuery prepareQuery(IListCriteria criteria) throws DatabaseException
    {
        // The mapping is looked up once by entity QName and cached; setEntityMapping overrides the
        // lookup.
        if (mappings == null)
            mappings = MappingManager.getInstance().getMapping(entityQName);

        queryBuilder = createQueryBuilder(mappings, listMetaData, translator, sql);
        queryBuilder.setReplaceTableName(replaceTableName);

        IBaseSelectQuery selectQuery = null;

        // A copy is given so the builder cannot change this DAO's filter list.
        List<IListFilter> staticFilters = new ArrayList<IListFilter>(filters);

        queryBuilder.setEntityJoins(entityJoins);
        queryBuilder.setStaticFilters(staticFilters);
        queryBuilder.setListCriteria(criteria);
        queryBuilder.setDataColumns(dataColumns);
        queryBuilder.setGroupByProperties(groupByProperties);

        // The request's lock type applies unless a lock type other than the default has been set
        if ((lockType == LockType.READ_LOCK) && (criteria.getLockType() != null))
        {
            queryBuilder.setLockType(criteria.getLockType());
        }
        else
        {
            queryBuilder.setLockType(lockType);
        }

        queryBuilder.setUseSpecifiedDataColumnsOnly(useSpecifiedDataColumnsOnly);
        queryBuilder.setCustomQueryFilterDataTypes(customQueryFilterDataTypes);
        queryBuilder.setDerivedColumnTypes(derivedColumnTypes);
        queryBuilder.setAliasPropertyNameMapping(aliasPropertyNameMap);

        selectQuery = queryBuilder.getSelectQuery();

        return selectQuery;
    }


    /**
     * Close the connection and commit (a more formal description of the execution's end).
     */
    public void close() throws DatabaseException
    {
        // executionEnd runs before the result set closes and the commit, and only on the first
        // close.
        if (!isClosed)
        {
            executionEnd();

            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    // Ignore.
                }
            }
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    // Ignore.
                }
            }
            // Commit runs even after failures; if it throws, isClosed stays false.
            if (transaction != null)
                transaction.commit();

            isClosed = true;
        }
    }

    /**
     * Internal - do not use externally.
     */
    protected abstract void processResults(ResultSet rs, IListCriteria criteria) throws DatabaseException, SQLException;

    /**
     * Called when the processing of the list has ended.
     * Can be used to perform tidy up operations.
     *
     * @throws DatabaseException
     */
    protected abstract void executionEnd() throws DatabaseException;

    protected abstract void keyData(IEntityMapping entityMapping, IPropertyMapping mapping, Object value)
            throws DatabaseException;


    protected abstract void valueData(IEntityMapping entityMapping, IPropertyMapping mapping,  Object value)
            throws DatabaseException;

    /**
     * Internal - do not use externally.
     * <p>
     * <p>Process the result set for one module's data only.</p>
     */
    protected void processRow(ResultSet rs) throws DatabaseException
    {
        try
        {
            for (IPropertyMapping mapping : mappings.getPropertyMappings())
            {
                if (mapping.getIsKey() || mapping.getIsPrimaryKey())
                {
                    // Keys absent from the requested columns are skipped, as they were not
                    // selected.
                    if (useSpecifiedDataColumnsOnly && !(containsDataColumn(mapping.getPropertyName())))
                        continue; // Don't process this key mapping

                    // Fetch the "key" field(s) - usually Unique ID.
                    try
                    {

                        Object value = null;

                        // Kept null, so keys are read without a join alias.
                        String alias = null;

                        // An identity primary key named "id" is passed on as a string.
                        if (mapping.getIsPrimaryKey() && mappings.getPrimaryKeyType() == KeyType.IDENTITY
                                && mapping.getPropertyName().equals("id"))
                        {
                            // Only an identity primary key named "id" is converted; a null value
                            // becomes the string "null".
                            value = String.valueOf(translator.retrieveVariable(rs, mapping, mapping.getColumnType(), alias));
                        }
                        else
                            value = translator.retrieveVariable(rs, mapping, mapping.getColumnType(), alias);

                        // Retrieve Key
                        keyData(mappings, mapping, value);
                    }
                    catch (IllegalArgumentException e)
                    {
                        throw new DatabaseException("ConfigurationError",
                                "Failed to invoke setter for '"
                                        + mapping.getPropertyName() + "': " + e, e);

                    }
                }
            }

            // Compressed and uncompressed columns are two mappings of one value. Only the first
            // compressed column in a row is handled, and it emits once.
            boolean hasProcessedCompressedMapping = false;

            for (int i = 0; i < getDataColumns().length; i++)
            {
                // Is the data column in fact a join column?
                String joinId = DatabaseUtils.extractJoinId(getDataColumns()[i]);
                String mappingIdentifier = DatabaseUtils.extractJoinedProperty(getDataColumns()[i]);

                if (joinId != null)
                {
                    IEntityJoin entityJoin = getJoin(joinId);
                    IPropertyMappings joinMappings = DatabaseUtils.getJoinMapping(entityJoin, mappings);
                    if (joinMappings == null)
                    {
                        // An unknown join id or missing join mapping is a configuration error and
                        // stops the row.
                        throw new DatabaseException("ConfigurationError",
                                "Failed to get entity join for '" + joinId + "'");
                    }

                    /** It is possible that we may want to display a column that is also used as part of the join **/
                    IPropertyMapping mapping = joinMappings.getPropertyMapping(mappingIdentifier);
                    if (mapping == null)
                        throw new DatabaseException("ConfigurationError", "Could not find property: '" + mappingIdentifier + "'" );

                    valueData(mappings, mapping, translator.retrieveVariable(rs,
                            mapping,
                            mapping.getColumnType(),
                            joinId));
                }
                else
                {
                    // Standard output column.
                    IPropertyMapping mapping = mappings.getPropertyMapping(mappingIdentifier);
                    if (mapping != null)
                    {
                        if (DatabaseUtils.isCompressedMapping(mapping))
                        {
                            if (hasProcessedCompressedMapping == false)
                            {
                                // Read both the compressed and the uncompressed column, and use the compressed
                                // value if it is present.
                                IPropertyMapping compressedMapping = DatabaseUtils.getCompressedMapping(mappings, mapping);
                                IPropertyMapping uncompressedMapping = DatabaseUtils.getUncompressedMapping(mappings, mapping);
                                Object compressedValue = translator.retrieveVariable(rs, compressedMapping, compressedMapping.getColumnType());
                                Object uncompressedValue = translator.retrieveVariable(rs, uncompressedMapping, uncompressedMapping.getColumnType());

                                // A null compressed value falls back to the uncompressed column,
                                // so exactly one valueData call is made for the pair.
                                if (compressedValue != null)
                                {
                                    valueData(mappings, compressedMapping, compressedValue);
                                }
                                else
                                {
                                    valueData(mappings, uncompressedMapping, uncompressedValue);
                                }

                                hasProcessedCompressedMapping = true;
                            }
                            else
                            {
                                /** Compressed mapping has already been set */
                                // Do nothing
                            }
                        }
                        else
                        {
                            valueData(mappings, mapping, translator.retrieveVariable(rs,
                            mapping,
                            mapping.getColumnType()));
                        }
                    }
                    else
                    {
                        // Derived column - dive into the dictionary for it's details...
                        DataType type = getDerivedColumnType(mappingIdentifier);

                        if (type == null)
                        {
                            // Derived columns without a recorded type are read as UNKNOWN rather
                            // than failing.
                            type = DataType.UNKNOWN;
                        }

                        // Derived
                        valueData(mappings, mapping, translator.retrieveVariable(rs,
                                new PropertyMapping(getDataColumns()[i], type)));
                    }
                }
            }
        }
        catch (SQLException e)
        {
            if (translator != null)
                throw translator.translateException(e);
            else
                throw new DatabaseException("FailedToList",
                        "Failed to invoke list method.", e);
        }

    }

    /**
     * Add a join to the query.
     *
     * @param entityJoin    The entity join.
     */
    public void addJoin(IEntityJoin entityJoin)
    {
        addJoin(entityJoin, this);
    }

    /**
     * Adds a join to an entity join IEntityJoin join.
     * Nested joins represent a JOIN to a JOIN.
     * @param entityJoin
     * @param joinedFrom
     */
    private void addJoin(IEntityJoin entityJoin, IJoinable joinedFrom)
    {
        if (entityJoins == null)
        {
            entityJoins = new HashMap<String, IEntityJoin>();
        }

        entityJoin.setJoinedFrom(joinedFrom);

        entityJoins.put(entityJoin.getJoinName(), entityJoin);

        // Recursively added the sub joins if the join has one or more sub joins.
        Map<String, IEntityJoin> subJoins = entityJoin.getEntityJoins();

        if (subJoins != null)
            for (IEntityJoin join : subJoins.values())
                addJoin(join, entityJoin);
    }

    /**
     * Retrieve the Join with a specific Join Identifier. The join identifier
     * is the name specified when adding a join to the list, etc.
     *
     * @param joinId    The Identifier.
     * @return  The Join, or null if not found.
     */
    public IEntityJoin getJoin(String joinId) throws DatabaseException
    {
        return getJoin(entityJoins, joinId);
    }

    /**
     * Retrieves a join from a list of entityJoins. Recursively process sub-joins until
     * we find the requested join.
     * @param entityJoins
     * @param joinId
     * @return The requested join, or null if we can't find the specified join
     * @throws DatabaseException
     */
    protected IEntityJoin getJoin(Map<String, IEntityJoin> entityJoins, String joinId) throws DatabaseException
    {
        // Checks the given level first, then searches each join's sub-joins depth-first, returning
        // the first match.
        IEntityJoin join = null;

        if (entityJoins != null)
        {
            join = entityJoins.get(joinId);

            if (join != null)
                return join;
            else
            {
                for (IJoinable currentJoin : entityJoins.values())
                    if (currentJoin.getEntityJoins() != null)
                    {
                        join = getJoin(currentJoin.getEntityJoins(), joinId);

                        if (join != null)
                            return join;
                    }
            }
        }

        return join;
    }

    /**
     * Retrieve the list of the joins being performed.
     *
     * @return The list of joins. Null if there none.
     */
    @Override
    public Map<String, IEntityJoin> getEntityJoins()
    {
        return entityJoins;
    }

    private boolean containsDataColumn(String propertyName)
    {
        // Uses exact, case-sensitive matching; dataColumns must be non-null.
        for(int i=0; i < this.dataColumns.length; i++)
        {
            if (this.dataColumns[i].equals(propertyName))
                return true;
        }

        return false;
    }



}
