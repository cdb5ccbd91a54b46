/*
 * A value filter on a named field that holds one or more arbitrary objects and reports itself as
 * the OBJECT_VALUE type. Each constructor hands the field name and value or values to the base
 * value filter.
 */
package com.lorvemex.core.listFilters;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "ObjectValueFilter", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "ObjectValueFilter", namespace = "http://www.lorvemex.com/core" )
public class ObjectValueFilter extends BaseValueFilter implements IListFilter, Serializable {
    private static final long serialVersionUID = 1L;

    public static final String FILTER_NAME = "ObjectValueFilter";

    public ObjectValueFilter() {
        super();
    }

    public ObjectValueFilter( String fieldName ) {
        super( fieldName );
    }

    public ObjectValueFilter( String fieldName, Object fieldValue ) {
        super( fieldName, fieldValue );
    }

    public ObjectValueFilter( String fieldName, Object[] fieldValues ) {
        super( fieldName, fieldValues );
    }

    public String getType() {
        return FilterTypes.OBJECT_VALUE.toString();
    }

    @Override
    public boolean isApplicable() {
        // At least one value is required. After that, the inherited forceApplicable flag makes the
        // filter apply even when the first value is null; otherwise it applies only when the first
        // value is non-null. Example: values {null, 5} apply only when forced.
        if ( ( values == null ) || ( values.length == 0 ) )
            return false;
        if ( forceApplicable )
            return true;
        return values[0] != null;
    }
}
