package com.lorvemex.core.listFilters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Subquery Filter appends a filter that returns the query results which are members of the subquery results.
 * The subquery must return values that match the filter property.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubqueryFilter")
public class SubqueryFilter extends BaseValueFilter implements ISubqueryFilter
{
    private static final long serialVersionUID = 1L;

    /** The filter name */
    public static final String FILTER_NAME = "SubqueryFilter";

    private String filterProperty;
    private String subquerySQL;

    /** Constructor */
    public SubqueryFilter()
    {
    }
    
    /**
     * Constructor that takes filter id, the filter property and the subquery SQL.
     *
     * @param filterId
     * @param filterProperty
     * @param subquerySQL
     */
    public SubqueryFilter(String filterId, String filterProperty, String subquerySQL)
    {
        super(filterId);

        this.filterProperty = filterProperty;
        this.subquerySQL = subquerySQL;
    }

    /**
     * No UI filter type is reported. This filter is built in code and is never offered to the
     * user.
     */
    @Override
    public String getType()
    {
        return null;
    }

    @Override
    public boolean isApplicable()
    {
        // This always applies, whatever the values, so the subquery is added to every query that
        // carries this filter.
        return true;
    }

    /**
     * Get the SQL Clause string to be used directly by the query clause
     *
     * @return SQL Clause string.
     */
    @Override
    public String getSubquerySQL()
    {
        // The SQL is returned exactly as stored, and the query builder uses it as plain text.
        return this.subquerySQL;
    }

    /**
     * Sets the SQL Clause string to be used directly by the query clause.
     * This is the entire subquery in plain text SQL.
     *
     * @param sql
     */
    public void setSubquerySQL(String sql)
    {
        this.subquerySQL = sql;
    }

    /**
     * Gets the filter property the subquery relates to.
     *
     * @return sting value of filter property.
     */
    @Override
    public String getFilterProperty()
    {
        return this.filterProperty;
    }

    /**
     * Sets the property that this subquery relates to.
     *
     * @param property string value of the subquery filter column name/key column name.
     */
    public void setFilterProperty(String property)
    {
        this.filterProperty = property;
    }

}
