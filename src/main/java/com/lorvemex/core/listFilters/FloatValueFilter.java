/*
 * Holds one Float filter value in the inherited values array and decides whether the filter takes
 * part in a query. getValue and setValue work only on the first slot of that array. isApplicable
 * weighs the array contents against the inherited forceApplicable flag, with -1 marking an unset
 * value. The extra valueRequired flag is carried through XML with the rest of the fields.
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
 * Filters on a float value; a value of -1 means the filter is not applied.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FloatValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "FloatValueFilter", namespace = "http://www.lorvemex.com/core")
public class  FloatValueFilter
                    extends BaseValueFilter
                    implements IListFilter, ISupportsRequiredFilter, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "FloatValueFilter";

    /**
     * Serialized as an XML element under field access; it starts false and changes only through
     * setValueRequired.
     */
    @XmlElement
    protected boolean valueRequired = false;

    public FloatValueFilter() {

    }

    public FloatValueFilter(String variableName) {

        super(variableName);

    }

    public FloatValueFilter(String variableName, Float value) {

        super(variableName, value);

    }

    public FloatValueFilter(String variableName, Float[] values) {

        super(variableName, values);

    }

    public Float getValue() {

        // Reads only the first slot; null comes back when the array itself is null or its first
        // slot holds null.
        return values != null ? (Float)values[0] : null;
    }


    public void setValue(Object value) {

        // Replaces the whole array with a one-element array, so extra values given through the
        // array constructor are dropped; a null argument clears the values, and a non-Float
        // argument fails the cast.
        values = value != null ? new Float[]{(Float)value} : null;
    }

    @Override
    public String getType() {

        return FilterTypes.FLOAT_VALUE.name();
    }

    @Override
    public boolean isApplicable() {

        // This check runs before forceApplicable, so a filter with no values is never applicable
        // even when forced.
        if(values == null || values.length == 0)
            return false;

        if(forceApplicable)
            return true;

        // The comparison unboxes to float: values {5.0f} gives true, {-1.0f} gives false, and
        // {null} gives false.
        return values[0] != null && (Float)values[0] != -1;
    }

    public boolean getValueRequired() {
        return valueRequired;
    }

    public void setValueRequired(boolean valueRequired) throws PropertyValidationException {

        this.valueRequired = valueRequired;
    }

}
