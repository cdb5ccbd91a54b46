package com.lorvemex.core.listFilters;

/**
 * Filter whose value is matched against a subquery. When the filtered table comes from the outer
 * query, joinId, filterProperty and the value must all be set together to tie the subquery to it.
 */
public interface ISubqueryFilter extends IListFilter
{
    /**
     * Sets the SQL used to represent the inner subquery of the filter.
     * @param query the subquery SQL which is used to filter against.
     */
    public void setSubquerySQL(String query);
    
    /**
     * Gets the SQL used to represent the inner subquery of the filter.
     * @return the SQL used to represent the inner subquery
     */    
    public String getSubquerySQL();

    /**
     * Sets the filter for this filter. Note this is only used if the table is joined in from the
     * outer query. Otherwise it can be ignored.
     * For example if you have a subquery filter on TEST_TABLE.FIELD = "test" and the outer query was SELECT * FROM OTHER_TABLE
     * ie the filter does not come from the what is being searched upon then you will need to set:
     * joinId to OTHER_TABLE_JOIN.
     * filterProperty to OTHER_TABLE.FIELD
     * filterValue to TEST_TABLE_JOIN.FIELD
     * @param currentFilter
     */
    public void setFilterProperty(String currentFilter);
    
    /**
     * Returns the filter for this filter. Note this is only used if the table is joined in from the
     * outer query. Otherwise it can be ignored.
     * @return
     */
    public String getFilterProperty();    
}
