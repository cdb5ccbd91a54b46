/*
 * A list filter whose condition is a SQL fragment supplied by the caller and identified by a
 * filter id. The fragment is stored through the base value filter's custom SQL setter. The filter
 * counts as applicable only while that SQL is non-empty, and reset clears it. getCacheKey builds a
 * short key from the SQL's hash, so filters with equal SQL get the same key. JAXB reads and writes
 * the fields directly, except the listener set.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "CustomSQLFilter", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "CustomSQLFilter", namespace = "http://www.lorvemex.com/core" )
public class CustomSQLFilter extends BaseValueFilter implements IListFilter, ICustomFilter, Serializable {

    private static final long serialVersionUID = 1L;
    public static final String FILTER_NAME = "CustomSQLFilter";

    private String filterId;

    private DataType[] dataTypes;

    /**
     * Marked so that JAXB leaves this set out of the XML form.
     */
    @XmlTransient
    private Set<IValueChangedListener> listenerSet = new HashSet<IValueChangedListener>();

    /**
     * No-argument constructor, used by JAXB when it builds instances during unmarshalling.
     */
    protected CustomSQLFilter() {
    }

    public CustomSQLFilter( String filterId, String customSQL ) {
        this.filterId = filterId;
        super.setCustomSQL( customSQL );
    }

    public void reset() {
        super.setCustomSQL( null );
    }

    /**
     * Example: SQL whose String hash is 255 gives the key "ff". With no SQL the key is the empty
     * string.
     */
    public String getCacheKey() {
        if ( super.getCustomSQL() != null )
            return Integer.toHexString( super.getCustomSQL().hashCode() );
        return "";
    }

    @Override
    public String getId() {
        return this.filterId;
    }

    public void setId( String filterId ) {
        this.filterId = filterId;
    }

    @Override
    public boolean isApplicable() {
        return !StringUtils.isEmpty( super.getCustomSQL() );
    }

    /**
     * Returns the inherited array itself rather than a copy, so callers share it with the filter.
     */
    @Override
    public Object[] getValues() {
        return this.values;
    }

    public void setValues( Object[] values ) {
        this.values = values;
    }

    public DataType[] getColumnTypes() {
        return this.dataTypes;
    }

    public void setColumnTypes( DataType[] columnTypes ) {
        this.dataTypes = columnTypes;
    }

    public void addValueChangedListener( IValueChangedListener listener ) {
        this.listenerSet.add( listener );
    }

    public void removeValueChangedListener( IValueChangedListener listener ) {
        this.listenerSet.remove( listener );
    }

    /**
     * Reported as a text-value filter type.
     */
    public String getType() {
        return FilterTypes.TEXT_VALUE.name();
    }
}
