package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.ICompoundFilterClause;
import com.lorvemex.core.database.list.IConfiguredFilterClause;
import com.lorvemex.core.database.list.ICustomFilterClause;
import com.lorvemex.core.database.list.IDeferredValueFilterClause;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A query with filters that can be converted into an sql select statement
 * 
 * This class is used to add filters, desired from a UI request, to an existing query. The query 
 * created to retrieve the data must implement from this class
 *
 * A utility class for translating filters into SQL queries is provided here to avoid code duplication
 *
 */
public abstract class FilterQuery implements IFilterQuery 
{
    private static final Logger logger = Logger.getLogger(FilterQuery.class);

    protected IQueryTranslator translator = null;
    private String alias = null;

    // Whether nullable columns should also match when the filter value is null
    private boolean supportNullMatch = false;

    /**
     * Filters are kept in insertion order, and that order is shared by getWhereClause and
     * bindFilterClause, so the '?' placeholders and the bound values line up by position.
     */
    private List<IFilterClause> filterColumns = new ArrayList<IFilterClause>();
    /**
     * An empty string means there is no free-text ordering. It is used only when orderByColumns is
     * null.
     */
    private String orderByClause = "";
    private IOrderByColumn[] orderByColumns = null;

    public FilterQuery(IQueryTranslator translator) 
    {
        this.translator = translator;
    }

    /**
     * This convenience method allows the specification of a filter column for an 'EQUALS' clause
     * @param columnName The name of the column that the filter applies to
     */
    public void addFilterColumn(String columnName) 
    {
        // The type is UNKNOWN because only the column name is known here, so a value must be
        // supplied later through the clause before binding.
        filterColumns.add(new ConfiguredFilterClause(columnName, ComparisonOperators.EQUALS, DataType.UNKNOWN));
    }

    /**
     * Add a filter to be applied to this query.
     * @param filter The filter object
     */
    public void addFilter(IFilterClause filter) 
    {
        filterColumns.add(filter);
    }

    /**
     * Add a list of filters to be applied to this query.
     * @param filters An array of filter objects
     */
    public void addFilters(IFilterClause[] filters) 
    {
        // A null array throws a NullPointerException. Null elements are added as they are, and
        // they produce no SQL in appendFilterClause.
        for (int i = 0; i < filters.length; i++)
        {
            filterColumns.add(filters[i]);
        }
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    /**
     * Set the order by clause for the query
     * @param orderByClause The partial order by clause to be set ( e.g. name desc, dateTime asc)
     */
    public void setOrderByClause(String orderByClause)
    {
        this.orderByClause = orderByClause;
    }

    /**
     * Set the order by clause for the query
     * @param orderByColumns An array of IOrderByColumns to use to build the order by clause
     */
    public void setOrderByColumns(IOrderByColumn[] orderByColumns)
    {
        this.orderByColumns = orderByColumns;
    }

    /**
     * This is a public entry point for binding one filter. It returns the next free parameter
     * index, so calls can be chained, starting from the first index after any earlier
     * placeholders.
     */
    public int bindFilter(PreparedStatement stmt, int position, IFilterClause filter) 
            throws DatabaseException, SQLException
    {
        return bindFilterClause(stmt, position, filter);
    }

    /**
     * Get the partial WHERE clause for the query
     * Call this when building up your main query string in getSQL()
     *
     * @return The partial WHERE clause
     */
    protected String getWhereClause() 
    {
        StringBuilder buf = new StringBuilder();
        Iterator<IFilterClause> iter = filterColumns.iterator();
        // With no filters, an empty string is returned, so callers can always concatenate the
        // result after the FROM part.
        if (filterColumns.size() > 0)
        {
            buf.append(" WHERE ");

            while (iter.hasNext())
            {
                // Top-level filters are always joined with AND. OR is only possible inside a
                // compound clause.
                appendFilterClause(buf, iter.next());

                if (iter.hasNext())
                    buf.append(" AND ");
            }
        }

        return buf.toString();
    }

    /**
     * Recursively appends the SQL for a filter clause to the buffer
     *
     * @param buf
     * @param filter
     */
    protected void appendFilterClause(StringBuilder buf, Object filter)
    {
        // The tree is walked depth first, and bindFilterClause walks it in the same order, so the
        // placeholders match the bound values one to one.
        if (filter instanceof ICompoundFilterClause)
        {
            ICompoundFilterClause compoundClause = (ICompoundFilterClause) filter;


            // Parentheses keep a nested OR group from mixing with the surrounding ANDs. For
            // example, a compound of (A, B) with OR, followed by C, gives "(A OR B) AND C".
            buf.append("(");
            Iterator<IFilterClause> clauseIter = compoundClause.getFilterClauses().iterator();

            while (clauseIter.hasNext())
            {
                appendFilterClause(buf, clauseIter.next());

                if (clauseIter.hasNext())
                    buf.append(compoundClause.getOrClauses() ? " OR " : " AND ");
            }

            buf.append(")");
        }
        else if (filter instanceof IConfiguredFilterClause)
        {
            IConfiguredFilterClause filterClause = (IConfiguredFilterClause) filter;
            String columnAlias = filterClause.getAlias();

            // A clause's own alias wins over the query alias. If both are null, the column is
            // written without a qualifier.
            if (columnAlias == null)
                columnAlias = getAlias();

            // A value that is itself a query becomes an IN or NOT IN subquery. It adds no
            // placeholders of its own here, and bindFilterClause binds only the subquery's filters.
            if (filterClause.getValue() instanceof IFilterQuery)
            {
                IFilterQuery query = (IFilterQuery) filterClause.getValue();
                if (columnAlias != null)
                {
                    buf.append(columnAlias);
                    buf.append('.');
                }
                // Only the first column name is used for a subquery or multi-value clause. Any
                // further column names are ignored in these branches.
                buf.append(translator.escapeReservedWords(filterClause.getColumnNames()[0]));

                if (filterClause.getComparisonOperator(0) == ComparisonOperators.NOT_IN)
                    buf.append(" NOT IN (");
                else
                    buf.append(" IN (");

                try
                {
                    buf.append(query.getSQL());
                }
                catch (DatabaseException ex)
                {
                    // If the subquery SQL fails, the error is only logged, and "IN ()" is left in
                    // the statement.
                    logger.log(Logger.LOG_ERROR, "Exception attempting to create subquery sql", ex);
                }              
                buf.append(")");
            }
            else if (filterClause.getValues().length > 1 && filterClause.getColumnNames().length == 1)
            {
                // With orNull, the IN list and the IS NULL test are wrapped together, so that the
                // OR stays inside this clause.
                if (filterClause.getOrNull())
                    buf.append("(");

                if (columnAlias != null)
                {
                    buf.append(columnAlias);
                    buf.append('.');
                }
                buf.append(translator.escapeReservedWords(filterClause.getColumnNames()[0]));

                if (filterClause.getComparisonOperator(0) == ComparisonOperators.NOT_IN)
                    buf.append(" NOT IN (");
                else
                    buf.append(" IN (");

                for (int i = 0; i < filterClause.getValues().length; i++)
                {
                    if (i > 0)
                        buf.append(",");
                    buf.append("?");
                }
                buf.append(")");
                if (filterClause.getOrNull())
                {
                    buf.append(" OR ");
                    if (columnAlias != null)
                    {
                        buf.append(columnAlias);
                        buf.append('.');
                    }
                    buf.append(translator.getIsNullCheck(translator.escapeReservedWords(filterClause.getColumnNames()[0]), filterClause.getColumnType(0)));
                    buf.append(")");
                }
            }
            else
            {
                // With orColumns, the per-column tests are ORed and wrapped in parentheses.
                // Otherwise they are ANDed without an outer wrapper.
                if (filterClause.getOrColumns())
                    buf.append("(");

                int index = 0;
                for (String columnName : filterClause.getColumnNames())
                {
                    if (index > 0)
                        buf.append(filterClause.getOrColumns() ? " OR " : " AND ");

                    // orNull and null-match are exclusive here: when orNull is set, the null-match
                    // prefix is never written. The closing branches further down follow the same
                    // precedence.
                    if (filterClause.getOrNull())
                    {
                        buf.append("(");
                    }
                    // If nullable column and customer needs nullable match and the filter operator is equals 
                    // then add special filter 
                    // where (source is null and column is null) or (column = source)
                    else if (filterClause.isNullableColumn(index) && this.supportNullMatch
                            && filterClause.getComparisonOperator(index) == ComparisonOperators.EQUALS)
                    {
                        buf.append("((");
                        buf.append("?");
                        buf.append(" IS NULL AND ");
                        // notEmpty is tested here, while the lines below test only for null, so an
                        // empty alias writes a bare "." only in the later part.
                        if (StringUtils.notEmpty(columnAlias))
                        {
                            buf.append(columnAlias);
                            buf.append('.');
                        }
                        buf.append(translator.escapeReservedWords(columnName));
                        buf.append(" IS NULL) OR ");
                    }

                    // The value is datatype independant here so we use '?' as it can be bound later.
                    if (columnAlias != null)
                    {
                        buf.append(columnAlias);
                        buf.append('.');
                    }
                    buf.append(translator.escapeReservedWords(columnName));
                    buf.append(" ");


                    // If the filter has no values, we can fall into this section.  This usually happens
                    // if the value is interpreted at a later location.  DeferredValueFilterClause is an
                    // example
                    if (filterClause instanceof IDeferredValueFilterClause || filterClause.getValues().length <= index || filterClause.getValues()[index] != null 
                            || filterClause.getColumnType(index) == DataType.STRING || filterClause.getColumnType(index) == DataType.QNAME || filterClause.getColumnType(index) == DataType.ENUM)
                    {
                        // IN and NOT IN with a single value still need parentheses, giving "IN
                        // (?)".
                        if (filterClause.getComparisonOperator(index) != null && 
                                (filterClause.getComparisonOperator(index).equals(ComparisonOperators.IN) || 
                                        filterClause.getComparisonOperator(index).equals(ComparisonOperators.NOT_IN)))
                        {
                            buf.append(translator.getComparisonOperatorString(filterClause.getComparisonOperator(index)) + " (?)");
                        }
                        else
                        {
                            buf.append(translator.getComparisonOperatorString(filterClause.getComparisonOperator(index)) + " ?");
                        }
                    }
                    else
                    {
                        // Every operator except NOT_EQUALS maps to IS NULL when the value is null.
                        buf.append(filterClause.getComparisonOperator(index).equals(ComparisonOperators.NOT_EQUALS) ? "IS NOT NULL" : "IS NULL");
                    }
                    if (filterClause.getComparisonOperator(index) == ComparisonOperators.CONTAINS
                            || filterClause.getComparisonOperator(index) == ComparisonOperators.STARTS_WITH || filterClause.getComparisonOperator(index) == ComparisonOperators.ENDS_WITH)
                    {
                        // LIKE-style operators get the translator's escape clause, so that
                        // wildcard characters that were escaped inside the bound value are matched
                        // literally.
                        buf.append(translator.getEscapedCharacterSyntax());
                    }

                    if (filterClause.getOrNull())
                    {
                        buf.append(" OR ");
                        if (columnAlias != null)
                        {
                            buf.append(columnAlias);
                            buf.append('.');
                        }
                        buf.append(translator.getIsNullCheck(translator.escapeReservedWords(columnName), filterClause.getColumnType(index)));
                        buf.append(")");
                    }
                    else if (filterClause.isNullableColumn(index) && this.supportNullMatch
                            && filterClause.getComparisonOperator(index) == ComparisonOperators.EQUALS)
                    {
                        // This closes the "((" opened for null-match. Both conditions must stay
                        // identical to the opening test, or the parentheses will not balance.
                        buf.append(")");
                    }

                    index++;
                }

                if (filterClause.getOrColumns())
                    buf.append(")");
            }
        }
        else if (filter instanceof ICustomFilterClause)
        {
            ICustomFilterClause customFilter = (ICustomFilterClause) filter;
            buf.append(" " + customFilter.getFilterSQL() + " ");
        }
    }

    /**
     * Recursively iterate the filter tree to bind its values / sub-filter values
     * to the statement
     *
     * @param stmt
     * @param filter
     * @return The position in the statement pointing at the next value to bind
     */
    protected int bindFilterClause(PreparedStatement stmt, int position, IFilterClause filter)
            throws DatabaseException, SQLException
    {
        // The traversal must match appendFilterClause exactly. Each '?' written there needs
        // exactly one bind here, in the same order.
        if (filter instanceof ICompoundFilterClause)
        {
            ICompoundFilterClause compoundClause = (ICompoundFilterClause) filter;

            Iterator<IFilterClause> clauseIter = compoundClause.getFilterClauses().iterator();

            while (clauseIter.hasNext())
            {
                position = bindFilterClause(stmt, position, clauseIter.next());
            }
        }
        else if (filter instanceof IConfiguredFilterClause)
        {
            IConfiguredFilterClause filterClause = (IConfiguredFilterClause) filter;
            String columnAlias = filterClause.getAlias();

            // Values are bound whether or not the clause carries its own alias.
            if (columnAlias == null)
            {
                columnAlias = getAlias();
            }
            {
                // A subquery value adds no '?' of its own; only the subquery's filters are bound.
                if (filterClause.getValue() instanceof IFilterQuery)
                {
                    IFilterQuery query = (IFilterQuery) filterClause.getValue();
                    for (IFilterClause subFilter : query.getFilters())
                    {
                        position = query.bindFilter(stmt, position, subFilter);
                    }
                }
                // This is the multi-value IN list: one bind per value, typed by the column type at
                // the same index.
                else if (filterClause.getValues().length > 1 && filterClause.getColumnNames().length == 1)
                {
                    for (int i = 0; i < filterClause.getValues().length; i++)
                    {
                        translator.bindVariable(stmt, position++, ((IConfiguredFilterClause) filter).getValues()[i], ((IConfiguredFilterClause) filter).getColumnType(i));
                    }
                }
                else
                {
                    int index = 0;
                    for (String columnName : filterClause.getColumnNames())
                    {
                        // Null non-string values reach this branch. They write IS NULL with no
                        // '?', so only the null-match placeholder is bound here.
                        if (!(filterClause instanceof IDeferredValueFilterClause) && filterClause.getValues().length > index && filterClause.getValues()[index] == null &&
                                filterClause.getColumnType(index) != DataType.STRING && filterClause.getColumnType(index) != DataType.QNAME && filterClause.getColumnType(index) != DataType.ENUM)
                        {
                            // Bind the null-match placeholder for nullable columns
                            if (!filterClause.getOrNull() && filterClause.isNullableColumn(index) && this.supportNullMatch
                                    && filterClause.getComparisonOperator(index) == ComparisonOperators.EQUALS)
                            {
                                // This bind fills the "? IS NULL" placeholder of the
                                // null-match prefix. The IS NULL comparison needs no bind.
                                translator.bindVariable(stmt, position++, filterClause.getValues()[index], filterClause.getColumnType(index));
                            }
                        }
                        else
                        {
                            // A value missing from getValues() has a '?' in the SQL all the
                            // same, and is bound as null.
                            Object value = filterClause.getValues().length > index ? filterClause.getValues()[index] : null;
                            // Bind the filter value twice for nullable columns
                            if (!filterClause.getOrNull() && filterClause.isNullableColumn(index) && this.supportNullMatch
                                    && filterClause.getComparisonOperator(index) == ComparisonOperators.EQUALS)
                            {
                                translator.bindVariable(stmt, position++, value, filterClause.getColumnType(index));
                            }
                            translator.bindVariable(stmt, position++, value, filterClause.getColumnType(index));
                        }

                        index++;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Get the partial order by clause
     *
     * Call this when building up your main query string in getSQL()
     *
     * @return The partial order by clause
     */
    protected String getOrderByClause() 
    {
        // The free-text clause is used only when no column array is set. Setting columns overrides
        // it.
        if (orderByColumns == null && StringUtils.notEmpty(orderByClause)) 
        {
            return " ORDER BY " + orderByClause;
        }

        if (orderByColumns == null) 
        {
            return "";
        }

        StringBuilder clause = new StringBuilder();
        boolean added = false;

        for (IOrderByColumn column : orderByColumns) 
        {
            // Columns with NONE are skipped entirely, and a comma is written only between columns
            // that are added. If every column is NONE, the result is an empty string.
            if (column.getSortDirection() != SortDirection.NONE) 
            {
                if (added) 
                {
                    clause.append(",");
                }
                if (column.getSortDirection() == SortDirection.ASCENDING) 
                {
                    clause.append(translator.escapeReservedWords(column.getColumnName()));
                    clause.append(" ASC");

                    added = true;
                }
                else if (column.getSortDirection() == SortDirection.DESCENDING) 
                {
                    clause.append(translator.escapeReservedWords(column.getColumnName()));
                    clause.append(" DESC");

                    added = true;
                }
            }
        }
        return added ? " ORDER BY " + clause.toString() : "";
    }

    /**
     * @return the filters 
     */
    @Override
    public IFilterClause[] getFilters()
    {
        List<IFilterClause> sublist = new ArrayList<IFilterClause>();
        // Null entries added through addFilters are dropped, so the result may be shorter than the
        // internal list.
        for(Object obj: this.filterColumns)
        {
            if(obj instanceof IFilterClause)
            {
                sublist.add((IFilterClause)obj);
            }
        }
        return sublist.toArray(new IFilterClause[0]);          
    }

    /**
     * @param supportNullMatch the supportNullMatch to set
     */
    public void setSupportNullMatch(boolean supportNullMatch)
    {
        this.supportNullMatch = supportNullMatch;
    }
}
