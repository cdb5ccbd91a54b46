package com.lorvemex.core.listFilters;

/**
 * A collection filter contains a list of items where the property you are 
 * searching on can match any one item within the list. Only simple collections
 * of data types are supported. It also assumes the number of items are small, if 
 * you have a large list you should consider if this is the best filter to be 
 * using, possibly use a <code>ISubqueryFilter</code>
 * 
 *             
 */
public interface ICollectionFilter extends IListFilter
{
    /**
     * Gets the name of the column containing the collection.
     * @return the column name
     */
    public String getColumnName();

    /**
     * Sets the name of the column containing the collection.
     * @param columnName the column name
     */
    public void setColumnName(String columnName);
}
