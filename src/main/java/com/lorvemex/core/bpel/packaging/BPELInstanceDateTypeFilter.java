/*
 * Supplies a fixed selection list of the instance date properties: start time, last active time
 * and end time. Each row pairs a property name from IBPELInstanceInfoServer with an English label.
 * The filters and locale passed in are not read, so every call returns the same three rows.
 */
package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.bpel.info.IBPELInstanceInfoServer;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.listFilters.SelectionListFilter;
import com.lorvemex.core.utilities.Logger;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List filter for bpel instance date types
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "BPELInstanceStartTimeFilter", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "BPELInstanceStartTimeFilter", namespace = "http://www.lorvemex.com/core" )
public class BPELInstanceDateTypeFilter extends SelectionListFilter
{
    /**
     * Required for serialisation.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ID of the filter
     */
    public final static String FILTER_ID = "BPELInstanceStartTimeFilter";

    /**
     * Standard debug logging variable.
     */
    private static Logger log = Logger.getLogger( BPELInstanceDateTypeFilter.class.getName() );

    
    
    /**
     * Method to get the list of instance date types.
     * 
     * @return List of date types.
     */
    public List< ? > getList( List< IListFilter > filters, Locale locale ) throws ListFilterException
    {
        // The column names dateType and description set the layout that each element below fills,
        // in that order.
        IDataList< SimpleListElement > list = new DataList( new String [] { "dateType", "description" } );

        // Each element gets its row values as an array matching the columns, then the property
        // name and label again as separate arguments; the first row, for example, holds startTime
        // and Start Time.
        list.add( new SimpleListElement( list,
                new Object [] { IBPELInstanceInfoServer.START_TIME_PROPERTY , "Start Time" }, IBPELInstanceInfoServer.START_TIME_PROPERTY, "Start Time" ) );
        list.add( new SimpleListElement( list,
                new Object [] { IBPELInstanceInfoServer.LAST_ACTIVE_TIME_PROPERTY , "Last Active Time" }, IBPELInstanceInfoServer.LAST_ACTIVE_TIME_PROPERTY, "Last Active Time" ) );
        list.add( new SimpleListElement( list,
                new Object [] { IBPELInstanceInfoServer.END_TIME_PROPERTY , "End Time" }, IBPELInstanceInfoServer.END_TIME_PROPERTY, "End Time" ) );
        
        // Rows keep insertion order (start, last active, end), and the time-to-live property has
        // no row.
        return list;
    }

}
