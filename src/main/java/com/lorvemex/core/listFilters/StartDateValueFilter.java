package com.lorvemex.core.listFilters;

import com.lorvemex.core.utilities.DateUtils;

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
@XmlType(name = "StartDateValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "StartDateValueFilter", namespace = "http://www.lorvemex.com/core")
public class StartDateValueFilter extends DateValueFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The filter name */
    public static final String FILTER_NAME = "StartDateValueFilter";

    /** Default constructor. Populates the comparison operator as '>=' */
    public StartDateValueFilter()
    {
        super();
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    /**
     * Instantiates the filter with the specified id and value, using
     * a '>=' comparison operator.  Automatically sets the value to the start
     * of the day specified.
     *
     * @param id String. The id of the filter.
     * @param value Date. The value to filter on.
     */
    public StartDateValueFilter(String id, Date value)
    {
        // The date is truncated to the start of its day before it is stored. A filter on 14:30 of
        // a day then matches everything from the start of that day.
        super(id, DateUtils.getDayStart(value));
        this.setComparisonOperator(ComparisonOperators.GREATER_THAN_OR_EQUALS);
    }

    @Override
    public void setValue(Object value)
    {
        // Values from FilterKeyValues are stored as given, without truncation to the start of the
        // day.
        if (value instanceof FilterKeyValues)
        {
            this.values = ((FilterKeyValues)value).getValues();
        }
        else
        {
            if (value instanceof Date)
            {
                // Only Date values are moved to the start of the day. Other values, including
                // null, are wrapped unchanged, so this matches the constructor's rule for Dates.
                value = DateUtils.getDayStart((Date)value);
            }
            this.values = new Object[]{value};
        }
    }
}
