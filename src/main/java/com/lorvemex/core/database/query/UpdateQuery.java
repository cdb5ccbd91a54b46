package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simple implementation of the UPDATE query
 */
public class UpdateQuery extends FilterQuery implements IUpdateQuery
{
	private String table = "";
	/**
	 * Defaults apply only until a constructor sets them; both constructors replace the lock type,
	 * and only the second sets the granularity.
	 */
	private LockType lockType = LockType.READ_LOCK;
	private LockGranularity lockGranularity = LockGranularity.DEFAULT;
	
	private List<ColumnNameValue> columns = new ArrayList<ColumnNameValue>();
	
	/**
	 * Creates an instance of UpdateQuery
	 * 
	 * @param translator the query translator for this query
	 * @param lockType the lock type used for the table lock hint
	 */
	public UpdateQuery(IQueryTranslator translator, LockType lockType)
	{
		super(translator);
		this.lockType = lockType;
	}

	/**
	 * Creates an instance of UpdateQuery with lock granularity
	 * 
	 * @param translator the query translator for this query
	 * @param lockType the lock type used for the table lock hint
	 * @param lockGranularity the lock granularity used for the table lock hint
	 */
	public UpdateQuery(IQueryTranslator translator, LockType lockType, LockGranularity lockGranularity)
	{
		super(translator);
		this.lockType = lockType;
		this.lockGranularity = lockGranularity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSQL() throws DatabaseException
	{
		StringBuilder out = new StringBuilder();
		
		out.append("UPDATE ");
		out.append(translator.escapeReservedWords(table));
		if (!StringUtils.isEmpty(getAlias())) {
			out.append(" AS " + getAlias());
		}
		// The lock hint follows the table and optional alias, and the translator decides its text
		// for each database.
		out.append(translator.getTableLockHint(lockType, lockGranularity));
		
		// With no columns added the SET clause is left out entirely.
		if (columns.size() > 0) 
		{
			out.append(" SET ");
			
			for (Iterator<ColumnNameValue> iter = columns.iterator(); iter.hasNext(); )
			{
				ColumnNameValue column = iter.next();
				
				out.append(translator.escapeReservedWords(column.getColumnName()));
				out.append("=");
				// Values are inserted as written, so a non-parameter value becomes literal SQL
				// text rather than a bound parameter.
				out.append(column.getValue());
				
				if (iter.hasNext())
				{
					out.append(',');
				}
			}
		}
		
		out.append(getWhereClause());
		
		return out.toString();
	}
	
	/**
	 * Adds a column to the update
	 * 
	 * @param columnName name of the column
	 */
	@Override
	public void addColumn(String columnName) 
	{
		// A "?" placeholder means each column added this way takes one bind parameter, in the
		// order the columns were added.
		addColumn(columnName, "?");
	}
	
	/**
	 * Adds a column to the update that isn't just a parameter 
	 * 
	 * @param columnName name of the column
	 * @param value the value of the column, may be a parameter or a function
	 */
	public void addColumn(String columnName, String value)
	{
		columns.add(new ColumnNameValue(columnName, value));
	}
	
	/**
	 * Sets the name of the table to update
	 * 
	 * @param table name of the table to update
	 */
	@Override
	public void setTableName(String table)
	{
		this.table = table;
	}
}
