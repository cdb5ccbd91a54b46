/*
 * Builds the text of an SQL INSERT for one table from columns kept in the order they were added,
 * each holding either a "?" placeholder or a literal SQL value. getSQL writes the escaped column
 * names, then either appends a select query's SQL or writes a VALUES list in the same column
 * order. Any literal value marks the query as not cacheable. addIdentityColumn reads the table
 * name when it is called, so setTableName must come first.
 */
package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SQL insert query where the columns are known prior to executing the query
 */
public class InsertQuery implements IInsertQuery 
{
    private IQueryTranslator translator = null;
    private String table = "";
    private List<ColumnNameValue> columns = new ArrayList<ColumnNameValue>();
    private IBaseSelectQuery selectFromQuery = null; 
    /**
     * Starts true and only turns false when addColumn is given a literal value; nothing sets it
     * back.
     */
    private boolean cacheable = true;

    public InsertQuery(IQueryTranslator translator) 
    {
        this.translator = translator;
    }

    @Override
    public boolean isCacheable()
    {
        return cacheable;
    }

    @Override
    public String getSQL() throws DatabaseException 
    {
        StringBuilder out = new StringBuilder();
        out.append("INSERT INTO ");
        out.append(translator.escapeReservedWords(table));

        // With no columns the result is just "INSERT INTO " and the table, with no column list and
        // no VALUES.
        if (columns.size() > 0) 
        {
            out.append(" (");

            Iterator<ColumnNameValue> iter = columns.iterator();

            while (iter.hasNext()) 
            {
                ColumnNameValue column = iter.next();
                out.append(translator.escapeReservedWords(column.getColumnName()));

                if (iter.hasNext()) 
                {
                    out.append(',');
                }
            }

            // A set select query takes the place of the VALUES list, so its selected columns pair
            // with the added columns by position.
            if (selectFromQuery != null) 
            {
                out.append(") ");
                out.append(selectFromQuery.getSQL());
            }
            else 
            {
                out.append(") VALUES (");

                iter = columns.iterator();

                while (iter.hasNext()) 
                {
                    ColumnNameValue column = iter.next();
                    // Values are written unescaped. For example, column a as a placeholder and
                    // column b with value "0" give "(a,b) VALUES (?,0)".
                    out.append(column.getValue());

                    if (iter.hasNext()) 
                    {
                        out.append(',');
                    }
                }

                out.append(")");
            }
        }

        return out.toString();
    }

    @Override
    public void setTableName(String table)
    {
        this.table = table;
    }

    @Override
    public void addColumn(String columnName) 
    {
        // Statement parameters are bound in the order placeholder columns were added.
        columns.add(new ColumnNameValue(columnName, "?"));
    }

    public void addColumn(String columnName, String value) 
    {
        cacheable = false;
        columns.add(new ColumnNameValue(columnName, value));
    }

    @Override
    public void addIdentityColumn(String columnName)
    {
        // A null identity string from the translator adds no column at all.
        String value = translator.getIdentityInsertString(table);

        if (value != null)
        {
            columns.add(new ColumnNameValue(columnName, value));
        }
    }

    public void setSelectFromQuery(IBaseSelectQuery selectQuery) throws DatabaseException
    {
        selectFromQuery = selectQuery;
        // A paged select is rejected with a DatabaseException.
        if(selectFromQuery instanceof ISelectQuery && ((ISelectQuery)selectFromQuery).getPageInfo()!=null)
            throw new DatabaseException("ConfigurationError","Select query cannot have page info for insert queries");
    }
}
