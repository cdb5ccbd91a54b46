package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;

import java.util.Iterator;

/**
 * An iterable data list that provides the functionality for which the ICursorDataList indicates it provides.
 */
public class CursorDataList<T> implements ICursorDataList<T>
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
	private String[] propertyNames = null;
	/**
	 * The indentation fields are only stored and returned here and stay null until they are set.
	 */
	private String indentationLevelProperty = null;
	private String indentationHint = null;
	
	private ICursorListDAO<T> listDAO = null;
	
	/**
	 * This count is only what a caller sets with setListCount; it is not computed from the DAO and
	 * defaults to 0.
	 */
	private int listCount = 0;
	
	/*--------------------------------------------------------------------------
	 | Constructors
	 *-------------------------------------------------------------------------*/
	/**
	 * Constructor
	 */
	public CursorDataList(ICursorListDAO<T> listDAO, String[] properties)
	{
		// A null listDAO is accepted: iterator() then returns null, close() does nothing, and
		// isClosed() reports true.
		this.listDAO = listDAO;
		
		this.propertyNames = properties;
	}
	
	/*--------------------------------------------------------------------------
	 | Interface implementations
	 *-------------------------------------------------------------------------*/
	/*
	 * @see com.lorvemex.core.database.list.ICursorDataList#getColumnNames()
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public String[] getColumnNames()
	{
		// This returns the same array as getPropertyNames.
		return this.propertyNames;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.ICursorDataList#getPropertyNames()
	 */
	@Override
	public String[] getPropertyNames()
	{
		return this.propertyNames;
	}

	/*
	 * @see com.lorvemex.core.database.list.ICursorDataList#getIndentationLevelProperty()
	 */
	@Override
	public String getIndentationLevelProperty()
	{
		return indentationLevelProperty;
	}
	
	/** 
	 * Sets the property to use for indentation hints
	 * @param property
	 */
	public void setIndentationLevelProperty(String property)
	{
		this.indentationLevelProperty = property;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.ICursorDataList#getIndentationHint()
	 */
	@Override
	public String getIndentationHint()
	{
		return indentationHint;
	}
	
	/**
	 * Sets the hint as to how to indent items
	 * @param indentationHint
	 */
	public void setIndentationHint(String indentationHint)
	{
		this.indentationHint = indentationHint;
	}
	
	/**
	 * Returns the list DAO, which acts as the cursor over the list items
	 */
	public Iterator<T> iterator()
	{
		// Every call returns the same DAO, so the list can be iterated only once and iterators
		// share one cursor position.
		return this.listDAO;
	}
	
	/**
	 * Closes the underlying list DAO, if any
	 */
	public void close() throws DatabaseException
	{
		// close() can be called when there is no DAO; in that case nothing happens.
		if (this.listDAO != null)
		{
			this.listDAO.close();
		}
	}
	
	/**
	 * Returns true if there is no list DAO or it has been closed
	 */
	public boolean isClosed()
	{
		return  this.listDAO == null || this.listDAO.isClosed(); 
	}
	
	/**
	 * Sets the number of elements in the list
	 * @param listCount
	 */
	@Override
	public void setListCount(int listCount)
	{
		this.listCount = listCount;
	}
	
	/**
	 * Returns the number of elements in the list
	 * @return the number of elements in the list
	 */
	public int getListCount()
	{
		return this.listCount;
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
