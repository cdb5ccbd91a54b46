package com.lorvemex.core.listFilters;

import java.util.List;

/**
 * Groups filters into one expression, combined with OR or AND according to getOrFilters. The array
 * form of addFilters rejects a null array or a null element.
 */
public interface ICompoundListFilter
{
    /**
     * Sets the identifier for the list.
     * @param identifier the identifier to set.
     */
    public void setId(String identifier);

    /**
     * Gets the identifier for the list.
     * @return the identifier for the list
     */
    public String getId();
    
    /**
     * Adds a list of filters to the list.
     * @param filters the filters to add
     */
    public void addFilters(List<IListFilter> filters);

    /**
     * Adds a set of filters to the list.
     * @param filters the set of filters to add
     * @throws NullPointerException  if the parameter set, or any of its element are null
     */
	public void addFilters(IListFilter[] filters);

	/**
	 * Gets the list of filters in the list.
	 * @return the list of filters
	 */
	public List<IListFilter> getFilters();
	
	/**
	 * Sets whether the filters in the list are to be ORed together in the resulting
	 * SQL expression (<code>true</code>), or ANDed together (<code>false</code>).
	 * @param orFilters <code>true</code> if the filters are to be ORed together, 
	 *                      or <code>false</code> otherwise.
	 */
	public void setOrFilters(boolean orFilters);
	
	/**
	 * Gets whether the filters in the list are to be ORed together (<code>true</code>), or ANDed
	 * together (<code>false</code>).
	 * @return <code>true</code> if the filters or to be ORed together, or <code>false</code>
	 */
	public boolean getOrFilters();
}
