package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

/**
 * A specialized version of {@link ConfiguredFilterClause} whose values can be cleared, so that they can be supplied
 * later.
 */
public class DeferredValueFilterClause extends ConfiguredFilterClause implements IDeferredValueFilterClause
{
	public DeferredValueFilterClause(String columnName, ComparisonOperators comparisonOperator, DataType dataType)
	{
		super(columnName, comparisonOperator, dataType);
	}

	/**
	 * Resets the clause by replacing its values with an empty array.
	 */
	@Override
	public void clearValues()
	{
		// An empty array, not null, so code reading the values sees zero entries until new ones
		// are supplied.
		super.setValues(new Object[0]);
	}
}
