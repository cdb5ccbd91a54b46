/*
 * Carries a caller-written SQL filter fragment together with optional bind values and their data
 * types; the SQL is fixed at construction, while values and types start null and are stored by
 * reference when set.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;

public class CustomFilterClause implements ICustomFilterClause
{
	private String sql;

	private Object[] values;

	private DataType[] columnTypes;

	public CustomFilterClause(String sql)
	{
		this.sql = sql;
	}

	@Override
	public String getFilterSQL()
	{
		return sql;
	}

	@Override
	public DataType[] getColumnTypes()
	{
		return columnTypes;
	}

	@Override
	public Object[] getValues()
	{
		return values;
	}

	@Override
	public void setColumnTypes(DataType[] columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	@Override
	public void setValues(Object[] values)
	{
		this.values = values;
	}
}
