package com.lorvemex.core.listFilters;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides filter metadata to the Admin UI to configure a text field which
 * is used to apply a filter which will use a string value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TextValueFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "TextValueFilter", namespace = "http://www.lorvemex.com/core")
public class TextValueFilter extends BaseValueFilter implements IListFilter, ISupportsRequiredFilter, Serializable
{

    private static final long serialVersionUID = 1L;

    /** The filter name */
    public static final String FILTER_NAME = "TextValueFilter";
    
    @XmlElement
    protected boolean valueRequired = false; 

    /** Default constructor */
    public TextValueFilter()
    {
        super();
    }

    /**
     * Constructor
     * @param id filter id
     */
    public TextValueFilter(String id) 
    {
        super(id);
    }

    /**
     * Constructor
     * 
     * @param id the filter id
     * @param value the value for this Filter.
     */
    public TextValueFilter(String id, Object value) 
    {
        super(id, value);
    }
    
    /**
     * Constructor
     * 
     * @param id the filter id
     * @param values array of filter values, e.g. "in (x, y..."
     */
    public TextValueFilter(String id, Object[] values) 
    {
        super(id, values);
    }
    
    /**
     * The filter is shown in the UI as a text field.
     */
    @Override
    public String getType()
    {
        return FilterTypes.TEXT_VALUE.name();
    }

    /**
     * The filter is applicable when it is forced, or when the first value is a
     * non-empty string or a non-empty entity key.
     */
    @Override
    public boolean isApplicable()
    {
        // With no values the filter never applies, even when forceApplicable is set.
        if (this.values == null || this.values.length == 0)
        {
            return false;
        }

        if (forceApplicable)
        {
            return true;
        }

        // Only a non-empty String or a non-empty IEntityKey makes the filter apply. Any other
        // type, including a Number, counts as no value unless forceApplicable is set.
        if (this.values[0] instanceof String)
        {
            return !StringUtils.isEmpty((String)this.values[0]);
        }
        
        if (this.values[0] instanceof IEntityKey)
        {
            return !((IEntityKey)this.values[0]).isEmpty();
        }

        return false;
    }

    public boolean getValueRequired ()
    {
        return this.valueRequired;
    }
    
    /**
     * This setter declares PropertyValidationException but never throws it. It always stores the
     * flag.
     */
    public void setValueRequired (boolean valueRequired)
    throws PropertyValidationException
    {
        this.valueRequired = valueRequired;
    }

}
