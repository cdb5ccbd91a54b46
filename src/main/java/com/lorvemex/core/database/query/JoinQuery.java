package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class to assist with joins to other tables and views
 * 
 * This class should not be used directly, instead the JoinTableQuery or JoinViewQuery class should 
 * be used.
 *
 */
public abstract class JoinQuery implements IJoinQuery 
{
    // Query information
    protected IQueryTranslator translator = null;
    
    // List fields defining the join
    protected List<JoinClause> joinClauses = new ArrayList<JoinClause>();
    protected String alias = null;
    protected String parentAlias = "";
    /**
     * The default is a left outer join, so parent rows are kept when there is no match.
     */
    protected JoinType joinType = JoinType.LEFT_OUTER_JOIN;

    // A list of the data columns that should be returned by the select query
    protected List<ColumnDetails> columnDetailsList = new ArrayList<ColumnDetails>();

    /**
     * lockType is accepted but not stored.
     */
    public JoinQuery(IQueryTranslator translator, LockType lockType) 
    {
        this.translator = translator;
    }

    /**
     * Set the alias used for the query
     * @param alias The alias to use for the query
     */
    @Override
    public void setJoinAlias(String alias)
    {
        this.alias = alias;
    }
    
    /**
     * Get the alias used for the query
     * @return The alias that was set on the query
     */
    @Override
    public String getJoinAlias()
    {
        return alias;
    }
    
    /**
     * Set the parent query's alias
     * @param parentAlias
     */
    @Override
    public void setParentAlias(String parentAlias)
    {
        this.parentAlias = parentAlias;
    }
    
    /** 
     * Set the type of join to be used 
     * @param joinType The JoinType to be used
     */
    public void setJoinType(JoinType joinType)
    {
        this.joinType = joinType;
    }
    
    /**
     * Add a pair of columns to use to link the query to the parent query
     * @param fromColumnName  Name of column on the table that preceeds the one to add (Ie the parent)
     * @param toColumnName The name of the column on the table being added
     */
    public void addJoinClause(String fromColumnName, String toColumnName)
    {
        addJoinClause(fromColumnName, toColumnName, false);
    }
    
    /**
     * Add a pair of columns to use to link the query to the parent query
     * @param fromColumnName Name of column on the table that preceeds the one to add (Ie the parent)
     * @param toColumnName The name of the column on the table being added
     * @param allowNull Allow this clause to be true where both columns are null
     */
    public void addJoinClause(String fromColumnName, String toColumnName, boolean allowNull)
    {
        joinClauses.add(new JoinClause(fromColumnName, toColumnName, allowNull));
    }
    
    /**
     * Add a pair of columns to use to link to another join in the query
     * @param fromAlias  Name of another join query in the query to join to (Ie the parent)
     * @param fromColumnName  Name of column on the table that preceeds the one to add (Ie the parent)
     * @param toColumnName The name of the column on the table being added
     */
    public void addAliasedJoinClause(String fromAlias, String fromColumnName, String toColumnName)
    {
        addAliasedJoinClause(fromAlias, fromColumnName, toColumnName, false);
    }
    
    /**
     * Add a pair of columns to use to link to another join in the query
     * @param fromAlias  Name of another join query in the query to join to (Ie the parent)
     * @param fromColumnName  Name of column on the table that preceeds the one to add (Ie the parent)
     * @param toColumnName The name of the column on the table being added
     * @param allowNull Allow this clause to be true where both columns are null
     */
    public void addAliasedJoinClause(String fromAlias, String fromColumnName, String toColumnName, boolean allowNull)
    {
        joinClauses.add(new AliasedJoinClause(fromAlias, fromColumnName, toColumnName, allowNull));
    }
    
    /**
     * Add an set of columns from the table/view that need to be returned by the query
     * @param columnNames An array of column names that must be the names used on the table
     */
    public void addDataColumns(String[] columnNames)
    {
        for (int i=0; i< columnNames.length; i++)
        {
            columnDetailsList.add(new ColumnDetails(columnNames[i]));
        }
    }
    
    /**
     * Add a column from the table/view that needs to be returned by the query
     * @param columnName Name of column as used on the table/view
     */
    public void addDataColumn(String columnName)
    {
        columnDetailsList.add(new ColumnDetails(columnName));
    }
    
    /**
     * Add a column that is from another table in the query (i.e. using an alias) by defining the SQL required 
     * @param columnName The sql to go after the 'select ' keyword
     * @param columnAlias The alias used for the result
     */
    public void addDataColumnVerbatim(String columnName, String columnAlias)
    {
        // Verbatim columns skip the alias prefix, so columnName must already be a complete SQL
        // expression. It is still passed through escapeReservedWords.
        columnDetailsList.add(new ColumnDetails(columnName, true, columnAlias));
    }

    
    /** Append the SQL for the data columns to the buffer
     * If there are no data columns, the passed buffer is left unchanged
     * @param out The buffer to append the data column SQL to
     */
    @Override
    public void addJoinDataSQL(StringBuilder out) throws DatabaseException
    {
            // Add the list of columns to return 
            Iterator<ColumnDetails> iter = columnDetailsList.iterator();
            while (iter.hasNext())
            {
                JoinQuery.ColumnDetails columnDetails = iter.next();
                if (!columnDetails.getUseVerbatim())
                {
                    // Non-verbatim columns are qualified with the join alias, falling back to the
                    // subclass prefix when no alias is set.
                    out.append(StringUtils.notEmpty(alias) ? alias : getAliasPrefixForDataColumns());
                    out.append(".");
                }
                out.append(translator.escapeReservedWords(columnDetails.getColumnName()));
                
                out.append(" AS ");
                if (StringUtils.notEmpty(columnDetails.getColumnAlias()))
                {
                    out.append(columnDetails.getColumnAlias());
                }
                else
                {
                    // Without an explicit alias, the result alias is derived from the join alias,
                    // falling back to the subclass prefix, such as the table name.
                    out.append(SelectQueryBuilder.getJoinedColumnAlias(StringUtils.notEmpty(alias) ? alias : getAliasPrefixForDataColumns(), columnDetails.getColumnName()));
                }
                
                // Add the "," if need be
                if (iter.hasNext())
                {
                    out.append(",");
                }       
            }
    }

    /** 
     * Get the alias prefix to use for data columns.  Normally (for tables) this will be the table name, for
     * sub-queries, it will be the alias of the sub-query 
     */
    protected abstract String getAliasPrefixForDataColumns();

    /**
     * Class to hold the join clause information in each instance of the class itself
     * (Allows more thatn one join clause to be used in the query)
     *
     */
    class JoinClause 
    {
        private String fromColumnName = null;
        private String toColumnName = null;
        private boolean allowNull = false;

        public JoinClause(String fromColumnName, String toColumnName, boolean allowNull) 
        {
            this.fromColumnName = fromColumnName;
            this.toColumnName = toColumnName;
            this.allowNull = allowNull;
        }

        public String getFromColumnName() 
        {
            return fromColumnName;
        }

        public String getToColumnName() 
        {
            return toColumnName;
        }

        public boolean getAllowNull() 
        {
            return allowNull;
        }
    }

    /**
     * Class to hold join clause information that links to a different join
     * (Allows more thatn one join clause to be used in the query)
     *
     */
    class AliasedJoinClause extends JoinClause
    {
        /**
         * A null fromAlias falls back to the parent alias when the SQL is built.
         */
        private String fromAlias = null;

        public AliasedJoinClause(String fromAlias, String fromColumnName, String toColumnName, boolean allowNull) 
        {
            super(fromColumnName, toColumnName, allowNull);
            
            this.fromAlias = fromAlias;
        }

        public String getFromAlias() 
        {
            return fromAlias;
        }
    }

    /**
     * Class to hold information about each of the columns being returned by the join
     *
     */
    protected class ColumnDetails 
    {
        private String columnName;
        /**
         * Boxed, but it is always set from a primitive, so unboxing in getUseVerbatim cannot see
         * null.
         */
        private Boolean useVerbatim;
        private String columnAlias;

        public ColumnDetails(String columnName) 
        {
            this.columnName = columnName;
            this.useVerbatim = false;
            this.columnAlias = null;
        }

        public ColumnDetails(String columnName, boolean useVerbatim, String columnAlias)
        {
            this.columnName = columnName;
            this.useVerbatim = useVerbatim;
            this.columnAlias = columnAlias;
        }

        public String getColumnName() 
        {
            return columnName;
        }

        public boolean getUseVerbatim()
        {
            return useVerbatim;
        }

        public String getColumnAlias()
        {
            return columnAlias;
        }
    }
}
