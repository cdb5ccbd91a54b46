/*
 * Holds a column name and a sort direction, which the IOrderByColumn getters expose when an ORDER
 * BY clause is built; both can be changed after construction.
 */
package com.lorvemex.core.database.query;

import com.lorvemex.core.servers.SortDirection;

import java.io.Serializable;

public class OrderByColumn implements IOrderByColumn, Serializable
{
	private static final long serialVersionUID = 1L;

	private String columnName;
	private SortDirection sortOrder;
	
	/**
	 * Both values are stored as given, without null checks.
	 */
	public OrderByColumn(String columnName, SortDirection order)
	{
		this.columnName = columnName;
		this.sortOrder = order;
	}
	
	@Override
	public String getColumnName()
	{
		return columnName;
	}
	
	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
	
	@Override
	public SortDirection getSortDirection()
	{
		return sortOrder;
	}
	
	public void setSortDirection(SortDirection sortOrder)
	{
		this.sortOrder = sortOrder;
	}
}
