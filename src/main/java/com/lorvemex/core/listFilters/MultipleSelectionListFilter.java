package com.lorvemex.core.listFilters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Selection list filter that holds multiple selected values.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "MultipleSelectionListFilter" )
@XmlRootElement( name = "MultipleSelectionListFilter" )
public abstract class MultipleSelectionListFilter extends SelectionListFilter {

    /**
     * The id for this filter
     */
    public static final String FILTER_ID = "MultipleSelectionListFilter";

    private static final long serialVersionUID = 1L;

    /**
     * Returns the type of a drop down list that allows multiple selections
     */
    public String getType() {
        return FilterTypes.DROP_DOWN_MULTIPLE_LIST.name();
    }

    /**
     * This method will always return true
     */
    public boolean getHandlesMultipleValues() {
        return true;
    }

    @Override
    public Object getValue() {
        // Returns a new list holding the values, or an empty list when none are set, so changes to
        // it do not reach the filter.
        List retVal = new ArrayList();
        if ( this.values != null )
            for ( Object obj : this.values ) {
                retVal.add( obj );
            }
        return retVal;
    }

    @Override
    public void setValue( Object value ) {
        // A List is turned into the values array; any other value goes to the base handling as a
        // single value.
        if ( value instanceof List ) {
            setValues( ( (List) value ).toArray() );
        }
        else {
            super.setValue( value );
        }
    }

}
