/*
 * Holds one Integer filter value in the inherited values array and decides whether the filter
 * takes part in a query. setValue converts any Number into the single stored value, and getValue
 * reads it back from the first slot. isApplicable checks the array, then the inherited
 * forceApplicable flag, then the -1 sentinel. The valueRequired flag is carried through XML
 * alongside the value.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Filters on an integer value; a value of -1 means the filter is not applied.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegerValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "IntegerValueFilter", namespace = "http://www.lorvemex.com/core")
public class IntegerValueFilter
                    extends BaseValueFilter
                    implements IListFilter, ISupportsRequiredFilter, Serializable{

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "IntegerValueFilter";

    /**
     * Serialized as an XML element under field access; false until setValueRequired changes it.
     */
    @XmlElement
    protected boolean valueRequired = false;

    public IntegerValueFilter() {

    }

    public IntegerValueFilter(String variableName) {

        super(variableName);

    }

    public IntegerValueFilter(String variableName, Integer value) {

        super(variableName, value);

    }

    public IntegerValueFilter(String variableName, Integer[] values) {

        super(variableName, values);

    }

    public Integer getValue() {

        // Only the first slot is read; a null array gives null.
        return values != null ? (Integer)values[0] : null;
    }


    public void setValue(Object value) {

        // Any Number is truncated through intValue, so a Long 7 and a Double 7.9 both store 7;
        // null, a String or any other non-Number clears the values to null.
        values = value instanceof Number ? new Integer[]{((Number)value).intValue()} : null;
    }

    @Override
    public String getType() {

        return FilterTypes.INTEGER_VALUE.name();
    }

    @Override
    public boolean isApplicable() {

        // Checked before forceApplicable, so a forced filter with a null or empty array is still
        // not applicable.
        if(values == null || values.length == 0)
            return false;

        if(forceApplicable)
            return true;

        // -1 marks an unset value: {3} gives true, {-1} gives false, and a null first slot gives
        // false.
        return values[0] != null && (Integer)values[0] != -1;
    }

    public boolean getValueRequired() {
        return valueRequired;
    }

    public void setValueRequired(boolean valueRequired) throws PropertyValidationException {

        this.valueRequired = valueRequired;
    }

}
