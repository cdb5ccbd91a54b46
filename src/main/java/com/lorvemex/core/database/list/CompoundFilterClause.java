/*
 * Groups other filter clauses under one node that can stand wherever an IFilterClause is expected,
 * so filters can nest to any depth. Children are appended in order to a single list, and one flag
 * records how they are joined, starting as AND. None of the single-column data applies to a group:
 * every column, value, operator and alias accessor throws UnsupportedOperationException, while
 * isCaseInsensitive and isCustomQueryFilter answer false, so only those two can be asked of a
 * group without a throw.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompoundFilterClause implements ICompoundFilterClause, IFilterClause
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
	private List<IFilterClause> filterClauses;
	
	private boolean orClauses;   /* true = OR the clauses */

	/*--------------------------------------------------------------------------
	 | Constructors
	 *-------------------------------------------------------------------------*/
	/**
	 * Constructor
	 */
	public CompoundFilterClause()
	{
		// Starts with an empty mutable list and AND joining; children arrive only through the
		// addFilterClauses overloads or the list returned by getFilterClauses.
		filterClauses = new ArrayList<>();
		orClauses = false;
	}

	/*--------------------------------------------------------------------------
	 | Interface implementations
	 *-------------------------------------------------------------------------*/
	
	public void addFilterClauses(List<IFilterClause> filterClauses) 
	{
		// A null list is ignored; otherwise every element is appended after the existing children,
		// duplicates and null elements included.
		if (filterClauses != null)
		{
			this.filterClauses.addAll(filterClauses);
		}	
	}

	public void addFilterClauses(IFilterClause[] filterClauses)
	{
		if (filterClauses != null)
		{
			// Arrays.asList wraps the array and addAll copies its elements into this list, so
			// later writes to the caller's array do not reach this clause; a null array is
			// ignored.
			this.filterClauses.addAll(Arrays.asList(filterClauses));
		}
	}

	/*
	 * @see com.lorvemex.core.database.list.ICompoundFilterClause#getFilterClauses()
	 */
	@Override
	public List<IFilterClause> getFilterClauses()
	{
		// Returns the live list, so a caller adding or removing elements changes this clause
		// directly.
		return filterClauses;
	}

	public void setOrClauses(boolean orClauses) 
	{
		this.orClauses = orClauses;
	}

	/*
	 * @see com.lorvemex.core.database.list.ICompoundFilterClause#getOrClauses()
	 */
	@Override
	public boolean getOrClauses() 
	{
		return orClauses;
	}

	/**
	 * From here on the column-level members have no meaning for a group and throw
	 * UnsupportedOperationException, so a group has to be handled through getFilterClauses and
	 * getOrClauses instead.
	 */
	public String[] getColumnNames() 
	{
		throw new UnsupportedOperationException();
	}

	public DataType getColumnType(int columnIndex) 
	{
		throw new UnsupportedOperationException();
	}

	public DataType[] getColumnTypes() 
	{
		throw new UnsupportedOperationException();
	}

	public Object getColumnValue(int columnIndex) 
	{
		throw new UnsupportedOperationException();
	}

	public ComparisonOperators getComparisonOperator(int index) 
	{
		throw new UnsupportedOperationException();
	}

	public ComparisonOperators[] getComparisonOperators() 
	{
		throw new UnsupportedOperationException();
	}

	public boolean getOrColumns() 
	{
		throw new UnsupportedOperationException();
	}

	public boolean getOrNull() 
	{
		throw new UnsupportedOperationException();
	}

	public Object getValue() 
	{
		throw new UnsupportedOperationException();
	}

	public Object[] getValues() 
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * One of only two accessors that answer instead of throwing: a group always reports itself as
	 * case sensitive.
	 */
	public boolean isCaseInsensitive() 
	{
		return false;
	}

	public void setCaseInsensitive(boolean caseInsensitive) 
	{
		throw new UnsupportedOperationException();
	}

	public void setColumnNames(String[] columnNames) 
	{
		throw new UnsupportedOperationException();
	}

	public void setColumnTypes(DataType[] columnTypes) 
	{
		throw new UnsupportedOperationException();
	}

	public void setComparisonOperators(ComparisonOperators[] comparisonOperators) 
	{
		throw new UnsupportedOperationException();
	}

	public void setOrColumns(boolean orColumns) 
	{
		throw new UnsupportedOperationException();
	}

	public void setOrNull(boolean orNull) 
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(Object value) 
	{
		throw new UnsupportedOperationException();
	}

	public void setValues(Object[] values) 
	{
		throw new UnsupportedOperationException();
	}

	public String getAlias()
	{
		throw new UnsupportedOperationException();
	}

	public void setAlias(String alias) 
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Answers false rather than throwing, so by this flag a group is never a custom query filter.
	 */
	public boolean isCustomQueryFilter() 
	{
		return false;
	}

	public void setCustomQueryFilter(boolean customQueryFlag) 
	{
		throw new UnsupportedOperationException();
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
