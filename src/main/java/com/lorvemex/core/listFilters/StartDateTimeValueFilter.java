package com.lorvemex.core.listFilters;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list filter for filtering on a property that is a Date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartDateTimeValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "StartDateTimeValueFilter", namespace = "http://www.lorvemex.com/core")
public class StartDateTimeValueFilter extends DateValueFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The filter name */
    public static final String FILTER_NAME = "StartDateTimeValueFilter";

    /** Default constructor. Populates the comparison operator as '>=' */
    public StartDateTimeValueFilter()
    {
        super();
        // Both constructors force '>=', so this filter matches times at or after the value. Unlike
        // StartDateValueFilter, the time of day is kept.
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    /**
     * Instantiates the filter with the specified id and value, using
     * a '>=' comparison operator.
     *
     * @param id String. The id of the filter.
     * @param value Date. The value to filter on.
     */
    public StartDateTimeValueFilter(String id, Date value)
    {
        super(id, value);
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    @Override
    public String getType()
    {
        return FilterTypes.DATE_TIME_VALUE.name();
    }

    @Override
    public void setValue(Object value)
    {
        // FilterKeyValues supplies the whole value array, taken as given.
        if (value instanceof FilterKeyValues)
        {
            this.values = ((FilterKeyValues)value).getValues();
        }
        else
        {
            if (value instanceof Date)
            {
                // The cast leaves the value unchanged, so a Date is stored with its full time.
                // Non-Date values, including null, are wrapped as a single element.
                value = (Object)(Date)value;
            }
            this.values = new Object[]{value};
        }
    }
}
