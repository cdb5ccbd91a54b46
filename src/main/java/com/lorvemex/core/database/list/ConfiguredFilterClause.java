/*
 * Describes a filter over one or more columns as parallel arrays indexed by column position:
 * names, values, comparison operators, data types and optional nullability flags, plus an alias
 * and flags for OR-ing columns, allowing null, case-insensitive matching and custom-query use.
 * Single-column constructors wrap each argument in a one-element array, while array constructors
 * store the caller's arrays as given. Arrays are never copied on the way in or out. The index
 * accessors tolerate short arrays, mostly returning null out of range, and two of them fall back
 * to a lone shared operator or type.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

public class ConfiguredFilterClause implements IConfiguredFilterClause
{
	/*--------------------------------------------------------------------------
	 | Public Class Data
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Class Data
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Class Data
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Public Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Instance Data
	 *-------------------------------------------------------------------------*/
	protected Object[] values;

	/**
	 * columnNames, values, comparisonOperators, columnTypes and nullableColumns are read by the
	 * same index, so entry i of each describes the i-th column.
	 */
	protected String[] columnNames;

	protected boolean orColumns;

	protected ComparisonOperators[] comparisonOperators;

	protected DataType[] columnTypes;

	protected String alias;
	
	protected boolean orNull;
	
	protected boolean caseInsensitive;
	
	protected boolean customQueryFilter;

	/**
	 * Indicates whether the column is nullable or not
	 */
	protected boolean[] nullableColumns = null;
		
	/*--------------------------------------------------------------------------
	 | Constructors
	 *-------------------------------------------------------------------------*/
	public ConfiguredFilterClause()
	{
		// Leaves names, operators and types null but makes values an empty array, so getValue
		// returns null and getColumnValue(String) returns null until the other arrays are filled
		// in.
		super();
		
		values = new Object[0];
		orColumns = false;
		orNull = false;
		caseInsensitive = false;
		customQueryFilter = false;
	}
	
	public ConfiguredFilterClause(String columnName, ComparisonOperators comparisonOperator, DataType columnType)
	{
		// Chains to the no-argument constructor for the defaults, then wraps the single column's
		// name, operator and type in one-element arrays; values stays the empty array.
		this();
		columnNames = new String[]{columnName};
		comparisonOperators = new ComparisonOperators[] {comparisonOperator};
		columnTypes = new DataType[] {columnType};
	}
	
	public ConfiguredFilterClause(String columnName, ComparisonOperators comparisonOperator, DataType columnType, boolean orNull)
	{
		this();
		columnNames = new String[]{columnName};
		comparisonOperators = new ComparisonOperators[] {comparisonOperator};
		columnTypes = new DataType[] {columnType};
		this.orNull = orNull;
	}

	public ConfiguredFilterClause(String columnName, Object value, ComparisonOperators comparisonOperator, DataType columnType)
	{
		// A null value is stored as a one-element array holding null, so it still counts as one
		// value, unlike the constructors that take no value.
		this();
		columnNames = new String[]{columnName};
		values = new Object[]{value};
		comparisonOperators = new ComparisonOperators[] {comparisonOperator};
		columnTypes = new DataType[] {columnType};
	}
	
	public ConfiguredFilterClause(String columnName, Object value, ComparisonOperators comparisonOperator, DataType columnType, boolean orNull)
	{
		this();
		columnNames = new String[]{columnName};
		values = new Object[]{value};
		comparisonOperators = new ComparisonOperators[] {comparisonOperator};
		columnTypes = new DataType[] {columnType};
		this.orNull = orNull;
	}

	public ConfiguredFilterClause(String[] columnNames, Object[] values, boolean orColumns, ComparisonOperators[] comparisonOperators, DataType[] columnTypes)
	{
		// The array constructors call super() instead of this(), so the caller's arrays are stored
		// unchanged, values may be null, and orNull keeps the default false unless passed in.
		super();
		this.columnNames = columnNames;
		this.values = values;
		this.orColumns = orColumns;
		this.comparisonOperators = comparisonOperators;
		this.columnTypes = columnTypes;
		caseInsensitive = false;
		customQueryFilter = false;
	}
	
	public ConfiguredFilterClause(String[] columnNames, Object[] values, boolean orColumns, ComparisonOperators[] comparisonOperators, DataType[] columnTypes, boolean orNull)
	{
		super();
		this.columnNames = columnNames;
		this.values = values;
		this.orColumns = orColumns;
		this.comparisonOperators = comparisonOperators;
		this.columnTypes = columnTypes;
		this.orNull = orNull;
		caseInsensitive = false;
		customQueryFilter = false;
	}
	
	public ConfiguredFilterClause(String[] columnNames, Object[] values, boolean orColumns, ComparisonOperators[] comparisonOperators, DataType[] columnTypes, boolean orNull, boolean caseInsensitive)
	{
		super();
		this.columnNames = columnNames;
		this.values = values;
		this.orColumns = orColumns;
		this.comparisonOperators = comparisonOperators;
		this.columnTypes = columnTypes;
		this.orNull = orNull;
		this.caseInsensitive = caseInsensitive;
		// Even this fullest constructor leaves customQueryFilter false; only setCustomQueryFilter
		// turns it on.
		customQueryFilter = false;
	}
	
	/*--------------------------------------------------------------------------
	 | Interface implementations
	 *-------------------------------------------------------------------------*/
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getAlias()
	 */
	@Override
	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getValue()
	 */
	@Override
	public Object getValue()
	{
		// First value or null, e.g. values {5, 7} gives 5, while a null or empty array gives null.
		return (values != null && values.length > 0) ? values[0] : null;
	}
	
	public void setValue(Object value)
	{
		// Replaces the whole array with a one-element array and drops any others, e.g. {5, 7}
		// followed by setValue(9) leaves {9}.
		values = new Object[]{value};
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getValues()
	 */
	@Override
	public Object[] getValues()
	{
		return values;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#setValues(java.lang.Object[])
	 */
	@Override
	public void setValues(Object[] values)
	{
		this.values = values;
	}

	public void setColumnNames(String[] columnNames)
	{
		this.columnNames = columnNames;
	}

	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getColumnNames()
	 */
	@Override
	public String[] getColumnNames()
	{
		return columnNames;
	}
	
	public Object getColumnValue(String columnName)
	{
		// Returns null unless names and values are both present, equal in length and non-empty;
		// otherwise the value at the first matching name's position, e.g. names {a, b} with values
		// {1, 2} and "b" gives 2, while names {a, b} with values {1} gives null because the
		// lengths differ.
		if (columnNames == null || values == null)
		{
			return null;
		}
		if (values.length != columnNames.length)
		{
			return null;
		}
		if (values.length == 0)
		{
			return null;
		}
		for (int i = 0; i < columnNames.length; i++)
		{
			// equals is called on the stored name, so a null argument matches nothing and the
			// search falls through to null; only the first equal name is used.
			if (columnNames[i].equals(columnName))
			{
				if (i < values.length)
				{
					return values[i];
				}
			}
		}
		return null;
	}
	
	public Object getColumnValue(int columnIndex) 
	{
		// Checked against the values array alone, e.g. index 3 with three values, or any negative
		// index, returns null rather than throwing.
		if (values == null || columnIndex < 0 || columnIndex >= values.length)
		{
			return null;
		}
		return values[columnIndex];
	}
	
	public void setOrColumns(boolean orColumns)
	{
		this.orColumns = orColumns;
	}

	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getOrColumns()
	 */
	@Override
	public boolean getOrColumns()
	{
		return orColumns;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#setComparisonOperators(com.lorvemex.core.listFilters.ComparisonOperators[])
	 */
	@Override
	public void setComparisonOperators(final ComparisonOperators[] comparisonOperators)
	{
		this.comparisonOperators = comparisonOperators;
	}

	public ComparisonOperators[] getComparisonOperators()
	{
		return comparisonOperators;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getComparisonOperator(int)
	 */
	@Override
	public ComparisonOperators getComparisonOperator(int index) 
	{
		// In range returns that column's operator; out of range, a lone operator is shared by
		// every index, e.g. {EQUALS} at index 2 gives EQUALS, while with two or more operators, or
		// none set, it gives null.
		if (comparisonOperators == null || index < 0 || index >= comparisonOperators.length)
		{
			if (comparisonOperators != null && comparisonOperators.length == 1)
			{
			    return comparisonOperators[0];
			}
			return null;
		}
		return comparisonOperators[index];
	}

	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#setColumnTypes(com.lorvemex.core.database.dataTypes.DataType[])
	 */
	@Override
	public void setColumnTypes(DataType[] columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	public DataType[] getColumnTypes()
	{
		return columnTypes;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getColumnType(int)
	 */
	@Override
	public DataType getColumnType(int columnIndex) 
	{
		// With no types array every index gives null.
		if (columnTypes == null)
		{
			return null;
		}
		if (columnIndex < 0 || columnIndex >= columnTypes.length)
		{
		    // Out of range, the lone type is reused only when more than one value is present, e.g.
		    // {STRING} with values {x, y, z} at index 2 gives STRING, but {STRING} with a single
		    // value at index 1 gives null; unlike getComparisonOperator, the value count matters
		    // here.
		    if (this.columnTypes.length == 1 && this.values != null && this.values.length > 1)
		    {
		    	return columnTypes[0];
		    }
			return null;
		}
		return columnTypes[columnIndex];
	}
	
	public void setOrNull(boolean orNull)
	{
		this.orNull = orNull;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#getOrNull()
	 */
	@Override
	public boolean getOrNull() 
	{
		return orNull;
	}
	
	public void setCaseInsensitive(boolean caseInsensitive)
	{
		this.caseInsensitive = caseInsensitive;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#isCaseInsensitive()
	 */
	@Override
	public boolean isCaseInsensitive() 
	{
		return caseInsensitive;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#isCustomQueryFilter()
	 */
	@Override
	public boolean isCustomQueryFilter() 
	{
		return customQueryFilter;
	}	
	
	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#setCustomQueryFilter(boolean)
	 */
	@Override
	public void setCustomQueryFilter(boolean customQueryFlag)
	{
		this.customQueryFilter = customQueryFlag;
	}
	
	public void setNullableColumn(boolean nullableColumn)
	{
		// Replaces any earlier flags with a one-element array, so only column 0 has a flag
		// afterwards.
		nullableColumns = new boolean[1];

		nullableColumns[0] = nullableColumn;
	}
	
	public void setNullableColumns(boolean[] nullableColumns) 
	{
		this.nullableColumns = nullableColumns;
	}

	/*
	 * @see com.lorvemex.core.database.list.IConfiguredFilterClause#isNullableColumn(int)
	 */
	@Override
	public boolean isNullableColumn(int index) 
	{
		// Flags never set mean every column reads as not nullable.
		if (nullableColumns == null)
		{
			return false;
		}
		
		// There is no bounds check here, so index must be below the flags array's length; after
		// setNullableColumn only index 0 is in range.
		return nullableColumns[index];
	}	
	
	/*--------------------------------------------------------------------------
	 | Public Methods
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Methods
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Methods
	 *-------------------------------------------------------------------------*/
}
