/*
 * Holds one Long filter value in the inherited values array and decides whether the filter takes
 * part in a query. setValue accepts a Long, or a BigDecimal that it converts, and getValue reads
 * the first slot back. isApplicable checks the array, then the inherited forceApplicable flag,
 * then the -1 sentinel. A valueRequired flag travels through XML with the value.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Filters on a long value; a value of -1 means the filter is not applied.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LongValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "LongValueFilter", namespace = "http://www.lorvemex.com/core")
public class LongValueFilter
                    extends BaseValueFilter
                    implements IListFilter, ISupportsRequiredFilter, Serializable{

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "LongValueFilter";

    /**
     * Serialized as an XML element under field access; starts false.
     */
    @XmlElement
    protected boolean valueRequired = false;

    public LongValueFilter() {

    }

    public LongValueFilter(String variableName) {

        super(variableName);

    }

    public LongValueFilter(String variableName, Long value) {

        super(variableName, value);

    }

    public LongValueFilter(String variableName, Long[] values) {

        super(variableName, values);

    }

    public Long getValue() {

        // Reads only the first slot; a null array yields null.
        return values != null ? (Long)values[0] : null;
    }


    public void setValue(Object value) {

        // Only Long and BigDecimal are accepted; BigDecimal goes through longValue, which drops
        // any fraction, so 12.75 becomes 12. An Integer, a String or null clears the values to
        // null.
        if (value instanceof Long)
            values = new Long[]{(Long)value};
        else if(value instanceof BigDecimal)
            values = new Long[]{((BigDecimal)value).longValue()};
        else
            values = null;
    }

    @Override
    public String getType() {

        return FilterTypes.LONG_VALUE.name();
    }

    @Override
    public boolean isApplicable() {

        // Runs before forceApplicable, so forcing never makes an empty filter applicable.
        if(values == null || values.length == 0)
            return false;

        if(forceApplicable)
            return true;

        // -1 marks an unset value: {42L} gives true, {-1L} gives false, and a null first slot
        // gives false.
        return values[0] != null && (Long)values[0] != -1;
    }

    public boolean getValueRequired() {
        return valueRequired;
    }

    public void setValueRequired(boolean valueRequired) throws PropertyValidationException {

        this.valueRequired = valueRequired;
    }

}
