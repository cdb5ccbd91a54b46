package com.lorvemex.core.servers;

/**
 * Defines an interface for defining the meta-data for compound list filters.
 */
public interface ICompoundListFilterMetaData extends IListFilterMetaData {

	/**
	 * Returns the ids of any filters on which this compound filter depends
	 *
	 * @return the list of filter ids
	 */
	String[] getFilterIds();
	
	/**
	 * @return true if the affects of the filters shall be OR'd together rather than the default AND operation
	 */
	boolean getOrFilters();
	
}
