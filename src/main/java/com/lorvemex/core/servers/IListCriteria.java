package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.listFilters.IListFilter;

import java.util.List;

/**
 * An interface holding common list filter parameters
 *
 */
public interface IListCriteria extends IXMLSerializable, Cloneable {
	
    /**
     * Creates a clone of this criteria object.
     * 
     * @return a clone of this object
     */
    IListCriteria clone();

    /**
     * @return the list filters
     */
    List<IListFilter> getFilters();
    /**
     * Filter ids are what getFilter looks up, so duplicate ids make that lookup ambiguous.
     */
    void setFilters(List<IListFilter> filters);
    
    /**
     * Returns the filter for the given ID, or null if no matching filter is found.
     * 
     * @param filterId the filter ID
     * @return the filter, or null
     */
    IListFilter getFilter(String filterId);

    /**
     * Returns the order by filters
     *
     * @return the list of order by filters
     */
    List<IOrderByProperty> getOrderByProperties();

    /**
     * Sort priority follows list order; addOrderByProperty appends at the lowest priority.
     */
    void setOrderByProperties(List<IOrderByProperty> orderByProperties);

    /**
     * Utility used to add a order by property the ordering list.
     *
     * @param orderByProperty 
     */
    void addOrderByProperty(IOrderByProperty orderByProperty);
    
    /**
     * Checks whether the ListCriteria contains the order by for the given property
     * 
     * @param propertyName The property to check for in the order by
     * @return true if the property is found in the order by, false if not
     */
    boolean containsOrderByProperty(String propertyName);

    /**
     * Return the group-by column elements for contributing grouped columns
     * 
     * @return list of group by columns
     */
    List<IGroupByColumn> getGroupByColumns();

    /**
     * Set the list of GroupByElements
     * 
     * @param groupByColumns list of GroupByColumn
     */
    void setGroupByColumns(List<IGroupByColumn> groupByColumns);
    
    /**
     * Checks for group by column name matching input on ListFilter Criteria
     * @param columnname
     * @return
     */
    boolean containsGroupByColumn(String columnname);

    /**
     * Return the group-by ids for this list criteria
     *
     * @return list of GroupBy
     */
    List<IGroupBy> getGroupBy();

    /**
     * Set the list of GroupBy ids.
     *
     * @param groupByColumns list of GroupBy
     */
    void setGroupBy(List<IGroupBy> groupByColumns);
    
    /**
     *
     * @return the page info
     */
    IPageInfo getPageInfo();

    /**
     *
     * @param pageInfo the page info
     */
    void setPageInfo(IPageInfo pageInfo);

    /**
     * @return the cache key
     */
    String getCacheKey();
         
    /**
     * set max rows for filtered query
     * @param maxRows
     */
    void setMaxRows(int maxRows);
    
    /**
     * get max rows for filtered query
     * @return
     */
    int getMaxRows();
    
    /**
     * Return the suppressDefaultOrderBys field
     * @return
     * 
     * If true, this will suppress any other orderbys except for those already in it's list of orderbys
     */
    boolean getSuppressDefaultOrderBy();
    
    /**
     * Set the order bypass field
     * @param suppressDefaultOrderBy
     * 
     * when set to true, this means that we will not use any other orderbys besides those specified in it's
     * own list.  When set to false, we will add orderbys defined on the server to any orderby already in the list
     */
    void setSuppressDefaultOrderBy(boolean suppressDefaultOrderBy);
    
    /**
     * Return the distinct field
     * @return
     * 
     */
    boolean getDistinct();
    
    /**
     * Set the distinct field
     * @param distinct
     * 
     */
    void setDistinct( boolean distinct );
    
    /**
     * Set the join criteria
     * @param joinCriteria the list of the join criteria
     */
    void setJoinCriteria(List<IJoinCriteria> joinCriteria);
    
    /**
     * Return the join criteria
     * @return the join criteria
     */
    List<IJoinCriteria> getJoinCriteria();
    
    /**
     * Disable Cache
     * Server must support
     * 
     * @param disableCache
     */
    void setDisableCache(boolean disableCache);

    /**
     * @return the disable cache flag
     */
    boolean getDisableCache();
    
    /**
     * Sets the lockType for a selection query utilized in searching functionality
     *
     */
    void setLockType(LockType lockType);
        
    /**
     * Returns the lockType for a selection query utilized in searching functionality
     *
     */
    LockType getLockType();
}
